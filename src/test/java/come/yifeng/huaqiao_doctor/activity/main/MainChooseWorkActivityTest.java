/*
 * Submits an overtime request: it picks a start and an end time in time dialogs and checks that
 * both fields show zero-padded HH:mm. Submitting shows a success toast and closes the screen.
 */
package come.yifeng.huaqiao_doctor.activity.main;

import come.yifeng.huaqiao_doctor.R;

import org.junit.Test;

import static org.junit.Assert.*;

public class MainChooseWorkActivityTest extends ConsultTestCase {

    @Test
    public void overtimeIsPickedAndSubmitted() throws Exception {
        MainChooseWorkActivity screen = openEntry(signIn(), "选择加班时间", MainChooseWorkActivity.class);
        assertEquals("选择加班时间", title(screen));
        click(screen, R.id.tv_begin_time);
        pick(18, 30);
        click(screen, R.id.tv_over_time);
        pick(21, 0);
        assertEquals("18:30", text(screen, R.id.tv_begin_time));
        // pick(21, 0) shows as 21:00, so minutes are padded to two digits.
        assertEquals("21:00", text(screen, R.id.tv_over_time));
        clickRight(screen);
        waitForToast("您已成功提交加班申请");
        assertTrue(screen.isFinishing());
    }
}
