/*
 * Drives the advice editor, opened from the warning screen's first header button while a warning
 * is checked. Sending is refused until symptoms and at least one advice are filled. Each field is
 * edited in a reply screen, and returnResult hands that screen's result back to the editor. A
 * finished advice is stored with status sentToUser. The second test checks that only the advice
 * fields load templates. For symptoms the template button stays hidden and no loading dialog is
 * left showing, and a field without a matching template prompts instead of opening a list.
 */
package come.yifeng.huaqiao_doctor.activity.manager;

import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.google.gson.JsonObject;

import come.yifeng.huaqiao_doctor.R;
import come.yifeng.huaqiao_doctor.SignManTestCase;
import come.yifeng.huaqiao_doctor.model.DoctorAdvice;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ManagerAddAdviceActivityTest extends SignManTestCase {

    @Test
    public void writesAdviceForTheCheckedWarningsAndSendsItToTheClient() throws Exception {
        ManagerWarnActivity warn = openWarnings();
        ListView attention = (ListView) warn.findViewById(R.id.lv_manager);
        row(attention, 2).performClick();
        // The id of the checked row 2 locates the stored advice after sending.
        String id = ((DoctorAdvice) attention.getItemAtPosition(2)).getId();
        click(warn, R.id.iv_head_right);
        ManagerAddAdviceActivity add = next(warn, ManagerAddAdviceActivity.class);
        // The editor is started for a result with request code 200.
        assertEquals(200, shadowOf(warn).getNextStartedActivityForResult().requestCode);
        assertEquals("患者姓名：王芳", text(add, R.id.tv_name));

        // A first send with everything empty must stop at the symptoms check.
        click(add, R.id.tv_head_right);
        waitForToast("请输入症状描述");

        click(add, R.id.tv_symptoms);
        ManagerReplyActivity reply = next(add, ManagerReplyActivity.class);
        type(reply, R.id.edt_info, "空腹血糖连续偏高");
        click(reply, R.id.tv_head_right);
        // returnResult passes the reply screen's result into the editor, which writes the text
        // into tv_symptoms.
        returnResult(add, reply);
        assertEquals("空腹血糖连续偏高", text(add, R.id.tv_symptoms));
        // Symptoms alone are not enough; the advice check fires next.
        click(add, R.id.tv_head_right);
        waitForToast("请至少填写一条建议");

        // diet advice from one of the doctor's templates
        click(add, R.id.tv_food);
        ManagerReplyActivity diet = next(add, ManagerReplyActivity.class);
        // The template button only becomes visible once templates have loaded, so the test waits
        // before clicking it.
        waitUntil("templates", () -> diet.findViewById(R.id.tv_fast).getVisibility() == View.VISIBLE);
        click(diet, R.id.tv_fast);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // Row 1 of the popup's list is the chosen template; its text becomes the diet advice.
        clickRow((ListView) popup.getContentView().findViewById(R.id.lv_data), 1);
        click(diet, R.id.tv_head_right);
        returnResult(add, diet);
        assertEquals("控制主食量，少吃甜食。", text(add, R.id.tv_food));

        // With symptoms and one advice filled, sending succeeds, and the editor finishes with code
        // 200.
        click(add, R.id.tv_head_right);
        waitForToast("添加成功");
        assertTrue(add.isFinishing());
        assertEquals(200, shadowOf(add).getResultCode());
        JsonObject advice = backend.data().find("healthAdvices", "id", id);
        assertEquals("空腹血糖连续偏高", field(advice, "briefContent"));
        assertEquals("控制主食量，少吃甜食。", field(advice, "dietAdvice"));
        assertEquals("sentToUser", field(advice, "status"));
    }

    @Test
    public void templatesLoadOnlyForTheAdviceFieldsAndEmptyTextIsNotTaken() throws Exception {
        // Removing template rt-4 leaves the doctor with no attention template, the case checked at
        // the end.
        backend.data().table("replyTemplates").remove(backend.data().find("replyTemplates", "id", "rt-4"));
        ManagerWarnActivity warn = openWarnings();
        row((ListView) warn.findViewById(R.id.lv_manager), 2).performClick();
        click(warn, R.id.iv_head_right);
        ManagerAddAdviceActivity add = next(warn, ManagerAddAdviceActivity.class);
        // symptoms: no templates asked for, no loading left open
        click(add, R.id.tv_symptoms);
        ManagerReplyActivity symptoms = next(add, ManagerReplyActivity.class);
        assertEquals(View.GONE, symptoms.findViewById(R.id.tv_fast).getVisibility());
        // No dialog may be showing, so no loading dialog was opened for the symptoms field.
        assertFalse(ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        // Saving empty text toasts and keeps the reply screen open.
        click(symptoms, R.id.tv_head_right);
        waitForToast("请输入内容");
        assertFalse(symptoms.isFinishing());
        // attention: the doctor has no such template
        click(add, R.id.tv_attention);
        ManagerReplyActivity attention = next(add, ManagerReplyActivity.class);
        waitUntil("templates", () -> attention.findViewById(R.id.tv_fast).getVisibility() == View.VISIBLE);
        click(attention, R.id.tv_fast);
        waitForToast("请先添加模板");
    }
}
