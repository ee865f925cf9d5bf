package come.yifeng.huaqiao_doctor.model;

/**
 * The session that a verified login code opens.
 */
public class Login {
    private String token;
    private String userId;

    public String getToken() {
        return token;
    }

    public String getUserId() {
        return userId;
    }
}
