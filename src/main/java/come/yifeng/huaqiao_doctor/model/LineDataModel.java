package come.yifeng.huaqiao_doctor.model;

import java.util.Date;

/**
 * One point of a vital-sign line: when it was measured and its value.
 */
public class LineDataModel {
    private Date timestamp;
    private float value;

    public Date getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(Date timestamp) {
        this.timestamp = timestamp;
    }

    public float getValue() {
        return value;
    }

    public void setValue(float value) {
        this.value = value;
    }
}
