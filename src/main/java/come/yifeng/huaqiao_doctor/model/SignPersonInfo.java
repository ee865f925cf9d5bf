package come.yifeng.huaqiao_doctor.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A patient signed to the doctor (family-doctor contract): the patient, the packages signed and
 * the contract status (e.g. "解约审核中").
 */
public class SignPersonInfo {
    private PatientBean patient;
    @SerializedName("package")
    private List<PackageBean> packageX;
    private String status;

    public PatientBean getPatient() {
        return patient;
    }

    public List<PackageBean> getPackageX() {
        return packageX;
    }

    public String getStatus() {
        return status;
    }

    public static class PatientBean {
        private String userId;
        private String name;

        public String getUserId() {
            return userId;
        }

        public String getName() {
            return name;
        }
    }

    /** One signed package; the times are "yyyy-MM-dd'T'HH:mm:ss". */
    public static class PackageBean {
        private String name;
        private String beginTime;
        private String endTime;

        public String getName() {
            return name;
        }

        public String getBeginTime() {
            return beginTime;
        }

        public String getEndTime() {
            return endTime;
        }
    }
}
