package come.yifeng.huaqiao_doctor.model;

import java.io.Serializable;
import java.util.List;

/**
 * A doctor who can receive a referral: title, rating (a whole number as text), how many people
 * the doctor has served, hospital and the diseases the doctor is good at.
 */
public class ReferralDoctor implements Serializable {
    private String userId;
    private String name;
    private String title;
    private String rating;
    private int current_service_count;
    private String hospital;
    private List<DiseasesBean> diseases;

    public String getUserId() {
        return userId;
    }

    public String getName() {
        return name;
    }

    public String getTitle() {
        return title;
    }

    public String getRating() {
        return rating;
    }

    public int getCurrent_service_count() {
        return current_service_count;
    }

    public String getHospital() {
        return hospital;
    }

    public List<DiseasesBean> getDiseases() {
        return diseases;
    }

    public static class DiseasesBean implements Serializable {
        private String name;

        public String getName() {
            return name;
        }
    }
}
