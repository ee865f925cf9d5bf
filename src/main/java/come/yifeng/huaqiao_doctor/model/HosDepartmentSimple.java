package come.yifeng.huaqiao_doctor.model;

/**
 * A department row of the department picker: its name and id, and whether it is the chosen one.
 */
public class HosDepartmentSimple {
    private String id;
    private String name;
    private boolean check;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }
}
