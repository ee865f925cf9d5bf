/*
 * Covers the team owner's list of applications. applies posts a join application straight to the
 * backend over HTTP, using a token issued for another doctor, so the app receives it as incoming.
 * The test creates a team, has two doctors apply, and accepts one of them. It then tries to accept
 * one whose record was marked invalid behind the app's back, and deletes an invitation row through
 * the long-press menu. The backend data is checked after each step.
 */
package come.yifeng.huaqiao_doctor.activity.team;

import android.widget.ListView;

import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import come.yifeng.huaqiao_doctor.R;
import come.yifeng.huaqiao_doctor.activity.main.MainActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.net.HttpURLConnection;
import java.net.URL;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class ApplyListActivityTest extends TeamTestCase {

    /** Another doctor applies to the team through the backend stand-in, as their app would. */
    private void applies(String doctorId, String teamId) throws Exception {
        // The url joins the backend base, the team path with the team id, and the application
        // segment.
        HttpURLConnection connection = (HttpURLConnection) new URL(backend.url()
                + "/doctor-team/v1/team/" + teamId + "/application").openConnection();
        connection.setRequestMethod("POST");
        connection.setRequestProperty("Authorization", "Bearer " + backend.data().issueToken(doctorId));
        // Reading the response code sends the request, and any status other than 200 fails the
        // test right away.
        assertEquals(200, connection.getResponseCode());
        connection.disconnect();
    }

    @Test
    public void theOwnerSeesWhoAppliesAcceptsOneAndRefusesAnInvitation() throws Exception {
        MainActivity home = signIn();
        myTeam = openEntry(home, "我的团队", MyTeamActivity.class);
        // The team list must finish loading, with as many rows as teamsOf reports, before a team
        // is created from it.
        waitRows(myTeam, R.id.lv_data, teamsOf("d-1001"));
        createTeam("神经内科");
        JsonObject team = backend.data().find("teams", "name", "神经内科团队");
        applies("d-1204", team.get("id").getAsString());
        applies("d-1201", team.get("id").getAsString());

        ApplyListActivity applications = openEntry(home, "团队申请", ApplyListActivity.class);
        // The row count must equal every teamMessages record addressed to the signed-in doctor,
        // including records stored before this test's applications.
        waitRows(applications, R.id.lv_data, backend.data().where("teamMessages", "receiverId", "d-1001").size());
        // Rows are found by name because the test does not fix their order.
        int zhao = position(applications, R.id.lv_data, R.id.tv_name, "赵敏");
        assertEquals("申请加入神经内科团队", rowText(applications, R.id.lv_data, zhao, R.id.tv_text));
        assertEquals("接受", rowText(applications, R.id.lv_data, zhao, R.id.tv_add));
        row(applications, R.id.lv_data, zhao).findViewById(R.id.tv_add).performClick();
        waitUntil("accepted", () -> "已添加".equals(rowText(applications, R.id.lv_data, zhao, R.id.tv_add)));
        // An accepted row must show the added label and disable its button.
        assertFalse(row(applications, R.id.lv_data, zhao).findViewById(R.id.tv_add).isEnabled());
        assertTrue(team.getAsJsonArray("memberIds").contains(new JsonPrimitive("d-1204")));

        // an application withdrawn in the meantime cannot be accepted
        int li = position(applications, R.id.lv_data, R.id.tv_name, "李建国");
        // The result is changed in the backend data after the row was loaded, so the app still
        // offers accept and only learns of the change from the reply.
        backend.data().find("teamMessages", "senderId", "d-1201").addProperty("result", "invalid");
        row(applications, R.id.lv_data, li).findViewById(R.id.tv_add).performClick();
        waitForToast("该请求已失效");
        // The refused accept must not add the doctor to the team.
        assertFalse(team.getAsJsonArray("memberIds").contains(new JsonPrimitive("d-1201")));

        // a long press offers to delete the row: the invitation is refused and leaves the list
        int rows = rows(applications, R.id.lv_data);
        // The invitation row is found by its message text and not by name.
        int invitation = position(applications, R.id.lv_data, R.id.tv_text, "我是王丽医生，诚邀您加入我的团队。");
        ListView list = (ListView) applications.findViewById(R.id.lv_data);
        // The long-click listener is called directly, with the row view and with the same index as
        // both position and id.
        list.getOnItemLongClickListener().onItemLongClick(list, row(applications, R.id.lv_data, invitation), invitation, invitation);
        ShadowDialog.getLatestDialog().findViewById(R.id.ease_tv_delete).performClick();
        waitRows(applications, R.id.lv_data, rows - 1);
        // The deleted invitation's record stays in the backend with its result set to refuse.
        assertEquals("refuse", backend.data().find("teamMessages", "id", "tm-1201").get("result").getAsString());
    }
}
