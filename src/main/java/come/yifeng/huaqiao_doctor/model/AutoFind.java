package come.yifeng.huaqiao_doctor.model;

/**
 * The doctor's automatic delegation: an empty or missing authStatus means there is none.
 */
public class AutoFind {
    private String authStatus;

    public String getAuthStatus() {
        return authStatus;
    }
}
