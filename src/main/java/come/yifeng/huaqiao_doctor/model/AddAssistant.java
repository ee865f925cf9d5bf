/*
 * Holds one assistant record: the assistant's name, user id and photo, a signing id, count and
 * begin/end times, a status, hospital and introduction, plus a nested DoctorInviteBean with invite
 * times, status, info text and four fee strings. Every value except the isCheck flag is a String.
 * Two getters do more than return their field: getHospital and DoctorInviteBean.getDisposeTime
 * replace a missing value with a fallback. Both classes implement Serializable, so an AddAssistant
 * can be written with Java object serialization while its invite is attached.
 */
package come.yifeng.huaqiao_doctor.model;

import android.text.TextUtils;

import java.io.Serializable;

public class AddAssistant implements Serializable{
    private String assistantName;
    private String assistantUserId;
    private String assistantPhoto;
    private DoctorInviteBean doctorInvite;
    private String signingEndTime;
    private String signingBeginTime;
    private String signingId;
    private String signingCount;
    private String status;
    private String hospital;
    private String introduction;
    /**
     * Selection flag held next to the data. Its accessors are isCheck()/setCheck(), so JavaBean
     * introspection names the property "check", not the field name "isCheck". It defaults to
     * false.
     */
    private boolean isCheck;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getSigningCount() {
        return signingCount;
    }

    public void setSigningCount(String signingCount) {
        this.signingCount = signingCount;
    }

    /**
     * Never returns null: a null hospital and a zero-length one both come back as "" through
     * TextUtils.isEmpty. Callers can display or concatenate it without a null check, while every
     * other getter here returns the raw field.
     */
    public String getHospital() {
        return TextUtils.isEmpty(hospital) ? "" : hospital;
    }

    public void setHospital(String hospital) {
        this.hospital = hospital;
    }

    public String getIntroduction() {
        return introduction;
    }

    public void setIntroduction(String introduction) {
        this.introduction = introduction;
    }

    public boolean isCheck() {
        return isCheck;
    }

    public void setCheck(boolean check) {
        isCheck = check;
    }

    /**
     * Leaves every String and the invite null and isCheck false until setters run.
     */
    public AddAssistant() {
    }
    public String getSigningId() {
        return signingId;
    }

    public void setSigningId(String signingId) {
        this.signingId = signingId;
    }
    /**
     * Sets only the name; every other field stays null and isCheck stays false.
     */
    public AddAssistant(String assistantName) {
        this.assistantName = assistantName;
    }

    public String getAssistantName() {
        return assistantName;
    }

    public void setAssistantName(String assistantName) {
        this.assistantName = assistantName;
    }

    public String getAssistantUserId() {
        return assistantUserId;
    }

    public void setAssistantUserId(String assistantUserId) {
        this.assistantUserId = assistantUserId;
    }

    public String getAssistantPhoto() {
        return assistantPhoto;
    }

    public void setAssistantPhoto(String assistantPhoto) {
        this.assistantPhoto = assistantPhoto;
    }

    public DoctorInviteBean getDoctorInvite() {
        return doctorInvite;
    }

    public void setDoctorInvite(DoctorInviteBean doctorInvite) {
        this.doctorInvite = doctorInvite;
    }

    public String getSigningEndTime() {
        return signingEndTime;
    }

    public void setSigningEndTime(String signingEndTime) {
        this.signingEndTime = signingEndTime;
    }

    public String getSigningBeginTime() {
        return signingBeginTime;
    }

    public void setSigningBeginTime(String signingBeginTime) {
        this.signingBeginTime = signingBeginTime;
    }

    /**
     * Must implement Serializable because AddAssistant keeps it in a non-transient field. Without
     * that, serializing an AddAssistant whose doctorInvite is non-null would throw
     * NotSerializableException.
     */
    public static class DoctorInviteBean implements Serializable{
        private String disposeTime;
        private String inviteInfo;
        /**
         * The fee values are stored as text, so any arithmetic or comparison on them needs parsing
         * by the caller.
         */
        private String hospitalGuideMedicalFee;
        private String id;
        private String healthAdviceMedicalFee;
        private String tourInquireMedicalFee;
        private String anytimeVisitMedicalFee;
        private String inviteTime;
        private String status;

        /**
         * A null disposeTime is replaced by a fixed ISO-8601-style timestamp literal, so this
         * getter never returns null. An empty string is returned unchanged, unlike getHospital,
         * which also maps "" and empty to "".
         */
        public String getDisposeTime() {
            return disposeTime == null ? "2016-08-26T13:06:46+08:00" : disposeTime;
        }

        public void setDisposeTime(String disposeTime) {
            this.disposeTime = disposeTime;
        }

        public String getInviteInfo() {
            return inviteInfo;
        }

        public void setInviteInfo(String inviteInfo) {
            this.inviteInfo = inviteInfo;
        }

        public String getHospitalGuideMedicalFee() {
            return hospitalGuideMedicalFee;
        }

        public void setHospitalGuideMedicalFee(String hospitalGuideMedicalFee) {
            this.hospitalGuideMedicalFee = hospitalGuideMedicalFee;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getHealthAdviceMedicalFee() {
            return healthAdviceMedicalFee;
        }

        public void setHealthAdviceMedicalFee(String healthAdviceMedicalFee) {
            this.healthAdviceMedicalFee = healthAdviceMedicalFee;
        }

        public String getTourInquireMedicalFee() {
            return tourInquireMedicalFee;
        }

        public void setTourInquireMedicalFee(String tourInquireMedicalFee) {
            this.tourInquireMedicalFee = tourInquireMedicalFee;
        }

        public String getAnytimeVisitMedicalFee() {
            return anytimeVisitMedicalFee;
        }

        public void setAnytimeVisitMedicalFee(String anytimeVisitMedicalFee) {
            this.anytimeVisitMedicalFee = anytimeVisitMedicalFee;
        }

        public String getInviteTime() {
            return inviteTime;
        }

        public void setInviteTime(String inviteTime) {
            this.inviteTime = inviteTime;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }
    }
}
