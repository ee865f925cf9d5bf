package come.yifeng.huaqiao_doctor.model;

/**
 * A doctor the inquiries can be delegated to automatically.
 */
public class AutoBean {
    private String doctorId;
    private String name;
    private String hospital;

    public String getDoctorId() {
        return doctorId;
    }

    public String getName() {
        return name;
    }

    public String getHospital() {
        return hospital;
    }
}
