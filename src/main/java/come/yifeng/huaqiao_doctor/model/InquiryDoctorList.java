/*
 * Holds one doctor row of a doctor list: id, name, title and treated diseases, plus a check flag
 * that only setCheck changes. GetDoctor reuses it without adding anything.
 */
package come.yifeng.huaqiao_doctor.model;

import java.util.List;

/*医生列表项*/
public class InquiryDoctorList {
    private String userId;
    private String name;
    private String title;//职称
    private List<DiseasesBean> diseases;//擅长疾病
    private boolean check;//列表中是否选中

    public String getUserId() {
        return userId;
    }

    public String getName() {
        return name;
    }

    public String getTitle() {
        return title;
    }

    public List<DiseasesBean> getDiseases() {
        return diseases;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }

    /**
     * Each disease carries only its name.
     */
    public static class DiseasesBean {
        private String name;

        public String getName() {
            return name;
        }
    }
}
