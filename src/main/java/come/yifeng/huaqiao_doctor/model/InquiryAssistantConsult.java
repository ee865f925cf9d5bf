/*
 * Holds an assistant's id, group id and name as Strings with plain accessors. toString quotes each
 * value, so an unset field prints as 'null', for example assistantName='null'. The class does not
 * implement Serializable.
 */
package come.yifeng.huaqiao_doctor.model;

public class InquiryAssistantConsult {
    private String assistantId;
    private String assistantGroupId;
    private String assistantName;

    public String getAssistantId() {
        return assistantId;
    }

    public void setAssistantId(String assistantId) {
        this.assistantId = assistantId;
    }

    public String getAssistantGroupId() {
        return assistantGroupId;
    }

    public void setAssistantGroupId(String assistantGroupId) {
        this.assistantGroupId = assistantGroupId;
    }

    public String getAssistantName() {
        return assistantName;
    }

    public void setAssistantName(String assistantName) {
        this.assistantName = assistantName;
    }

    @Override
    public String toString() {
        return "InquiryAssistantConsult{" +
                "assistantId='" + assistantId + '\'' +
                ", assistantGroupId='" + assistantGroupId + '\'' +
                ", assistantName='" + assistantName + '\'' +
                '}';
    }
}
