/*
 * A mutable, Serializable slot of a team's schedule, with a getter and a setter for each field.
 * The nested Doctor type is Serializable too, which Java serialization needs because the doctors
 * list and scheduleDoctor are written along with the slot.
 */
package come.yifeng.huaqiao_doctor.model;

import java.io.Serializable;
import java.util.List;

/**
 * One slot of a team's schedule: the day, the period ("0" morning, "1" noon, "2" afternoon, "3"
 * evening), the doctors on duty and the doctor who set the slot.
 */
public class TeamScheduleList implements Serializable {
    private String id;
    /**
     * period is a String, so it must be compared with equals, for example "2".equals(getPeriod())
     * for an afternoon slot; == would compare references.
     */
    private String period;
    /**
     * The slot's day as yyyy-MM-dd'T'HH:mm:ss.
     */
    private String createDate;
    private List<Doctor> doctors;
    /**
     * scheduleDoctor is a single Doctor that need not be among doctors, and nothing here links the
     * two.
     */
    private Doctor scheduleDoctor;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPeriod() {
        return period;
    }

    public void setPeriod(String period) {
        this.period = period;
    }

    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public List<Doctor> getDoctors() {
        return doctors;
    }

    public void setDoctors(List<Doctor> doctors) {
        this.doctors = doctors;
    }

    public Doctor getScheduleDoctor() {
        return scheduleDoctor;
    }

    public void setScheduleDoctor(Doctor scheduleDoctor) {
        this.scheduleDoctor = scheduleDoctor;
    }

    /**
     * A doctor named in a slot.
     */
    public static class Doctor implements Serializable {
        private String id;
        private String name;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }

    /**
     * Doctor declares no toString, so doctors and scheduleDoctor print in the default Object form
     * (class name and hash), not as id and name.
     */
    @Override
    public String toString() {
        return "TeamScheduleList{" +
                "id='" + id + '\'' +
                ", period='" + period + '\'' +
                ", createDate='" + createDate + '\'' +
                ", doctors=" + doctors +
                ", scheduleDoctor=" + scheduleDoctor +
                '}';
    }
}
