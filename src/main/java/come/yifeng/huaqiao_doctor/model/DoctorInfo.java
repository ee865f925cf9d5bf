/*
 * Holds a doctor's profile: identity, title and introduction, hospital with a two-level
 * department, star rating, and the teams the doctor belongs to. Every value is kept as a string,
 * so rating must be parsed to an integer before it is used.
 */
package come.yifeng.huaqiao_doctor.model;

import java.util.List;

/*医生基本信息*/
public class DoctorInfo {
    private String userId;
    private String name;
    private String title;//职称
    private String introduction;//简介
    private String hospital;
    private String department1;//一级科室
    private String department2;//二级科室
    private String rating;//星级，整数
    /**
     * Null unless filled, like every field here.
     */
    private List<TeamCreate> teams;//所在团队

    public String getUserId() {
        return userId;
    }

    public String getName() {
        return name;
    }

    public String getTitle() {
        return title;
    }

    public String getIntroduction() {
        return introduction;
    }

    public String getHospital() {
        return hospital;
    }

    public String getDepartment1() {
        return department1;
    }

    public String getDepartment2() {
        return department2;
    }

    public String getRating() {
        return rating;
    }

    public List<TeamCreate> getTeams() {
        return teams;
    }
}
