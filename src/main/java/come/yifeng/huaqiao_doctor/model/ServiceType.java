package come.yifeng.huaqiao_doctor.model;

import java.io.Serializable;

/**
 * Holds one service type: an id, an enum string, a display name, and an isCheck selection flag. It
 * is Serializable, so it can be passed wherever serialized objects are expected.
 */
public class ServiceType implements Serializable {
    private String id;
    private String serviceTypeEnum;
    private String serviceTypeName;
    /**
     * Primitive boolean, so it is false until setCheck(true) is called.
     */
    private boolean isCheck;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getServiceTypeEnum() {
        return serviceTypeEnum;
    }

    public void setServiceTypeEnum(String serviceTypeEnum) {
        this.serviceTypeEnum = serviceTypeEnum;
    }

    public String getServiceTypeName() {
        return serviceTypeName;
    }

    public void setServiceTypeName(String serviceTypeName) {
        this.serviceTypeName = serviceTypeName;
    }

    /**
     * Together with setCheck, this uses the standard boolean accessor names for isCheck.
     */
    public boolean isCheck() {
        return isCheck;
    }

    public void setCheck(boolean check) {
        isCheck = check;
    }

    @Override
    public String toString() {
        // Prints all four fields; isCheck appears as true or false, without quotes.
        return "ServiceType{" +
                "id='" + id + '\'' +
                ", serviceTypeEnum='" + serviceTypeEnum + '\'' +
                ", serviceTypeName='" + serviceTypeName + '\'' +
                ", isCheck=" + isCheck +
                '}';
    }
}
