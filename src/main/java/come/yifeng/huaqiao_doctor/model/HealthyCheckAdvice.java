/*
 * Holds one advice record: an id, a send time, a user id and name, a brief summary, and diet,
 * sport and attention texts. It shares the four advice text fields with HealthyAddAdvice. In place
 * of that class's user id list it keeps a single userId String, and it adds id, sendTime and
 * userName. Plain accessors store and return every value unchanged.
 */
package come.yifeng.huaqiao_doctor.model;

public class HealthyCheckAdvice {
    private String briefContent;
    private String id;
    private String sendTime;
    private String userId;
    private String userName;
    private String dietAdvice;
    private String sportAdvice;
    private String attention;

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

    public String getBriefContent() {
        return briefContent;
    }

    public void setBriefContent(String briefContent) {
        this.briefContent = briefContent;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getSendTime() {
        return sendTime;
    }

    public void setSendTime(String sendTime) {
        this.sendTime = sendTime;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    @Override
    public String toString() {
        // Lists all eight fields and wraps each in single quotes, so a null shows as 'null'; an
        // unset sendTime, for example, appears as sendTime='null'.
        return "HealthyCheckAdvice{" +
                "briefContent='" + briefContent + '\'' +
                ", id='" + id + '\'' +
                ", sendTime='" + sendTime + '\'' +
                ", userId='" + userId + '\'' +
                ", userName='" + userName + '\'' +
                ", dietAdvice='" + dietAdvice + '\'' +
                ", sportAdvice='" + sportAdvice + '\'' +
                ", attention='" + attention + '\'' +
                '}';
    }
}
