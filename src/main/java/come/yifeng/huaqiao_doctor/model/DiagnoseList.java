/*
 * Carries one diagnosis entry: a type, the disease text and a pending-check flag, all as Strings.
 * getDiseaseName is the only accessor that does more than return its field.
 */
package come.yifeng.huaqiao_doctor.model;

import come.yifeng.huaqiao_doctor.utils.DisplayTextUtils;

import java.io.Serializable;

/*诊断信息*/
public class DiagnoseList implements Serializable{
    private String diagnosisTypeEnum;//诊断类型
    private String diseaseName;//诊断内容
    private String isWaitCheck;//是否有待检项目

    public String getDiagnosisTypeEnum() {
        return diagnosisTypeEnum;
    }

    public void setDiagnosisTypeEnum(String diagnosisTypeEnum) {
        this.diagnosisTypeEnum = diagnosisTypeEnum;
    }

    public String getDiseaseName() {
        // Passes the stored name to DisplayTextUtils.firstNonEmpty with "" as the second candidate
        // instead of returning the field directly.
        return DisplayTextUtils.firstNonEmpty(diseaseName,"");
    }

    public void setDiseaseName(String diseaseName) {
        this.diseaseName = diseaseName;
    }

    public String getIsWaitCheck() {
        return isWaitCheck;
    }

    public void setIsWaitCheck(String isWaitCheck) {
        this.isWaitCheck = isWaitCheck;
    }
}
