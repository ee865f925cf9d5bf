package come.yifeng.huaqiao_doctor.model;

/**
 * One ECG measurement report: its page (url) and when the measurement began and ended, both
 * yyyy-MM-dd'T'HH:mm:ss.
 */
public class TelepathyReport {
    private String url;
    private String beginTime;
    private String endDate;

    public String getUrl() {
        return url;
    }

    public String getBeginTime() {
        return beginTime;
    }

    public String getEndDate() {
        return endDate;
    }
}
