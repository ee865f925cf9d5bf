/*
 * Opens the sign-parameter screen of the first client and checks the header's name and sex-and-age
 * text and the third tab's title. It then checks two sensor pages, each found by its fragment's
 * type argument. The blood-pressure page opens on its latest reading, and picking an earlier day
 * through the date dialog must reload that day's reading. Clicking the fourth tab must load the
 * heart-rate page's own value. The local helpers read a page's text view, read the model behind a
 * form-grid item, and set the date dialog's wheels.
 */
package come.yifeng.huaqiao_doctor.activity.signclient;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.NumberPicker;
import android.widget.TextView;

import come.yifeng.huaqiao_doctor.R;
import come.yifeng.huaqiao_doctor.SignManTestCase;
import come.yifeng.huaqiao_doctor.activity.manager.ManagerBasicInfoActivity;
import come.yifeng.huaqiao_doctor.fragment.HealthDataFragment;
import come.yifeng.huaqiao_doctor.model.HealthyServiceList;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;

public class SignClientSignParamActivityTest extends SignManTestCase {

    @Test
    public void showsEachSensorsLatestReadingsAndTheReadingsOfAPickedDay() throws Exception {
        ManagerBasicInfoActivity info = openClient(0);
        click(info, R.id.tv_warn_setting);
        SignClientSignParamActivity signs = next(info, SignClientSignParamActivity.class);
        assertEquals("李明", text(signs, R.id.tv_name));
        assertEquals("男 58岁", text(signs, R.id.tv_sex));
        // The tabs strip keeps its tab views inside a single child, so the titles are read from
        // that inner group.
        ViewGroup tabs = (ViewGroup) ((ViewGroup) signs.findViewById(R.id.tabs_info)).getChildAt(0);
        assertEquals("心电", ((TextView) tabs.getChildAt(2)).getText().toString());

        // blood pressure opens on the day of the latest reading
        View pressure = page(signs, HealthDataFragment.class, "type", "18");
        // The time text changes only once the reading has loaded, so the test polls for it rather
        // than reading it at once.
        waitUntil("latest", () -> "测量时间：2024-05-20 19:40:00".equals(text(pressure, R.id.tv_time)));
        assertEquals("192mmHg", value(pressure, 0));
        pressure.findViewById(R.id.btn_time).performClick();
        // The month is passed as the wheel shows it, so 5 stands for the fifth month, matching the
        // 05 in the expected time.
        pickDate(2024, 5, 19);
        waitUntil("picked day", () -> "测量时间：2024-05-19 20:05:00".equals(text(pressure, R.id.tv_time)));
        assertEquals("132mmHg", value(pressure, 0));

        // Child index 3 is the fourth tab. Its page is then looked up by type 17.
        tabs.getChildAt(3).performClick();
        View heart = page(signs, HealthDataFragment.class, "type", "17");
        waitUntil("heart rate", () -> "80bpm".equals(value(heart, 0)));
    }

    private static String text(View page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    private static String value(View page, int position) {
        // Reads the HealthyServiceList behind the grid item, not the rendered cell, so the
        // comparison uses the data string with its unit.
        return ((HealthyServiceList) ((GridView) page.findViewById(R.id.gv_form)).getItemAtPosition(position)).getData();
    }

    /**
     * Walks the latest dialog's views by position. The content root's second child holds the
     * wheels, and positions 0, 2 and 4 are year, month and day, so the odd positions in between
     * are skipped. The third child of the root's first child is clicked to confirm. Any change in
     * the layout's child order breaks these lookups.
     */
    private static void pickDate(int year, int month, int day) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ViewGroup root = (ViewGroup) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
        ViewGroup wheels = (ViewGroup) root.getChildAt(1);
        ((NumberPicker) wheels.getChildAt(0)).setValue(year);
        ((NumberPicker) wheels.getChildAt(2)).setValue(month);
        ((NumberPicker) wheels.getChildAt(4)).setValue(day);
        ((ViewGroup) root.getChildAt(0)).getChildAt(2).performClick();
    }
}
