package come.yifeng.huaqiao_doctor.model;

/**
 * A doctor in a team, as the team members list returns it.
 */
public class TeamMembers {
    /**
     * The doctor's user id.
     */
    private String id;
    private String name;
    /**
     * 0 is a normal member, 1 means the member has asked to leave and the request is under review.
     */
    private int memberStatus;

    public TeamMembers() {
    }

    public TeamMembers(String name) {
        this.name = name;
    }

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

    public int getMemberStatus() {
        return memberStatus;
    }

    public void setMemberStatus(int memberStatus) {
        this.memberStatus = memberStatus;
    }

    @Override
    public String toString() {
        return "TeamMembers{" +
                "id='" + id + '\'' +
                ", name='" + name + '\'' +
                ", memberStatus=" + memberStatus +
                '}';
    }
}
