package com.hyphenate.easeui.model;

import java.io.Serializable;

/**
 * One consultation (会诊) or joint outpatient session of the doctor: its IM group, name, type
 * ("实时会诊", "预约会诊", "联合门诊"), the doctor who opened it and the patient it is about. Times are
 * "yyyy-MM-dd'T'HH:mm:ss". Travels between screens as the Serializable extra "InquiryConsulation".
 */
public class InquiryConsulationList implements Serializable {
    private String id;
    private String easemobGroupId;
    private String groupName;
    private String type;
    private String inquiryId;
    private String doctorUserId;
    private String doctorUserName;
    private String bookingTime;
    private String illnessDescription;
    private String patientName;
    private String patientSex;
    private String patientAge;

    public String getId() {
        return id;
    }

    public String getEasemobGroupId() {
        return easemobGroupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getType() {
        return type;
    }

    public String getInquiryId() {
        return inquiryId;
    }

    public String getDoctorUserId() {
        return doctorUserId;
    }

    public String getDoctorUserName() {
        return doctorUserName;
    }

    public String getBookingTime() {
        return bookingTime;
    }

    public String getIllnessDescription() {
        return illnessDescription;
    }

    public String getPatientName() {
        return patientName;
    }

    public String getPatientSex() {
        return patientSex;
    }

    public String getPatientAge() {
        return patientAge;
    }
}
