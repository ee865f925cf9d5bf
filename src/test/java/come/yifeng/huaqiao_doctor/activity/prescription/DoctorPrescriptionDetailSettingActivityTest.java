/*
 * Tests the order form. An exam form without a purpose is refused, and a lab set fills the form
 * with its three items and a total of 80.0. Submitting passes an order built from the set's values
 * to the order list, which then shows it. The second test sets the effective time on date and time
 * wheels: today at 00:00 is kept, while today at 23:59 is rejected with a toast and the earlier
 * value stays.
 */
package come.yifeng.huaqiao_doctor.activity.prescription;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import come.yifeng.huaqiao_doctor.R;

import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class DoctorPrescriptionDetailSettingActivityTest extends OrderTestCase {

    @Test
    public void composesALabOrderFromACommonSet() throws Exception {
        openOrders();
        AddDoctorPrescriptionActivity add = openAdd();
        DoctorPrescriptionDetailSettingActivity exam = addRow(add, 1, DoctorPrescriptionDetailSettingActivity.class);
        assertEquals("检查目的：", rowText(formRows(exam), 0, R.id.tv_name));
        click(exam, R.id.btn_submit);
        waitForToast("请输入医嘱目的...");
        // A refused submit must start nothing.
        assertNull(shadowOf(exam).peekNextStartedActivity());

        CommonParamActivity sets = addRow(add, 0, CommonParamActivity.class);
        ((ViewPager) sets.findViewById(R.id.pager_info)).setCurrentItem(1);
        waitUntil("lab sets", () -> CommonParamActivityTest.tab(sets, 1) != null && CommonParamActivityTest.tab(sets, 1).getCount() > 1);
        clickRow(CommonParamActivityTest.tab(sets, 1), 0);
        DoctorPrescriptionDetailSettingActivity form = next(sets, DoctorPrescriptionDetailSettingActivity.class);
        waitRows(items(form), 3);
        assertEquals("合计：80.0", text(form, R.id.tv_price));
        assertEquals("空腹血糖", rowText(items(form), 1, R.id.tv_name));
        // A form filled from a set hides the header button that otherwise opens the item search
        // used by openItem.
        assertEquals(View.GONE, form.findViewById(R.id.iv_head_right).getVisibility());
        ListView rows = formRows(form);
        assertEquals("糖尿病检验组套", rowValue(rows, 0));
        // The shown effective time is kept and compared with the order's executeDate, so the test
        // does not depend on the clock.
        String effective = rowValue(rows, 1);
        clickRow(rows, 2);
        // Choosing 尿液 for row 2 is what sets checkObjectId to at-2 in the order.
        pick("尿液");
        assertEquals("尿液", rowValue(rows, 2));

        click(form, R.id.btn_submit);
        // take=false only peeks, leaving the start for backToOrders to take below.
        JsonObject order = passedOrder(form, false);
        assertEquals("糖尿病检验组套", order.get("reason").getAsString());
        assertEquals("vs-501", order.get("dictOrdId").getAsString());
        assertEquals("d-1001", order.get("doctorId").getAsString());
        assertEquals("at-2", order.get("checkObjectId").getAsString());
        assertEquals(effective, order.get("executeDate").getAsString());
        JsonArray flows = order.getAsJsonArray("flows");
        assertEquals(3, flows.size());
        assertEquals("o-6", flows.get(2).getAsJsonObject().get("organId").getAsString());
        backToOrders(form);
        ListView list = (ListView) orders.get().findViewById(R.id.lv_data);
        waitRows(list, 1);
        // Row 1 is the first order after the patient row.
        assertEquals("糖尿病检验组套", rowText(list, 1, R.id.tv_pay));
    }

    @Test
    public void theEffectiveTimeCannotLieInTheFuture() throws Exception {
        openOrders();
        DoctorPrescriptionDetailSettingActivity lab = addRow(openAdd(), 2, DoctorPrescriptionDetailSettingActivity.class);
        ListView rows = formRows(lab);
        Calendar now = Calendar.getInstance();
        clickRow(rows, 1);
        // Calendar months run from 0, so adding 1 gives the wheel's month; the three values are
        // year, month and day.
        wheels(now.get(Calendar.YEAR), now.get(Calendar.MONTH) + 1, now.get(Calendar.DAY_OF_MONTH));
        // The second pair of wheels is hour and minute.
        wheels(0, 0);
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date());
        // Formatting today with the row's yyyy-MM-dd pattern makes the expected text match the
        // row.
        assertEquals(today + " 00:00", rowValue(rows, 1));
        clickRow(rows, 1);
        wheels(now.get(Calendar.YEAR), now.get(Calendar.MONTH) + 1, now.get(Calendar.DAY_OF_MONTH));
        wheels(23, 59);
        // 23:59 today lies in the future, so the msg_choose_date_true toast appears and the row
        // keeps 00:00.
        waitForToast(lab.getString(R.string.msg_choose_date_true));
        assertEquals(today + " 00:00", rowValue(rows, 1));
    }
}
