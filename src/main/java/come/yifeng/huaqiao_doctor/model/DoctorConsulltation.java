/*
 * Holds one record with an easemobGroupId, an inquiry id, the doctor's id, name and photo, an
 * illness description and an id, plus a begin time, invite text and creator id declared after
 * toString. Every value passes unchanged through a plain getter and setter. The class does not
 * implement Serializable, so unlike the Serializable models in this package it cannot be written
 * with Java object serialization.
 */
package come.yifeng.huaqiao_doctor.model;

public class DoctorConsulltation {

    private String easemobGroupId;
    private String doctorUserId;
    private String inquiryId;
    /**
     * Declared as Object, so the photo keeps whatever runtime type was assigned, and callers must
     * check that type before using it as text.
     */
    private Object doctorUserPhoto;
    private String illnessDescribe;
    private String doctorUserName;
    private String id;

    public String getEasemobGroupId() {
        return easemobGroupId;
    }

    public void setEasemobGroupId(String easemobGroupId) {
        this.easemobGroupId = easemobGroupId;
    }

    public String getDoctorUserId() {
        return doctorUserId;
    }

    public void setDoctorUserId(String doctorUserId) {
        this.doctorUserId = doctorUserId;
    }

    public String getInquiryId() {
        return inquiryId;
    }

    public void setInquiryId(String inquiryId) {
        this.inquiryId = inquiryId;
    }

    public Object getDoctorUserPhoto() {
        return doctorUserPhoto;
    }

    public void setDoctorUserPhoto(Object doctorUserPhoto) {
        this.doctorUserPhoto = doctorUserPhoto;
    }

    public String getIllnessDescribe() {
        return illnessDescribe;
    }

    public void setIllnessDescribe(String illnessDescribe) {
        this.illnessDescribe = illnessDescribe;
    }

    public String getDoctorUserName() {
        return doctorUserName;
    }

    public void setDoctorUserName(String doctorUserName) {
        this.doctorUserName = doctorUserName;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    @Override
    public String toString() {
        // Concatenation turns null fields into the text null, so an unset id yields id='null'.
        // doctorUserPhoto is printed without quotes because it is an Object. beginTime, inviteInfo
        // and createUserId are not part of the output.
        return "DoctorConsulltation{" +
                "easemobGroupId='" + easemobGroupId + '\'' +
                ", doctorUserId='" + doctorUserId + '\'' +
                ", inquiryId='" + inquiryId + '\'' +
                ", doctorUserPhoto=" + doctorUserPhoto +
                ", illnessDescribe='" + illnessDescribe + '\'' +
                ", doctorUserName='" + doctorUserName + '\'' +
                ", id='" + id + '\'' +
                '}';
    }

    /**
     * These three fields follow toString in the source but act like the rest: each is null until
     * its setter runs.
     */
    private String beginTime;
    private String inviteInfo;
    private String createUserId;

    public String getInviteInfo() {
        return inviteInfo;
    }

    public void setInviteInfo(String inviteInfo) {
        this.inviteInfo = inviteInfo;
    }

    public String getBeginTime() {
        return beginTime;
    }

    public void setBeginTime(String beginTime) {
        this.beginTime = beginTime;
    }

    public String getCreateUserId() {
        return createUserId;
    }

    public void setCreateUserId(String createUserId) {
        this.createUserId = createUserId;
    }
}
