/*
 * Tests the team-message screen opened from the centre's "tuanduixiaoxi" row. open() only opens
 * the screen and checks its title, so each test waits for rows itself; the refused-list test
 * expects none. press() clicks a button and polls the refuse button's text for the outcome. The
 * tests check three outcomes. Agreeing adds the doctor to the team's memberIds and raises
 * curMemberCount. Refusing leaves the team as it was. A full team blocks agreeing. A last test
 * checks that an expired token yields a toast and an empty list.
 */
package come.yifeng.huaqiao_doctor.activity.message;

import android.view.View;
import android.widget.ListView;

import come.yifeng.huaqiao_doctor.R;
import come.yifeng.huaqiao_doctor.utils.PreferenceHelper;

import org.junit.Test;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;

public class MessageTeamInviteActivityTest extends MessageTestCase {

    private ListView open(MessageCenterActivity centre) throws Exception {
        MessageTeamInviteActivity team = openKind(centre, "tuanduixiaoxi", MessageTeamInviteActivity.class);
        assertEquals("团队消息", text(team, R.id.tv_head_center));
        return (ListView) team.findViewById(R.id.lv_data);
    }

    /**
     * Unlike the invitation screen's press, this version does not check the agree button after the
     * answer.
     */
    private void press(final ListView list, final int i, int button, final String outcome) throws Exception {
        row(list, i).findViewById(button).performClick();
        waitUntil("row " + i + " " + outcome, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // An answered row shows its outcome on the refuse button, so that text marks when
                // the answer has landed.
                return outcome.equals(rowText(list, i, R.id.btn_disagree));
            }
        });
    }

    @Test
    public void agreeingJoinsTheTeamAndRefusingLeavesItAsItWas() throws Exception {
        ListView list = open(openCentre());
        waitForRows(list, 4);
        assertEquals("周医生", rowText(list, 0, R.id.tv_name));
        assertEquals("邀请您加入心血管团队", rowText(list, 0, R.id.tv_content));
        assertEquals("2024-05-19 09:00:00", rowText(list, 0, R.id.tv_time));
        // Row 3 is already expired in the data, so it opens with its outcome label and no agree
        // button.
        assertEquals("已过期", rowText(list, 3, R.id.btn_disagree));
        assertEquals(View.GONE, row(list, 3).findViewById(R.id.btn_agree).getVisibility());

        press(list, 0, R.id.btn_agree, "已同意");
        assertEquals("agree", stored("teamMessages", "tm-5001", "result"));
        // d-1001 is appended after the existing member d-1003, and the count goes from 1 to 2.
        assertEquals("[\"d-1003\",\"d-1001\"]", backend.data().find("teams", "id", "team-6001").get("memberIds").toString());
        assertEquals("2", stored("teams", "team-6001", "curMemberCount"));

        press(list, 2, R.id.btn_disagree, "已拒绝");
        assertEquals("refuse", stored("teamMessages", "tm-5002", "result"));
        // Refusing must leave team-6002's members exactly as stored.
        assertEquals("[\"d-1002\"]", backend.data().find("teams", "id", "team-6002").get("memberIds").toString());
    }

    @Test
    public void aFullTeamIsNotJoinedAndTheInvitationStaysOpen() throws Exception {
        ListView list = open(openCentre());
        waitForRows(list, 4);
        // Lowering maxMemberCount to 1 after the rows load makes team-6001, which already has one
        // member, full at the moment of agreeing.
        backend.data().find("teams", "id", "team-6001").addProperty("maxMemberCount", 1);
        row(list, 0).findViewById(R.id.btn_agree).performClick();
        waitForToast("该团队成员已满");
        // A blocked join leaves the row unanswered: the label is back to its default, agree is
        // still visible, the message stays pending and the members are unchanged.
        assertEquals("不同意", rowText(list, 0, R.id.btn_disagree));
        assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.btn_agree).getVisibility());
        assertEquals("pending", stored("teamMessages", "tm-5001", "result"));
        assertEquals("[\"d-1003\"]", backend.data().find("teams", "id", "team-6001").get("memberIds").toString());
    }

    @Test
    public void aListTheServerRefusesSaysSo() throws Exception {
        MessageCenterActivity centre = openCentre();
        PreferenceHelper.putString("token", "expired");
        ListView list = open(centre);
        waitForToast("该请求已失效");
        // Only data rows are counted; footer views are subtracted.
        assertEquals(0, list.getCount() - list.getFooterViewsCount());
    }
}
