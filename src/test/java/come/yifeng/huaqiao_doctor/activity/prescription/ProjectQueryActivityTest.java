/*
 * Robolectric tests for the project search screen, which is reached two ways. From an order's
 * add-row flow it lists projects and opens one project's detail. From the common-sets screen it
 * searches sets and opens the setting form. Each test waits for the unfiltered list, filters it
 * with a search, taps the first row and checks the extras that the started screen receives.
 */
package come.yifeng.huaqiao_doctor.activity.prescription;

import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.ListView;

import come.yifeng.huaqiao_doctor.R;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class ProjectQueryActivityTest extends OrderTestCase {

    /**
     * Runs a search the way a user would: it fills the box, focuses it and also sets it as the
     * activity's current focus in the shadow, then sends an Enter key-down to the box so a key
     * listener on it fires.
     */
    static void search(ProjectQueryActivity query, String text) {
        EditText box = (EditText) query.findViewById(R.id.edt_search);
        box.setText(text);
        box.requestFocus();
        shadowOf(query).setCurrentFocus(box);
        box.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
    }

    @Test
    public void findsProjectsOfTheOrderTypeAndOpensOne() throws Exception {
        openOrders();
        DoctorPrescriptionDetailSettingActivity lab = addRow(openAdd(), 2, DoctorPrescriptionDetailSettingActivity.class);
        click(lab, R.id.iv_head_right);
        ProjectQueryActivity query = next(lab, ProjectQueryActivity.class);
        assertEquals("选择项目", text(query, R.id.tv_head_center));
        ListView list = (ListView) query.findViewById(R.id.lv_data);
        // Five unfiltered rows arrive before the search, and the search for 血 then narrows them to
        // three, led by 血常规.
        waitRows(list, 5);
        search(query, "血");
        waitRows(list, 3);
        assertEquals("血常规", rowText(list, 0, R.id.tv_name));
        clickRow(list, 0);
        DoctorPrescriptionDetailActivity item = next(query, DoctorPrescriptionDetailActivity.class);
        // The picked project reaches the detail screen as serializable extras: its id, type 05 and
        // a true flag.
        assertEquals("it-501", item.getIntent().getSerializableExtra("id"));
        assertEquals("05", item.getIntent().getSerializableExtra("type"));
        assertEquals(Boolean.TRUE, item.getIntent().getSerializableExtra("flag"));
    }

    @Test
    public void searchesCommonSetsWhenOpenedFromThem() throws Exception {
        CommonParamActivity sets = CommonParamActivityTest.openSets(this);
        click(sets, R.id.tv_head_right);
        ProjectQueryActivity query = next(sets, ProjectQueryActivity.class);
        assertEquals("搜索常用组套", text(query, R.id.tv_head_center));
        ListView list = (ListView) query.findViewById(R.id.lv_data);
        waitRows(list, 2);
        assertEquals("胸痛检查组套", rowText(list, 0, R.id.tv_name));
        search(query, "腹");
        waitRows(list, 1);
        clickRow(list, 0);
        DoctorPrescriptionDetailSettingActivity form = next(query, DoctorPrescriptionDetailSettingActivity.class);
        assertEquals("06", form.getIntent().getSerializableExtra("type"));
        assertEquals("vs-602", form.getIntent().getSerializableExtra("id"));
    }
}
