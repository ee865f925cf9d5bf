/*
 * Tests the team schedule calendar against slots seeded in backend data. A slot for today shows in
 * the list, tapping another day of the month empties it, and paging to the next month does not
 * change the day later passed to 排班设置. The second test deletes every delegation. A member then
 * gets no header menu and tapping a slot opens nothing.
 */
package come.yifeng.huaqiao_doctor.activity.team;

import android.view.View;
import android.widget.ListView;

import come.yifeng.huaqiao_doctor.R;

import org.junit.Test;

import java.util.Iterator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class ScheduleTeamActivityTest extends TeamTestCase {

    @Test
    public void showsTheSlotsOfTheTappedDayAndSchedulesTheDayShownAfterPaging() throws Exception {
        // The test expects period "2" to show as 下午 in the row.
        addSlot(day(0), "2");
        ScheduleTeamActivity schedule = teamSchedule("内分泌团队");
        // The header shows the yyyy-MM prefix, which is the first seven characters of day(0).
        assertEquals(day(0).substring(0, 7), text(schedule, R.id.tv_time));
        waitRows(schedule, R.id.lv_list, 1);
        assertEquals("下午", rowText(schedule, R.id.lv_list, 0, R.id.tv_period));
        // The doctor name is rendered with two trailing spaces.
        assertEquals("赵敏  ", rowText(schedule, R.id.lv_list, 0, R.id.tv_doctor_name));
        assertEquals("排班人：陈志强", rowText(schedule, R.id.lv_list, 0, R.id.tv_schedule_person));

        // Picks another day of the same month: the 1st, or tomorrow when today is the 1st.
        String other = day(0).endsWith("-01") ? day(1) : day(0).substring(0, 8) + "01";
        tapDay(schedule, other);
        waitRows(schedule, R.id.lv_list, 0);

        // a month later no day of the grid is checked; 排班设置 still takes the day the list shows
        click(schedule, R.id.iv_right);
        // After paging, the header no longer shows today's month.
        assertFalse(text(schedule, R.id.tv_time).equals(day(0).substring(0, 7)));
        ListView menu = menu(schedule);
        assertEquals(1, menu.getCount());
        assertEquals("排班设置", menu.getItemAtPosition(0));
        menu.performItemClick(null, 0, 0);
        CreateScheduleActivity create = next(schedule, CreateScheduleActivity.class);
        // The day extra is the day last tapped, even though the grid now shows another month.
        assertEquals(other, create.getIntent().getSerializableExtra("day"));
        assertEquals("send_schedule_ceate", create.getIntent().getSerializableExtra("type"));
    }

    @Test
    public void withoutTheDelegationAMemberOnlyReadsTheSchedule() throws Exception {
        // An iterator is used so that each record can be removed while walking the table, which
        // leaves the doctor with no delegation.
        for (Iterator<?> it = backend.data().table("teamScheduleAuths").iterator(); it.hasNext(); ) {
            it.next();
            it.remove();
        }
        // Only the slot's presence matters here; its period is not checked.
        addSlot(day(0), "0");
        ScheduleTeamActivity schedule = teamSchedule("内分泌团队");
        waitRows(schedule, R.id.lv_list, 1);
        waitUntil("menu hidden", () -> schedule.findViewById(R.id.iv_head_right).getVisibility() == View.GONE);
        ListView list = (ListView) schedule.findViewById(R.id.lv_list);
        list.performItemClick(row(schedule, R.id.lv_list, 0), 0, 0);
        // Tapping the row started no activity.
        assertNull(shadowOf(schedule).peekNextStartedActivity());
    }
}
