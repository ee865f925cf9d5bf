/*
 * Holds a referral hospital's id, name and logo URL. Being Serializable, it can be put whole into
 * an Intent extra or a Bundle.
 */
package come.yifeng.huaqiao_doctor.model;

import java.io.Serializable;

/**
 * A hospital that can receive referrals.
 */
public class HospitalInfo implements Serializable {
    private String id;
    private String hospitalName;
    private String logoUrl;

    public String getId() {
        return id;
    }

    public String getHospitalName() {
        return hospitalName;
    }

    public String getLogoUrl() {
        return logoUrl;
    }
}
