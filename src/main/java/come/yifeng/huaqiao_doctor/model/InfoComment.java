package come.yifeng.huaqiao_doctor.model;

/**
 * One comment on a news item. parentNewsComment is the comment this one replies to, or null for a
 * plain comment. zan tells whether the current user has liked it.
 */
public class InfoComment {
    private String id;
    private CommentByBean commentBy;
    private String professionalTitle;
    private String commentTime;
    private InfoComment parentNewsComment;
    private String commentContent;
    private boolean zan;
    private int zanCount;

    public String getId() {
        return id;
    }

    public CommentByBean getCommentBy() {
        return commentBy;
    }

    public String getProfessionalTitle() {
        return professionalTitle;
    }

    public String getCommentTime() {
        return commentTime;
    }

    public InfoComment getParentNewsComment() {
        return parentNewsComment;
    }

    public String getCommentContent() {
        return commentContent;
    }

    public boolean isZan() {
        return zan;
    }

    public void setZan(boolean zan) {
        this.zan = zan;
    }

    public int getZanCount() {
        return zanCount;
    }

    public void setZanCount(int zanCount) {
        this.zanCount = zanCount;
    }

    /**
     * The author of a comment.
     */
    public static class CommentByBean {
        private String userId;
        private String name;

        public String getUserId() {
            return userId;
        }

        public String getName() {
            return name;
        }
    }
}
