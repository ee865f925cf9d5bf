/*
 * Holds one schedule entry as six Strings: a service type and its name, a slot, and a
 * change-shifts date with begin and end times. Each accessor copies its value directly, and none
 * of the values is parsed or checked.
 */
package come.yifeng.huaqiao_doctor.model;

public class ShceduleMonth {
    private String serviceType;
    private String serviceTypeName;
    /**
     * Kept as free text; nothing here checks its format.
     */
    private String slot;
    private String changeShiftsDate;
    /**
     * The begin and end times are separate Strings and are never compared, so an end time earlier
     * than the begin time is accepted.
     */
    private String changeShiftsBeginTime;
    private String changeShiftsEndTime;

    public String getServiceTypeName() {
        return serviceTypeName;
    }

    public void setServiceTypeName(String serviceTypeName) {
        this.serviceTypeName = serviceTypeName;
    }

    public String getServiceType() {
        return serviceType;
    }

    public void setServiceType(String serviceType) {
        this.serviceType = serviceType;
    }

    public String getSlot() {
        return slot;
    }

    public void setSlot(String slot) {
        this.slot = slot;
    }

    public String getChangeShiftsDate() {
        return changeShiftsDate;
    }

    public void setChangeShiftsDate(String changeShiftsDate) {
        this.changeShiftsDate = changeShiftsDate;
    }

    public String getChangeShiftsBeginTime() {
        return changeShiftsBeginTime;
    }

    public void setChangeShiftsBeginTime(String changeShiftsBeginTime) {
        this.changeShiftsBeginTime = changeShiftsBeginTime;
    }

    public String getChangeShiftsEndTime() {
        return changeShiftsEndTime;
    }

    /**
     * There is no toString override, so printing an instance shows only the default Object form
     * rather than these fields.
     */
    public void setChangeShiftsEndTime(String changeShiftsEndTime) {
        this.changeShiftsEndTime = changeShiftsEndTime;
    }
}
