/*
 * Checks 我的排班 for the signed-in doctor. A slot seeded for today shows in the day list and in the
 * Monday-to-Sunday week list, along with the week's header range. The add button refuses today but
 * opens the add form for tomorrow with its date and weekday, and it is hidden on the second tab.
 */
package come.yifeng.huaqiao_doctor.activity.schedule;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import come.yifeng.huaqiao_doctor.R;
import come.yifeng.huaqiao_doctor.activity.team.TeamTestCase;
import come.yifeng.huaqiao_doctor.fragment.schedule.ScheduleMonthFragment;
import come.yifeng.huaqiao_doctor.fragment.schedule.ScheduleWeekFragment;

import org.junit.Test;

import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class ScheduleMyActivityTest extends TeamTestCase {

    @Test
    public void showsTheSlotsByMonthAndWeekAndAddsOnlyToLaterDays() throws Exception {
        addPersonalSlot(day(0), "09:00", "10:00");
        ScheduleMyActivity mine = openEntry(signIn(), "我的排班", ScheduleMyActivity.class);
        waitRows(mine, R.id.lv_list, personalSlots(0, 0));
        int slot = position(mine, R.id.lv_list, R.id.tv_slot, "09:00~10:00");
        assertEquals("网络问诊", rowText(mine, R.id.lv_list, slot, R.id.tv_type));
        // Days since Monday: DAY_OF_WEEK is 2 for Monday, giving (2+5)%7 = 0, and 1 for Sunday,
        // giving 6.
        int sinceMonday = (Calendar.getInstance().get(Calendar.DAY_OF_WEEK) + 5) % 7;
        waitRows(mine, R.id.lv_data, personalSlots(-sinceMonday, 6 - sinceMonday));
        slot = position(mine, R.id.lv_data, R.id.tv_time, "上午 09:00~10:00");
        assertEquals(day(0) + " " + weekday(0), rowText(mine, R.id.lv_data, slot, R.id.tv_date));
        String week = ((TextView) page(mine, ScheduleWeekFragment.class).findViewById(R.id.tv_time)).getText().toString();
        assertEquals(chineseDay(-sinceMonday) + "~" + chineseDay(6 - sinceMonday), week);

        click(mine, R.id.iv_head_right);
        waitForToast("请选择可添加的排班时间");
        // With no later day chosen, adding only toasts and starts no screen.
        assertNull(shadowOf(mine).peekNextStartedActivity());

        // When tomorrow is in a new month, the month view must be paged forward before its day can
        // be tapped.
        if (!day(1).startsWith(day(0).substring(0, 8))) {
            page(mine, ScheduleMonthFragment.class).findViewById(R.id.iv_right).performClick();
        }
        tapDay(mine, day(1));
        click(mine, R.id.iv_head_right);
        ScheduleAddActivity add = next(mine, ScheduleAddActivity.class);
        assertEquals(chineseDay(1), add.getIntent().getSerializableExtra("date"));
        assertEquals(weekday(1), add.getIntent().getSerializableExtra("week"));

        ((ViewPager) mine.findViewById(R.id.pager_info)).setCurrentItem(1);
        // On the second tab the add button is gone.
        assertEquals(View.GONE, mine.findViewById(R.id.iv_head_right).getVisibility());
    }
}
