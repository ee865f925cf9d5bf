/*
 * Tests a live consultation started from an inquiry chat. It picks doctors one by one and through
 * a team, then checks the stored record. The doctor picker leaves out doctors already in a
 * consultation on this inquiry. The team button is refused while the doctor has no team. Picks
 * from both routes are gathered in cacheMap, and the record lists the signed-in doctor, then the
 * doctor picked singly, then the team member.
 */
package come.yifeng.huaqiao_doctor.activity.main;

import android.content.Intent;
import android.widget.ListView;

import com.google.gson.JsonObject;

import come.yifeng.huaqiao_doctor.R;
import come.yifeng.huaqiao_doctor.backend.BackendData;
import come.yifeng.huaqiao_doctor.utils.AppConstants;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.*;

public class RealTimeConsultationActivityTest extends ConsultTestCase {

    @Test
    public void consultationOnAnInquiryInvitesPickedAndTeamDoctors() throws Exception {
        signIn();
        // Cleared so that memberIds holds only this test's picks.
        AppConstants.cacheMap.clear();
        // as the inquiry chat opens it (发起会诊)
        Intent intent = new Intent().putExtra("userId", "g-3001").putExtra("source", "1").putExtra("inquiryId", "inq-3001");
        final RealTimeConsultationActivity screen = Robolectric.buildActivity(RealTimeConsultationActivity.class, intent).setup().get();
        assertEquals("实时会诊", title(screen));
        type(screen, R.id.edt_name, "李明血压二次会诊");
        clickRight(screen);
        // With only the name filled, the description is the first thing asked for.
        waitForToast("请输入预约说明");

        click(screen, R.id.ll_invite_other);
        InviteSignDoctorActivity picker = next(screen, InviteSignDoctorActivity.class);
        assertEquals("邀请会诊医生", title(picker));
        ListView doctors = (ListView) picker.findViewById(R.id.lv_data);
        // doctors already in a consultation on this inquiry are not offered
        waitForRows(doctors, backend.data().table("doctors").size() - 2);
        assertEquals(-1, indexOf(doctors, R.id.tv_name, "刘医生医生"));
        tapRow(doctors, "孙医生医生");
        clickRight(picker);
        // Resuming makes the screen read the pick from cacheMap.
        resume(screen);
        assertEquals("孙医生", text(screen, R.id.tv_invite_other));

        List<JsonObject> teams = new ArrayList<JsonObject>(backend.data().table("teams"));
        // The team table is saved, emptied and then put back, so the no-team branch is reached
        // without changing the fixtures for the rest of the test.
        backend.data().table("teams").clear();
        click(screen, R.id.ll_invite_team);
        waitForToast("您尚未加入任何团队");
        backend.data().table("teams").addAll(teams);
        click(screen, R.id.ll_invite_team);
        InviteTeamDoctorActivity teamPicker = next(screen, InviteTeamDoctorActivity.class);
        assertEquals("邀请团队医生", title(teamPicker));
        ListView teamList = (ListView) teamPicker.findViewById(R.id.lv_data);
        waitForSomeRows(teamList);
        clickRow(teamList, indexOf(teamList, R.id.tv_name, "内分泌团队"));
        InviteSignTeamMemberActivity members = next(teamPicker, InviteSignTeamMemberActivity.class);
        ListView memberList = (ListView) members.findViewById(R.id.lv_manager);
        waitForSomeRows(memberList);
        tapRow(memberList, "赵敏医生");
        clickRight(members);
        // The team route fills its own field, separate from the field for doctors picked singly.
        waitUntil("team doctor", () -> "赵敏".equals(text(screen, R.id.tv_invite_team)));

        type(screen, R.id.edt_intrdution, "血压仍高，请调整方案");
        clickRight(screen);
        waitForToast("会诊发起成功,请等待回复");
        assertTrue(screen.isFinishing());
        JsonObject c = record("consultations", "groupName", "李明血压二次会诊");
        assertEquals("实时会诊", BackendData.text(c, "type"));
        assertEquals("inq-3001", BackendData.text(c, "inquiryId"));
        // The order is the signed-in doctor, then the single pick d-1102, then the team pick
        // d-1204.
        assertEquals("[\"d-1001\",\"d-1102\",\"d-1204\"]", c.get("memberIds").toString());
    }
}
