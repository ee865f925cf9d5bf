/*
 * Holds a comment's id, its like count and a parent id, each with a plain getter and setter.
 */
package come.yifeng.huaqiao_doctor.model;

public class PostComment {
    private String id;
    /**
     * 点赞数量
     */
    private int zanCount;
    private String parentId;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * Returns 0 until setZanCount is called, since the field is a primitive int.
     */
    public int getZanCount() {
        return zanCount;
    }

    public void setZanCount(int zanCount) {
        this.zanCount = zanCount;
    }

    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }
}
