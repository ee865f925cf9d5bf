package come.yifeng.huaqiao_doctor.model;

/**
 * One stored sensor reading of a client. value is the reading as text; for blood pressure it is
 * "[diastole,systolic]". value_second is a second reading where a sensor has one. status carries a
 * code of the measuring state (blood sugar: meal timing). timestamp is yyyy-MM-dd'T'HH:mm:ss.
 */
public class HealthyDataHome {
    private String value;
    private String value_second;
    private String timestamp;
    private StatusBean status;

    public String getValue() {
        return value;
    }

    public String getValue_second() {
        return value_second;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public StatusBean getStatus() {
        return status;
    }

    public static class StatusBean {
        private String value;

        public String getValue() {
            return value;
        }
    }
}
