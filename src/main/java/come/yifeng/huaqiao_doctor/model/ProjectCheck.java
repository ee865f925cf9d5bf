package come.yifeng.huaqiao_doctor.model;

/**
 * One checked project, known by its name.
 */
public class ProjectCheck {
    private String itemName;

    public String getItemName() {
        return itemName;
    }
}
