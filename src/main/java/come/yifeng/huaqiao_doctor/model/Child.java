package come.yifeng.huaqiao_doctor.model;

/**
 * One doctor row of the "发起会诊" list: only a name.
 */
public class Child {
    private String name;

    public Child(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
