package come.yifeng.huaqiao_doctor.model;

import java.io.Serializable;

/**
 * One reception slot of a doctor: the day (date, yyyy-MM-dd'T'HH:mm:ss), the period (timeType:
 * Forenoon, Noontime, Afternoon or Night) and how many of its places are booked. check marks the
 * slot picked in the slot list.
 */
public class Schedule implements Serializable {
    private String date;
    private String timeType;
    private int current_appointments;
    private int total_appointments;
    private boolean check;

    public String getDate() {
        return date;
    }

    public String getTimeType() {
        return timeType;
    }

    public int getCurrent_appointments() {
        return current_appointments;
    }

    public int getTotal_appointments() {
        return total_appointments;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }
}
