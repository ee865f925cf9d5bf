/*
 * A mutable, Serializable record of a team's scheduling delegation, with a getter and a setter for
 * each field and a toString that lists all six.
 */
package come.yifeng.huaqiao_doctor.model;

import java.io.Serializable;

/**
 * The scheduling delegation of a team: the doctor the team's creator has handed scheduling to.
 * active is true while the delegation holds.
 */
public class TeamSchedule implements Serializable {
    private String id;
    private String teamId;
    /**
     * doctorId and doctorName are separate fields. Setting one does not update the other, so code
     * that changes the delegate must set both.
     */
    private String doctorId;
    private String doctorName;
    private String createDate;
    /**
     * active is a primitive boolean, so an instance whose active was never set reads false, the
     * same as a delegation that has ended.
     */
    private boolean active;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTeamId() {
        return teamId;
    }

    public void setTeamId(String teamId) {
        this.teamId = teamId;
    }

    public String getDoctorId() {
        return doctorId;
    }

    public void setDoctorId(String doctorId) {
        this.doctorId = doctorId;
    }

    public String getDoctorName() {
        return doctorName;
    }

    public void setDoctorName(String doctorName) {
        this.doctorName = doctorName;
    }

    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    /**
     * active prints without quotes because it is a boolean, for example active=false.
     */
    @Override
    public String toString() {
        return "TeamSchedule{" +
                "id='" + id + '\'' +
                ", teamId='" + teamId + '\'' +
                ", doctorId='" + doctorId + '\'' +
                ", doctorName='" + doctorName + '\'' +
                ", createDate='" + createDate + '\'' +
                ", active=" + active +
                '}';
    }
}
