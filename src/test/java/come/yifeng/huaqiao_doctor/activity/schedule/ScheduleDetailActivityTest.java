/*
 * Checks that a row of the schedule detail list opens a date picker and then a time picker, each
 * confirmed with 确定 and echoed in a toast.
 */
package come.yifeng.huaqiao_doctor.activity.schedule;

import come.yifeng.huaqiao_doctor.R;
import come.yifeng.huaqiao_doctor.activity.team.TeamTestCase;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class ScheduleDetailActivityTest extends TeamTestCase {

    @Test
    public void aRowPicksADateAndThenATime() throws Exception {
        ScheduleDetailActivity detail = openEntry(signIn(), "排班详细", ScheduleDetailActivity.class);
        assertEquals("详细情况", text(detail, R.id.tv_head_center));
        assertEquals(10, rows(detail, R.id.lv_data));
        row(detail, R.id.lv_data, 0).findViewById(R.id.tv_apply_class).performClick();
        press("确定");
        // The date toast is yyyy-MM-dd with its year held to the range the pattern allows, and the
        // time toast is HH:mm.
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().matches("(199\\d|200\\d|201[0-5])-\\d\\d-\\d\\d"));
        press("确定");
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().matches("\\d\\d:\\d\\d"));
    }
}
