/*
 * Tests inviting doctors into the signed-in doctor's own team. inviteMembers opens the invite
 * screen from the team settings and waits for one row fewer than the backend's doctors table
 * holds. The first test covers a search with no match, the refusal to continue with nothing
 * ticked, the default message and the stored invitation. The second ticks doctors in two searches
 * and backs out of the send screen once before sending. It then expects exactly one invitation for
 * each ticked doctor.
 */
package come.yifeng.huaqiao_doctor.activity.team;

import android.widget.ListView;

import com.google.gson.JsonObject;

import come.yifeng.huaqiao_doctor.R;
import come.yifeng.huaqiao_doctor.model.InquiryDoctorList;

import org.junit.Test;

import java.util.List;
import java.util.stream.Collectors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class InviteTeamMemberActivityTest extends TeamTestCase {

    /** 邀请成员 from the team settings, once it lists every other doctor. */
    private InviteTeamMemberActivity inviteMembers(TeamSettingActivity setting) throws Exception {
        click(setting, R.id.tv_head_right);
        InviteTeamMemberActivity invite = next(setting, InviteTeamMemberActivity.class);
        // The invite list must show one row fewer than the doctors table.
        waitRows(invite, R.id.lv_manager, backend.data().table("doctors").size() - 1);
        return invite;
    }

    @Test
    public void theOwnerInvitesAFoundDoctor() throws Exception {
        TeamSettingActivity setting = ownTeam();
        String teamId = backend.data().find("teams", "name", "神经内科团队").get("id").getAsString();
        InviteTeamMemberActivity invite = inviteMembers(setting);
        type(invite, R.id.edt_search, "欧阳");
        click(invite, R.id.tv_search);
        // A search with no match must show the no-more-results toast.
        waitForToast("没有更多结果显示");

        type(invite, R.id.edt_search, "王丽");
        click(invite, R.id.tv_search);
        waitRows(invite, R.id.lv_manager, 1);
        assertEquals("王丽医生", rowText(invite, R.id.lv_manager, 0, R.id.tv_name));
        click(invite, R.id.tv_head_right);
        waitForToast("请至少选中一个成员");
        // peekNextStartedActivity returning null proves that confirming with nothing ticked
        // started no screen.
        assertNull(shadowOf(invite).peekNextStartedActivity());

        row(invite, R.id.lv_manager, 0).findViewById(R.id.linear).performClick();
        click(invite, R.id.tv_head_right);
        TeamSendInviteActivity send = next(invite, TeamSendInviteActivity.class);
        // The ids extra must hold exactly the one ticked doctor's id.
        assertEquals("[d-1202]", send.getIntent().getSerializableExtra("doctorIdList").toString());
        assertEquals("我是张医生医生，诚邀您加入我的团队。", text(send, R.id.edt_send_data));
        type(send, R.id.edt_send_data, "诚邀您加入神经内科团队。");
        click(send, R.id.tv_head_right);
        // Sending must toast, then close the send screen and the invite screen behind it.
        waitForToast("邀请已发送。");
        finished(invite, send);
        assertTrue(invite.isFinishing());

        List<JsonObject> invitations = backend.data().where("teamMessages", "teamId", teamId);
        assertEquals(1, invitations.size());
        JsonObject invitation = invitations.get(0);
        // Kind, receiver and the edited message are joined into one string and compared at once.
        assertEquals("invite d-1202 诚邀您加入神经内科团队。", invitation.get("kind").getAsString() + " "
                + invitation.get("receiverId").getAsString() + " " + invitation.get("message").getAsString());
    }

    @Test
    public void doctorsTickedInTwoSearchesAreEachInvitedOnce() throws Exception {
        TeamSettingActivity setting = ownTeam();
        String teamId = backend.data().find("teams", "name", "神经内科团队").get("id").getAsString();
        InviteTeamMemberActivity invite = inviteMembers(setting);
        ListView list = (ListView) invite.findViewById(R.id.lv_manager);
        for (String name : new String[] {"王丽", "赵敏"}) {
            type(invite, R.id.edt_search, name);
            click(invite, R.id.tv_search);
            // The adapter count includes footer rows, so footers are subtracted; one doctor plus
            // one footer gives 2 - 1 = 1. The name check makes sure the previous search's row is
            // gone.
            waitUntil(name, () -> list.getAdapter().getCount() - list.getFooterViewsCount() == 1
                    && name.equals(((InquiryDoctorList) list.getAdapter().getItem(0)).getName()));
            row(invite, R.id.lv_manager, 0).findViewById(R.id.linear).performClick();
        }
        click(invite, R.id.tv_head_right);
        // The first send screen is left through its back arrow, and the invite screen confirms
        // again. The ticked ids must not be added twice.
        click(next(invite, TeamSendInviteActivity.class), R.id.iv_head_left);
        click(invite, R.id.tv_head_right);
        TeamSendInviteActivity send = next(invite, TeamSendInviteActivity.class);
        click(send, R.id.tv_head_right);
        finished(invite, send);

        // Receiver ids are sorted so that the check does not depend on storage order. Each ticked
        // doctor must appear exactly once.
        assertEquals("[d-1202, d-1204]", backend.data().where("teamMessages", "teamId", teamId).stream()
                .map(invitation -> invitation.get("receiverId").getAsString()).sorted().collect(Collectors.toList()).toString());
    }
}
