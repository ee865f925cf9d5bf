package come.yifeng.huaqiao_doctor.activity.main;

import android.content.Intent;
import android.widget.ListView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.google.gson.JsonObject;

import come.yifeng.huaqiao_doctor.AppTestCase;
import come.yifeng.huaqiao_doctor.R;
import come.yifeng.huaqiao_doctor.backend.BackendData;
import come.yifeng.huaqiao_doctor.utils.AppConstants;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import static come.yifeng.huaqiao_doctor.activity.main.ConsultViews.clickRight;
import static come.yifeng.huaqiao_doctor.activity.main.ConsultViews.clickRow;
import static come.yifeng.huaqiao_doctor.activity.main.ConsultViews.indexOf;
import static come.yifeng.huaqiao_doctor.activity.main.ConsultViews.row;
import static come.yifeng.huaqiao_doctor.activity.main.ConsultViews.rows;
import static come.yifeng.huaqiao_doctor.activity.main.ConsultViews.title;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class RealTimeConsultationActivityTest extends AppTestCase {

    private void waitForRows(final ListView list) throws Exception {
        waitUntil("rows", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return rows(list) > 0;
            }
        });
    }

    @Test
    public void consultationOnAnInquiryInvitesPickedAndTeamDoctors() throws Exception {
        signIn();
        AppConstants.cacheMap.clear();
        // as the inquiry chat opens it (发起会诊)
        Intent intent = new Intent();
        intent.putExtra("userId", "g-3001");
        intent.putExtra("source", "1");
        intent.putExtra("inquiryId", "inq-3001");
        RealTimeConsultationActivity screen = Robolectric.buildActivity(RealTimeConsultationActivity.class, intent).setup().get();
        assertEquals("实时会诊", title(screen));
        type(screen, R.id.edt_name, "李明血压二次会诊");
        clickRight(screen);
        waitForToast("请输入预约说明");

        click(screen, R.id.ll_invite_other);
        InviteSignDoctorActivity picker = next(screen, InviteSignDoctorActivity.class);
        assertEquals("邀请会诊医生", title(picker));
        ListView doctors = (ListView) picker.findViewById(R.id.lv_data);
        waitForRows(doctors);
        // doctors already in a consultation on this inquiry are not offered again
        assertEquals(backend.data().table("doctors").size() - 2, rows(doctors));
        assertEquals(-1, indexOf(doctors, R.id.tv_name, "刘医生医生"));
        row(doctors, indexOf(doctors, R.id.tv_name, "孙医生医生")).performClick();
        clickRight(picker);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(screen);
        assertEquals("孙医生", text(screen, R.id.tv_invite_other));

        List<JsonObject> teams = new ArrayList<JsonObject>(backend.data().table("teams"));
        backend.data().table("teams").clear();
        click(screen, R.id.ll_invite_team);
        waitForToast("您尚未加入任何团队");
        backend.data().table("teams").addAll(teams);
        click(screen, R.id.ll_invite_team);
        InviteTeamDoctorActivity teamPicker = next(screen, InviteTeamDoctorActivity.class);
        assertEquals("邀请团队医生", title(teamPicker));
        ListView teamList = (ListView) teamPicker.findViewById(R.id.lv_data);
        waitForRows(teamList);
        clickRow(teamList, indexOf(teamList, R.id.tv_name, "内分泌团队"));
        InviteSignTeamMemberActivity members = next(teamPicker, InviteSignTeamMemberActivity.class);
        ListView memberList = (ListView) members.findViewById(R.id.lv_manager);
        waitForRows(memberList);
        row(memberList, indexOf(memberList, R.id.tv_name, "赵敏医生")).performClick();
        clickRight(members);
        final RealTimeConsultationActivity form = screen;
        waitUntil("team doctor", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "赵敏".equals(text(form, R.id.tv_invite_team));
            }
        });

        type(screen, R.id.edt_intrdution, "血压仍高，请调整方案");
        clickRight(screen);
        waitForToast("会诊发起成功,请等待回复");
        assertTrue(screen.isFinishing());
        JsonObject c = backend.data().find("consultations", "groupName", "李明血压二次会诊");
        assertEquals("实时会诊", BackendData.text(c, "type"));
        assertEquals("inq-3001", BackendData.text(c, "inquiryId"));
        assertEquals("[\"d-1001\",\"d-1102\",\"d-1204\"]", c.get("memberIds").toString());
    }
}
