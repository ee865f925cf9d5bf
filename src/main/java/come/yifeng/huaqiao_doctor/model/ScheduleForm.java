/*
 * Groups the schedules for one date and time type, together with total and current appointment
 * counts. The schedule list starts null and is either replaced whole through setScheduleList or
 * created on first use by addScheduleToList. The class is Serializable, so each Schedule held in
 * the list must be serializable too.
 */
package come.yifeng.huaqiao_doctor.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ScheduleForm implements Serializable {
    /*
    * 出诊的总量
    * */
    private int total_appointments;
    /*
    * 已预约的量
    * */
    private int current_appointments;
    private String time_type;
    /*
    * 日期
    * */
    private String date;
    private String date_time;
    /*
    * 所有的日程
    * */
    private List<Schedule> scheduleList;

    /**
     * Leaves both counts at 0 and every reference field, including scheduleList, at null.
     */
    public ScheduleForm() {
    }

    /**
     * Routes both values through the setters. Because the setters only assign, the result is the
     * same as direct assignment, but date_time stays null.
     */
    public ScheduleForm(String time_type, String date) {
        setTime_type(time_type);
        setDate(date);
    }

    /**
     * Assigns the fields directly and also sets date_time, which the two-argument constructor does
     * not.
     */
    public ScheduleForm(String time_type, String date, String date_time) {
        this.time_type = time_type;
        this.date = date;
        this.date_time = date_time;
    }

    /**
     * Returns null if no schedule has been added or set yet.
     */
    public List<Schedule> getScheduleList() {
        return scheduleList;
    }

    public String getDate_time() {
        return date_time;
    }

    public void setDate_time(String date_time) {
        this.date_time = date_time;
    }

    /**
     * Replaces the whole list with the caller's list, without copying it, so later calls to
     * addScheduleToList append to that same list.
     */
    public void setScheduleList(List<Schedule> scheduleList) {
        this.scheduleList = scheduleList;
    }

    /**
     * Creates an ArrayList on the first call when the list is null, then appends. For example,
     * with a null list, adding one schedule leaves a list of size 1; two more calls make it 3.
     * Duplicates and nulls are appended as given. If a list that cannot be changed was set
     * earlier, its add call throws.
     */
    public void addScheduleToList(Schedule schedule) {
        if (scheduleList == null) {
            scheduleList = new ArrayList<>();
            scheduleList.add(schedule);
        } else {
            scheduleList.add(schedule);
        }
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    /**
     * Returns 0 until set. Neither count is checked against the other, so current_appointments can
     * exceed total_appointments.
     */
    public int getTotal_appointments() {
        return total_appointments;
    }

    public void setTotal_appointments(int total_appointments) {
        this.total_appointments = total_appointments;
    }

    public int getCurrent_appointments() {
        return current_appointments;
    }

    public void setCurrent_appointments(int current_appointments) {
        this.current_appointments = current_appointments;
    }

    public String getTime_type() {
        return time_type;
    }

    public void setTime_type(String time_type) {
        this.time_type = time_type;
    }

    @Override
    public String toString() {
        return "ScheduleForm{" +
                "total_appointments=" + total_appointments +
                ", current_appointments=" + current_appointments +
                ", time_type='" + time_type + '\'' +
                ", date='" + date + '\'' +
                ", date_time='" + date_time + '\'' +
                ", scheduleList=" + scheduleList +
                '}';
    }
}
