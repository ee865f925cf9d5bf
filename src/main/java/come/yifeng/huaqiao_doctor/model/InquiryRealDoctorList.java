package come.yifeng.huaqiao_doctor.model;

/**
 * One member of a consultation group: the doctor's user id and name. A member made with a name only
 * is the grid's "邀请组员" tile.
 */
public class InquiryRealDoctorList {
    private String doctorUserId;
    private String doctorUserName;

    public InquiryRealDoctorList() {
    }

    public InquiryRealDoctorList(String doctorUserName) {
        this.doctorUserName = doctorUserName;
    }

    public String getDoctorUserId() {
        return doctorUserId;
    }

    public String getDoctorUserName() {
        return doctorUserName;
    }
}
