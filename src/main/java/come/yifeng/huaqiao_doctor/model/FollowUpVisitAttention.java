package come.yifeng.huaqiao_doctor.model;

/**
 * One follow-up visit to watch (预约关注) or one that is overdue (已过期): the patient, the IM group of
 * the follow-up talk, what it is about (businessType) and when it is due ("yyyy-MM-dd'T'HH:mm:ss").
 * check is set on the screen only, when the doctor picks the visit for a push.
 */
public class FollowUpVisitAttention {
    private String id;
    private String groupId;
    private String userId;
    private String userName;
    private String userSex;
    private String userAge;
    private String businessType;
    private String visitTime;
    private boolean check;

    public String getId() {
        return id;
    }

    public String getGroupId() {
        return groupId;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public String getUserSex() {
        return userSex;
    }

    public String getUserAge() {
        return userAge;
    }

    public String getBusinessType() {
        return businessType;
    }

    public String getVisitTime() {
        return visitTime;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }
}
