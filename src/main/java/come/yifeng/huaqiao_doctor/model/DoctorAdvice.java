package come.yifeng.huaqiao_doctor.model;

import java.io.Serializable;

/**
 * One health advice for a signed client, as the advice lists return it. status moves from a new
 * advice through sentToAssistant and assistantDone to sentToUser; type is focus, urgent, week or
 * month. check is only the row's checkbox state in the lists. Times are yyyy-MM-dd'T'HH:mm:ss.
 */
public class DoctorAdvice implements Serializable {
    private String id;
    private String userId;
    private String userName;
    private String gender;
    private String age;
    private String doctorName;
    private String type;
    private String sensorType;
    private String status;
    private String briefContent;
    private String dietAdvice;
    private String sportAdvice;
    private String attention;
    private String createTime;
    private String updateTime;
    private boolean check;

    public String getId() {
        return id;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public String getGender() {
        return gender;
    }

    public String getAge() {
        return age;
    }

    public String getDoctorName() {
        return doctorName;
    }

    public String getType() {
        return type;
    }

    public String getSensorType() {
        return sensorType;
    }

    public String getStatus() {
        return status;
    }

    public String getBriefContent() {
        return briefContent;
    }

    public String getDietAdvice() {
        return dietAdvice;
    }

    public String getSportAdvice() {
        return sportAdvice;
    }

    public String getAttention() {
        return attention;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }
}
