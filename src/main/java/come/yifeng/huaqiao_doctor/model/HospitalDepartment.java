package come.yifeng.huaqiao_doctor.model;

import come.yifeng.huaqiao_doctor.widget.MyCustomPicker;

import java.util.List;

/**
 * A hospital department with its small (second-level) departments. Both levels are picker areas,
 * so a department list can be shown by MyCustomPicker once the area names and children are set.
 */
public class HospitalDepartment extends MyCustomPicker.Area {
    private String id;
    private String departmentName;
    private List<SmallDepartmentsBean> smallDepartments;

    public String getId() {
        return id;
    }

    public String getDepartmentName() {
        return departmentName;
    }

    public List<SmallDepartmentsBean> getSmallDepartments() {
        return smallDepartments;
    }

    public static class SmallDepartmentsBean extends MyCustomPicker.Area {
        private String id;
        private String departmentName;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getDepartmentName() {
            return departmentName;
        }

        public void setDepartmentName(String departmentName) {
            this.departmentName = departmentName;
        }
    }
}
