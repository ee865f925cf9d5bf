/*
 * Carries one authorization record as five plain string fields: its own id, the inquiry id, a
 * group id, and patient and assistant description text. The getters and setters copy values
 * straight in and out with no validation. toString lists all five fields for logging.
 */
package come.yifeng.huaqiao_doctor.model;

public class MessageAuthorization {

    /**
     * Every field starts as null and stays null until its setter is called.
     */
    private String id;
    private String inquiryId;
    private String groupId;
    private String patientDesc;
    private String assistantDesc;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getInquiryId() {
        return inquiryId;
    }

    public void setInquiryId(String inquiryId) {
        this.inquiryId = inquiryId;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getPatientDesc() {
        return patientDesc;
    }

    public void setPatientDesc(String patientDesc) {
        this.patientDesc = patientDesc;
    }

    public String getAssistantDesc() {
        return assistantDesc;
    }

    public void setAssistantDesc(String assistantDesc) {
        this.assistantDesc = assistantDesc;
    }

    @Override
    public String toString() {
        // Prints every field in declaration order, each wrapped in quotes, so a null value appears
        // as 'null'.
        return "MessageAuthorization{" +
                "id='" + id + '\'' +
                ", inquiryId='" + inquiryId + '\'' +
                ", groupId='" + groupId + '\'' +
                ", patientDesc='" + patientDesc + '\'' +
                ", assistantDesc='" + assistantDesc + '\'' +
                '}';
    }
}
