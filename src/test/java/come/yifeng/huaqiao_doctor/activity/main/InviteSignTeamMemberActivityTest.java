/*
 * Follows a team pick for a consultation booking through three screens: the booking form, the team
 * list and the team's member list. Member picks are collected in the static cacheMap. Confirming
 * on the member screen fills the form's team field, and the team screen finishes once it gets the
 * member screen's OK result. The stored consultation then lists the booking doctor first and the
 * picked member after.
 */
package come.yifeng.huaqiao_doctor.activity.main;

import android.app.Activity;
import android.widget.ListView;

import come.yifeng.huaqiao_doctor.R;
import come.yifeng.huaqiao_doctor.utils.AppConstants;

import org.junit.Test;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class InviteSignTeamMemberActivityTest extends ConsultTestCase {

    @Test
    public void teamMembersPickedForABookingJoinTheConsultation() throws Exception {
        // The static pick map is cleared so that the member ids stored at the end come only from
        // this test.
        AppConstants.cacheMap.clear();
        final OrderConsultationActivity order = openOrder();
        click(order, R.id.ll_invite_team);
        InviteTeamDoctorActivity teams = next(order, InviteTeamDoctorActivity.class);
        assertEquals("团队", title(teams));
        ListView teamList = (ListView) teams.findViewById(R.id.lv_data);
        waitForSomeRows(teamList);
        clickRow(teamList, indexOf(teamList, R.id.tv_name, "内分泌团队"));
        InviteSignTeamMemberActivity members = next(teams, InviteSignTeamMemberActivity.class);
        assertEquals("内分泌团队", title(members));
        ListView memberList = (ListView) members.findViewById(R.id.lv_manager);
        // The member list is expected to hold 3 rows for this team.
        waitForRows(memberList, 3);
        clickRight(members);
        // Confirming with no member picked stays on the screen and shows a toast.
        waitForToast("请至少选中一个成员");

        tapRow(memberList, "陈志强医生");
        clickRight(members);
        assertTrue(members.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(members).getResultCode());
        // The form's field shows the picked name without the doctor suffix that the list rows
        // carry.
        waitUntil("team doctor on the form", () -> "陈志强".equals(text(order, R.id.tv_invite_team)));
        // Robolectric does not pass results back on its own, so the member screen's OK is fed to
        // the team screen by hand; that result is what makes the team screen finish.
        shadowOf(teams).receiveResult(shadowOf(teams).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
        assertTrue(teams.isFinishing());

        fillOrder(order, "团队会诊");
        clickRight(order);
        waitForToast("预约成功，请耐心等待");
        // The order is the signed-in doctor d-1001 first, then the picked team member d-1203.
        assertEquals("[\"d-1001\",\"d-1203\"]", record("consultations", "groupName", "团队会诊").get("memberIds").toString());
    }
}
