/*
 * Tests the doctor picker in two of its modes. When it is opened to entrust an inquiry, the row
 * checkboxes are hidden and one tap on a row hands the inquiry to that doctor. When it is opened
 * to invite doctors, taps collect picks in the static AppConstants.cacheMap. The first test also
 * checks that an inquiry that is already being entrusted is refused a second time. The second test
 * checks that leaving by the back arrow empties the shared pick map.
 */
package come.yifeng.huaqiao_doctor.activity.main;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import come.yifeng.huaqiao_doctor.R;
import come.yifeng.huaqiao_doctor.utils.AppConstants;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class InviteSignDoctorActivityTest extends ConsultTestCase {

    /** As the inquiry chat opens it to entrust the inquiry. */
    private static InviteSignDoctorActivity entrust(String inquiryId) {
        // The name extra becomes the screen title, as the title assertion shows, and the source
        // extra accredit together with the inquiry id puts the picker into entrust mode.
        return open(new Intent().putExtra("name", "邀请委托医生").putExtra("inquiryId", inquiryId).putExtra("source", "accredit"));
    }

    private static InviteSignDoctorActivity open(Intent intent) {
        // setup() takes the activity through create, start and resume, so its views are laid out
        // and its first load has been started before the test reads them.
        return Robolectric.buildActivity(InviteSignDoctorActivity.class, intent).setup().get();
    }

    @Test
    public void searchedDoctorTakesOverTheInquiry() throws Exception {
        signIn();
        InviteSignDoctorActivity picker = entrust("inq-3001");
        assertEquals("邀请委托医生", title(picker));
        assertEquals(View.GONE, picker.findViewById(R.id.tv_head_right).getVisibility());
        ListView list = (ListView) picker.findViewById(R.id.lv_data);
        // In this mode the list holds one row fewer than the doctors table.
        waitForRows(list, backend.data().table("doctors").size() - 1);
        // The choose checkbox is gone because this mode acts on a single tap rather than on a set
        // of picks.
        assertEquals(View.GONE, row(list, 0).findViewById(R.id.checkbox_choose).getVisibility());

        type(picker, R.id.edt_search, "孙");
        click(picker, R.id.tv_search);
        waitForRows(list, 1);
        assertEquals("孙医生医生", rowText(list, 0, R.id.tv_name));
        // A row tap entrusts at once, with no confirm button. It stores an authorization for
        // d-1102, moves the inquiry to the entrusting status and finishes the picker with
        // RESULT_OK.
        clickRow(list, 0);
        waitForToast("委托发起成功，请等待对方回复");
        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        assertEquals("d-1102", stored("authorizations", "inquiryId", "inq-3001", "toDoctorId"));
        assertEquals("授权中", stored("inquiries", "id", "inq-3001", "status"));

        // an inquiry being entrusted cannot be entrusted again
        InviteSignDoctorActivity again = entrust("inq-3001");
        ListView others = (ListView) again.findViewById(R.id.lv_data);
        // After the first entrustment the list shows two rows fewer than the doctors table, one
        // fewer than before.
        waitForRows(others, backend.data().table("doctors").size() - 2);
        clickRow(others, 0);
        waitForToast("该问诊正在委托中");
        // The refused second attempt adds no authorization, so exactly one record remains for
        // inq-3001.
        assertEquals(1, backend.data().where("authorizations", "inquiryId", "inq-3001").size());
    }

    @Test
    public void backArrowDropsThePicksOfTheMultiSelectModes() throws Exception {
        signIn();
        // cacheMap is static and outlives single tests, so it is emptied here; otherwise picks
        // left from earlier tests would skew the size checks.
        AppConstants.cacheMap.clear();
        InviteSignDoctorActivity picker = open(new Intent().putExtra("name", "邀请医生"));
        ListView list = (ListView) picker.findViewById(R.id.lv_data);
        waitForSomeRows(list);
        // In invite mode a row tap adds one entry to cacheMap instead of acting on the doctor.
        row(list, 0).performClick();
        assertEquals(1, AppConstants.cacheMap.size());
        click(picker, R.id.iv_head_left);
        assertTrue(picker.isFinishing());
        // The back arrow has to clear the picks as well as finish, or they would carry over into
        // the next form that reads cacheMap.
        assertTrue(AppConstants.cacheMap.isEmpty());
    }
}
