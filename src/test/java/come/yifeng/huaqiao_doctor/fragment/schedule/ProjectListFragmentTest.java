/*
 * Robolectric test of the project pages of CommonParamActivity, opened without intent extras. Page
 * 0 lists the order sets of type "06" and page 1 those of type "05". Tapping a row opens
 * DoctorPrescriptionDetailSettingActivity with that type and the set's id.
 */
package come.yifeng.huaqiao_doctor.fragment.schedule;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.ListView;

import come.yifeng.huaqiao_doctor.R;
import come.yifeng.huaqiao_doctor.activity.prescription.CommonParamActivity;
import come.yifeng.huaqiao_doctor.activity.prescription.DoctorPrescriptionDetailSettingActivity;
import come.yifeng.huaqiao_doctor.activity.team.TeamTestCase;
import come.yifeng.huaqiao_doctor.model.ProjectQuery;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class ProjectListFragmentTest extends TeamTestCase {

    /**
     * Finds the ProjectListFragment whose "position" argument matches and returns its ListView. It
     * throws an AssertionError when no added fragment has that position, so a page that was never
     * created fails the test at once.
     */
    private static ListView list(CommonParamActivity activity, int position) {
        for (Fragment page : activity.getSupportFragmentManager().getFragments()) {
            if (page instanceof ProjectListFragment && page.getArguments().getInt("position") == position) {
                return (ListView) page.getView().findViewById(R.id.lv_data);
            }
        }
        throw new AssertionError("no page " + position);
    }

    @Test
    public void eachTabListsItsGroupSetsAndARowOpensItsSettings() throws Exception {
        signIn();
        // opened, as the prescription screens open it, without extras
        CommonParamActivity common = Robolectric.buildActivity(CommonParamActivity.class).setup().get();
        ListView checks = list(common, 0);
        ListView tests = list(common, 1);
        // Footer rows are subtracted, so each count compares only the data rows with the backend's
        // order sets of that page's type; both pages must match before the test goes on.
        waitUntil("both tabs", () -> checks.getCount() - checks.getFooterViewsCount() == backend.data().where("orderSets", "typeId", "06").size()
                && tests.getCount() - tests.getFooterViewsCount() == backend.data().where("orderSets", "typeId", "05").size());
        assertEquals("胸痛检查组套", ((ProjectQuery) checks.getItemAtPosition(0)).getOrderName());
        assertEquals("糖尿病检验组套", ((ProjectQuery) tests.getItemAtPosition(0)).getOrderName());

        // Position 1 is the second data row; its settings screen opens with type "06" and id
        // vs-602.
        checks.performItemClick(null, 1, 1);
        Intent intent = shadowOf(common).getNextStartedActivity();
        assertEquals(DoctorPrescriptionDetailSettingActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("06", intent.getSerializableExtra("type"));
        assertEquals("vs-602", intent.getSerializableExtra("id"));
    }
}
