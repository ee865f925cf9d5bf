/*
 * Groups three lists of TeamCreate records (applied, joined and created teams) in one serializable
 * object. Each list is null until its setter runs, and each getter returns the stored list itself,
 * so changes made through it show up here.
 */
package come.yifeng.huaqiao_doctor.model;

import java.io.Serializable;
import java.util.List;

public class TeamCreateAndJoin implements Serializable {
    private List<TeamCreate> appliedTeams;
    private List<TeamCreate> joinedTeams;
    private List<TeamCreate> createdTeams;

    public List<TeamCreate> getAppliedTeams() {
        return appliedTeams;
    }

    public void setAppliedTeams(List<TeamCreate> appliedTeams) {
        this.appliedTeams = appliedTeams;
    }

    public List<TeamCreate> getJoinedTeams() {
        return joinedTeams;
    }

    public void setJoinedTeams(List<TeamCreate> joinedTeams) {
        this.joinedTeams = joinedTeams;
    }

    public List<TeamCreate> getCreatedTeams() {
        return createdTeams;
    }

    public void setCreatedTeams(List<TeamCreate> createdTeams) {
        this.createdTeams = createdTeams;
    }

    @Override
    public String toString() {
        // Each list prints through its own toString, which calls TeamCreate.toString for every
        // element.
        return "TeamCreateAndJoin{" +
                "appliedTeams=" + appliedTeams +
                ", joinedTeams=" + joinedTeams +
                ", createdTeams=" + createdTeams +
                '}';
    }
}
