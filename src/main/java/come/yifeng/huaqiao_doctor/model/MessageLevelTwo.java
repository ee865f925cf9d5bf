package come.yifeng.huaqiao_doctor.model;

/**
 * An invitation message. url names what it invites to, as authority and last path segment
 * (e.g. inquiry/doctorConsult, doctor/unsign), with the query parameters id (the thing to answer)
 * and doctorName (the sender). readStatus is agreed, refused, handled, expired, or anything else
 * while it waits for an answer; createTime is yyyy-MM-dd'T'HH:mm:ss.
 */
public class MessageLevelTwo {
    private String id;
    private String url;
    private String image;
    private String text;
    private String createTime;
    private String readStatus;

    public String getId() {
        return id;
    }

    public String getUrl() {
        return url;
    }

    public String getImage() {
        return image;
    }

    public String getText() {
        return text;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getReadStatus() {
        return readStatus;
    }

    public void setReadStatus(String readStatus) {
        this.readStatus = readStatus;
    }
}
