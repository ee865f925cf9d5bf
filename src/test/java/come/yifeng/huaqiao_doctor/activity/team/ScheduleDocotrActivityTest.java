/*
 * Opens 排班医生 from the home screen and checks that five doctors are listed. The row count is read
 * without waiting, so the rows are expected as soon as the screen opens. Tapping a row's layout
 * ticks its checkbox, and the header's right button finishes the screen.
 */
package come.yifeng.huaqiao_doctor.activity.team;

import android.widget.CheckBox;

import come.yifeng.huaqiao_doctor.R;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class ScheduleDocotrActivityTest extends TeamTestCase {

    @Test
    public void listsTheSampleDoctorsToTickAndCloses() throws Exception {
        ScheduleDocotrActivity doctors = openEntry(signIn(), "排班医生", ScheduleDocotrActivity.class);
        assertEquals("医生姓名", text(doctors, R.id.tv_head_center));
        assertEquals(5, rows(doctors, R.id.lv_manager));
        assertEquals("张三医生", rowText(doctors, R.id.lv_manager, 0, R.id.tv_name));
        assertEquals("钱七医生", rowText(doctors, R.id.lv_manager, 4, R.id.tv_name));
        // The tap goes to the row's linear layout, not to the checkbox, and the box still becomes
        // checked.
        row(doctors, R.id.lv_manager, 1).findViewById(R.id.linear).performClick();
        assertTrue(((CheckBox) row(doctors, R.id.lv_manager, 1).findViewById(R.id.checkbox_choose)).isChecked());
        click(doctors, R.id.tv_head_right);
        assertTrue(doctors.isFinishing());
    }
}
