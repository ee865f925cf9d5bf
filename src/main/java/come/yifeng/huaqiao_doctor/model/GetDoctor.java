package come.yifeng.huaqiao_doctor.model;

import java.util.List;

/**
 * A doctor offered by the doctor search: user id, name and the diseases the doctor treats. check is
 * set on the screen only, when the doctor is picked.
 */
public class GetDoctor {
    private String userId;
    private String name;
    private List<DiseasesBean> diseases;
    private boolean check;

    public String getUserId() {
        return userId;
    }

    public String getName() {
        return name;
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

    public static class DiseasesBean {
        private String name;

        public String getName() {
            return name;
        }
    }
}
