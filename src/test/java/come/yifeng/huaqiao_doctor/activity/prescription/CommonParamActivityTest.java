/*
 * Tests the 常用组套 screen, whose view pager holds a ProjectListFragment per tab: exam sets at
 * position 0 and lab sets at position 1. tab() finds a tab's list through the fragment's position
 * argument and is reused by the detail tests. openSets reaches the screen through the orders and
 * the 添加医嘱 row 0. Opening a lab set leads to the order form with type 05 and that set's id.
 */
package come.yifeng.huaqiao_doctor.activity.prescription;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.widget.ListView;

import come.yifeng.huaqiao_doctor.R;
import come.yifeng.huaqiao_doctor.fragment.schedule.ProjectListFragment;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class CommonParamActivityTest extends OrderTestCase {

    /**
     * Returns null while no fragment with that position has a view, such as a tab the pager has
     * not yet created, so callers poll until it is non-null.
     */
    static ListView tab(CommonParamActivity sets, int position) {
        for (Fragment f : sets.getSupportFragmentManager().getFragments()) {
            if (f instanceof ProjectListFragment && f.getArguments().getInt("position") == position && f.getView() != null) {
                return (ListView) f.getView().findViewById(R.id.lv_data);
            }
        }
        return null;
    }

    static CommonParamActivity openSets(OrderTestCase test) throws Exception {
        test.openOrders();
        return test.addRow(test.openAdd(), 0, CommonParamActivity.class);
    }

    @Test
    public void browsesTheExamAndLabSetsAndOpensOne() throws Exception {
        CommonParamActivity sets = openSets(this);
        assertEquals("常用组套", text(sets, R.id.tv_head_center));
        // Footer views are subtracted so the wait counts only set rows, two per tab here.
        waitUntil("exam sets", () -> tab(sets, 0) != null && tab(sets, 0).getCount() - tab(sets, 0).getFooterViewsCount() == 2);
        assertEquals("胸痛检查组套", rowText(tab(sets, 0), 0, R.id.tv_name));
        ((ViewPager) sets.findViewById(R.id.pager_info)).setCurrentItem(1);
        // The lab tab is polled after the pager moves to page 1, since its fragment may only get a
        // view then.
        waitUntil("lab sets", () -> tab(sets, 1) != null && tab(sets, 1).getCount() - tab(sets, 1).getFooterViewsCount() == 2);
        assertEquals("肝肾功能组套", rowText(tab(sets, 1), 1, R.id.tv_name));

        clickRow(tab(sets, 1), 1);
        DoctorPrescriptionDetailSettingActivity form = next(sets, DoctorPrescriptionDetailSettingActivity.class);
        assertEquals("05", form.getIntent().getSerializableExtra("type"));
        // Row 1 of the lab tab opens the form with type 05 and that set's id, vs-502.
        assertEquals("vs-502", form.getIntent().getSerializableExtra("id"));
    }
}
