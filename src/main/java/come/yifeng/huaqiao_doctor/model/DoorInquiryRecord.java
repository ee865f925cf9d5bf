/*
 * Holds one booking record: a status, a booking id, a time and time period, the user's name and
 * photo, and two boolean flags. Every value passes unchanged through plain accessors, and the
 * class implements Serializable so instances can be written with Java object serialization.
 */
package come.yifeng.huaqiao_doctor.model;

import java.io.Serializable;

public class DoorInquiryRecord implements Serializable {
    private String status;
    private String bookingTimePeriod;
    private String bookingId;
    private String userName;
    private String userPhoto;
    private String bookingTime;
    /**
     * The boolean accessors are named isIsHaveOpenMo/setIsHaveOpenMo and
     * isIsOpenDiagnosis/setIsOpenDiagnosis. JavaBean introspection therefore reports the
     * properties as isHaveOpenMo and isOpenDiagnosis, matching the field names. Both flags default
     * to false.
     */
    private boolean isHaveOpenMo;
    private boolean isOpenDiagnosis;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getBookingTimePeriod() {
        return bookingTimePeriod;
    }

    public void setBookingTimePeriod(String bookingTimePeriod) {
        this.bookingTimePeriod = bookingTimePeriod;
    }

    public String getBookingId() {
        return bookingId;
    }

    public void setBookingId(String bookingId) {
        this.bookingId = bookingId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserPhoto() {
        return userPhoto;
    }

    public void setUserPhoto(String userPhoto) {
        this.userPhoto = userPhoto;
    }

    public String getBookingTime() {
        return bookingTime;
    }

    public void setBookingTime(String bookingTime) {
        this.bookingTime = bookingTime;
    }

    public boolean isIsHaveOpenMo() {
        return isHaveOpenMo;
    }

    public void setIsHaveOpenMo(boolean isHaveOpenMo) {
        this.isHaveOpenMo = isHaveOpenMo;
    }

    public boolean isIsOpenDiagnosis() {
        return isOpenDiagnosis;
    }

    public void setIsOpenDiagnosis(boolean isOpenDiagnosis) {
        this.isOpenDiagnosis = isOpenDiagnosis;
    }
}
