package come.yifeng.huaqiao_doctor.activity.manager;

import android.support.v4.app.Fragment;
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
        View focus = page(record, FocusAdviceFragment.class);
        ListView focusList = (ListView) focus.findViewById(R.id.lv_data);
        waitForRows(focusList, 1);
        String thisMonth = new SimpleDateFormat("yyyy年MM月").format(new Date());
        assertEquals(thisMonth, ((TextView) focus.findViewById(R.id.tv_time)).getText().toString());
        assertEquals("李明", rowText(focusList, 0, R.id.tv_name));
        assertEquals("血压控制欠佳", rowText(focusList, 0, R.id.tv_data));
        focus.findViewById(R.id.iv_left).performClick();
        waitForRows(focusList, 0);
        assertNotEquals(thisMonth, ((TextView) focus.findViewById(R.id.tv_time)).getText().toString());
        focus.findViewById(R.id.iv_right).performClick();
        waitForRows(focusList, 1);

        // a week back and forth again: the week's advice once, not mixed with another window's
        ((ViewPager) record.findViewById(R.id.pager_info)).setCurrentItem(1);
        View week = page(record, WeekAdviceFragment.class);
        ListView weekList = (ListView) week.findViewById(R.id.lv_data);
        waitForRows(weekList, 1);
        TextView weekLabel = (TextView) week.findViewById(R.id.tv_time);
        String thisWeek = weekLabel.getText().toString();
        week.findViewById(R.id.iv_left).performClick();
        waitForRows(weekList, 0);
        assertNotEquals(thisWeek, weekLabel.getText().toString());
        week.findViewById(R.id.iv_right).performClick();
        waitForRows(weekList, 1);
        Thread.sleep(300);
        waitForRows(weekList, 1);
        assertEquals(thisWeek, weekLabel.getText().toString());
        assertEquals("本周血糖基本平稳", rowText(weekList, 0, R.id.tv_data));

        ((ViewPager) record.findViewById(R.id.pager_info)).setCurrentItem(2);
        ListView monthList = (ListView) page(record, MonthAdviceFragment.class).findViewById(R.id.lv_data);
        waitForRows(monthList, 1);
        clickRow(monthList, 0);
        DoctorAdvice opened = (DoctorAdvice) next(record, ManagerDoctorAdviceActivity.class).getIntent().getSerializableExtra("doctor_advice");
        assertEquals("adv-302", opened.getId());
    }

    private View page(ManagerAdviceRecordActivity activity, final Class<? extends Fragment> type) throws Exception {
        final View[] found = new View[1];
        waitUntil(type.getSimpleName(), () -> {
            for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
                if (type.isInstance(f) && f.getView() != null) {
                    found[0] = f.getView();
                }
            }
            return found[0] != null;
        });
        return found[0];
    }
}
