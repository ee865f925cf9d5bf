package come.yifeng.huaqiao_doctor.activity.main;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.ListView;

import com.google.gson.JsonObject;

import come.yifeng.huaqiao_doctor.AppTestCase;
import come.yifeng.huaqiao_doctor.R;
import come.yifeng.huaqiao_doctor.activity.manager.AssistantActivity;
import come.yifeng.huaqiao_doctor.backend.BackendData;
import come.yifeng.huaqiao_doctor.inquirychat.FollowUpChatActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

import static come.yifeng.huaqiao_doctor.activity.main.ConsultViews.clickRow;
import static come.yifeng.huaqiao_doctor.activity.main.ConsultViews.row;
import static come.yifeng.huaqiao_doctor.activity.main.ConsultViews.rowText;
import static come.yifeng.huaqiao_doctor.activity.main.ConsultViews.rows;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class FollowUpVisitActivityTest extends AppTestCase {

    private ListView page(FollowUpVisitActivity screen, int position) {
        return (ListView) screen.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.pager_info + ":" + position)
                .getView().findViewById(R.id.lv_data);
    }

    private void waitForRows(final ListView list, final int count) throws Exception {
        waitUntil(count + " visits", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return rows(list) == count;
            }
        });
    }

    private Dialog push(FollowUpVisitActivity screen, ListView list, int row) {
        row(list, row).findViewById(R.id.checkbox_choose).performClick();
        click(screen, R.id.iv_head_right2);
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void checkedVisitsArePushedBySystemOrThroughAnAssistant() throws Exception {
        FollowUpVisitActivity.pendingVisits = null;
        FollowUpVisitActivity.pendingVisitsAlt = null;
        FollowUpVisitActivity screen = openEntry(signIn(), "随访提醒", FollowUpVisitActivity.class);
        final ListView watched = page(screen, 0);
        waitForRows(watched, 2);
        assertEquals("李明", rowText(watched, 0, R.id.tv_name));
        assertEquals("男 58岁", rowText(watched, 0, R.id.tv_info));
        assertEquals("随访时间：2024-06-05 09:00", rowText(watched, 0, R.id.tv_time));
        waitForRows(page(screen, 1), 1);

        click(screen, R.id.iv_head_right2);
        waitForToast("请选择要推送的随访");

        push(screen, watched, 0).findViewById(R.id.tv_service).performClick();
        waitForToast("推送发送成功");
        waitForRows(watched, 1);
        JsonObject pushed = backend.data().find("anytimeVisits", "id", "av-5001");
        assertEquals("BOOKED", BackendData.text(pushed, "classify"));
        assertEquals("SYSTEM", BackendData.text(pushed, "pushType"));

        push(screen, watched, 0).findViewById(R.id.tv_assistant).performClick();
        AssistantActivity assistants = next(screen, AssistantActivity.class);
        final ListView assistantList = (ListView) assistants.findViewById(R.id.lv_data);
        waitUntil("assistants", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return rows(assistantList) > 0;
            }
        });
        clickRow(assistantList, 0);
        Intent chosen = shadowOf(assistants).getResultIntent();
        shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivityForResult().intent,
                shadowOf(assistants).getResultCode(), chosen);
        waitForRows(watched, 0);
        JsonObject byAssistant = backend.data().find("anytimeVisits", "id", "av-5002");
        assertEquals("ASSISTANT", BackendData.text(byAssistant, "pushType"));
        assertEquals(chosen.getStringExtra("assistantUserId"), BackendData.text(byAssistant, "assistantUserId"));
        waitForRows(page(screen, 1), 3);

        ((ViewPager) screen.findViewById(R.id.pager_info)).setCurrentItem(2);
        final FollowUpVisitActivity pager = screen;
        waitUntil("overdue page", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return pager.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager_info + ":2") != null;
            }
        });
        ListView overdue = page(screen, 2);
        waitForRows(overdue, 1);
        assertEquals("过期时间：2024-05-10 10:00", rowText(overdue, 0, R.id.tv_time));
        clickRow(overdue, 0);
        Intent chat = shadowOf(screen).getNextStartedActivity();
        assertEquals(FollowUpChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("5", chat.getSerializableExtra("chat"));
        assertEquals("fg-5003", chat.getSerializableExtra("userId"));
        assertEquals("62", chat.getSerializableExtra("userAge"));
        assertEquals("复诊随访", chat.getSerializableExtra("sendType"));
        assertEquals("av-5003", chat.getSerializableExtra("sendId"));
    }
}
