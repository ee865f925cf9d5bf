/*
 * Plain holder for one visit tip: ids, user name and photo, two isOpen fields and two time values,
 * with a getter and a setter per field and no checks.
 */
package come.yifeng.huaqiao_doctor.model;

public class VisitTip {
    private String id;
    /**
     * Kept as a String, not a boolean, so callers compare its text rather than test it directly.
     */
    private String isOpenMedicalOrder;
    /**
     * Both time fields stay as raw strings; nothing here parses them.
     */
    private String tourInquireBeginTime;
    private String userId;
    private String userName;
    /**
     * userPhoto and isOpenDiagnosis are typed Object, so any value can be set and callers must
     * check and cast what they get back.
     */
    private Object userPhoto;
    private Object isOpenDiagnosis;
    private String tourInquireTime;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getIsOpenMedicalOrder() {
        return isOpenMedicalOrder;
    }

    public void setIsOpenMedicalOrder(String isOpenMedicalOrder) {
        this.isOpenMedicalOrder = isOpenMedicalOrder;
    }

    public String getTourInquireBeginTime() {
        return tourInquireBeginTime;
    }

    public void setTourInquireBeginTime(String tourInquireBeginTime) {
        this.tourInquireBeginTime = tourInquireBeginTime;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public Object getUserPhoto() {
        return userPhoto;
    }

    public void setUserPhoto(Object userPhoto) {
        this.userPhoto = userPhoto;
    }

    public Object getIsOpenDiagnosis() {
        return isOpenDiagnosis;
    }

    public void setIsOpenDiagnosis(Object isOpenDiagnosis) {
        this.isOpenDiagnosis = isOpenDiagnosis;
    }

    public String getTourInquireTime() {
        return tourInquireTime;
    }

    public void setTourInquireTime(String tourInquireTime) {
        this.tourInquireTime = tourInquireTime;
    }
}
