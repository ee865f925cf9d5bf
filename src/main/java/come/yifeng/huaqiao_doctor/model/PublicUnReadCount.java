/*
 * Holds two unread counts as strings, and its getters replace a missing value with "0".
 */
package come.yifeng.huaqiao_doctor.model;

import android.text.TextUtils;

import java.io.Serializable;

public class PublicUnReadCount implements Serializable {
    private String doctorReferralCount;
    private String anytimeVisitCount;

    public String getDoctorReferralCount() {
        // TextUtils.isEmpty is true for both null and "", so null gives "0", "" gives "0", and "5"
        // gives "5". The stored field itself is left unchanged.
        return TextUtils.isEmpty(doctorReferralCount)? "0" :doctorReferralCount;
    }

    /**
     * Stores the raw value, null included, so the "0" default only applies when the value is read
     * through the getter.
     */
    public void setDoctorReferralCount(String doctorReferralCount) {
        this.doctorReferralCount = doctorReferralCount;
    }

    public String getAnytimeVisitCount() {
        return TextUtils.isEmpty(anytimeVisitCount)? "0": anytimeVisitCount;
    }

    public void setAnytimeVisitCount(String anytimeVisitCount) {
        this.anytimeVisitCount = anytimeVisitCount;
    }
}
