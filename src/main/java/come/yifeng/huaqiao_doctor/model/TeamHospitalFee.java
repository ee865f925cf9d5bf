/*
 * A mutable fee share for one hospital, with getters, setters and a toString that lists id, name
 * and rate.
 */
package come.yifeng.huaqiao_doctor.model;

/**
 * One hospital's share of a team's fee, as a whole percentage (0 to 100).
 */
public class TeamHospitalFee {
    private String id;
    private String name;
    /**
     * rate is a primitive int, so a missing value reads as 0 rather than null, and the setter does
     * not check the 0 to 100 range.
     */
    private int rate;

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

    public int getRate() {
        return rate;
    }

    public void setRate(int rate) {
        this.rate = rate;
    }

    @Override
    public String toString() {
        return "TeamHospitalFee{" +
                "id='" + id + '\'' +
                ", name='" + name + '\'' +
                ", rate=" + rate +
                '}';
    }
}
