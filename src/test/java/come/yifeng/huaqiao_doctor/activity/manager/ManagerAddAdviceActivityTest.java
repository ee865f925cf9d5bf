package come.yifeng.huaqiao_doctor.activity.manager;

import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.google.gson.JsonObject;

import come.yifeng.huaqiao_doctor.R;
import come.yifeng.huaqiao_doctor.SignManTestCase;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ManagerAddAdviceActivityTest extends SignManTestCase {

    @Test
    public void writesAdviceForTheCheckedWarningsAndSendsItToTheClient() throws Exception {
        ManagerWarnActivity warn = openManagerMenu(signIn(), "预警列表", ManagerWarnActivity.class);
        ListView attention = (ListView) warn.findViewById(R.id.lv_manager);
        waitForRows(attention, 3);
        row(attention, 2).performClick();
        click(warn, R.id.iv_head_right);
        ManagerAddAdviceActivity add = next(warn, ManagerAddAdviceActivity.class);
        assertEquals(200, shadowOf(warn).getNextStartedActivityForResult().requestCode);
        assertEquals("患者姓名：王芳", text(add, R.id.tv_name));
        String id = new com.google.gson.JsonParser().parse(add.getIntent().getSerializableExtra("data").toString())
                .getAsJsonArray().get(0).getAsString();

        click(add, R.id.tv_head_right);
        waitForToast("请输入症状描述");

        click(add, R.id.tv_symptoms);
        ManagerReplyActivity reply = next(add, ManagerReplyActivity.class);
        type(reply, R.id.edt_info, "空腹血糖连续偏高");
        click(reply, R.id.tv_head_right);
        assertTrue(reply.isFinishing());
        returnResult(add, reply);
        assertEquals("空腹血糖连续偏高", text(add, R.id.tv_symptoms));
        click(add, R.id.tv_head_right);
        waitForToast("请至少填写一条建议");

        // diet advice from one of the doctor's templates
        click(add, R.id.tv_food);
        final ManagerReplyActivity diet = next(add, ManagerReplyActivity.class);
        waitUntil("templates", () -> diet.findViewById(R.id.tv_fast).getVisibility() == View.VISIBLE);
        click(diet, R.id.tv_fast);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        ListView templates = (ListView) popup.getContentView().findViewById(R.id.lv_data);
        assertEquals(2, rows(templates));
        clickRow(templates, 1);
        click(diet, R.id.tv_head_right);
        returnResult(add, diet);
        assertEquals("控制主食量，少吃甜食。", text(add, R.id.tv_food));

        click(add, R.id.tv_head_right);
        waitForToast("添加成功");
        assertTrue(add.isFinishing());
        assertEquals(200, shadowOf(add).getResultCode());
        JsonObject advice = backend.data().find("healthAdvices", "id", id);
        assertEquals("空腹血糖连续偏高", field(advice, "briefContent"));
        assertEquals("控制主食量，少吃甜食。", field(advice, "dietAdvice"));
        assertEquals("sentToUser", field(advice, "status"));
        assertEquals("focus", field(advice, "type"));
    }
}
