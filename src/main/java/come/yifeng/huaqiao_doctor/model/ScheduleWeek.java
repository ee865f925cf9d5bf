/*
 * A mutable slot record. Every field has a getter and a setter, so a slot can be built or edited
 * field by field, and toString lists all seven fields in declaration order.
 */
package come.yifeng.huaqiao_doctor.model;

/**
 * One slot of the doctor's schedule in the week view: its day (date, yyyy-MM-dd'T'HH:mm:ss),
 * period code (timeType, e.g. "Forenoon"), begin and end hour (HH:mm; absent on slots kept by
 * period only) and service.
 */
public class ScheduleWeek {
    private String id;
    private String date;
    private String timeType;
    /**
     * beginTime and endTime are null on a slot kept by period only, so code that shows hours has
     * to handle null here and use timeType instead.
     */
    private String beginTime;
    private String endTime;
    /**
     * serviceType is the code and serviceTypeName its display text. The setters do not keep the
     * two in step, so changing one leaves the other as it was.
     */
    private String serviceType;
    private String serviceTypeName;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getTimeType() {
        return timeType;
    }

    public void setTimeType(String timeType) {
        this.timeType = timeType;
    }

    public String getBeginTime() {
        return beginTime;
    }

    public void setBeginTime(String beginTime) {
        this.beginTime = beginTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getServiceType() {
        return serviceType;
    }

    public void setServiceType(String serviceType) {
        this.serviceType = serviceType;
    }

    public String getServiceTypeName() {
        return serviceTypeName;
    }

    public void setServiceTypeName(String serviceTypeName) {
        this.serviceTypeName = serviceTypeName;
    }

    /**
     * Null fields print as the word null inside the quotes; for example, a slot with only date set
     * gives id='null'.
     */
    @Override
    public String toString() {
        return "ScheduleWeek{" +
                "id='" + id + '\'' +
                ", date='" + date + '\'' +
                ", timeType='" + timeType + '\'' +
                ", beginTime='" + beginTime + '\'' +
                ", endTime='" + endTime + '\'' +
                ", serviceType='" + serviceType + '\'' +
                ", serviceTypeName='" + serviceTypeName + '\'' +
                '}';
    }
}
