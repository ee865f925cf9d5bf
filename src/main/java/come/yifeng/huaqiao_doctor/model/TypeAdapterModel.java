package come.yifeng.huaqiao_doctor.model;

/**
 * One row of the referral form: its label (title), its value (name) and how it is shown (type:
 * "0" fixed text, "1" a choice, "2" typed text, "3" read-only, "4" long read-only text).
 */
public class TypeAdapterModel {
    private String name;
    private String type;
    private String title;

    public TypeAdapterModel(String name, String type, String title) {
        this.name = name;
        this.type = type;
        this.title = title;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }
}
