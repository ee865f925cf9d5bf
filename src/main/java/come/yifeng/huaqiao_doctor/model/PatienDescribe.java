/*
 * Gathers the full description of one patient inquiry: the patient's profile, booking slot,
 * illness text and report list, the doctor and assistant, group ids, and several sets of id, group
 * id and end flag for consultation, authorization and doctor consult. Apart from userAge (int) and
 * illnessReports (List), every field is a String, including the isHave* and *EndFlag fields. Each
 * accessor reads or writes one field with no checks or conversion. The class is Serializable, so
 * any field added must be serializable too.
 */
package come.yifeng.huaqiao_doctor.model;

import java.io.Serializable;
import java.util.List;

/**
 * No serialVersionUID is declared, so Java derives one from the class's structure; adding,
 * removing or retyping fields changes that value.
 */
public class PatienDescribe implements Serializable {
    /**
     * The only primitive field. It is 0 until set, so an unset age cannot be told apart from age
     * 0.
     */
    private int userAge;
    private String userSex;
    private String assistantGroupId;
    private String bookingTime;
    private String userPhoto;
    /**
     * This and the other isHave* fields are Strings, not booleans, so callers must compare text
     * values. A null means the value was never set.
     */
    private String isHaveConsultation;
    private String isHaveAuthorization;
    private String illnessDescribe;
    /**
     * Holds the caller's list by reference; neither accessor copies it.
     */
    private List<String> illnessReports;
    private String isHaveUnitedClinic;
    private String isHaveOpenMo;
    private String userName;
    private String patientGroupId;
    private String userId;
    private String doctorName;
    private String inquiryId;
    private String createTime;
    private String doctorId;
    private String isHaveConsult;
    private String bookingDate;
    private String guideResult;
    /**
     * A free-form String with no checks, so any value passes through unchanged.
     */
    private String status;
    private String doctorConsultGroupId;
    private String authorizationId;
    private String authorizationGroupId;
    private String doctorConsultId;
    private String consultationId;
    /**
     * The consultation, doctor consult and authorization end flags are separate Strings, each
     * paired with its own id and group id field.
     */
    private String consultationEndFlag;
    private String doctorConsultEndFlag;
    private String authorizationEndFlag;
    private String consultationGroupId;
    private String doctorConsultType;
    private String doctorConsultUserName;
    private String isHaveConsultAssistant;
    private String authorizationToUserId;
    /**
     * Like assistantName and assistantId further down, this field has accessors but does not
     * appear in toString.
     */
    private String doctorDepartment;

    public String getDoctorDepartment() {
        return doctorDepartment;
    }

    public void setDoctorDepartment(String doctorDepartment) {
        this.doctorDepartment = doctorDepartment;
    }

    /**
     * Returns the stored list itself, or null if none was set, so callers must check for null
     * before iterating.
     */
    public List<String> getIllnessReports() {
        return illnessReports;
    }

    /**
     * Keeps the argument itself, so later changes to the caller's list show up here.
     */
    public void setIllnessReports(List<String> illnessReports) {
        this.illnessReports = illnessReports;
    }

    /**
     * doctorConsultType and doctorConsultUserName are kept alongside the other doctor consult
     * fields, but toString prints neither of them.
     */
    public String getDoctorConsultType() {
        return doctorConsultType;
    }

    public void setDoctorConsultType(String doctorConsultType) {
        this.doctorConsultType = doctorConsultType;
    }

    public String getDoctorConsultUserName() {
        return doctorConsultUserName;
    }

    public void setDoctorConsultUserName(String doctorConsultUserName) {
        this.doctorConsultUserName = doctorConsultUserName;
    }

    public String getAuthorizationToUserId() {
        return authorizationToUserId;
    }

    public void setAuthorizationToUserId(String authorizationToUserId) {
        this.authorizationToUserId = authorizationToUserId;
    }

    /**
     * Another String flag; it is also missing from toString.
     */
    public String getIsHaveConsultAssistant() {
        return isHaveConsultAssistant;
    }

