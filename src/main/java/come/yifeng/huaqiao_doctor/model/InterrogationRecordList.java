package come.yifeng.huaqiao_doctor.model;

/**
 * Reply of the list of inquiries being received (正在接诊); the screen reads nothing from it.
 */
public class InterrogationRecordList {
}
