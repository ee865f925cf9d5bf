package come.yifeng.huaqiao_doctor.model;

/**
 * One booked follow-up visit (待随访): the patient, what it is about (businessType) and when it is
 * due ("yyyy-MM-dd'T'HH:mm:ss").
 */
public class FollowUpVisitOrder {
    private String userId;
    private String userName;
    private String userSex;
    private String userAge;
    private String businessType;
    private String visitTime;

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
}
