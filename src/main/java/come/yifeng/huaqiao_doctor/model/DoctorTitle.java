/*
 * Holds one doctor title entry: an id, a titleTypeEnum string, a name and an introduction, each
 * stored and returned unchanged. The class implements Serializable. titleTypeEnum is a plain
 * String, so nothing here limits it to a fixed set of values.
 */
package come.yifeng.huaqiao_doctor.model;

import java.io.Serializable;

public class DoctorTitle implements Serializable{
    private String id;
    private String titleTypeEnum;
    private String titleName;
    private String titleIntroduce;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitleTypeEnum() {
        return titleTypeEnum;
    }

    public void setTitleTypeEnum(String titleTypeEnum) {
        this.titleTypeEnum = titleTypeEnum;
    }

    public String getTitleName() {
        return titleName;
    }

    public void setTitleName(String titleName) {
        this.titleName = titleName;
    }

    public String getTitleIntroduce() {
        return titleIntroduce;
    }

    public void setTitleIntroduce(String titleIntroduce) {
        this.titleIntroduce = titleIntroduce;
    }
}
