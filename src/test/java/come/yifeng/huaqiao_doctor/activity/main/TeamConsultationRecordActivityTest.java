/*
 * Checks the doctor consult list: a row shows the other doctor and the time, and tapping it opens
 * the advisory chat with the consult's group and id. It then calls fetchAndJoinGroup directly on
 * two IM groups placed on the chat service. For the members-only group an application with a
 * reason is recorded, and the open group is joined at once; each path shows its own toast.
 */
package come.yifeng.huaqiao_doctor.activity.main;

import android.content.Intent;
import android.widget.ListView;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMGroup;

import come.yifeng.huaqiao_doctor.R;
import come.yifeng.huaqiao_doctor.inquirychat.AdvisoryChatActivity;

import org.junit.Test;

import static org.junit.Assert.*;

public class TeamConsultationRecordActivityTest extends ConsultTestCase {

    @Test
    public void doctorConsultsAreListedAndOpenTheirChat() throws Exception {
        TeamConsultationRecordActivity screen = openEntry(signIn(), "医生咨询", TeamConsultationRecordActivity.class);
        assertEquals("我的咨询", title(screen));
        ListView list = (ListView) screen.findViewById(R.id.lv_data);
        waitForRows(list, 1);
        assertEquals("刘医生", rowText(list, 0, R.id.tv_name));
        assertEquals("2024-05-20 11:00", rowText(list, 0, R.id.tv_time));
        clickRow(list, 0);
        Intent chat = started(screen);
        assertEquals(AdvisoryChatActivity.class.getName(), chat.getComponent().getClassName());
        // Chat type 7, with the IM group id as userId and the consult id under the consulationgId
        // key.
        assertEquals("7", chat.getStringExtra("chat"));
        assertEquals("dg-7001", chat.getStringExtra("userId"));
        assertEquals("dc-7001", chat.getStringExtra("consulationgId"));

        // joining a consult's IM group: a members-only group takes an application, an open one is joined
        EMGroup closed = EMClient.getInstance().groupManager().putGroupOnService("dg-7001", "会诊", "d-1101", true);
        screen.fetchAndJoinGroup("dg-7001", "申请加入");
        waitForToast("导诊申请已提交");
        // The signed-in doctor d-1001 is listed as an applicant, not as a member.
        assertTrue(closed.getApplicants().contains("d-1001"));
        EMGroup open = EMClient.getInstance().groupManager().putGroupOnService("dg-7002", "会诊", "d-1102", false);
        // An empty reason is passed for the open group.
        screen.fetchAndJoinGroup("dg-7002", "");
        waitForToast("导诊初始化成功，可与患者对话");
        assertTrue(open.getMembers().contains("d-1001"));
    }
}
