/*
 * Holds one diagnosis record: who made it and when, whether and when a follow-up visit is due, and
 * the diagnosed items. Dates and the follow-up flag stay as strings, so callers parse the times
 * and compare isVisit to "1".
 */
package come.yifeng.huaqiao_doctor.model;

import java.util.List;

/*诊断详情*/
public class DiagnoseDetail {
    private String doctorName;//诊断医生
    private String diagnosisDate;//诊断时间 yyyy-MM-dd'T'HH:mm:ss
    private String isVisit;//是否复诊 "1"/"0"
    private String visitTime;//复诊时间 yyyy-MM-dd'T'HH:mm:ss
    /**
     * Null unless filled, so check it before iterating.
     */
    private List<ItemsBean> items;//诊断项

    public String getDoctorName() {
        return doctorName;
    }

    public String getDiagnosisDate() {
        return diagnosisDate;
    }

    public String getIsVisit() {
        return isVisit;
    }

    public String getVisitTime() {
        return visitTime;
    }

    public List<ItemsBean> getItems() {
        return items;
    }

    /**
     * One diagnosed disease, with its type and whether it still waits for checks.
     */
    public static class ItemsBean {
        private String diagnosisTypeEnum;//诊断类型
        private String diseaseName;//疾病名称
        private String isWaitCheck;//待查

        public String getDiagnosisTypeEnum() {
            return diagnosisTypeEnum;
        }

        public String getDiseaseName() {
            return diseaseName;
        }

        public String getIsWaitCheck() {
            return isWaitCheck;
        }
    }
}
