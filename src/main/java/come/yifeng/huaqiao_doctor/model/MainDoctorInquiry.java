/*
 * Holds one inquiry record: an easemobGroupId, the user's id, name and photo, an id, type and
 * status, an illness description, begin and end times, an assistantResult, a filing time and an
 * isAutoAuthorization flag. Times, type and status are all Strings, so any parsing or comparison
 * happens in the caller. userPhoto and illnessDescribe are typed Object and keep whatever value
 * was assigned.
 */
package come.yifeng.huaqiao_doctor.model;

public class MainDoctorInquiry {
    private String easemobGroupId;
    private Object userPhoto;
    private String id;
    private String userName;
    private String type;
    private String userId;
    private String status;
    /**
     * Typed Object like userPhoto, so a caller must check its runtime type before treating it as
     * text.
     */
    private Object illnessDescribe;
    private String inquiryBeginTime;
    private String inquiryEndTime;
    private String assistantResult;
    private String filingTime;//归档时间
    /**
     * The accessors are isAutoAuthorization/setAutoAuthorization, so JavaBean introspection names
     * the property autoAuthorization rather than using the field name. The flag defaults to false.
     */
    private boolean isAutoAuthorization;

    public boolean isAutoAuthorization() {
        return isAutoAuthorization;
    }

    public void setAutoAuthorization(boolean autoAuthorization) {
        isAutoAuthorization = autoAuthorization;
    }

    public String getFilingTime() {
        return filingTime;
    }

    public void setFilingTime(String filingTime) {
        this.filingTime = filingTime;
    }

    public String getEasemobGroupId() {
        return easemobGroupId;
    }

    public void setEasemobGroupId(String easemobGroupId) {
        this.easemobGroupId = easemobGroupId;
    }

    public Object getUserPhoto() {
        return userPhoto;
    }

    public void setUserPhoto(Object userPhoto) {
        this.userPhoto = userPhoto;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    @Override
    public String toString() {
        // Prints only easemobGroupId, userPhoto, id, userName, type, userId and status.
        // illnessDescribe, the two inquiry times, assistantResult, filingTime and
        // isAutoAuthorization do not appear. userPhoto is printed without quotes because it is an
        // Object.
        return "MainDoctorInquiry{" +
                "easemobGroupId='" + easemobGroupId + '\'' +
                ", userPhoto=" + userPhoto +
                ", id='" + id + '\'' +
                ", userName='" + userName + '\'' +
                ", type='" + type + '\'' +
                ", userId='" + userId + '\'' +
                ", status='" + status + '\'' +
                '}';
    }

    public Object getIllnessDescribe() {
        return illnessDescribe;
    }

    public void setIllnessDescribe(Object illnessDescribe) {
        this.illnessDescribe = illnessDescribe;
    }

    public String getAssistantResult() {
        return assistantResult;
    }

    public void setAssistantResult(String assistantResult) {
        this.assistantResult = assistantResult;
    }

    public String getInquiryBeginTime() {
        return inquiryBeginTime;
    }

    public void setInquiryBeginTime(String inquiryBeginTime) {
        this.inquiryBeginTime = inquiryBeginTime;
    }

    public String getInquiryEndTime() {
        return inquiryEndTime;
    }

    public void setInquiryEndTime(String inquiryEndTime) {
        this.inquiryEndTime = inquiryEndTime;
    }
}
