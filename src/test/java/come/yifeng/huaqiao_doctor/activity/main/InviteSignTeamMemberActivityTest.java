package come.yifeng.huaqiao_doctor.activity.main;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import come.yifeng.huaqiao_doctor.AppTestCase;
import come.yifeng.huaqiao_doctor.R;
import come.yifeng.huaqiao_doctor.backend.BackendData;
import come.yifeng.huaqiao_doctor.utils.AppConstants;

import org.junit.Test;

import java.util.concurrent.Callable;

import static come.yifeng.huaqiao_doctor.activity.main.ConsultViews.clickRight;
import static come.yifeng.huaqiao_doctor.activity.main.ConsultViews.clickRow;
import static come.yifeng.huaqiao_doctor.activity.main.ConsultViews.indexOf;
import static come.yifeng.huaqiao_doctor.activity.main.ConsultViews.pick;
import static come.yifeng.huaqiao_doctor.activity.main.ConsultViews.row;
import static come.yifeng.huaqiao_doctor.activity.main.ConsultViews.rows;
import static come.yifeng.huaqiao_doctor.activity.main.ConsultViews.title;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class InviteSignTeamMemberActivityTest extends AppTestCase {

    @Test
    public void teamMembersPickedForABookingJoinTheConsultation() throws Exception {
        AppConstants.cacheMap.clear();
        ConsultationActivity consultations = openEntry(signIn(), "会诊", ConsultationActivity.class);
        clickRight(consultations);
        OrderConsultationActivity order = next(consultations, OrderConsultationActivity.class);

        click(order, R.id.ll_invite_team);
        InviteTeamDoctorActivity teams = next(order, InviteTeamDoctorActivity.class);
        assertEquals("团队", title(teams));
        final ListView teamList = (ListView) teams.findViewById(R.id.lv_data);
        waitUntil("teams", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return rows(teamList) > 0;
            }
        });
        clickRow(teamList, indexOf(teamList, R.id.tv_name, "内分泌团队"));
        InviteSignTeamMemberActivity members = next(teams, InviteSignTeamMemberActivity.class);
        assertEquals("内分泌团队", title(members));
        final ListView memberList = (ListView) members.findViewById(R.id.lv_manager);
        waitUntil("members", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return rows(memberList) == 3;
            }
        });
        clickRight(members);
        waitForToast("请至少选中一个成员");

        row(memberList, indexOf(memberList, R.id.tv_name, "陈志强医生")).performClick();
        clickRight(members);
        assertTrue(members.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(members).getResultCode());
        final OrderConsultationActivity form = order;
        waitUntil("team doctor on the form", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "陈志强".equals(text(form, R.id.tv_invite_team));
            }
        });
        Intent started = shadowOf(teams).getNextStartedActivityForResult().intent;
        shadowOf(teams).receiveResult(started, Activity.RESULT_OK, null);
        assertTrue(teams.isFinishing());

        type(order, R.id.edt_name, "团队会诊");
        type(order, R.id.edt_intrdution, "血糖方案");
        type(order, R.id.edt_age, "62");
        type(order, R.id.edt_patient, "陈强");
        click(order, R.id.ll_sex);
        pick(0);
        type(order, R.id.edt_base_info, "血糖控制不佳");
        clickRight(order);
        waitForToast("预约成功，请耐心等待");
        assertEquals("[\"d-1001\",\"d-1203\"]", backend.data().find("consultations", "groupName", "团队会诊")
                .get("memberIds").toString());
        assertEquals("MALE", BackendData.text(backend.data().find("consultations", "groupName", "团队会诊"), "patientSex"));
    }
}
