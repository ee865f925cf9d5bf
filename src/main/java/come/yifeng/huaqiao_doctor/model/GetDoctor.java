package come.yifeng.huaqiao_doctor.model;

/**
 * A doctor offered by the doctor search: user id, name and the diseases the doctor treats (the
 * fields of a doctor list row). check is set on the screen only, when the doctor is picked.
 */
public class GetDoctor extends InquiryDoctorList {
}
