/*
 * Tests adding a personal slot for tomorrow from 我的排班. The add form rejects missing, reversed and
 * overlapping times. A saved evening slot is stored in the backend and then shows in both the day
 * list and the week list. Both tests seed a slot for today and sign in before opening the form,
 * and the shared helper moves the month view forward when tomorrow falls in the next month.
 */
package come.yifeng.huaqiao_doctor.activity.schedule;


import com.google.gson.JsonObject;

import come.yifeng.huaqiao_doctor.R;
import come.yifeng.huaqiao_doctor.activity.main.MainActivity;
import come.yifeng.huaqiao_doctor.activity.team.TeamTestCase;
import come.yifeng.huaqiao_doctor.fragment.schedule.ScheduleMonthFragment;
import come.yifeng.huaqiao_doctor.fragment.schedule.ScheduleWeekFragment;

import org.junit.Test;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class ScheduleAddActivityTest extends TeamTestCase {

    /**
     * The signed-in home screen, set in addForTomorrow and read by tomorrow, which opens 我的排班
     * again from it.
     */
    private MainActivity home;

    /** 我的排班 from the home screen, showing tomorrow in the month view once today's slots are in. */
    private ScheduleMyActivity tomorrow() throws Exception {
        ScheduleMyActivity mine = openEntry(home, "我的排班", ScheduleMyActivity.class);
        waitRows(mine, R.id.lv_list, personalSlots(0, 0));
        // Day strings lead with year and month, so comparing their first eight characters tells
        // whether tomorrow is in the same month. On a month's last day the month view is paged
        // forward before tapping.
        if (!day(1).startsWith(day(0).substring(0, 8))) {
            page(mine, ScheduleMonthFragment.class).findViewById(R.id.iv_right).performClick();
        }
        tapDay(mine, day(1));
        return mine;
    }

    private ScheduleAddActivity addForTomorrow() throws Exception {
        addPersonalSlot(day(0), "08:00", "09:00");
        home = signIn();
        ScheduleMyActivity mine = tomorrow();
        click(mine, R.id.iv_head_right);
        return next(mine, ScheduleAddActivity.class);
    }

    @Test
    public void addsAnEveningSlotThatBothViewsShow() throws Exception {
        ScheduleAddActivity add = addForTomorrow();
        assertEquals(chineseDay(1) + " " + weekday(1), text(add, R.id.tv_date));
        int before = personalSlots(1, 1);
        click(add, R.id.tv_head_right);
        // Saving with no time chosen toasts 请选择开始时间.
        waitForToast("请选择开始时间");
        choose(add, R.id.tv_time_paragraph, "晚上");
        choose(add, R.id.tv_begin_time, "19:00");
        choose(add, R.id.tv_end_time, "21:00");
        click(add, R.id.tv_head_right);
        waitForToast("添加成功");
        assertTrue(add.isFinishing());
        JsonObject slot = backend.data().find("schedules", "beginTime", "19:00");
        // The stored row keeps the date with a midnight time part and the service type
        // DOCTOR_NETWORK_INQUIRY, which the list shows as 网络问诊.
        assertEquals(day(1) + "T00:00:00 21:00 DOCTOR_NETWORK_INQUIRY", slot.get("date").getAsString() + " "
                + slot.get("endTime").getAsString() + " " + slot.get("serviceType").getAsString());

        // back in 我的排班 both views show it
        ScheduleMyActivity mine = tomorrow();
        waitRows(mine, R.id.lv_list, before + 1);
        assertEquals("网络问诊", rowText(mine, R.id.lv_list, position(mine, R.id.lv_list, R.id.tv_slot, "19:00~21:00"), R.id.tv_type));
        // The week view starts on Monday, so on a Sunday tomorrow lies in the next week. The test
        // waits for this week's rows, days -6 to 0, and then pages forward.
        if (weekday(0).equals("周日")) {
            waitRows(mine, R.id.lv_data, personalSlots(-6, 0));
            page(mine, ScheduleWeekFragment.class).findViewById(R.id.iv_right).performClick();
        }
        waitUntil("the week shows the slot", () -> {
            for (int i = 0; i < rows(mine, R.id.lv_data); i++) {
                if ("晚上 19:00~21:00".equals(rowText(mine, R.id.lv_data, i, R.id.tv_time))) {
                    return rowText(mine, R.id.lv_data, i, R.id.tv_date).equals(day(1) + " " + weekday(1));
                }
            }
            return false;
        });
    }

    @Test
    public void timesFollowThePeriodEndAfterBeginAndSlotsDoNotOverlap() throws Exception {
        addPersonalSlot(day(1), "19:00", "20:00");
        ScheduleAddActivity add = addForTomorrow();
        click(add, R.id.tv_end_time);
        waitForToast("请选择开始时间");
        choose(add, R.id.tv_time_paragraph, "下午");
        choose(add, R.id.tv_begin_time, "15:00");
        // An end time equal to the begin time is rejected, and the end field goes back to its
        // placeholder.
        choose(add, R.id.tv_end_time, "15:00");
        waitForToast("结束的时间不能大于开始时间");
        assertEquals("结束时间", text(add, R.id.tv_end_time));
        choose(add, R.id.tv_time_paragraph, "晚上");
        // Changing the period clears the chosen begin time.
        assertEquals("开始时间", text(add, R.id.tv_begin_time));
        choose(add, R.id.tv_begin_time, "18:00");
        choose(add, R.id.tv_end_time, "20:00");
        int before = personalSlots(1, 1);
        click(add, R.id.tv_head_right);
        // 18:00~20:00 overlaps the seeded 19:00~20:00, so saving is refused and no row is added.
        waitForToast("该时间段已有排班");
        assertFalse(add.isFinishing());
        assertEquals(before, personalSlots(1, 1));
    }
}
