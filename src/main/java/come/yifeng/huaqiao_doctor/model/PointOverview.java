package come.yifeng.huaqiao_doctor.model;

/**
 * 积分概览: all points earned, points used and points left. Strings, as they go straight into
 * TextViews.
 */
public class PointOverview {
    private String total;
    private String used;
    private String current;

    public String getTotal() {
        return total;
    }

    public String getUsed() {
        return used;
    }

    public String getCurrent() {
        return current;
    }
}
