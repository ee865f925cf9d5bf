package come.yifeng.huaqiao_doctor.model;

/**
 * One label/value row of a form. type tells the row's editor: "0" number, "1" check box,
 * "2" free text, anything else a read-only value.
 */
public class Data {
    private String name;
    private String data;
    private String type;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
