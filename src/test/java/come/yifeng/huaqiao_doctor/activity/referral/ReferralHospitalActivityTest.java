/*
 * Walks the receiver picker of the referral form: search hospitals, open a hospital's departments,
 * pick a sub-department, then list, search and pick its doctors. It then checks that the three
 * choices fill form rows 2 to 4. A second test seeds a department with no children and checks that
 * choosing it leaves the sub-department list empty.
 */
package come.yifeng.huaqiao_doctor.activity.referral;

import android.widget.ListView;
import android.widget.RatingBar;

import com.google.gson.JsonObject;

import come.yifeng.huaqiao_doctor.R;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class ReferralHospitalActivityTest extends ReferralTestCase {

    @Test
    public void picksHospitalThenDepartmentThenDoctor() throws Exception {
        ReferralActivity referrals = openEntry(signIn(), "转诊", ReferralActivity.class);
        ListView form = applyForm(referrals);
        tapField(form, 2);
        ReferralHospitalActivity hospitals = next(referrals, ReferralHospitalActivity.class);
        ListView list = (ListView) hospitals.findViewById(R.id.lv_manager);
        // the first page is in before the search, or its late reply would join the results
        waitRows(list, 3);
        type(hospitals, R.id.edt_search, "泉州");
        click(hospitals, R.id.tv_search);
        waitRows(list, 2);
        // indexOf waits for the name to appear, so the row is found whichever order the two
        // results come in.
        clickRow(list, indexOf(list, R.id.tv_name, "泉州市第一医院"));

        DepartmentSearchActivity departments = next(hospitals, DepartmentSearchActivity.class);
        assertEquals("科室", text(departments, R.id.tv_head_center));
        ListView big = (ListView) departments.findViewById(R.id.lv_data);
        waitRows(big, 2);
        // Tapping a top-level department fills the second list with its sub-departments, and row 1
        // there is 心血管内科.
        clickRow(big, 0);
        ListView small = (ListView) departments.findViewById(R.id.lv_data_second);
        assertEquals("心血管内科", rowText(small, 1, R.id.tv_title));
        clickRow(small, 1);

        ReferralDoctorActivity doctors = next(departments, ReferralDoctorActivity.class);
        ListView doctorList = (ListView) doctors.findViewById(R.id.lv_data);
        waitRows(doctorList, 1);
        assertEquals("王医生", rowText(doctorList, 0, R.id.tv_name));
        assertEquals("已服务430人", rowText(doctorList, 0, R.id.tv_service_person));
        assertEquals("擅长高血压/高脂血症", rowText(doctorList, 0, R.id.tv_begoodat));
        assertEquals(4f, ((RatingBar) row(doctorList, 0).findViewById(R.id.pro_progress_main)).getRating(), 0f);

        // A name with no match gives the not_anymore toast and empties the list. An empty search
        // then brings the one doctor back.
        type(doctors, R.id.edt_search, "李");
        click(doctors, R.id.tv_search);
        waitForToast(doctors.getString(R.string.not_anymore));
        waitRows(doctorList, 0);
        type(doctors, R.id.edt_search, "");
        click(doctors, R.id.tv_search);
        waitRows(doctorList, 1);
        clickRow(doctorList, 0);

        // Screens return innermost first, so each choice passes back down to the form. The doctor
        // row shows 王 rather than the listed 王医生.
        returnTo(departments, doctors);
        returnTo(hospitals, departments);
        returnTo(referrals, hospitals);
        assertEquals("泉州市第一医院", field(form, 2));
        assertEquals("心血管内科", field(form, 3));
        assertEquals("王", field(form, 4));
    }

    @Test
    public void aDepartmentWithoutSubDepartmentsOpensEmpty() throws Exception {
        JsonObject department = new JsonObject();
        department.addProperty("id", "dep-9");
        department.addProperty("hospitalId", "h-102");
        department.addProperty("departmentName", "急诊科");
        // The extra department is added to the backend table before sign-in, under hospital h-102,
        // with no sub-departments.
        backend.data().table("hospitalDepartments").add(department);
        ReferralActivity referrals = openEntry(signIn(), "转诊", ReferralActivity.class);
        tapField(applyForm(referrals), 2);
        DepartmentSearchActivity departments = openDepartments(next(referrals, ReferralHospitalActivity.class));
        ListView big = (ListView) departments.findViewById(R.id.lv_data);
        clickRow(big, indexOf(big, R.id.tv_title, "急诊科"));
        assertEquals(0, ((ListView) departments.findViewById(R.id.lv_data_second)).getCount());
    }
}
