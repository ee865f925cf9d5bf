package come.yifeng.huaqiao_doctor.model;

/**
 * 兑换记录: one exchange of points, with what was exchanged and when (the fields of PointIncome).
 */
public class PointUsage extends PointIncome {
}
