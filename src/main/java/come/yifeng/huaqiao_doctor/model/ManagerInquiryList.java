/*
 * Holds one inquiry row for a manager-side list: an inquiry id, booking date and time strings,
 * three free-text descriptions, and a list of diagnosis entries built from the nested bean. Every
 * accessor reads or writes its field directly with no checks, so null and empty values pass
 * through unchanged. The outer object owns the diagnosis list only by reference.
 */
package come.yifeng.huaqiao_doctor.model;

import java.util.List;

public class ManagerInquiryList {

    private String inquiryId;
    /**
     * Stored by reference: setDiagnosisDesc keeps the caller's list, and getDiagnosisDesc returns
     * that same list, so edits made through either side are seen by the other. Stays null until
     * set.
     */
    private List<DiagnosisDescBean> diagnosisDesc;
    private String bookingDate;
    private String bookingTime;
    private String patientDesc;
    private String assistantDesc;
    private String doctorDesc;

    public String getInquiryId() {
        return inquiryId;
    }

    public void setInquiryId(String inquiryId) {
        this.inquiryId = inquiryId;
    }

    public String getBookingDate() {
        return bookingDate;
    }

    public void setBookingDate(String bookingDate) {
        this.bookingDate = bookingDate;
    }

    public String getBookingTime() {
        return bookingTime;
    }

    public void setBookingTime(String bookingTime) {
        this.bookingTime = bookingTime;
    }

    public String getPatientDesc() {
        return patientDesc;
    }

    public void setPatientDesc(String patientDesc) {
        this.patientDesc = patientDesc;
    }

    public String getAssistantDesc() {
        return assistantDesc;
    }

    public void setAssistantDesc(String assistantDesc) {
        this.assistantDesc = assistantDesc;
    }

    public String getDoctorDesc() {
        return doctorDesc;
    }

    public void setDoctorDesc(String doctorDesc) {
        this.doctorDesc = doctorDesc;
    }

    @Override
    public String toString() {
        // Leaves out diagnosisDesc, so logged output never shows the diagnosis entries. Null
        // fields print as 'null' inside the quotes.
        return "ManagerInquiryList{" +
                "inquiryId='" + inquiryId + '\'' +
                ", bookingDate='" + bookingDate + '\'' +
                ", bookingTime='" + bookingTime + '\'' +
                ", patientDesc='" + patientDesc + '\'' +
                ", assistantDesc='" + assistantDesc + '\'' +
                ", doctorDesc='" + doctorDesc + '\'' +
                '}';
    }

    /**
     * Returns null when no list has been set, so callers iterating it must check first.
     */
    public List<DiagnosisDescBean> getDiagnosisDesc() {
        return diagnosisDesc;
    }

    public void setDiagnosisDesc(List<DiagnosisDescBean> diagnosisDesc) {
        this.diagnosisDesc = diagnosisDesc;
    }

    /**
     * Static nested class, so instances can be created without an enclosing ManagerInquiryList. It
     * has no toString of its own.
     */
    public static class DiagnosisDescBean {

        private String diagnosisTypeEnum;
        private String diseaseName;
        /**
         * Primitive boolean, so it is false until setIsWaitCheck is called.
         */
        private boolean isWaitCheck;

        public String getDiagnosisTypeEnum() {
            return diagnosisTypeEnum;
        }

        public void setDiagnosisTypeEnum(String diagnosisTypeEnum) {
            this.diagnosisTypeEnum = diagnosisTypeEnum;
        }

        public String getDiseaseName() {
            return diseaseName;
        }

        public void setDiseaseName(String diseaseName) {
            this.diseaseName = diseaseName;
        }

        /**
         * Named getIsWaitCheck rather than isWaitCheck, so code that looks for the usual boolean
         * getter name will not match it.
         */
        public boolean getIsWaitCheck() {
            return isWaitCheck;
        }

        public void setIsWaitCheck(boolean isWaitCheck) {
            this.isWaitCheck = isWaitCheck;
        }
    }
}
