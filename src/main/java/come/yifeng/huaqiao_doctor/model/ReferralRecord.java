package come.yifeng.huaqiao_doctor.model;

/**
 * One entry of the doctor's referral records. status "0" is a referral in, "1" a referral out;
 * referralStatusName is 等待接收, 成功接收 or 拒绝接收.
 */
public class ReferralRecord {
    private String id;
    private String status;
    private String patientPhoto;
    private String patientName;
    private String hospitalName;
    private String operateTime;
    private String referralStatusName;

    public String getId() {
        return id;
    }

    public String getStatus() {
        return status;
    }

    public String getPatientPhoto() {
        return patientPhoto;
    }

    public String getPatientName() {
        return patientName;
    }

    public String getHospitalName() {
        return hospitalName;
    }

    public String getOperateTime() {
        return operateTime;
    }

    public String getReferralStatusName() {
        return referralStatusName;
    }
}
