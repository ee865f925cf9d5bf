/*
 * Tests the team settings screen from both sides. A member sees team data and the latest group
 * message with its unread count, opens the chat, and asks to leave. The owner toggles whether the
 * team is open to applications and asks to disband it. groupMessage() pushes incoming group text
 * through the chat client so that the preview and counter react to it. After each request the
 * settings screen finishes, finished() hands its result back to the team list, and reopening the
 * team shows the pending state.
 */
package come.yifeng.huaqiao_doctor.activity.team;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;

import come.yifeng.huaqiao_doctor.R;
import come.yifeng.huaqiao_doctor.inquirychat.TeamChatActivity;
import come.yifeng.huaqiao_doctor.model.TeamCreate;
import come.yifeng.huaqiao_doctor.utils.PreferenceHelper;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class TeamSettingActivityTest extends TeamTestCase {

    /**
     * Builds a received text message for group tg-1202 and passes it to the chat manager's
     * deliverMessageFromOtherParty.
     */
    private static void groupMessage(String text) {
        EMMessage message = EMMessage.createReceiveMessage(EMMessage.Type.TXT);
        message.setChatType(EMMessage.ChatType.GroupChat);
        message.setTo("tg-1202");
        message.addBody(new EMTextMessageBody(text));
        EMClient.getInstance().chatManager().deliverMessageFromOtherParty(message);
    }

    @Test
    public void aMemberSeesTheTeamAndItsChatAndAsksToLeave() throws Exception {
        int row = position(myTeams(), R.id.lv_data, R.id.tv_name, "内分泌团队");
        // This message is sent before settings opens, so the preview has to include messages that
        // arrived earlier.
        groupMessage("明天上午会诊");
        TeamSettingActivity setting = openRow(myTeam, R.id.lv_data, row, TeamSettingActivity.class);
        assertEquals("内分泌团队", text(setting, R.id.tv_name));
        assertEquals("团队成员：3人", text(setting, R.id.tv_person_num));
        // Opening a team stores its id in preferences under teamId.
        assertEquals("t-1202", PreferenceHelper.getString("teamId"));
        assertEquals(View.GONE, setting.findViewById(R.id.linear_open_invite).getVisibility());
        assertEquals("退出团队", text(setting, R.id.tv_dismiss_team));
        waitRows(setting, R.id.lv_data, 3);
        assertEquals("陈志强医生", rowText(setting, R.id.lv_data, 0, R.id.tv_name));
        assertEquals("明天上午会诊", text(setting, R.id.tv_content));
        groupMessage("请准时参加");
        waitUntil("new message", () -> "请准时参加".equals(text(setting, R.id.tv_content)));
        // Two messages have arrived, so tv_point reads 2.
        assertEquals("2", text(setting, R.id.tv_point));

        click(setting, R.id.relative_chat);
        // The class name and the three extras are joined into one string, so a mismatch shows all
        // four values together.
        Intent chat = shadowOf(setting).getNextStartedActivity();
        assertEquals(TeamChatActivity.class.getName() + " 2 tg-1202 内分泌团队", chat.getComponent().getClassName() + " "
                + chat.getSerializableExtra("chat") + " " + chat.getSerializableExtra("userId") + " " + chat.getSerializableExtra("TeamName"));

        click(setting, R.id.tv_dismiss_team);
        sure();
        finished(myTeam, setting);
        assertEquals(TeamSettingActivity.LEAVE_TEAM_REQUEST, shadowOf(setting).getResultCode());
        // The leave request adds the doctor to leavingIds and leaves the doctor in the team.
        assertEquals("[\"d-1001\"]", backend.data().find("teams", "id", "t-1202").get("leavingIds").toString());

        TeamSettingActivity again = openRow(myTeam, R.id.lv_data, row, TeamSettingActivity.class);
        // Polled because the state loads after the screen opens.
        waitUntil("leave under review", () -> !again.findViewById(R.id.tv_dismiss_team).isEnabled());
        assertEquals("退出审核中...", text(again, R.id.tv_state));
    }

    @Test
    public void theOwnerOpensOrClosesTheTeamAndDisbandsIt() throws Exception {
        TeamSettingActivity setting = ownTeam();
        // ownTeam leaves the new team in the last row, so its index is the row count minus one. It
        // is captured before disbanding because the list reloads afterwards.
        int teams = rows(myTeam, R.id.lv_data) - 1;
        JsonObject team = backend.data().find("teams", "name", "神经内科团队");
        assertEquals("邀请成员", text(setting, R.id.tv_head_right));
        CheckBox open = (CheckBox) setting.findViewById(R.id.checkbox_tip);
        assertTrue(open.isChecked());
        // The box starts checked, and clicking it sets openState to false. The test polls because
        // the save is asynchronous.
        open.performClick();
        waitUntil("closed to applications", () -> !team.get("openState").getAsBoolean());

        click(setting, R.id.tv_dismiss_team);
        sure();
        waitForToast("解散申请已提交，请耐心等待。");
        // Disbanding only marks teamState as disbandPending, and the team stays in the table.
        assertEquals("disbandPending", team.get("teamState").getAsString());

        // the team list comes back with the team waiting to be disbanded
        finished(myTeam, setting);
        assertFalse(myTeam.isFinishing());
        ListView list = (ListView) myTeam.findViewById(R.id.lv_data);
        // The test waits until the row at the same index carries the pending state after the
        // reload.
        waitUntil("reloaded", () -> "disbandPending".equals(((TeamCreate) list.getItemAtPosition(teams)).getTeamState()));
        TeamSettingActivity again = openRow(myTeam, R.id.lv_data, teams, TeamSettingActivity.class);
        assertFalse(again.findViewById(R.id.tv_dismiss_team).isEnabled());
        assertEquals(View.VISIBLE, again.findViewById(R.id.tv_state).getVisibility());
    }
}
