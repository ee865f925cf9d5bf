/*
 * Opens the authorization screen from the home entry "我要授权" and checks that its member list loads
 * five doctors, naming the first and the last. On row 1 the checkbox must be visible. Clicking the
 * row's linear container then ticks the box and a second click clears it.
 */
package come.yifeng.huaqiao_doctor.activity.myinquiry;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;

import come.yifeng.huaqiao_doctor.R;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class InquiryAccreditActivityTest extends InquiryTestCase {

    @Test
    public void homeEntryListsMembersToTick() throws Exception {
        InquiryAccreditActivity screen = openEntry(signIn(), "我要授权", InquiryAccreditActivity.class);
        assertEquals("咨询选择", text(screen, R.id.tv_head_center));
        ListView list = (ListView) screen.findViewById(R.id.lv_manager);
        waitRows(list, 5);
        assertEquals("张三医生", rowText(list, 0, R.id.tv_name));
        assertEquals("孙七医生", rowText(list, 4, R.id.tv_name));

        // The child index equals the row number here because the list has just loaded and is not
        // scrolled.
        View row = list.getChildAt(1);
        CheckBox box = (CheckBox) row.findViewById(R.id.checkbox_choose);
        assertEquals(View.VISIBLE, box.getVisibility());
        row.findViewById(R.id.linear).performClick();
        assertTrue(box.isChecked());
        row.findViewById(R.id.linear).performClick();
        assertFalse(box.isChecked());
    }
}
