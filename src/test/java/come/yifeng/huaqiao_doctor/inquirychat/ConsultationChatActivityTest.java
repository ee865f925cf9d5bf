/*
 * Robolectric tests for ConsultationChatActivity, opened with a consultation object read from the
 * fake backend. open converts the stored JSON record to InquiryConsulationList with Gson and puts
 * it as an extra. The extras also carry the chat kind, the object's getEasemobGroupId value as
 * userId and the isReal flag. The first test follows a real-time consultation through messages,
 * avatar clicks, log upload and the settings screen. The second checks the header of the
 * joint-clinic variant.
 */
package come.yifeng.huaqiao_doctor.inquirychat;

import android.content.Intent;
import android.view.View;

import com.google.gson.Gson;
import com.hyphenate.easeui.model.InquiryConsulationList;

import come.yifeng.huaqiao_doctor.R;
import come.yifeng.huaqiao_doctor.activity.physician_visits.DiscussionGroupsSettingActivity;
import come.yifeng.huaqiao_doctor.activity.manager.ManagerBasicInfoActivity;
import come.yifeng.huaqiao_doctor.im.ChatTestCase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ConsultationChatActivityTest extends ChatTestCase {

    /** J3: a real-time consultation, as a row of the consultation list opens it. */
    @Test
    public void aConsultationGroupChatsUploadsItsLogAndOpensItsSettings() throws Exception {
        signIn();
        final ConsultationChatActivity chat = open("c-4001", "3", "1");
        assertEquals("会诊组", title(chat));
        // The header offers an image button leading to settings instead of an end text.
        assertEquals(View.GONE, chat.findViewById(R.id.right_text).getVisibility());
        assertEquals(View.VISIBLE, chat.findViewById(R.id.right_image).getVisibility());
        waitUntil("patient summary", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "\n头晕乏力三天，血压偏高".equals(text(chat, R.id.tv_content));
            }
        });

        receive("d-1101", "cg-4001", "建议做动态血压监测");
        receive("p-2001", "cg-4001", "我今天血压150/95");
        waitShown(chat, "我今天血压150/95");
        // Avatars differ by sender: d-1101's opens nothing, while the patient p-2001's opens the
        // profile screen with that id.
        row(chat, "建议做动态血压监测").findViewById(R.id.iv_userhead).performClick();
        assertNull(shadowOf(chat).getNextStartedActivity());
        row(chat, "我今天血压150/95").findViewById(R.id.iv_userhead).performClick();
        Intent profile = shadowOf(chat).getNextStartedActivity();
        assertEquals(ManagerBasicInfoActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals("p-2001", profile.getSerializableExtra("userId"));

        send(chat, "同意，明天安排");
        assertEquals("同意，明天安排", body(sent("cg-4001").get(0)));

        assertEquals(Arrays.asList("发视频", "问题反馈"), menuItems(chat));
        writeImLog(chat);
        tapMenuItem(chat, "问题反馈");
        waitForLogUpload();

        click(chat, R.id.right_image);
        // Settings is started for a result and receives the consultation object plus the isReal
        // value given to open ("1" here).
        Intent settings = shadowOf(chat).getNextStartedActivityForResult().intent;
        assertEquals(DiscussionGroupsSettingActivity.class.getName(), settings.getComponent().getClassName());
        assertEquals("1", settings.getStringExtra("isReal"));
        assertEquals("c-4001", ((InquiryConsulationList) settings.getSerializableExtra("InquiryConsulation")).getId());
        // Returning result code 100 from settings must close the chat.
        shadowOf(chat).receiveResult(settings, 100, null);
        assertTrue(chat.isFinishing());
    }

    @Test
    public void aJointClinicShowsItsGroupNameAndPatient() throws Exception {
        signIn();
        ConsultationChatActivity chat = open("c-4003", "9", "3");
        assertEquals("陈强糖尿病联合门诊", title(chat));
        // The first line holds the patient's name, sex and age separated by two spaces, followed
        // by the summary after a newline. The group consultation above shows an empty first line
        // instead.
        assertEquals("陈强  男  62岁\n血糖控制咨询", text(chat, R.id.tv_content));
        assertEquals(View.VISIBLE, chat.findViewById(R.id.relative).getVisibility());
    }

    /** The extras the consultation and joint-clinic lists put for a row. */
    private ConsultationChatActivity open(String consultationId, String chat, String isReal) {
        // Gson builds a new object from the backend's JSON record, so the extra is a converted
        // copy and not the record the backend holds.
        InquiryConsulationList consultation = new Gson().fromJson(
                backend.data().find("consultations", "id", consultationId), InquiryConsulationList.class);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ConsultationChatActivity.class);
        intent.putExtra("InquiryConsulation", consultation);
        intent.putExtra("chat", chat);
        intent.putExtra("userId", consultation.getEasemobGroupId());
        intent.putExtra("isReal", isReal);
        return Robolectric.buildActivity(ConsultationChatActivity.class, intent).setup().get();
    }
}
