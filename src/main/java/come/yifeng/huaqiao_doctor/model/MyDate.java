/*
 * Holds one date entry: a time string, an isTheDay string, a time_data string and a checked flag.
 * The accessors copy these values with no conversion between them.
 */
package come.yifeng.huaqiao_doctor.model;

public class MyDate {
    private String time;
    private String isTheDay;
    private String time_data;
    /**
     * Primitive boolean that defaults to false. Its getter is isCheckTheDay but its setter is
     * setIsCheckTheDay, so the two names do not form a matching pair.
     */
    private boolean isCheckTheDay;

    public boolean isCheckTheDay() {
        return isCheckTheDay;
    }

    public void setIsCheckTheDay(boolean checkTheDay) {
        isCheckTheDay = checkTheDay;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getIsTheDay() {
        return isTheDay;
    }

    public void setIsTheDay(String isTheDay) {
        this.isTheDay = isTheDay;
    }

    public String getTime_data() {
        return time_data;
    }

    public void setTime_data(String time_data) {
        this.time_data = time_data;
    }
}
