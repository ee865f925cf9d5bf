package come.yifeng.huaqiao_doctor.model;

/**
 * A signed client in a group of the client list (see MyGroup).
 */
public class SignPerson {
    private String userId;
    private String userName;

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }
}
