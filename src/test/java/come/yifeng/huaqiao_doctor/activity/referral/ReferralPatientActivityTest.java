/*
 * Tests the patient picker of the referral form. It lists and searches the signed-in doctor's
 * patients, hands the chosen one back to form row 0, and loads a second page when pulled up.
 */
package come.yifeng.huaqiao_doctor.activity.referral;

import android.widget.ListView;

import com.google.gson.JsonObject;

import come.yifeng.huaqiao_doctor.R;
import come.yifeng.huaqiao_doctor.widget.RefreshLayout;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class ReferralPatientActivityTest extends ReferralTestCase {

    /**
     * Both fields are set by openPatients, so a test can return to the referral screen and read
     * the form after picking.
     */
    private ReferralActivity referrals;
    private ListView form;

    private ReferralPatientActivity openPatients() throws Exception {
        referrals = openEntry(signIn(), "转诊", ReferralActivity.class);
        form = applyForm(referrals);
        tapField(form, 0);
        return next(referrals, ReferralPatientActivity.class);
    }

    @Test
    public void searchesTheDoctorsPatientsAndHandsOneBack() throws Exception {
        ReferralPatientActivity patients = openPatients();
        assertEquals("转诊患者", text(patients, R.id.tv_head_center));
        ListView list = (ListView) patients.findViewById(R.id.lv_manager);
        waitRows(list, 3);
        assertEquals("李明", rowText(list, 0, R.id.tv_name));

        type(patients, R.id.edt_search, "王");
        click(patients, R.id.tv_search);
        waitRows(list, 1);
        assertEquals("王芳", rowText(list, 0, R.id.tv_name));
        clickRow(list, 0);
        returnTo(referrals, patients);
        assertEquals("王芳", field(form, 0));
    }

    @Test
    public void pullingUpLoadsTheNextPage() throws Exception {
        // Twenty-one copies of inquiry inq-3001, each with its own id, user id and a name from 患者0
        // to 患者20, raise the list from three patients to 24.
        for (int i = 0; i < 21; i++) {
            JsonObject inquiry = backend.data().find("inquiries", "id", "inq-3001").deepCopy();
            inquiry.addProperty("id", "inq-9" + i);
            inquiry.addProperty("userId", "p-9" + i);
            inquiry.addProperty("userName", "患者" + i);
            backend.data().table("inquiries").add(inquiry);
        }
        ReferralPatientActivity patients = openPatients();
        ListView list = (ListView) patients.findViewById(R.id.lv_manager);
        waitRows(list, 20);
        pullUp((RefreshLayout) patients.findViewById(R.id.swipe_layout));
        // The first page stops at 20, and pulling up loads the remaining four; the last row is the
        // last copy added.
        waitRows(list, 24);
        assertEquals("患者20", rowText(list, 23, R.id.tv_name));
    }
}
