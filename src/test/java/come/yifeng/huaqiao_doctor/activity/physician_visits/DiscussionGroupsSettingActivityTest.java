/*
 * Tests the consultation-group settings screen as owner and as member. A helper signs in, opens
 * the 会诊 list and taps each of its two rows. It copies the isReal and InquiryConsulation extras
 * from the chat each row starts, so the screen gets exactly what a chat would hand on. The owner
 * test covers the member grid, the invite cell, a member's page and renaming the group, which is
 * stored and broadcast. The other test has the member leave one consultation and the owner end the
 * other, each finishing with result code 100.
 */
package come.yifeng.huaqiao_doctor.activity.physician_visits;

import android.content.Intent;
import android.widget.GridView;
import android.widget.ListView;

import com.hyphenate.easeui.model.InquiryConsulationList;

import come.yifeng.huaqiao_doctor.R;
import come.yifeng.huaqiao_doctor.activity.main.ConsultTestCase;
import come.yifeng.huaqiao_doctor.activity.main.ConsultationActivity;
import come.yifeng.huaqiao_doctor.activity.personcenter.PersonSignAddAssistantActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class DiscussionGroupsSettingActivityTest extends ConsultTestCase {

    /** The settings screen's extras as the chat of each 会诊 row hands them on. */
    private Intent[] settingsOfEachConsultation() throws Exception {
        ConsultationActivity consultations = openEntry(signIn(), "会诊", ConsultationActivity.class);
        ListView list = (ListView) consultations.findViewById(R.id.lv_data);
        waitForRows(list, 2);
        Intent[] settings = new Intent[2];
        for (int i = 0; i < 2; i++) {
            clickRow(list, i);
            Intent chat = started(consultations);
            // Only these two extras are carried over; the component is set later by buildActivity.
            settings[i] = new Intent().putExtra("isReal", chat.getStringExtra("isReal"))
                    .putExtra("InquiryConsulation", chat.getSerializableExtra("InquiryConsulation"));
        }
        return settings;
    }

    private static DiscussionGroupsSettingActivity open(Intent settings) {
        // setup() runs create, start and resume, so the grid loads as it would on a shown screen.
        return Robolectric.buildActivity(DiscussionGroupsSettingActivity.class, settings).setup().get();
    }

    @Test
    public void ownerSeesMembersInvitesAndRenamesTheGroup() throws Exception {
        final DiscussionGroupsSettingActivity screen = open(settingsOfEachConsultation()[0]);
        assertEquals("讨论组设置", title(screen));
        assertEquals("结束", text(screen, R.id.tv_over));
        GridView grid = (GridView) screen.findViewById(R.id.gv_assistant);
        // The owner's grid holds three cells: members at indices 0 and 1 and the invite cell at 2.
        waitForRows(grid, 3);
        assertEquals("邀请组员", rowText(grid, 2, R.id.tv_name));
        clickRow(grid, 2);
        Intent invite = started(screen);
        assertEquals(PersonSignAddAssistantActivity.class.getName(), invite.getComponent().getClassName());
        // The invite names c-4001, the consultation of row 0, the same record whose groupName is
        // checked below.
        assertEquals("c-4001", invite.getSerializableExtra("conlustionId"));
        clickRow(grid, 1);
        assertEquals("d-1101", started(screen).getSerializableExtra("userId"));

        // An empty name must be refused with a toast and the screen kept open before a valid name
        // is saved.
        type(screen, R.id.edt_name, "");
        clickRight(screen);
        waitForToast("请输入讨论组名称");
        type(screen, R.id.edt_name, "李明高血压会诊组");
        clickRight(screen);
        waitUntil("closed", screen::isFinishing);
        assertEquals("李明高血压会诊组", stored("consultations", "id", "c-4001", "groupName"));
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        // The rename notice is the last broadcast sent and carries the updated
        // InquiryConsulationList.
        Intent renamed = sent.get(sent.size() - 1);
        assertEquals("UPDATE_GROUPNAME_ACTION", renamed.getAction());
        assertEquals("李明高血压会诊组", ((InquiryConsulationList) renamed.getSerializableExtra("consulationList")).getGroupName());
    }

    @Test
    public void memberLeavesABookedConsultationAndTheOwnerEndsHis() throws Exception {
        // Both intents come from one sign-in, so the owner screen for row 0 opens after the member
        // has already left c-4002.
        Intent[] settings = settingsOfEachConsultation();
        final DiscussionGroupsSettingActivity member = open(settings[1]);
        assertEquals("退出", text(member, R.id.tv_over));
        waitForRows((GridView) member.findViewById(R.id.gv_assistant), 2);
        click(member, R.id.tv_over);
        waitUntil("left", member::isFinishing);
        assertEquals(100, shadowOf(member).getResultCode());
        // After leaving, c-4002's stored members are reduced to d-1101 alone.
        assertEquals("[\"d-1101\"]", record("consultations", "id", "c-4002").get("memberIds").toString());

        DiscussionGroupsSettingActivity owner = open(settings[0]);
        waitForRows((GridView) owner.findViewById(R.id.gv_assistant), 3);
        click(owner, R.id.tv_over);
        // Ending as owner shows 您已退出会诊, stores 已结束 for c-4001 and returns the same code 100 as
        // leaving.
        waitForToast("您已退出会诊");
        assertTrue(owner.isFinishing());
        assertEquals(100, shadowOf(owner).getResultCode());
        assertEquals("已结束", stored("consultations", "id", "c-4001", "status"));
    }
}
