package come.yifeng.huaqiao_doctor.model;

/**
 * A team message (an invitation to join a doctor's team). result is agree, refuse, invalid,
 * expired, or anything else while it waits for an answer; createDate is yyyy-MM-dd'T'HH:mm:ss.
 */
public class TeamMessageList {
    private String id;
    private String senderId;
    private String senderName;
    private String message;
    private String createDate;
    private String result;

    public String getId() {
        return id;
    }

    public String getSenderId() {
        return senderId;
    }

    public String getSenderName() {
        return senderName;
    }

    public String getMessage() {
        return message;
    }

    public String getCreateDate() {
        return createDate;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }
}
