/*
 * Checks that an inquiry can be entrusted to a doctor in one's own team. The team list opens in
 * entrust mode and passes the inquiry id and the chosen team id on to the member list. There a
 * single row tap entrusts the inquiry, and tapping oneself is refused. After a success the member
 * screen finishes with OK, and the team screen finishes once that result reaches it.
 */
package come.yifeng.huaqiao_doctor.activity.main;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import come.yifeng.huaqiao_doctor.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class InviteTeamDoctorActivityTest extends ConsultTestCase {

    @Test
    public void inquiryIsEntrustedToAMemberOfOnesTeam() throws Exception {
        signIn();
        // as the inquiry chat opens it (我要委托)
        Intent intent = new Intent().putExtra("inquiryId", "inq-3001").putExtra("source", "accredit");
        InviteTeamDoctorActivity teams = Robolectric.buildActivity(InviteTeamDoctorActivity.class, intent).setup().get();
        assertEquals("我要委托", title(teams));
        ListView teamList = (ListView) teams.findViewById(R.id.lv_data);
        waitForSomeRows(teamList);
        clickRow(teamList, indexOf(teamList, R.id.tv_name, "内分泌团队"));
        InviteSignTeamMemberActivity members = next(teams, InviteSignTeamMemberActivity.class);
        // The member screen gets both ids as extras, the inquiry from the caller and t-1202 from
        // the tapped team row.
        assertEquals("inq-3001", members.getIntent().getSerializableExtra("inquiryId"));
        assertEquals("t-1202", members.getIntent().getSerializableExtra("teamId"));
        ListView memberList = (ListView) members.findViewById(R.id.lv_manager);
        waitForRows(memberList, 3);

        // not to oneself
        clickRow(memberList, indexOf(memberList, R.id.tv_name, "张医生医生"));
        waitForToast("请选择其他医生");
        // The refusal stores no authorization for the inquiry.
        assertEquals(null, record("authorizations", "inquiryId", "inq-3001"));

        clickRow(memberList, indexOf(memberList, R.id.tv_name, "赵敏医生"));
        // A single row tap is enough here, with no confirm step.
        waitForToast("委托发起成功，请等待对方回复");
        assertTrue(members.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(members).getResultCode());
        assertEquals("d-1204", stored("authorizations", "inquiryId", "inq-3001", "toDoctorId"));
        assertEquals("授权中", stored("inquiries", "id", "inq-3001", "status"));
        // Robolectric does not deliver results by itself, so the member screen's OK is handed to
        // the team screen to check that it finishes on it.
        shadowOf(teams).receiveResult(shadowOf(teams).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
        assertTrue(teams.isFinishing());
    }
}
