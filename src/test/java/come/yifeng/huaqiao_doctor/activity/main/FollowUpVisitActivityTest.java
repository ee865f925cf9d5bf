/*
 * Checks the follow-up reminder screen's three pager pages. Ticked visits are pushed either by the
 * system or through an assistant, and each push moves them from the first page to the second, both
 * in the backend and on screen. The assistant path runs the assistant screen, then hands its
 * result back to the reminder screen by hand. The third page lists overdue visits and opens their
 * follow-up chat.
 */
package come.yifeng.huaqiao_doctor.activity.main;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.ListView;

import come.yifeng.huaqiao_doctor.R;
import come.yifeng.huaqiao_doctor.activity.manager.AssistantActivity;
import come.yifeng.huaqiao_doctor.inquirychat.FollowUpChatActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class FollowUpVisitActivityTest extends ConsultTestCase {

    private ListView list(FollowUpVisitActivity screen, int page) throws Exception {
        return (ListView) page(screen, page).findViewById(R.id.lv_data);
    }

    /** Ticks a row and taps the push icon; returns the dialog that asks how to push. */
    private static Dialog push(FollowUpVisitActivity screen, ListView list, int row) {
        // Ticks the row's checkbox; with a row ticked, the push icon opens the dialog instead of
        // the toast.
        row(list, row).findViewById(R.id.checkbox_choose).performClick();
        click(screen, R.id.iv_head_right2);
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void checkedVisitsArePushedBySystemOrThroughAnAssistant() throws Exception {
        // The screen's static pending lists are set to null before it opens, so it starts without
        // lists from another test.
        FollowUpVisitActivity.pendingVisits = null;
        FollowUpVisitActivity.pendingVisitsAlt = null;
        FollowUpVisitActivity screen = openEntry(signIn(), "随访提醒", FollowUpVisitActivity.class);
        ListView watched = list(screen, 0);
        waitForRows(watched, 2);
        assertEquals("随访时间：2024-06-05 09:00", rowText(watched, 0, R.id.tv_time));
        waitForRows(list(screen, 1), 1);

        click(screen, R.id.iv_head_right2);
        waitForToast("请选择要推送的随访");

        push(screen, watched, 0).findViewById(R.id.tv_service).performClick();
        waitForToast("推送发送成功");
        // The pushed visit leaves the first page and is stored as BOOKED with push type SYSTEM.
        waitForRows(watched, 1);
        assertEquals("BOOKED", stored("anytimeVisits", "id", "av-5001", "classify"));
        assertEquals("SYSTEM", stored("anytimeVisits", "id", "av-5001", "pushType"));

        push(screen, watched, 0).findViewById(R.id.tv_assistant).performClick();
        AssistantActivity assistants = next(screen, AssistantActivity.class);
        ListView assistantList = (ListView) assistants.findViewById(R.id.lv_data);
        waitForSomeRows(assistantList);
        clickRow(assistantList, 0);
        Intent chosen = shadowOf(assistants).getResultIntent();
        // Robolectric does not pass one activity's result to another, so the assistant screen's
        // result is delivered to the reminder screen with the intent the reminder screen started
        // for a result.
        shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivityForResult().intent,
                shadowOf(assistants).getResultCode(), chosen);
        waitUntil("pushed", () -> "ASSISTANT".equals(stored("anytimeVisits", "id", "av-5002", "pushType")));
        // The assistant chosen in the result is stored on visit av-5002.
        assertEquals(chosen.getStringExtra("assistantUserId"), stored("anytimeVisits", "id", "av-5002", "assistantUserId"));
        // the assistant screen asks the lists to reload before the push is stored, so their replies
        // may lag behind it; once those are in, the next reload shows the push
        final long settled = System.currentTimeMillis() + 500;
        waitUntil("replies in", () -> System.currentTimeMillis() > settled);
        // This broadcast makes the screen reload its lists: the first page empties and the second
        // holds three visits.
        screen.sendBroadcast(new Intent("UPDATE_FOLLOW_VISIT_ACTION"));
        waitForRows(watched, 0);
        waitForRows(list(screen, 1), 3);

        ((ViewPager) screen.findViewById(R.id.pager_info)).setCurrentItem(2);
        ListView overdue = list(screen, 2);
        waitForRows(overdue, 1);
        assertEquals("过期时间：2024-05-10 10:00", rowText(overdue, 0, R.id.tv_time));
        // Clicking the overdue visit opens the follow-up chat with kind "5", its group, the
        // patient's age, and the visit id as sendId.
        clickRow(overdue, 0);
        Intent chat = started(screen);
        assertEquals(FollowUpChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("5", chat.getSerializableExtra("chat"));
        assertEquals("fg-5003", chat.getSerializableExtra("userId"));
        assertEquals("62", chat.getSerializableExtra("userAge"));
        assertEquals("av-5003", chat.getSerializableExtra("sendId"));
    }
}
