package come.yifeng.huaqiao_doctor.model;

/**
 * 兑换记录: one exchange of points, with what was exchanged and when.
 */
public class PointUsage {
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
