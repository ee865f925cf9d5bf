/*
 * Holds the signed-in doctor's profile for reading only. Every field is private and has a getter
 * but no setter, and the class has no constructor that takes values, so each field holds only what
 * a deserializer writes into it and stays null otherwise. The two nested types have the same id,
 * code and name shape but are kept as separate classes.
 */
package come.yifeng.huaqiao_doctor.model;

import java.io.Serializable;
import java.util.List;

/**
 * The doctor's own profile as returned by doctor/info. title is the id of the doctor's title.
 */
public class PersonInfo implements Serializable {
    private String name;
    private String sex;
    private String phone;
    private String title;
    private String hospitalId;
    private String address;
    private String unitAddress;
    private String email;
    private String department2;
    private String hospital;
    private String hospitalLevel;
    private String areaCode;
    private String departmentId2;
    private String introduction;
    /**
     * startWorkingYear, rating and phone are kept as text, so a caller that needs numbers must
     * parse them and handle null or non-numeric values.
     */
    private String startWorkingYear;
    private String honors;
    private String rating;
    /**
     * Either list stays null, not empty, unless a deserializer fills it, so code that loops over
     * it must check for null first.
     */
    private List<DiseasesBean> diseases;
    private List<ServiceContentBean> serviceContent;

    public String getName() {
        return name;
    }

    public String getSex() {
        return sex;
    }

    public String getPhone() {
        return phone;
    }

    public String getTitle() {
        return title;
    }

    public String getHospitalId() {
        return hospitalId;
    }

    public String getAddress() {
        return address;
    }

    public String getUnitAddress() {
        return unitAddress;
    }

    public String getEmail() {
        return email;
    }

    public String getDepartment2() {
        return department2;
    }

    public String getHospital() {
        return hospital;
    }

    public String getHospitalLevel() {
        return hospitalLevel;
    }

    public String getAreaCode() {
        return areaCode;
    }

    public String getDepartmentId2() {
        return departmentId2;
    }

    public String getIntroduction() {
        return introduction;
    }

    public String getStartWorkingYear() {
        return startWorkingYear;
    }

    public String getHonors() {
        return honors;
    }

    public String getRating() {
        return rating;
    }

    public List<DiseasesBean> getDiseases() {
        return diseases;
    }

    public List<ServiceContentBean> getServiceContent() {
        return serviceContent;
    }

    /**
     * Implements Serializable because Java serialization of a PersonInfo also writes the diseases
     * list and its elements; a non-serializable element would make that fail with
     * NotSerializableException.
     */
    public static class DiseasesBean implements Serializable {
        private String id;
        private String code;
        private String name;

        public String getId() {
            return id;
        }

        public String getCode() {
            return code;
        }

        public String getName() {
            return name;
        }
    }

    public static class ServiceContentBean implements Serializable {
        private String id;
        private String code;
        private String name;

        public String getId() {
            return id;
        }

        public String getCode() {
            return code;
        }

        public String getName() {
            return name;
        }
    }
}
