/*
 * Tests creating and editing team duty slots. scheduleSetting opens the create screen from the
 * first menu item of the schedule screen. pickDoctors opens the member picker, waits for its three
 * rows, ticks each named doctor by the name plus the 医生 suffix, and confirms; with no names it
 * returns the picker still open. The tests cover a new afternoon slot in the backend and the
 * calendar list, an edit that keeps the slot's own doctors, a slot that needs a time and a free
 * period, and ticks from two searches that both count.
 */
package come.yifeng.huaqiao_doctor.activity.team;

import android.widget.ListView;

import com.google.gson.JsonObject;

import come.yifeng.huaqiao_doctor.R;

import org.junit.Test;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class CreateScheduleActivityTest extends TeamTestCase {

    private CreateScheduleActivity scheduleSetting(ScheduleTeamActivity schedule) throws Exception {
        ListView menu = menu(schedule);
        // Menu item 0 is the entry that opens the create screen.
        menu.performItemClick(null, 0, 0);
        return next(schedule, CreateScheduleActivity.class);
    }

    /** Picks the doctors on duty on the member list that 医生姓名 opens (none: only opens it). */
    private AddAccreditActivity pickDoctors(CreateScheduleActivity create, String... names) throws Exception {
        click(create, R.id.linear_doctor_name);
        AddAccreditActivity members = next(create, AddAccreditActivity.class);
        waitRows(members, R.id.lv_manager, 3);
        // With no names the picker is left open, so the caller can confirm an empty choice or run
        // searches in it.
        if (names.length == 0) {
            return members;
        }
        for (String name : names) {
            // The name's row position is looked up first, then that row's clickable area is
            // clicked to tick it.
            row(members, R.id.lv_manager, position(members, R.id.lv_manager, R.id.tv_name, name + "医生"))
                    .findViewById(R.id.linear).performClick();
        }
        click(members, R.id.tv_head_right);
        // After confirming, the picker must finish and hand control back to the create screen.
        finished(create, members);
        return members;
    }

    @Test
    public void theDelegateSchedulesDoctorsForADayAndTheCalendarShowsIt() throws Exception {
        ScheduleTeamActivity schedule = teamSchedule("内分泌团队");
        CreateScheduleActivity create = scheduleSetting(schedule);
        assertEquals("创建排班", text(create, R.id.tv_head_center));
        assertEquals("张医生", text(create, R.id.tv_schedule_person));

        // Confirming with nothing ticked must keep the picker open and show the toast below.
        AddAccreditActivity members = pickDoctors(create);
        click(members, R.id.tv_head_right);
        waitForToast("请至少选择一个对象");
        pickDoctors(create, "赵敏", "陈志强");
        // Names are joined by runs of spaces, for example "赵敏  陈志强  ". Splitting on " +" drops the
        // trailing empty part, which leaves two names.
        assertEquals(2, text(create, R.id.tv_doctor_name).split(" +").length);

        choose(create, R.id.linear_time, "下午");
        // The time text joins the day with the chosen period.
        assertEquals(day(0) + " 下午", text(create, R.id.tv_time));
        click(create, R.id.tv_head_right);
        sure();
        finished(schedule, create);

        List<JsonObject> slots = backend.data().where("teamSchedules", "scheduleDate", day(0));
        assertEquals(1, slots.size());
        // Period, doctor count and scheduling doctor id are joined into one string. Here the
        // afternoon choice stores period "2", with two doctors, scheduled by d-1001.
        assertEquals("2 2 d-1001", slots.get(0).get("period").getAsString() + " " + slots.get(0).getAsJsonArray("doctors").size()
                + " " + slots.get(0).getAsJsonObject("scheduleDoctor").get("id").getAsString());
        waitRows(schedule, R.id.lv_list, 1);
        // The calendar list must show the new slot as an afternoon row.
        assertEquals("下午", rowText(schedule, R.id.lv_list, 0, R.id.tv_period));
    }

    @Test
    public void editingASlotKeepsItsDoctorsNotThePicksOfAnEarlierScreen() throws Exception {
        // The seeded slot uses period "0", which the edit screen shows as 上午.
        JsonObject slot = addSlot(day(0), "0");
        ScheduleTeamActivity schedule = teamSchedule("内分泌团队");
        waitRows(schedule, R.id.lv_list, 1);
        // picks left on a create screen that was closed without submitting
        CreateScheduleActivity earlier = scheduleSetting(schedule);
        pickDoctors(earlier, "陈志强");
        click(earlier, R.id.iv_head_left);
        finished(schedule, earlier);

        CreateScheduleActivity edit = openRow(schedule, R.id.lv_list, 0, CreateScheduleActivity.class);
        assertEquals("编辑排班", text(edit, R.id.tv_head_center));
        // The edit screen must show only the slot's own doctor, with the trailing spaces of the
        // join.
        assertEquals("赵敏  ", text(edit, R.id.tv_doctor_name));
        assertEquals(day(0) + " 上午", text(edit, R.id.tv_time));
        assertEquals("陈志强", text(edit, R.id.tv_schedule_person));
        click(edit, R.id.tv_head_right);
        sure();
        finished(schedule, edit);
        // After saving, the slot still holds only its original doctor, and not the doctor picked
        // on the abandoned screen.
        assertEquals("[{\"id\":\"d-1204\",\"name\":\"赵敏\"}]", slot.get("doctors").toString());
        assertEquals("d-1001", slot.getAsJsonObject("scheduleDoctor").get("id").getAsString());
    }

    @Test
    public void aSlotNeedsATimeAndAFreePeriod() throws Exception {
        addSlot(day(0), "0");
        ScheduleTeamActivity schedule = teamSchedule("内分泌团队");
        CreateScheduleActivity create = scheduleSetting(schedule);
        pickDoctors(create, "赵敏");
        click(create, R.id.tv_head_right);
        sure();
        // The first submit has no time set and must be refused with this toast.
        waitForToast("请选择排班时间");
        choose(create, R.id.linear_time, "上午");
        click(create, R.id.tv_head_right);
        sure();
        // The morning choice collides with the seeded morning slot. The screen must stay open and
        // no second record may be stored.
        waitForToast("该时间段已有排班");
        assertFalse(create.isFinishing());
        assertEquals(1, backend.data().where("teamSchedules", "scheduleDate", day(0)).size());
    }

    @Test
    public void doctorsTickedInTwoSearchesAreScheduled() throws Exception {
        ScheduleTeamActivity schedule = teamSchedule("内分泌团队");
        CreateScheduleActivity create = scheduleSetting(schedule);
        AddAccreditActivity members = pickDoctors(create);
        // Each single-character search leaves one match, and that row is ticked. Confirming must
        // then keep the ticks from both searches.
        for (String name : new String[] {"陈", "赵"}) {
            type(members, R.id.edt_search, name);
            click(members, R.id.tv_search);
            row(members, R.id.lv_manager, 0).findViewById(R.id.linear).performClick();
        }
        click(members, R.id.tv_head_right);
        finished(create, members);
        choose(create, R.id.linear_time, "上午");
        click(create, R.id.tv_head_right);
        sure();
        finished(schedule, create);

        JsonObject slot = backend.data().find("teamSchedules", "scheduleDate", day(0));
        assertEquals(2, slot.getAsJsonArray("doctors").size());
        // Both ticked doctors' ids must appear in the stored doctors array.
        assertTrue(slot.get("doctors").toString().contains("d-1203"));
        assertTrue(slot.get("doctors").toString().contains("d-1204"));
    }
}
