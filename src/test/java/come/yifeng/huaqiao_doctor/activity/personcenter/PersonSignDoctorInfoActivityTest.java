/*
 * Follows the signed-patient list to a patient's basic information and on to its 签约信息 entry, where
 * the signed-doctor list must hold ten rows.
 */
package come.yifeng.huaqiao_doctor.activity.personcenter;

import android.widget.*;
import come.yifeng.huaqiao_doctor.*;
import come.yifeng.huaqiao_doctor.activity.manager.*;
import org.junit.*;
import static org.junit.Assert.*;

/** Reached from a signed patient's basic information (ManagerBasicInfoActivity, 签约信息). */
public class PersonSignDoctorInfoActivityTest extends PersonNewsTestCase {

    @Test
    public void showsTheSignedDoctorRows() throws Exception {
        PersonSignInfoActivity signed = openFromHome("签约信息", PersonSignInfoActivity.class);
        ListView patients = (ListView) signed.findViewById(R.id.lv_person);
        waitForRows(patients, 3);
        // Tapping the icon, not the row, is what opens the patient's basic information.
        row(patients, 1).findViewById(R.id.iv_icon).performClick();
        ManagerBasicInfoActivity patient = next(signed, ManagerBasicInfoActivity.class);
        click(patient, R.id.tv_signinfo);
        PersonSignDoctorInfoActivity doctor = next(patient, PersonSignDoctorInfoActivity.class);
        // The count is read without waiting, so the ten rows must be in place once the screen has
        // been created.
        assertEquals(10, ((ListView) doctor.findViewById(R.id.lv_person)).getCount());
    }
}
