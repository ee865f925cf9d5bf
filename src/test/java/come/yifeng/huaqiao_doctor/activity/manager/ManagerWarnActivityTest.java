/*
 * Checks the warning screen's two lists: lv_manager holds attention warnings with check boxes and
 * a status, and lv_data holds high-risk warnings on the second pager page. A row's tap depends on
 * its status. A row already sent to the assistant hides its box, a waiting row toggles, and a row
 * the assistant has handled opens the advice editor with its id in a JSON array. The second test
 * adds a checked high-risk warning to follow-up after a confirm dialog. It stores an anytimeVisits
 * record and marks the advice followUp, so the warning leaves the list.
 */
package come.yifeng.huaqiao_doctor.activity.manager;

import android.app.Dialog;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;

import com.google.gson.JsonObject;

import come.yifeng.huaqiao_doctor.R;
import come.yifeng.huaqiao_doctor.SignManTestCase;
import come.yifeng.huaqiao_doctor.model.DoctorAdvice;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ManagerWarnActivityTest extends SignManTestCase {

    @Test
    public void showsTheWarningsRaisedFromReadingsByKind() throws Exception {
        ManagerWarnActivity warn = openWarnings();
        ListView attention = (ListView) warn.findViewById(R.id.lv_manager);
        ListView high = (ListView) warn.findViewById(R.id.lv_data);
        waitForRows(high, 1);
        // the blood sugar of 王芳 left her focus range three times: one focus warning was stored
        assertEquals("王芳", rowText(attention, 2, R.id.tv_name));
        assertEquals("血糖", rowText(attention, 2, R.id.tv_type));
        assertEquals("预警时间：2024-05-23", rowText(attention, 2, R.id.tv_time));
        assertEquals("待处理", rowText(attention, 2, R.id.tv_attention));
        // The stored warning is found by its briefContent and belongs to p-2002.
        assertEquals("p-2002", field(backend.data().find("healthAdvices", "briefContent", "8.1mmol/L，超出关注范围"), "userId"));
        assertEquals("血压：192/116mmHg，超出高危范围", rowText(high, 0, R.id.tv_data));

        // With nothing checked, the push button only toasts.
        click(warn, R.id.iv_head_right);
        waitForToast("请选择推送的内容");
        assertNull(shadowOf(warn).getNextStartedActivity());

        // a row sent to the assistant is not selectable; a waiting row toggles its box
        row(attention, 1).performClick();
        assertEquals(View.INVISIBLE, row(attention, 1).findViewById(R.id.checkbox_choose).getVisibility());
        row(attention, 2).performClick();
        assertTrue(((DoctorAdvice) attention.getItemAtPosition(2)).isCheck());

        // a row the assistant has done opens the advice to finish it
        row(attention, 0).performClick();
        ManagerAddAdviceActivity add = next(warn, ManagerAddAdviceActivity.class);
        assertEquals("近两日静息心率偏快", text(add, R.id.tv_symptoms));
        // The "data" extra is a JSON array of advice ids, here holding one.
        assertEquals("[\"adv-101\"]", add.getIntent().getSerializableExtra("data"));
    }

    @Test
    public void addsTheCheckedHighRiskWarningsToTheFollowUpList() throws Exception {
        ManagerWarnActivity warn = openWarnings();
        ListView high = (ListView) warn.findViewById(R.id.lv_data);
        waitForRows(high, 1);
        ((ViewPager) warn.findViewById(R.id.pager_info)).setCurrentItem(1);
        // On the high-risk page the text header button is shown.
        assertEquals(View.VISIBLE, warn.findViewById(R.id.tv_head_right).getVisibility());
        // The count before adding proves that an empty confirm adds no visit, and it is also the
        // index the new visit lands at.
        int visits = backend.data().table("anytimeVisits").size();

        click(warn, R.id.tv_head_right);
        confirm();
        waitForToast("请选择需要添加的预警。");
        assertEquals(visits, backend.data().table("anytimeVisits").size());

        // Tapping the row's layout checks the high-risk warning.
        row(high, 0).findViewById(R.id.ly_myinfo_changeaddress).performClick();
        click(warn, R.id.tv_head_right);
        confirm();
        waitForToast("推送发送成功");
        // The new visit is appended, so it sits at index visits.
        JsonObject visit = backend.data().table("anytimeVisits").get(visits);
        assertEquals("p-2001", field(visit, "userId"));
        assertEquals("BODY_INDICATOR_WARN", field(visit, "businessType"));
        assertEquals("血压 192/116mmHg，超出高危范围", field(visit, "content"));
        assertEquals("followUp", field(backend.data().find("healthAdvices", "id", field(visit, "businessId")), "status"));
        // Once the advice is marked followUp, it no longer appears among the high-risk rows.
        waitForRows(high, 0);
    }

    /**
     * Checks that the latest dialog's sure button reads 确定, then clicks it.
     */
    private static void confirm() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("确定", ((android.widget.TextView) dialog.findViewById(R.id.tv_sure)).getText().toString());
        dialog.findViewById(R.id.tv_sure).performClick();
    }
}
