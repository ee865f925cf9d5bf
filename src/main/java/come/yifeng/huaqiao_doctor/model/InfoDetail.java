package come.yifeng.huaqiao_doctor.model;

/**
 * One news item in full. content is an HTML body, banner the picture URL shown above it, and
 * collect whether the current user keeps it among the favourites.
 */
public class InfoDetail {
    private String title;
    private String createTime;
    private String releaseName;
    private String content;
    private String banner;
    private boolean collect;
    private int commentCount;

    public String getTitle() {
        return title;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getReleaseName() {
        return releaseName;
    }

    public String getContent() {
        return content;
    }

    public String getBanner() {
        return banner;
    }

    public boolean isCollect() {
        return collect;
    }

    public int getCommentCount() {
        return commentCount;
    }
}
