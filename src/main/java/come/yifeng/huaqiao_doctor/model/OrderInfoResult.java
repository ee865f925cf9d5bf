package come.yifeng.huaqiao_doctor.model;

/**
 * The reply to saving medical orders. The screen only checks that one came back.
 */
public class OrderInfoResult {
}
