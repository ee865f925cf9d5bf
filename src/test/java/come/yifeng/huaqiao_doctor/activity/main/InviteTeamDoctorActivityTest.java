package come.yifeng.huaqiao_doctor.activity.main;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import come.yifeng.huaqiao_doctor.AppTestCase;
import come.yifeng.huaqiao_doctor.R;
import come.yifeng.huaqiao_doctor.backend.BackendData;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.concurrent.Callable;

import static come.yifeng.huaqiao_doctor.activity.main.ConsultViews.clickRow;
import static come.yifeng.huaqiao_doctor.activity.main.ConsultViews.indexOf;
import static come.yifeng.huaqiao_doctor.activity.main.ConsultViews.rows;
import static come.yifeng.huaqiao_doctor.activity.main.ConsultViews.title;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class InviteTeamDoctorActivityTest extends AppTestCase {

    @Test
    public void inquiryIsEntrustedToAMemberOfOnesTeam() throws Exception {
        signIn();
        // as the inquiry chat opens it ("我要委托")
        Intent intent = new Intent();
        intent.putExtra("inquiryId", "inq-3001");
        intent.putExtra("source", "accredit");
        InviteTeamDoctorActivity teams = Robolectric.buildActivity(InviteTeamDoctorActivity.class, intent).setup().get();
        assertEquals("我要委托", title(teams));
        final ListView teamList = (ListView) teams.findViewById(R.id.lv_data);
        waitUntil("teams", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return rows(teamList) > 0;
            }
        });
        clickRow(teamList, indexOf(teamList, R.id.tv_name, "内分泌团队"));
        InviteSignTeamMemberActivity members = next(teams, InviteSignTeamMemberActivity.class);
        assertEquals("inq-3001", members.getIntent().getSerializableExtra("inquiryId"));
        assertEquals("t-1202", members.getIntent().getSerializableExtra("teamId"));
        final ListView memberList = (ListView) members.findViewById(R.id.lv_manager);
        waitUntil("members", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return rows(memberList) == 3;
            }
        });

        // the doctor may not entrust the inquiry to himself
        clickRow(memberList, indexOf(memberList, R.id.tv_name, "张医生医生"));
        waitForToast("请选择其他医生");
        assertTrue(backend.data().where("authorizations", "inquiryId", "inq-3001").isEmpty());

        clickRow(memberList, indexOf(memberList, R.id.tv_name, "赵敏医生"));
        waitForToast("委托发起成功，请等待对方回复");
        assertTrue(members.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(members).getResultCode());
        assertEquals("d-1204", BackendData.text(backend.data().find("authorizations", "inquiryId", "inq-3001"), "toDoctorId"));
        assertEquals("授权中", BackendData.text(backend.data().find("inquiries", "id", "inq-3001"), "status"));

        shadowOf(teams).receiveResult(shadowOf(teams).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
        assertTrue(teams.isFinishing());
    }
}
