package come.yifeng.huaqiao_doctor.model;

/**
 * One slot of the doctor's own schedule in the week view: its day (yyyy-MM-dd), period code
 * (timeType, e.g. "Forenoon"), begin and end hour (HH:mm) and service.
 */
public class ScheduleWeek {
    private String id;
    private String schedulingDate;
    private String timeType;
    private String beginTime;
    private String endTime;
    private String serviceType;
    private String serviceTypeName;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getSchedulingDate() {
        return schedulingDate;
    }

    public void setSchedulingDate(String schedulingDate) {
        this.schedulingDate = schedulingDate;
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

    @Override
    public String toString() {
        return "ScheduleWeek{" +
                "id='" + id + '\'' +
                ", schedulingDate='" + schedulingDate + '\'' +
                ", timeType='" + timeType + '\'' +
                ", beginTime='" + beginTime + '\'' +
                ", endTime='" + endTime + '\'' +
                ", serviceType='" + serviceType + '\'' +
                ", serviceTypeName='" + serviceTypeName + '\'' +
                '}';
    }
}
