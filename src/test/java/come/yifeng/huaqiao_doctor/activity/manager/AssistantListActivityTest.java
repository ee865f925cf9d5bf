/*
 * Exercises the assistant picker reached from the warning screen. Checking a warning, tapping the
 * second header button and choosing an assistant must send the warning and finish with result code
 * 200. The list also pages twenty assistants at a time, and pulling up at its end loads more. Both
 * tests reach the picker through openAssistants, which checks row 2 of the warning list before
 * tapping, so the picker always opens with one selected warning.
 */
package come.yifeng.huaqiao_doctor.activity.manager;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ListView;

import com.google.gson.JsonObject;

import come.yifeng.huaqiao_doctor.R;
import come.yifeng.huaqiao_doctor.SignManTestCase;
import come.yifeng.huaqiao_doctor.model.DoctorAdvice;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AssistantListActivityTest extends SignManTestCase {

    @Test
    public void forwardsTheCheckedWarningsToTheChosenAssistant() throws Exception {
        ManagerWarnActivity warn = openWarnings();
        click(warn, R.id.iv_head_right2);
        waitForToast("请选择推送的内容");
        // With no row checked, the button only toasts and starts nothing.
        assertNull(shadowOf(warn).getNextStartedActivity());

        AssistantListActivity assistants = openAssistants(warn);
        // Row 2 is the warning openAssistants checked; its id finds the stored record after
        // sending.
        String id = ((DoctorAdvice) ((ListView) warn.findViewById(R.id.lv_manager)).getItemAtPosition(2)).getId();
        ListView list = (ListView) assistants.findViewById(R.id.lv_data);
        waitForRows(list, 2);
        assertEquals("周助理", rowText(list, 1, R.id.tv_name));
        // Row 1 is the second assistant, whose stored id the last assertion expects.
        clickRow(list, 1);
        waitForToast("发送成功");
        assertTrue(assistants.isFinishing());
        assertEquals(200, shadowOf(assistants).getResultCode());
        JsonObject advice = backend.data().find("healthAdvices", "id", id);
        assertEquals("sentToAssistant", field(advice, "status"));
        assertEquals("a-4002", field(advice, "assistantId"));
    }

    @Test
    public void assistantsComeTwentyAPageAndPullingUpAtTheEndLoadsTheNext() throws Exception {
        // The fixture holds 2 assistants, so 23 copies (ids a-4910 to a-4932) make 25. The first
        // page takes 20 and the second the remaining 5.
        for (int i = 0; i < 23; i++) {
            JsonObject assistant = backend.data().find("doctorAssistants", "assistantUserId", "a-4001").deepCopy();
            assistant.addProperty("assistantUserId", "a-49" + (10 + i));
            assistant.addProperty("assistantName", "助理" + i);
            backend.data().table("doctorAssistants").add(assistant);
        }
        ListView list = (ListView) openAssistants(openWarnings()).findViewById(R.id.lv_data);
        waitForRows(list, 20);
        assertEquals(0, list.getFooterViewsCount());

        // Row 19 is the last row of the first page.
        row(list, 19);
        long t = SystemClock.uptimeMillis();
        // The drag goes to the list's parent at x 500 and moves from y 1500 to 900, an upward pull
        // of 600 pixels, with all three events sharing one time.
        for (int[] e : new int[][]{{MotionEvent.ACTION_DOWN, 1500}, {MotionEvent.ACTION_MOVE, 900}, {MotionEvent.ACTION_UP, 900}}) {
            ((android.view.View) list.getParent()).dispatchTouchEvent(MotionEvent.obtain(t, t, e[0], 500, e[1], 0));
        }
        waitForRows(list, 25);
        assertEquals("助理22", rowText(list, 24, R.id.tv_name));
        // a short page was the last: the footer says all is loaded
        assertEquals(1, list.getFooterViewsCount());
    }

    /**
     * Checks warning row 2, then taps the second header button and returns the picker it starts.
     */
    private AssistantListActivity openAssistants(ManagerWarnActivity warn) throws Exception {
        row((ListView) warn.findViewById(R.id.lv_manager), 2).performClick();
        click(warn, R.id.iv_head_right2);
        return next(warn, AssistantListActivity.class);
    }
}
