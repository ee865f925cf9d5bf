package come.yifeng.huaqiao_doctor.activity.manager;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ListView;

import com.google.gson.JsonObject;

import come.yifeng.huaqiao_doctor.R;
import come.yifeng.huaqiao_doctor.SignManTestCase;
import come.yifeng.huaqiao_doctor.model.DoctorAdvice;
import come.yifeng.huaqiao_doctor.widget.RefreshLayout;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AssistantListActivityTest extends SignManTestCase {

    @Test
    public void forwardsTheCheckedWarningsToTheChosenAssistant() throws Exception {
        ManagerWarnActivity warn = openManagerMenu(signIn(), "预警列表", ManagerWarnActivity.class);
        ListView attention = (ListView) warn.findViewById(R.id.lv_manager);
        waitForRows(attention, 3);
        click(warn, R.id.iv_head_right2);
        waitForToast("请选择推送的内容");
        assertNull(shadowOf(warn).getNextStartedActivity());

        row(attention, 2).performClick();
        String id = ((DoctorAdvice) attention.getItemAtPosition(2)).getId();
        click(warn, R.id.iv_head_right2);
        AssistantListActivity assistants = next(warn, AssistantListActivity.class);
        assertEquals("我的助理", text(assistants, R.id.tv_head_center));
        ListView list = (ListView) assistants.findViewById(R.id.lv_data);
        waitForRows(list, 2);
        assertEquals("周助理", rowText(list, 1, R.id.tv_name));

        ShadowToast.reset();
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
        for (int i = 0; i < 23; i++) {
            JsonObject assistant = backend.data().find("doctorAssistants", "assistantUserId", "a-4001").deepCopy();
            assistant.addProperty("assistantUserId", "a-49" + (10 + i));
            assistant.addProperty("assistantName", "助理" + i);
            backend.data().table("doctorAssistants").add(assistant);
        }
        ManagerWarnActivity warn = openManagerMenu(signIn(), "预警列表", ManagerWarnActivity.class);
        ListView attention = (ListView) warn.findViewById(R.id.lv_manager);
        waitForRows(attention, 3);
        row(attention, 2).performClick();
        click(warn, R.id.iv_head_right2);
        AssistantListActivity assistants = next(warn, AssistantListActivity.class);
        ListView list = (ListView) assistants.findViewById(R.id.lv_data);
        waitForRows(list, 20);
        assertEquals(0, list.getFooterViewsCount());

        row(list, 19);
        RefreshLayout refresh = (RefreshLayout) assistants.findViewById(R.id.swipe_layout);
        long t = SystemClock.uptimeMillis();
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 500, 1500, 0));
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 500, 900, 0));
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 500, 900, 0));
        waitForRows(list, 25);
        assertEquals("助理22", rowText(list, 24, R.id.tv_name));
        // a short page was the last: the footer says all is loaded
        assertEquals(1, list.getFooterViewsCount());
    }
}
