/*
 * Holds only the patient's id and display name; both fields are Strings, so it serializes without
 * further work.
 */
package come.yifeng.huaqiao_doctor.model;

import java.io.Serializable;

/**
 * A patient the doctor may refer.
 */
public class ReferralPatient implements Serializable {
    private String userId;
    private String userName;

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }
}
