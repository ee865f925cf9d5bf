package come.yifeng.huaqiao_doctor.activity.team;

import com.google.gson.JsonObject;

import come.yifeng.huaqiao_doctor.R;

import org.junit.Test;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class InviteTeamMemberActivityTest extends TeamTestCase {

    @Test
    public void theOwnerInvitesAFoundDoctor() throws Exception {
        TeamSettingActivity setting = ownTeam();
        String teamId = backend.data().find("teams", "name", "神经内科团队").get("id").getAsString();
        click(setting, R.id.tv_head_right);
        InviteTeamMemberActivity invite = next(setting, InviteTeamMemberActivity.class);
        waitRows(invite, R.id.lv_manager, backend.data().table("doctors").size() - 1);
        type(invite, R.id.edt_search, "欧阳");
        click(invite, R.id.tv_search);
        waitForToast("没有更多结果显示");

        type(invite, R.id.edt_search, "王丽");
        click(invite, R.id.tv_search);
        waitRows(invite, R.id.lv_manager, 1);
        assertEquals("王丽医生", rowText(invite, R.id.lv_manager, 0, R.id.tv_name));
        click(invite, R.id.tv_head_right);
        waitForToast("请至少选中一个成员");
        assertNull(shadowOf(invite).peekNextStartedActivity());

        row(invite, R.id.lv_manager, 0).findViewById(R.id.linear).performClick();
        click(invite, R.id.tv_head_right);
        TeamSendInviteActivity send = next(invite, TeamSendInviteActivity.class);
        assertEquals("[d-1202]", send.getIntent().getSerializableExtra("doctorIdList").toString());
        assertEquals("我是张医生医生，诚邀您加入我的团队。", text(send, R.id.edt_send_data));
        type(send, R.id.edt_send_data, "诚邀您加入神经内科团队。");
        click(send, R.id.tv_head_right);
        waitForToast("邀请已发送。");
        finished(invite, send);
        assertTrue(invite.isFinishing());

        List<JsonObject> invitations = backend.data().where("teamMessages", "teamId", teamId);
        assertEquals(1, invitations.size());
        JsonObject invitation = invitations.get(0);
        assertEquals("invite d-1202 诚邀您加入神经内科团队。", invitation.get("kind").getAsString() + " "
                + invitation.get("receiverId").getAsString() + " " + invitation.get("message").getAsString());
    }
}