    public void setIsHaveConsultAssistant(String isHaveConsultAssistant) {
        this.isHaveConsultAssistant = isHaveConsultAssistant;
    }

    public String getUserSex() {
        return userSex;
    }

    public void setUserSex(String userSex) {
        this.userSex = userSex;
    }

    public String getAssistantGroupId() {
        return assistantGroupId;
    }

    public void setAssistantGroupId(String assistantGroupId) {
        this.assistantGroupId = assistantGroupId;
    }

    public String getBookingTime() {
        return bookingTime;
    }

    public void setBookingTime(String bookingTime) {
        this.bookingTime = bookingTime;
    }

    public String getUserPhoto() {
        return userPhoto;
    }

    public void setUserPhoto(String userPhoto) {
        this.userPhoto = userPhoto;
    }

    /**
     * The value is returned exactly as stored; no default is put in place of null.
     */
    public String getIsHaveConsultation() {
        return isHaveConsultation;
    }

    public void setIsHaveConsultation(String isHaveConsultation) {
        this.isHaveConsultation = isHaveConsultation;
    }

    /**
     * Paired with authorizationId, authorizationGroupId and authorizationEndFlag, which are stored
     * in separate fields with no link enforced between them.
     */
    public String getIsHaveAuthorization() {
        return isHaveAuthorization;
    }

    public void setIsHaveAuthorization(String isHaveAuthorization) {
        this.isHaveAuthorization = isHaveAuthorization;
    }

    public String getIllnessDescribe() {
        return illnessDescribe;
    }

    public void setIllnessDescribe(String illnessDescribe) {
        this.illnessDescribe = illnessDescribe;
    }

    public String getIsHaveUnitedClinic() {
        return isHaveUnitedClinic;
    }

    public void setIsHaveUnitedClinic(String isHaveUnitedClinic) {
        this.isHaveUnitedClinic = isHaveUnitedClinic;
    }

    /**
     * Returned as stored, with no checks.
     */
    public String getIsHaveOpenMo() {
        return isHaveOpenMo;
    }

