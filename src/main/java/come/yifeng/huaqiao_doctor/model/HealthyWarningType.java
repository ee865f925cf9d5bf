package come.yifeng.huaqiao_doctor.model;

import java.util.Map;

/**
 * A patient's health-warning settings as JsonUtils.parseHealthyWarningType reads them:
 * "warningIndicator" → indicator key → sub key → HealthyWarnSetValue.
 */
public class HealthyWarningType {
    private String userId;
    private Map<String, Map<String, Map<String, Object>>> map;

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setMap(Map<String, Map<String, Map<String, Object>>> map) {
        this.map = map;
    }
}
