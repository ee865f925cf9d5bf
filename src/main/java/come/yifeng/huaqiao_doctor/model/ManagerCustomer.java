package come.yifeng.huaqiao_doctor.model;

/**
 * One row of the client detail list: a title, its value and an optional badge text (type).
 */
public class ManagerCustomer {
    private String title;
    private String name;
    private String type;

    public ManagerCustomer(String title, String name, String type) {
        this.title = title;
        this.name = name;
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }
}
