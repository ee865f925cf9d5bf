/*
 * Holds one disease category as four values. The accessor names keep snake_case segments, as in
 * getDisease_type_code, so JavaBean property names match the field names exactly. The class
 * implements Serializable and has only plain getters and setters.
 */
package come.yifeng.huaqiao_doctor.model;

import java.io.Serializable;

public class DiseaseType implements Serializable{

    private String disease_type_code;
    /**
     * Typed Object rather than String, so the assigned value keeps its runtime type, and callers
     * must check or cast it before use.
     */
    private Object disease_type_icon;
    private String disease_type_id;
    private String disease_type_name;

    public String getDisease_type_code() {
        return disease_type_code;
    }

    public void setDisease_type_code(String disease_type_code) {
        this.disease_type_code = disease_type_code;
    }

    public Object getDisease_type_icon() {
        return disease_type_icon;
    }

    public void setDisease_type_icon(Object disease_type_icon) {
        this.disease_type_icon = disease_type_icon;
    }

    public String getDisease_type_id() {
        return disease_type_id;
    }

    public void setDisease_type_id(String disease_type_id) {
        this.disease_type_id = disease_type_id;
    }

    public String getDisease_type_name() {
        return disease_type_name;
    }

    public void setDisease_type_name(String disease_type_name) {
        this.disease_type_name = disease_type_name;
    }
}
