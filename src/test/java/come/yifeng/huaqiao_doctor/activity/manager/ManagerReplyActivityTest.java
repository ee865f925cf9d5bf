package come.yifeng.huaqiao_doctor.activity.manager;

import android.view.View;
import android.widget.ListView;

import come.yifeng.huaqiao_doctor.R;
import come.yifeng.huaqiao_doctor.SignManTestCase;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

public class ManagerReplyActivityTest extends SignManTestCase {

    @Test
    public void templatesLoadOnlyForTheAdviceFieldsAndEmptyTextIsNotTaken() throws Exception {
        backend.data().table("replyTemplates").remove(backend.data().find("replyTemplates", "id", "rt-4"));
        ManagerWarnActivity warn = openManagerMenu(signIn(), "预警列表", ManagerWarnActivity.class);
        ListView attention = (ListView) warn.findViewById(R.id.lv_manager);
        waitForRows(attention, 3);
        row(attention, 2).performClick();
        click(warn, R.id.iv_head_right);
        ManagerAddAdviceActivity add = next(warn, ManagerAddAdviceActivity.class);

        // symptoms: no templates asked for, no loading left open
        click(add, R.id.tv_symptoms);
        ManagerReplyActivity symptoms = next(add, ManagerReplyActivity.class);
        assertEquals(View.GONE, symptoms.findViewById(R.id.tv_fast).getVisibility());
        assertFalse(ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        click(symptoms, R.id.tv_head_right);
        waitForToast("请输入内容");
        assertFalse(symptoms.isFinishing());

        // attention: the doctor has no such template
        click(add, R.id.tv_attention);
        ManagerReplyActivity attentionReply = next(add, ManagerReplyActivity.class);
        waitUntil("templates", () -> attentionReply.findViewById(R.id.tv_fast).getVisibility() == View.VISIBLE);
        click(attentionReply, R.id.tv_fast);
        waitForToast("请先添加模板");
    }
}
