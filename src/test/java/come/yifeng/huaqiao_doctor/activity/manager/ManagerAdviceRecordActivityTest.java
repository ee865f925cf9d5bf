/*
 * Walks the advice record screen's three pages: focus by month, then week, then month. Each page
 * is a fragment with a tv_time label and iv_left/iv_right arrows that move its time window and
 * reload lv_data. Stepping back one window empties the list, and stepping forward restores its
 * single row. Opening a month row starts the detail screen with the advice in the serializable
 * extra doctor_advice.
 */
package come.yifeng.huaqiao_doctor.activity.manager;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import come.yifeng.huaqiao_doctor.R;
import come.yifeng.huaqiao_doctor.SignManTestCase;
import come.yifeng.huaqiao_doctor.fragment.advice.FocusAdviceFragment;
import come.yifeng.huaqiao_doctor.fragment.advice.MonthAdviceFragment;
import come.yifeng.huaqiao_doctor.fragment.advice.WeekAdviceFragment;
import come.yifeng.huaqiao_doctor.model.DoctorAdvice;

import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.Date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

public class ManagerAdviceRecordActivityTest extends SignManTestCase {

    @Test
    public void listsSentAdviceByMonthAndWeekAndOpensIt() throws Exception {
        ManagerAdviceRecordActivity record = openEntry(signIn(), "建议记录", ManagerAdviceRecordActivity.class);
        View focus = page(record, FocusAdviceFragment.class, null, null);
        ListView focusList = (ListView) focus.findViewById(R.id.lv_data);
        TextView month = (TextView) focus.findViewById(R.id.tv_time);
        waitForRows(focusList, 1);
        // The focus page starts on the current month, formatted as yyyy年MM月.
        assertEquals(new SimpleDateFormat("yyyy年MM月").format(new Date()), month.getText().toString());
        assertEquals("李明", rowText(focusList, 0, R.id.tv_name));
        // The previous month has no advice, so the list empties; the right arrow brings the row
        // back.
        focus.findViewById(R.id.iv_left).performClick();
        waitForRows(focusList, 0);
        focus.findViewById(R.id.iv_right).performClick();
        waitForRows(focusList, 1);

        // a week back and forth again: the week's advice once, not mixed with another window's
        ((ViewPager) record.findViewById(R.id.pager_info)).setCurrentItem(1);
        View week = page(record, WeekAdviceFragment.class, null, null);
        ListView weekList = (ListView) week.findViewById(R.id.lv_data);
        TextView weekLabel = (TextView) week.findViewById(R.id.tv_time);
        waitForRows(weekList, 1);
        String thisWeek = weekLabel.getText().toString();
        week.findViewById(R.id.iv_left).performClick();
        waitForRows(weekList, 0);
        // The label must change when the window moves back.
        assertNotEquals(thisWeek, weekLabel.getText().toString());
        week.findViewById(R.id.iv_right).performClick();
        waitForRows(weekList, 1);
        // The pause gives any reply still in flight for the earlier week time to land. The second
        // check then catches a reply that would replace or add rows.
        Thread.sleep(300);
        waitForRows(weekList, 1);
        assertEquals(thisWeek, weekLabel.getText().toString());
        assertEquals("本周血糖基本平稳", rowText(weekList, 0, R.id.tv_data));

        ((ViewPager) record.findViewById(R.id.pager_info)).setCurrentItem(2);
        ListView monthList = (ListView) page(record, MonthAdviceFragment.class, null, null).findViewById(R.id.lv_data);
        waitForRows(monthList, 1);
        clickRow(monthList, 0);
        // The detail screen receives the whole advice as a serializable extra.
        DoctorAdvice opened = (DoctorAdvice) next(record, ManagerDoctorAdviceActivity.class).getIntent().getSerializableExtra("doctor_advice");
        assertEquals("adv-302", opened.getId());
    }
}
