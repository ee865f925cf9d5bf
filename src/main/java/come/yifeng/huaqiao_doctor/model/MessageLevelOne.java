package come.yifeng.huaqiao_doctor.model;

/**
 * A message of the message centre: a level-one entry (one per kind of message) or a level-two
 * notice or session. type is the kind: yujingxiaoxi, tongzhixiaoxi, yaoqingxiaoxi, huihuaxiaoxi,
 * tuanduixiaoxi; readStatus is "unread" or "read"; updateTime is yyyy-MM-dd'T'HH:mm:ss.
 */
public class MessageLevelOne {
    private String id;
    private String type;
    private String title;
    private String text;
    private String image;
    private String updateTime;
    private String readStatus;

    public String getId() {
        return id;
    }

    public String getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public String getText() {
        return text;
    }

    public String getImage() {
        return image;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public String getReadStatus() {
        return readStatus;
    }

    public void setReadStatus(String readStatus) {
        this.readStatus = readStatus;
    }
}
