/*
 * Follows delegation of scheduling in an owned team. It goes from the schedule menu to the member
 * picker, then to the delegation screen, and ends with cancelling. d-1204 is added to the team's
 * members in backend data before the menu opens, so the picker has one candidate. After a member
 * is picked, the stored teamScheduleAuths record is checked. That record is then removed and put
 * back to drive first the refused cancel and then the accepted one. Both cancels go through the
 * first delegation screen, which stays open while the menu is visited a second time.
 */
package come.yifeng.huaqiao_doctor.activity.team;

import android.view.View;
import android.widget.ListView;

import com.google.gson.JsonObject;

import come.yifeng.huaqiao_doctor.R;
import come.yifeng.huaqiao_doctor.model.TeamSchedule;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class ScheduleAccreditActivityTest extends TeamTestCase {

    @Test
    public void theOwnerDelegatesSchedulingToAMemberAndCancelsIt() throws Exception {
        TeamSettingActivity setting = ownTeam();
        JsonObject team = backend.data().find("teams", "name", "神经内科团队");
        // The test expects this member, shown as 赵敏医生, to be the only row in the picker.
        team.getAsJsonArray("memberIds").add("d-1204");
        String teamId = team.get("id").getAsString();
        click(setting, R.id.tv_schedule);
        ScheduleTeamActivity schedule = next(setting, ScheduleTeamActivity.class);
        ListView menu = menu(schedule);
        // The owner's menu has two entries, and 排班委托 is first.
        assertEquals(2, menu.getCount());
        assertEquals("排班委托", menu.getItemAtPosition(0));
        menu.performItemClick(null, 0, 0);

        AddAccreditActivity members = next(schedule, AddAccreditActivity.class);
        assertEquals("添加委托", text(members, R.id.tv_head_center));
        assertEquals(View.GONE, members.findViewById(R.id.linear).getVisibility());
        waitRows(members, R.id.lv_manager, 1);
        assertEquals("赵敏医生", rowText(members, R.id.lv_manager, 0, R.id.tv_name));
        ((ListView) members.findViewById(R.id.lv_manager)).performItemClick(null, 0, 0);
        ScheduleAccreditActivity accredit = next(members, ScheduleAccreditActivity.class);
        // Picking a member finishes the picker as the delegation screen starts.
        assertTrue(members.isFinishing());
        assertEquals("赵敏医生", rowText(accredit, R.id.lv_data, 0, R.id.tv_name));
        JsonObject delegation = backend.data().find("teamScheduleAuths", "teamId", teamId);
        assertEquals("d-1204", delegation.get("doctorId").getAsString());

        // with a delegation the menu opens it directly
        click(setting, R.id.tv_schedule);
        ScheduleTeamActivity again = next(setting, ScheduleTeamActivity.class);
        menu(again).performItemClick(null, 0, 0);
        ScheduleAccreditActivity shown = next(again, ScheduleAccreditActivity.class);
        // The teamSchedule extra holds the plain doctor name, without the 医生 suffix that the rows
        // show.
        assertEquals("赵敏", ((TeamSchedule) shown.getIntent().getSerializableExtra("teamSchedule")).getDoctorName());

        // cancelled elsewhere in the meantime: the server says so and the screen stays
        backend.data().table("teamScheduleAuths").remove(delegation);
        // Cancels from the first delegation screen, which is still open.
        row(accredit, R.id.lv_data, 0).findViewById(R.id.tv_cancel).performClick();
        waitForToast("当前没有排班委托");
        assertFalse(accredit.isFinishing());

        // With the same record back in the table, the cancel succeeds. The screen then closes and
        // no record remains for the team.
        backend.data().table("teamScheduleAuths").add(delegation);
        row(accredit, R.id.lv_data, 0).findViewById(R.id.tv_cancel).performClick();
        waitUntil("closed", accredit::isFinishing);
        assertNull(backend.data().find("teamScheduleAuths", "teamId", teamId));
    }
}
