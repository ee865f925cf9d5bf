package come.yifeng.huaqiao_doctor.model;

/**
 * 收益明细: one entry of points earned, with what earned them and when.
 */
public class PointIncome {
    private String name;
    private String point;
    private String time;

    public String getName() {
        return name;
    }

    public String getPoint() {
        return point;
    }

    public String getTime() {
        return time;
    }
}
