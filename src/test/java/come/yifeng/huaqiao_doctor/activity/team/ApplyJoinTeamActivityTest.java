/*
 * Tests the team search screen. findTeams opens it from the doctor's team list, waits until every
 * team in the backend table is listed, then searches a keyword and waits for exactly one match.
 * One test applies to an open team, checks the stored application record, and expects the reloaded
 * row to mark the team as applied, with no apply button. The other test expects a closed team to
 * offer no application, and a team the doctor runs to open its settings instead.
 */
package come.yifeng.huaqiao_doctor.activity.team;

import android.view.View;
import android.widget.ListView;

import com.google.gson.JsonObject;

import come.yifeng.huaqiao_doctor.R;
import come.yifeng.huaqiao_doctor.model.TeamCreate;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

public class ApplyJoinTeamActivityTest extends TeamTestCase {

    private ApplyJoinTeamActivity findTeams(String keyword) throws Exception {
        click(myTeams(), R.id.tv_add_team);
        ApplyJoinTeamActivity find = next(myTeam, ApplyJoinTeamActivity.class);
        // The wait for the full count makes the first load finish before the search, so the
        // one-row wait below sees the search result.
        waitRows(find, R.id.lv_data, backend.data().table("teams").size());
        type(find, R.id.et_search, keyword);
        click(find, R.id.tv_search);
        waitRows(find, R.id.lv_data, 1);
        return find;
    }

    @Test
    public void findsAnOpenTeamAndAppliesToJoinIt() throws Exception {
        ApplyJoinTeamActivity find = findTeams("心内");
        assertEquals("心内科团队", rowText(find, R.id.lv_data, 0, R.id.tv_name));
        ApplyJoinActivity team = openRow(find, R.id.lv_data, 0, ApplyJoinActivity.class);
        assertEquals("心内科团队", text(team, R.id.tv_name));
        // The member count text and the two grid cells must agree on two members.
        assertEquals("团队成员:2人", text(team, R.id.tv_number));
        waitRows(team, R.id.gv_data, 2);
        assertEquals("李建国", rowText(team, R.id.gv_data, 0, R.id.tv_name));
        // The head-right button is the apply action and is shown for an open team the doctor has
        // not applied to.
        assertEquals(View.VISIBLE, team.findViewById(R.id.tv_head_right).getVisibility());

        click(team, R.id.tv_head_right);
        // Applying goes through a confirm dialog before anything is sent.
        sure();
        waitForToast("申请提交成功，请耐心等待。");
        // The application is looked up by team id. Sender, receiver and a waiting result must all
        // be stored on it.
        JsonObject application = backend.data().find("teamMessages", "teamId", "t-1201");
        assertEquals("apply", application.get("kind").getAsString());
        assertEquals("d-1001", application.get("senderId").getAsString());
        assertEquals("d-1201", application.get("receiverId").getAsString());
        assertEquals("waiting", application.get("result").getAsString());

        // the list reloads: the team now waits for the application and offers no second one
        finished(find, team);
        // The list refreshes after the join screen finishes, so the row's TeamCreate is polled
        // until its type becomes 1.
        ListView list = (ListView) find.findViewById(R.id.lv_data);
        waitUntil("applied", () -> ((TeamCreate) list.getItemAtPosition(0)).getType() == 1);
        team = openRow(find, R.id.lv_data, 0, ApplyJoinActivity.class);
        // A second visit must hide the apply button.
        assertEquals(View.GONE, team.findViewById(R.id.tv_head_right).getVisibility());
    }

    @Test
    public void closedTeamsTakeNoApplicationAndOwnTeamsOpenTheirSettings() throws Exception {
        ApplyJoinTeamActivity find = findTeams("骨科");
        ApplyJoinActivity team = openRow(find, R.id.lv_data, 0, ApplyJoinActivity.class);
        assertEquals(View.GONE, team.findViewById(R.id.tv_head_right).getVisibility());
        // The count stays at the one record already stored for this team, so opening the closed
        // team sent nothing.
        assertEquals(1, backend.data().where("teamMessages", "teamId", "t-1203").size());

        type(find, R.id.et_search, "内分泌");
        click(find, R.id.tv_search);
        // The previous search's row stays until the new result arrives, so the row name is polled.
        waitUntil("内分泌团队", () -> "内分泌团队".equals(rowText(find, R.id.lv_data, 0, R.id.tv_name)));
        TeamSettingActivity setting = openRow(find, R.id.lv_data, 0, TeamSettingActivity.class);
        // The default of true makes the check fail as well when the extra is missing.
        assertFalse(setting.getIntent().getBooleanExtra("isCreate", true));
    }
}
