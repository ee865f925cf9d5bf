package come.yifeng.huaqiao_doctor.activity.physician_visits;

import android.content.Intent;
import android.widget.GridView;
import android.widget.ListView;

import com.hyphenate.easeui.model.InquiryConsulationList;

import come.yifeng.huaqiao_doctor.AppTestCase;
import come.yifeng.huaqiao_doctor.R;
import come.yifeng.huaqiao_doctor.activity.main.ConsultationActivity;
import come.yifeng.huaqiao_doctor.activity.myinquiry.DoctorDetailActivity;
import come.yifeng.huaqiao_doctor.activity.personcenter.PersonSignAddAssistantActivity;
import come.yifeng.huaqiao_doctor.backend.BackendData;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.Callable;

import static come.yifeng.huaqiao_doctor.activity.main.ConsultViews.clickRight;
import static come.yifeng.huaqiao_doctor.activity.main.ConsultViews.clickRow;
import static come.yifeng.huaqiao_doctor.activity.main.ConsultViews.rowText;
import static come.yifeng.huaqiao_doctor.activity.main.ConsultViews.rows;
import static come.yifeng.huaqiao_doctor.activity.main.ConsultViews.title;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class DiscussionGroupsSettingActivityTest extends AppTestCase {

    /**
     * Signs in, opens 会诊 and taps each row; returns the extras the settings screen gets from each
     * row's chat (which hands on its own extras).
     */
    private Intent[] settingsOfEachConsultation() throws Exception {
        ConsultationActivity consultations = openEntry(signIn(), "会诊", ConsultationActivity.class);
        final ListView list = (ListView) consultations.findViewById(R.id.lv_data);
        waitUntil("consultations", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return rows(list) == 2;
            }
        });
        Intent[] settings = new Intent[2];
        for (int i = 0; i < 2; i++) {
            clickRow(list, i);
            Intent chat = shadowOf(consultations).getNextStartedActivity();
            settings[i] = new Intent();
            settings[i].putExtra("isReal", chat.getStringExtra("isReal"));
            settings[i].putExtra("InquiryConsulation", chat.getSerializableExtra("InquiryConsulation"));
        }
        return settings;
    }

    private static DiscussionGroupsSettingActivity open(Intent settings) {
        return Robolectric.buildActivity(DiscussionGroupsSettingActivity.class, settings).setup().get();
    }

    private void waitForTiles(final GridView grid, final int count) throws Exception {
        waitUntil(count + " tiles", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return rows(grid) == count;
            }
        });
    }

    @Test
    public void ownerSeesMembersInvitesAndRenamesTheGroup() throws Exception {
        DiscussionGroupsSettingActivity screen = open(settingsOfEachConsultation()[0]);
        assertEquals("讨论组设置", title(screen));
        assertEquals("结束", text(screen, R.id.tv_over));
        GridView grid = (GridView) screen.findViewById(R.id.gv_assistant);
        waitForTiles(grid, 3);
        assertEquals("刘医生", rowText(grid, 1, R.id.tv_name));
        assertEquals("邀请组员", rowText(grid, 2, R.id.tv_name));

        clickRow(grid, 2);
        Intent invite = shadowOf(screen).getNextStartedActivity();
        assertEquals(PersonSignAddAssistantActivity.class.getName(), invite.getComponent().getClassName());
        assertEquals("inq-3001", invite.getSerializableExtra("inquiry"));
        assertEquals("c-4001", invite.getSerializableExtra("conlustionId"));
        clickRow(grid, 1);
        Intent doctor = shadowOf(screen).getNextStartedActivity();
        assertEquals(DoctorDetailActivity.class.getName(), doctor.getComponent().getClassName());
        assertEquals("d-1101", doctor.getSerializableExtra("userId"));

        type(screen, R.id.edt_name, "");
        clickRight(screen);
        waitForToast("请输入讨论组名称");
        type(screen, R.id.edt_name, "李明高血压会诊组");
        clickRight(screen);
        waitUntil("renamed", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "李明高血压会诊组".equals(BackendData.text(backend.data().find("consultations", "id", "c-4001"), "groupName"));
            }
        });
        waitUntil("closed", screenFinishing(screen));
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        Intent renamed = sent.get(sent.size() - 1);
        assertEquals("UPDATE_GROUPNAME_ACTION", renamed.getAction());
        assertEquals("李明高血压会诊组", ((InquiryConsulationList) renamed.getSerializableExtra("consulationList")).getGroupName());
    }

    @Test
    public void memberLeavesABookedConsultationAndTheOwnerEndsHis() throws Exception {
        Intent[] settings = settingsOfEachConsultation();
        DiscussionGroupsSettingActivity screen = open(settings[1]);
        assertEquals("退出", text(screen, R.id.tv_over));
        assertFalse(screen.findViewById(R.id.edt_name).isEnabled());
        GridView grid = (GridView) screen.findViewById(R.id.gv_assistant);
        waitForTiles(grid, 2);
        click(screen, R.id.tv_over);
        waitUntil("left", screenFinishing(screen));
        assertEquals(100, shadowOf(screen).getResultCode());
        assertEquals("[\"d-1101\"]", backend.data().find("consultations", "id", "c-4002").get("memberIds").toString());

        DiscussionGroupsSettingActivity owner = open(settings[0]);
        waitForTiles((GridView) owner.findViewById(R.id.gv_assistant), 3);
        click(owner, R.id.tv_over);
        waitForToast("您已退出会诊");
        assertTrue(owner.isFinishing());
        assertEquals(100, shadowOf(owner).getResultCode());
        assertEquals("已结束", BackendData.text(backend.data().find("consultations", "id", "c-4001"), "status"));
    }

    private static Callable<Boolean> screenFinishing(final DiscussionGroupsSettingActivity screen) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return screen.isFinishing();
            }
        };
    }
}
