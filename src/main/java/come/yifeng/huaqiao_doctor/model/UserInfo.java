/*
 * Holds five profile strings behind getters only; nothing in the class assigns them, so each
 * getter returns null unless the fields are filled from outside it.
 */
package come.yifeng.huaqiao_doctor.model;

/**
 * The signed-in doctor's profile, stored in preferences after login.
 */
public class UserInfo {
    private String name;
    private String sex;
    private String age;
    private String address;
    private String hospitalLevel;

    public String getName() {
        return name;
    }

    public String getSex() {
        return sex;
    }

    public String getAge() {
        return age;
    }

    public String getAddress() {
        return address;
    }

    public String getHospitalLevel() {
        return hospitalLevel;
    }
}
