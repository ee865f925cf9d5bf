/*
 * Checks where each entry on the second client's visit-file screen leads. Three entries open the
 * web screen; for each one the test compares the url extra and the title extra. The url is built
 * from a fixed host, a page path, and a query holding the client's user id and the stored token.
 * The last two entries must open native screens instead.
 */
package come.yifeng.huaqiao_doctor.activity.signclient;

import android.content.Intent;

import come.yifeng.huaqiao_doctor.R;
import come.yifeng.huaqiao_doctor.SignManTestCase;
import come.yifeng.huaqiao_doctor.activity.WebActivity;
import come.yifeng.huaqiao_doctor.activity.manager.ManagerBasicInfoActivity;
import come.yifeng.huaqiao_doctor.utils.PreferenceHelper;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class SignClientSeeDoctorFileActivityTest extends SignManTestCase {

    @Test
    public void opensTheClientsHospitalRecordsAndTheirHistory() throws Exception {
        ManagerBasicInfoActivity info = openClient(1);
        click(info, R.id.tv_files);
        SignClientSeeDoctorFileActivity files = next(info, SignClientSeeDoctorFileActivity.class);
        assertEquals("就诊档案", text(files, R.id.tv_head_center));
        // The token is read from preferences while the test runs, so the expected url matches
        // whatever token sign-in stored.
        String query = "?userId=p-2002&token=" + PreferenceHelper.getString("token");
        // The three arrays are parallel: index i pairs an entry id with its page path and title.
        // They must keep the same length and order.
        int[] ids = {R.id.tv_signclient_history, R.id.tv_be_hospital, R.id.tv_handbook};
        String[] pages = {"medicalRecord/", "inHospitalRecord/", "report/doctor/"};
        String[] titles = {"门诊记录", "住院记录", "检查检验单"};
        for (int i = 0; i < ids.length; i++) {
            Intent page = opens(files, ids[i], WebActivity.class);
            // For index 1 the expected url ends with the inHospitalRecord/ path followed by the
            // query.
            assertEquals("https://api.hospital.example/hospital/" + pages[i] + query, page.getSerializableExtra("url"));
            assertEquals(titles[i], page.getSerializableExtra("title"));
        }
        opens(files, R.id.tv_hearlthy, HearlthyEventActivity.class);
        opens(files, R.id.tv_sickness, CaseHistoryActivity.class);
    }
}
