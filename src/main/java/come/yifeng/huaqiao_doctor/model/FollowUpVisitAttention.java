package come.yifeng.huaqiao_doctor.model;

/**
 * One follow-up visit to watch (预约关注) or one that is overdue (已过期): a booked visit's patient,
 * business type and due time, plus the visit's id and the IM group of the follow-up talk. check is
 * set on the screen only, when the doctor picks the visit for a push.
 */
public class FollowUpVisitAttention extends FollowUpVisitOrder {
    private String id;
    private String groupId;
    private boolean check;

    public String getId() {
        return id;
    }

    public String getGroupId() {
        return groupId;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }
}
