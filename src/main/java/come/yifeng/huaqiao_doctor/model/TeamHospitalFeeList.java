/*
 * Pairs a name with a list of TeamHospitalFee entries; the list is stored and returned as the same
 * reference and is null until setEntry runs.
 */
package come.yifeng.huaqiao_doctor.model;

import java.util.List;

/**
 * Description:团队医院费用列表
 */

public class TeamHospitalFeeList {
    private String name;
    private List<TeamHospitalFee> entry;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<TeamHospitalFee> getEntry() {
        return entry;
    }

    public void setEntry(List<TeamHospitalFee> entry) {
        this.entry = entry;
    }

    @Override
    public String toString() {
        // The entry list prints through List.toString.
        return "TeamHospitalFeeList{" +
                "name='" + name + '\'' +
                ", entry=" + entry +
                '}';
    }
}
