package come.yifeng.huaqiao_doctor.model;

/**
 * Reply data of liking or unliking a news comment: the comment's like count afterwards.
 */
public class InfoZan {
    private int zanCount;

    public int getZanCount() {
        return zanCount;
    }
}
