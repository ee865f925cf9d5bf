package come.yifeng.huaqiao_doctor.model;

import come.yifeng.huaqiao_doctor.widget.MyCustomPicker;

import java.util.List;

/**
 * A department with the disease types it treats (the cached "system_disease_type" list). Both
 * levels are picker areas for MyCustomPicker.
 */
public class MyCustomDisease extends MyCustomPicker.Area {
    private String departmentName;
    private List<DiseaseTypesBean> diseaseTypes;

    public String getDepartmentName() {
        return departmentName;
    }

    public List<DiseaseTypesBean> getDiseaseTypes() {
        return diseaseTypes;
    }

    public static class DiseaseTypesBean extends MyCustomPicker.Area {
        private String id;
        private String name;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }
}
