/*
 * Serializable, so an instance can be put whole into an Intent extra or a Bundle.
 */
package come.yifeng.huaqiao_doctor.model;

import java.io.Serializable;

/**
 * One hospital of a hospital list.
 */
public class Hospital implements Serializable {
    private String id;
    private String hospitalName;

    public String getId() {
        return id;
    }

    public String getHospitalName() {
        return hospitalName;
    }
}
