/*
 * Describes one referral entry with eight string fields: its id, a referral type, the patient's
 * user id, name and photo, a hospital name, a status and a time. It can be built empty and filled
 * through setters, or filled in one step by the eight-argument constructor. Each accessor copies
 * its value directly. The class is Serializable, so its fields must stay serializable.
 */
package come.yifeng.huaqiao_doctor.model;

import java.io.Serializable;

public class ReferralInList implements Serializable{
    private String id;
    private String referralTypeEnum;
    private String patientUserId;
    private String patientName;
    private String patientPhoto;
    private String referralHospitalName;
    private String status;
    private String referralTime;

    /**
     * Leaves all eight fields null. Use this constructor when values are filled in afterwards
     * through the setters.
     */
    public ReferralInList() {
    }

    /**
     * Every parameter is a String, so passing two arguments in swapped order still compiles but
     * silently stores each value in the wrong field. The order is id, referralTypeEnum,
     * patientUserId, patientName, patientPhoto, referralHospitalName, status, referralTime.
     */
    public ReferralInList(String id, String referralTypeEnum, String patientUserId, String patientName, String patientPhoto, String referralHospitalName, String status, String referralTime) {
        this.id = id;
        this.referralTypeEnum = referralTypeEnum;
        this.patientUserId = patientUserId;
        this.patientName = patientName;
        this.patientPhoto = patientPhoto;
        this.referralHospitalName = referralHospitalName;
        this.status = status;
        this.referralTime = referralTime;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * Returned as stored; nothing here checks it against a fixed set of values.
     */
    public String getReferralTypeEnum() {
        return referralTypeEnum;
    }

    public void setReferralTypeEnum(String referralTypeEnum) {
        this.referralTypeEnum = referralTypeEnum;
    }

    public String getPatientUserId() {
        return patientUserId;
    }

    public void setPatientUserId(String patientUserId) {
        this.patientUserId = patientUserId;
    }

    public String getPatientName() {
        return patientName;
    }

    public void setPatientName(String patientName) {
        this.patientName = patientName;
    }

    public String getPatientPhoto() {
        return patientPhoto;
    }

    public void setPatientPhoto(String patientPhoto) {
        this.patientPhoto = patientPhoto;
    }

    public String getReferralHospitalName() {
        return referralHospitalName;
    }

    public void setReferralHospitalName(String referralHospitalName) {
        this.referralHospitalName = referralHospitalName;
    }

    /**
     * The status is a plain String, with no check on its value.
     */
    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * The time is kept as text and never parsed, so its format is whatever the caller supplies.
     */
    public String getReferralTime() {
        return referralTime;
    }

    public void setReferralTime(String referralTime) {
        this.referralTime = referralTime;
    }
}
