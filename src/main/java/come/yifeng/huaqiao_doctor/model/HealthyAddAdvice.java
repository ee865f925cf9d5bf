/*
 * Holds one advice entry: a type, a brief summary, diet and sport advice, an attention note, and a
 * list of user ids. Values are stored and returned exactly as given. The class does not implement
 * Serializable.
 */
package come.yifeng.huaqiao_doctor.model;

import java.util.List;

public class HealthyAddAdvice {
    private String type;
    private String briefContent;
    private String dietAdvice;
    private String sportAdvice;
    private String attention;
    /**
     * HealthyCheckAdvice keeps a single userId String, but this keeps a List. The getter returns
     * the same reference that was set, so changes made through it show up here. The list is null
     * until set.
     */
    private List<String> userId;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getBriefContent() {
        return briefContent;
    }

    public void setBriefContent(String briefContent) {
        this.briefContent = briefContent;
    }

    public String getDietAdvice() {
        return dietAdvice;
    }

    public void setDietAdvice(String dietAdvice) {
        this.dietAdvice = dietAdvice;
    }

    public String getSportAdvice() {
        return sportAdvice;
    }

    public void setSportAdvice(String sportAdvice) {
        this.sportAdvice = sportAdvice;
    }

    public String getAttention() {
        return attention;
    }

    public void setAttention(String attention) {
        this.attention = attention;
    }

    public List<String> getUserId() {
        return userId;
    }

    public void setUserId(List<String> userId) {
        this.userId = userId;
    }

    @Override
    public String toString() {
        // The user id list is printed through List.toString: a null list gives userId=null, an
        // empty one gives userId=[], and two ids a and b give userId=[a, b].
        return "HealthyAddAdvice{" +
                "type='" + type + '\'' +
                ", briefContent='" + briefContent + '\'' +
                ", dietAdvice='" + dietAdvice + '\'' +
                ", sportAdvice='" + sportAdvice + '\'' +
                ", attention='" + attention + '\'' +
                ", userId=" + userId +
                '}';
    }
}
