/*
 * Holds the result of starting a consultation. With no setters and no constructor arguments, its
 * fields can be filled only by code that writes them directly, such as a reflective JSON reader.
 */
package come.yifeng.huaqiao_doctor.model;

/*发起咨询的结果：咨询记录及其会话*/
public class ConsultSuccess {
    private String id;//咨询id
    private String inquiryId;//问诊单id
    private String groupId;//咨询会话的群组id
    private String doctorUserId;//发起咨询的医生
    /**
     * Display name that goes with doctorUserId.
     */
    private String doctorUserName;

    public String getId() {
        return id;
    }

    public String getInquiryId() {
        return inquiryId;
    }

    public String getGroupId() {
        return groupId;
    }

    public String getDoctorUserId() {
        return doctorUserId;
    }

    public String getDoctorUserName() {
        return doctorUserName;
    }
}
