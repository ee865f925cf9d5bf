/*
 * Carries one referral's detail for display only. Every field is a private String with a getter
 * and no setter, so values come from deserialization and any missing one reads as null.
 */
package come.yifeng.huaqiao_doctor.model;

/**
 * One referral: the patient, who refers (referral*) and who receives (reception*), and the
 * doctor's notes.
 */
public class ReferralDetail {
    /**
     * patientName is the only patient field; no patient id is held, so this object cannot be used
     * to look the patient up.
     */
    private String patientName;
    private String referralHospitalName;
    private String referralDepartmentName;
    private String referralDoctorName;
    private String receptionHospitalName;
    private String receptionDepartmentName;
    private String receptionDoctorName;
    /**
     * Each of the last four fields is a single String, so medicalRecords holds the records as one
     * piece of text rather than a list of entries.
     */
    private String initialDiagnosis;
    private String reason;
    private String description;
    private String medicalRecords;

    public String getPatientName() {
        return patientName;
    }

    public String getReferralHospitalName() {
        return referralHospitalName;
    }

    public String getReferralDepartmentName() {
        return referralDepartmentName;
    }

    public String getReferralDoctorName() {
        return referralDoctorName;
    }

    public String getReceptionHospitalName() {
        return receptionHospitalName;
    }

    public String getReceptionDepartmentName() {
        return receptionDepartmentName;
    }

    public String getReceptionDoctorName() {
        return receptionDoctorName;
    }

    public String getInitialDiagnosis() {
        return initialDiagnosis;
    }

    public String getReason() {
        return reason;
    }

    public String getDescription() {
        return description;
    }

    public String getMedicalRecords() {
        return medicalRecords;
    }
}
