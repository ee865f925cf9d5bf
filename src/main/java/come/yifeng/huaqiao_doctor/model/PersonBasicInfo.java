package come.yifeng.huaqiao_doctor.model;

import java.io.Serializable;

/**
 * A signed client's basic information as the doctor sees it. age is text such as "35";
 * contactPhone, when set, is dialled instead of phone.
 */
public class PersonBasicInfo implements Serializable {
    private String id;
    private String name;
    private String sex;
    private String age;
    private String phone;
    private String contactPhone;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getSex() {
        return sex;
    }

    public String getAge() {
        return age;
    }

    public String getPhone() {
        return phone;
    }

    public String getContactPhone() {
        return contactPhone;
    }
}
