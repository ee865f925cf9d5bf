/*
 * Tests the item detail screen that adds one exam or lab item to an order form. openItem opens the
 * project search from the form's header, waits for four results and taps the one with the given
 * name. loaded waits until the first detail row stops reading 请选择, which shows the item's data has
 * arrived. The tests cover adding an item with a changed department, refusing the same item twice,
 * reopening an added item read-only, and a set item showing its stored quantity and price.
 */
package come.yifeng.huaqiao_doctor.activity.prescription;

import android.support.v4.view.ViewPager;
import android.widget.ListView;

import com.google.gson.JsonArray;

import come.yifeng.huaqiao_doctor.R;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class DoctorPrescriptionDetailActivityTest extends OrderTestCase {

    /**
     * Each row whose name matches is tapped; if none matches, nothing is clicked.
     */
    private DoctorPrescriptionDetailActivity openItem(DoctorPrescriptionDetailSettingActivity form, String name) throws Exception {
        click(form, R.id.iv_head_right);
        ProjectQueryActivity query = next(form, ProjectQueryActivity.class);
        ListView list = (ListView) query.findViewById(R.id.lv_data);
        waitRows(list, 4);
        for (int i = 0; i < 4; i++) {
            if (name.equals(rowText(list, i, R.id.tv_name))) {
                clickRow(list, i);
            }
        }
        return next(query, DoctorPrescriptionDetailActivity.class);
    }

    private ListView loaded(DoctorPrescriptionDetailActivity item) throws Exception {
        ListView rows = (ListView) item.findViewById(R.id.lv_data);
        // Row 0 reads 请选择 until the item's data is shown, so waiting for any other text waits for
        // the load.
        waitUntil("item", () -> !"请选择".equals(rowText(rows, 0, R.id.tv_data)));
        return rows;
    }

    @Test
    public void thePickedItemGoesIntoTheOrderWithItsDepartment() throws Exception {
        openOrders();
        DoctorPrescriptionDetailSettingActivity form = addRow(openAdd(), 1, DoctorPrescriptionDetailSettingActivity.class);
        DoctorPrescriptionDetailActivity item = openItem(form, "常规心电图");
        assertEquals("项目详情", text(item, R.id.tv_head_center));
        ListView rows = loaded(item);
        assertEquals("常规心电图", rowText(rows, 0, R.id.tv_data));
        assertEquals("￥30.0", rowText(rows, 3, R.id.tv_data));
        // Row 4 is the department, first 心电图室 and then changed to 心内科 through the picker.
        assertEquals("心电图室", rowText(rows, 4, R.id.tv_data));
        clickRow(rows, 4);
        pick("心内科");
        assertEquals("心内科", rowText(rows, 4, R.id.tv_data));
        click(item, R.id.tv_head_right);
        waitRows(items(form), 1);
        // Confirming adds the item, so the form's total becomes its price of 30.0.
        assertEquals("合计：30.0", text(form, R.id.tv_price));
        assertTrue(item.isFinishing());
        // getNextStartedActivity takes that start off the queue along with checking the it-603 id
        // it carries.
        assertEquals("it-603", shadowOf(item).getNextStartedActivity().getSerializableExtra("id"));

        item = openItem(form, "常规心电图");
        loaded(item);
        click(item, R.id.tv_head_right);
        // Adding the same item again is refused, leaving one item and the total at 30.0.
        waitForToast("该项已添加");
        assertEquals(1, items(form).getCount());
        assertEquals("合计：30.0", text(form, R.id.tv_price));

        typeRow(form, 0, "心悸");
        click(form, R.id.btn_submit);
        // take=true consumes the form's start; the order carries one flow for it-603.
        JsonArray flows = passedOrder(form, true).getAsJsonArray("flows");
        assertEquals(1, flows.size());
        assertEquals("it-603", flows.get(0).getAsJsonObject().get("itemId").getAsString());
    }

    @Test
    public void anItemOfTheOrderOpensReadOnly() throws Exception {
        openOrders();
        DoctorPrescriptionDetailSettingActivity form = addRow(openAdd(), 1, DoctorPrescriptionDetailSettingActivity.class);
        DoctorPrescriptionDetailActivity picked = openItem(form, "腹部B超");
        loaded(picked);
        click(picked, R.id.tv_head_right);
        waitRows(items(form), 1);
        // Takes the start made on confirming, so it is not mistaken for the one the form's row tap
        // makes next.
        shadowOf(picked).getNextStartedActivity();

        clickRow(items(form), 0);
        DoctorPrescriptionDetailActivity item = next(form, DoctorPrescriptionDetailActivity.class);
        // Opened from the form's own list the flag is FALSE; confirming then only finishes,
        // starting nothing and adding nothing.
        assertEquals(Boolean.FALSE, item.getIntent().getSerializableExtra("flag"));
        assertEquals("超声科", rowText(loaded(item), 4, R.id.tv_data));
        click(item, R.id.tv_head_right);
        assertTrue(item.isFinishing());
        assertNull(shadowOf(item).getNextStartedActivity());
        assertEquals(1, items(form).getCount());
    }

    @Test
    public void anItemOfACommonSetShowsItsAmountForAllItsCases() throws Exception {
        // Quantity 2 is set on it-504 before opening, so the detail shows 2 with a price of ￥20.0.
        backend.data().find("orderItems", "itemId", "it-504").addProperty("quantity", 2);
        openOrders();
        CommonParamActivity sets = addRow(openAdd(), 0, CommonParamActivity.class);
        ((ViewPager) sets.findViewById(R.id.pager_info)).setCurrentItem(1);
        waitUntil("lab sets", () -> CommonParamActivityTest.tab(sets, 1) != null && CommonParamActivityTest.tab(sets, 1).getCount() > 1);
        clickRow(CommonParamActivityTest.tab(sets, 1), 0);
        DoctorPrescriptionDetailSettingActivity form = next(sets, DoctorPrescriptionDetailSettingActivity.class);
        waitRows(items(form), 3);
        // Row 1 of the set's three items is 空腹血糖.
        clickRow(items(form), 1);
        ListView rows = loaded(next(form, DoctorPrescriptionDetailActivity.class));
        assertEquals("空腹血糖", rowText(rows, 0, R.id.tv_data));
        assertEquals("2", rowText(rows, 1, R.id.tv_data));
        assertEquals("￥20.0", rowText(rows, 3, R.id.tv_data));
    }
}
