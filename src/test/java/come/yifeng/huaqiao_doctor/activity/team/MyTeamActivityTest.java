/*
 * Tests the doctor's team list. A member sees their teams with member counts and opens one in
 * settings. The intent for that carries isCreate false and the team as "message". The second test
 * removes d-1001 from every team in backend data before signing in, so the team it then creates is
 * the doctor's only team. With that single team the list starts folded, and the create button
 * unfolds it instead of starting a screen. Once the doctor belongs to three teams, a freshly
 * opened list disables the join action.
 */
package come.yifeng.huaqiao_doctor.activity.team;

import android.content.Intent;
import android.view.View;

import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import come.yifeng.huaqiao_doctor.R;
import come.yifeng.huaqiao_doctor.activity.main.MainActivity;
import come.yifeng.huaqiao_doctor.model.TeamCreate;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class MyTeamActivityTest extends TeamTestCase {

    @Test
    public void showsTheDoctorsTeamsAndOpensOneInItsSettings() throws Exception {
        myTeams();
        assertEquals(View.VISIBLE, myTeam.findViewById(R.id.lv_data).getVisibility());
        int row = position(myTeam, R.id.lv_data, R.id.tv_name, "内分泌团队");
        assertEquals("团队成员：3人", rowText(myTeam, R.id.lv_data, row, R.id.tv_number));
        assertEquals("申请加入", text(myTeam, R.id.tv_head_right));
        assertEquals(View.VISIBLE, myTeam.findViewById(R.id.tv_head_right).getVisibility());

        // The default of true means a missing isCreate extra would fail the assertion.
        Intent intent = openRow(myTeam, R.id.lv_data, row, TeamSettingActivity.class).getIntent();
        assertFalse(intent.getBooleanExtra("isCreate", true));
        assertEquals("t-1202", ((TeamCreate) intent.getSerializableExtra("message")).getId());
    }

    @Test
    public void aSingleOwnTeamStaysFoldedAndThreeTeamsCloseJoining() throws Exception {
        // Teams without memberIds are skipped. For the rest, d-1001 is removed so the doctor
        // starts with no teams.
        for (JsonObject team : backend.data().table("teams")) {
            if (team.has("memberIds")) {
                team.getAsJsonArray("memberIds").remove(new JsonPrimitive("d-1001"));
            }
        }
        MainActivity home = signIn();
        myTeam = openEntry(home, "我的团队", MyTeamActivity.class);
        createTeam("神经内科");
        View list = myTeam.findViewById(R.id.lv_data);
        assertEquals(View.GONE, list.getVisibility());
        // With one team and the list folded, the create button only unfolds the list. The null
        // next-started activity confirms that no create screen was started.
        click(myTeam, R.id.tv_create_team);
        assertEquals(View.VISIBLE, list.getVisibility());
        assertNull(shadowOf(myTeam).peekNextStartedActivity());
        // The back arrow folds the list again and does not finish the screen.
        click(myTeam, R.id.iv_head_left);
        assertEquals(View.GONE, list.getVisibility());
        assertFalse(myTeam.isFinishing());

        // Adding the doctor to two more teams gives three counting the created one. A new screen
        // is opened so that the list is fetched again.
        backend.data().find("teams", "id", "t-1201").getAsJsonArray("memberIds").add("d-1001");
        backend.data().find("teams", "id", "t-1203").getAsJsonArray("memberIds").add("d-1001");
        MyTeamActivity three = openEntry(home, "我的团队", MyTeamActivity.class);
        waitRows(three, R.id.lv_data, 3);
        assertEquals(View.VISIBLE, three.findViewById(R.id.lv_data).getVisibility());
        assertFalse(three.findViewById(R.id.tv_head_right).isClickable());
    }
}
