/*
 * Four strings read through getters only; no code here assigns them, so each getter returns null
 * unless the fields are filled from outside.
 */
package come.yifeng.huaqiao_doctor.model;

/**
 * A patient's user info: photo, name, sex and age.
 */
public class UserMessageResult {
    private String userPhoto;
    private String userName;
    private String userSex;
    private String userAge;

    public String getUserPhoto() {
        return userPhoto;
    }

    public String getUserName() {
        return userName;
    }

    public String getUserSex() {
        return userSex;
    }

    public String getUserAge() {
        return userAge;
    }
}
