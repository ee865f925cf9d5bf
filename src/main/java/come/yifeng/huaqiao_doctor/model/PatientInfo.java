package come.yifeng.huaqiao_doctor.model;

/**
 * One news item in a news list. createTime is in the form yyyy-MM-dd'T'HH:mm:ss and comments is
 * the number of comments.
 */
public class PatientInfo {
    private String id;
    private String image;
    private String title;
    private String createTime;
    private int comments;

    public String getId() {
        return id;
    }

    public String getImage() {
        return image;
    }

    public String getTitle() {
        return title;
    }

    public String getCreateTime() {
        return createTime;
    }

    public int getComments() {
        return comments;
    }
}