    public void setIsHaveOpenMo(String isHaveOpenMo) {
        this.isHaveOpenMo = isHaveOpenMo;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPatientGroupId() {
        return patientGroupId;
    }

    public void setPatientGroupId(String patientGroupId) {
        this.patientGroupId = patientGroupId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getDoctorName() {
        return doctorName;
    }

    public void setDoctorName(String doctorName) {
        this.doctorName = doctorName;
    }

    public String getInquiryId() {
        return inquiryId;
    }

    public void setInquiryId(String inquiryId) {
        this.inquiryId = inquiryId;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getDoctorId() {
        return doctorId;
    }

    public void setDoctorId(String doctorId) {
        this.doctorId = doctorId;
    }

    public String getIsHaveConsult() {
        return isHaveConsult;
    }

    public void setIsHaveConsult(String isHaveConsult) {
        this.isHaveConsult = isHaveConsult;
    }

    public String getBookingDate() {
        return bookingDate;
    }

    public void setBookingDate(String bookingDate) {
        this.bookingDate = bookingDate;
    }

    public String getGuideResult() {
        return guideResult;
    }

    public void setGuideResult(String guideResult) {
        this.guideResult = guideResult;
    }

    /**
     * Any string, including null, passes straight through.
     */
    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getDoctorConsultGroupId() {
        return doctorConsultGroupId;
    }

    public void setDoctorConsultGroupId(String doctorConsultGroupId) {
        this.doctorConsultGroupId = doctorConsultGroupId;
    }

    public String getAuthorizationId() {
        return authorizationId;
    }

    public void setAuthorizationId(String authorizationId) {
        this.authorizationId = authorizationId;
    }

    public String getAuthorizationGroupId() {
        return authorizationGroupId;
    }

    public void setAuthorizationGroupId(String authorizationGroupId) {
        this.authorizationGroupId = authorizationGroupId;
    }

    public String getDoctorConsultId() {
        return doctorConsultId;
    }

    public void setDoctorConsultId(String doctorConsultId) {
        this.doctorConsultId = doctorConsultId;
    }

    public String getConsultationId() {
        return consultationId;
    }

    public void setConsultationId(String consultationId) {
        this.consultationId = consultationId;
    }

    /**
     * The end flag is a String, so callers read it by comparing text.
     */
    public String getConsultationEndFlag() {
        return consultationEndFlag;
    }

    public void setConsultationEndFlag(String consultationEndFlag) {
        this.consultationEndFlag = consultationEndFlag;
    }

    public String getDoctorConsultEndFlag() {
        return doctorConsultEndFlag;
    }

    public void setDoctorConsultEndFlag(String doctorConsultEndFlag) {
        this.doctorConsultEndFlag = doctorConsultEndFlag;
    }

    public String getAuthorizationEndFlag() {
        return authorizationEndFlag;
    }

    public void setAuthorizationEndFlag(String authorizationEndFlag) {
        this.authorizationEndFlag = authorizationEndFlag;
    }

    public String getConsultationGroupId() {
        return consultationGroupId;
    }

    public void setConsultationGroupId(String consultationGroupId) {
        this.consultationGroupId = consultationGroupId;
    }

    @Override
    public String toString() {
        // Prints most fields but leaves out userAge, illnessReports, doctorConsultType,
        // doctorConsultUserName, isHaveConsultAssistant, authorizationToUserId, doctorDepartment,
        // assistantName and assistantId. userPhoto and illnessDescribe are printed without quotes,
        // unlike the others.
        return "PatienDescribe{" +
                "userSex='" + userSex + '\'' +
                ", assistantGroupId='" + assistantGroupId + '\'' +
                ", bookingTime='" + bookingTime + '\'' +
                ", userPhoto=" + userPhoto +
                ", isHaveConsultation='" + isHaveConsultation + '\'' +
                ", isHaveAuthorization='" + isHaveAuthorization + '\'' +
                ", illnessDescribe=" + illnessDescribe +
                ", isHaveUnitedClinic='" + isHaveUnitedClinic + '\'' +
                ", isHaveOpenMo='" + isHaveOpenMo + '\'' +
                ", userName='" + userName + '\'' +
                ", patientGroupId='" + patientGroupId + '\'' +
                ", userId='" + userId + '\'' +
                ", doctorName='" + doctorName + '\'' +
                ", inquiryId='" + inquiryId + '\'' +
                ", createTime='" + createTime + '\'' +
                ", doctorId='" + doctorId + '\'' +
                ", isHaveConsult='" + isHaveConsult + '\'' +
                ", bookingDate='" + bookingDate + '\'' +
                ", guideResult='" + guideResult + '\'' +
                ", status='" + status + '\'' +
                ", doctorConsultGroupId='" + doctorConsultGroupId + '\'' +
                ", authorizationId='" + authorizationId + '\'' +
                ", authorizationGroupId='" + authorizationGroupId + '\'' +
                ", doctorConsultId='" + doctorConsultId + '\'' +
                ", consultationId='" + consultationId + '\'' +
                ", consultationEndFlag='" + consultationEndFlag + '\'' +
                ", doctorConsultEndFlag='" + doctorConsultEndFlag + '\'' +
                ", authorizationEndFlag='" + authorizationEndFlag + '\'' +
                ", consultationGroupId='" + consultationGroupId + '\'' +
                '}';
    }

    /**
     * These fields are declared after toString, but they still belong to each instance and are
     * serialized like the rest.
     */
    private String assistantName;
    private String assistantId;

    public String getAssistantName() {
        return assistantName;
    }

    public void setAssistantName(String assistantName) {
        this.assistantName = assistantName;
    }

    public String getAssistantId() {
        return assistantId;
    }

    public void setAssistantId(String assistantId) {
        this.assistantId = assistantId;
    }

    /**
     * Returns 0 when no age was set.
     */
    public int getUserAge() {
        return userAge;
    }

    public void setUserAge(int userAge) {
        this.userAge = userAge;
    }
}
