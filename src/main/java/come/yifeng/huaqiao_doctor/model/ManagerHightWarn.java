package come.yifeng.huaqiao_doctor.model;

/**
 * One high-risk (urgent) warning of a signed client: the measured indicator (sensorType) and a
 * brief text of the reading. check is only the row's checkbox state in the warning list.
 */
public class ManagerHightWarn {
    private String id;
    private String userId;
    private String userName;
    private String sensorType;
    private String briefContent;
    private String createTime;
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

    public String getSensorType() {
        return sensorType;
    }

    public String getBriefContent() {
        return briefContent;
    }

    public String getCreateTime() {
        return createTime;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }
}
