package come.yifeng.huaqiao_doctor.model;

/**
 * One cell of the reading grid under a vital-sign chart: a title (e.g. 收缩压) and its value text.
 */
public class HealthyServiceList {
    private String title;
    private String data;
    private String time;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
