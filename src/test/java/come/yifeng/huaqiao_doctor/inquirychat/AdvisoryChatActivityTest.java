/*
 * Robolectric tests that start AdvisoryChatActivity with the extras a list row would put, then
 * drive it through the ChatTestCase helpers. Messages are injected with receive and sent with send
 * or the send button, and menu items are tapped. Effects are checked on the fake backend's tables,
 * on the intents started and on whether the activity finishes. Each test calls signIn before
 * building the activity. openConsult puts the extras for the doctor-to-doctor variants; the
 * family-doctor test builds its own intent because its row passes userName and consultingId
 * instead of inquiryId and consulationgId.
 */
package come.yifeng.huaqiao_doctor.inquirychat;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.google.gson.JsonObject;

import come.yifeng.huaqiao_doctor.R;
import come.yifeng.huaqiao_doctor.activity.diagnose.DisgnoseActivity;
import come.yifeng.huaqiao_doctor.activity.manager.ManagerBasicInfoActivity;
import come.yifeng.huaqiao_doctor.im.ChatTestCase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AdvisoryChatActivityTest extends ChatTestCase {

    /** J1: a doctor's consult with another doctor, as a row of the consult record list opens it. */
    @Test
    public void theCreatorOfAConsultChatsAndEndsIt() throws Exception {
        signIn();
        final AdvisoryChatActivity chat = openConsult("7", "dg-7001", "inq-3001", "dc-7001", "d-1001", "刘医生");
        assertEquals("咨询刘医生", title(chat));
        assertEquals("结束咨询", rightText(chat));
        // The summary is polled rather than asserted right after setup because it appears
        // asynchronously. Its first line is empty here, so the text starts with a newline.
        waitUntil("patient summary", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "\n头晕乏力三天，血压偏高".equals(text(chat, R.id.tv_content));
            }
        });

        receive("d-1101", "dg-7001", "建议加用利尿剂");
        waitShown(chat, "建议加用利尿剂");
        send(chat, "好的，我调整一下方案");
        // Index 0 is right because this is the only message the test has sent to dg-7001 so far.
        assertEquals("好的，我调整一下方案", body(sent("dg-7001").get(0)));

        assertEquals(Arrays.asList("发视频", "问题反馈"), menuItems(chat));
        // A log has to exist before the feedback tap; TeamChatActivityTest shows that without one
        // the tap only toasts and uploads nothing.
        writeImLog(chat);
        tapMenuItem(chat, "问题反馈");
        waitForLogUpload();
        // The upload is recorded with userId d-1001, the same id openConsult passed as
        // createUserId.
        assertEquals("d-1001", backend.data().table("appLogs").get(0).get("userId").getAsString());

        // The record is fetched once and read again after each end attempt. The test therefore
        // relies on find returning the object the backend itself updates, and the addProperty call
        // below likewise changes what the backend sees.
        final JsonObject consult = backend.data().find("doctorConsults", "id", "dc-7001");
        click(chat, R.id.right_text);
        confirm("是否结束咨询？");
        // With no status on the record, the end request is refused: a toast appears, the activity
        // stays open and status is still absent.
        waitForToast("当前状态不能结束");
        assertFalse(chat.isFinishing());
        assertNull(consult.get("status"));

        // Setting status to agreed is enough for the second attempt to succeed and to move status
        // to finished.
        consult.addProperty("status", "agreed");
        click(chat, R.id.right_text);
        confirm("是否结束咨询？");
        waitForToast("咨询已结束");
        assertTrue(chat.isFinishing());
        assertEquals("finished", consult.get("status").getAsString());
    }

    /** J2: a patient's family-doctor consult, as a row of the patient consult list opens it. */
    @Test
    public void aFamilyDoctorConsultAnswersWithQuickTextDiagnosesAndEnds() throws Exception {
        signIn();
        // Built inline because this row passes userName, consultingId and createUserId, not the
        // inquiryId and consulationgId pair that openConsult puts.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AdvisoryChatActivity.class);
        intent.putExtra("chat", "8");
        intent.putExtra("userId", "pg-6001");
        intent.putExtra("consultingId", "pc-6001");
        intent.putExtra("userName", "王芳");
        intent.putExtra("createUserId", "p-2002");
        final AdvisoryChatActivity chat = Robolectric.buildActivity(AdvisoryChatActivity.class, intent).setup().get();
        assertEquals("王芳", title(chat));
        assertEquals("结束咨询", rightText(chat));
        assertEquals(View.GONE, chat.findViewById(R.id.relative).getVisibility());
        // Compared with the two items of the doctor consult in the first test, chat "8" adds the
        // diagnose item and both quick-text lists.
        assertEquals(Arrays.asList("发视频", "诊断", "快速回答", "快速提问", "问题反馈"), menuItems(chat));

        receive("p-2002", "pg-6001", "孩子发烧两天了");
        waitShown(chat, "孩子发烧两天了");
        // The sender's avatar opens the profile screen with the sender's id, p-2002. The doctor's
        // own avatar is checked after sending below.
        row(chat, "孩子发烧两天了").findViewById(R.id.iv_userhead).performClick();
        Intent profile = shadowOf(chat).getNextStartedActivity();
        assertEquals(ManagerBasicInfoActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals("p-2002", profile.getSerializableExtra("userId"));

        tapMenuItem(chat, "快速提问");
        ListView questions = quickList();
        assertEquals(Arrays.asList("请问症状持续多长时间了？", "最近有没有按时服药？", "请上传最近一次的检查报告。"), rows(questions));
        // Position 1 picks the second of the three rows, so that question is the one expected in
        // the text box.
        questions.performItemClick(questions.getChildAt(1), 1, 1);
        waitUntil("question in the text box", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "最近有没有按时服药？".equals(text(chat, R.id.et_sendmessage));
            }
        });
        click(chat, R.id.btn_send);
        waitShown(chat, "最近有没有按时服药？");
        // The doctor's own avatar opens nothing.
        row(chat, "最近有没有按时服药？").findViewById(R.id.iv_userhead).performClick();
        assertNull(shadowOf(chat).getNextStartedActivity());

        tapMenuItem(chat, "诊断");
        // The diagnose screen gets the consult id as businessId and the createUserId p-2002 as
        // userId.
        Intent diagnose = shadowOf(chat).getNextStartedActivity();
        assertEquals(DisgnoseActivity.class.getName(), diagnose.getComponent().getClassName());
        assertEquals("pc-6001", diagnose.getSerializableExtra("businessId"));
        assertEquals("p-2002", diagnose.getSerializableExtra("userId"));
        assertEquals("ConsultingDoctor", diagnose.getSerializableExtra("businessType"));

        click(chat, R.id.right_text);
        confirm("是否结束咨询？");
        // Index 1 is used because the quick question sent earlier is index 0. Confirming the end
        // also sends stop_consult to the group as a message body.
        assertEquals("stop_consult", body(sent("pg-6001").get(1)));
        waitForToast("咨询已结束");
        assertTrue(chat.isFinishing());
        // The patient consult is looked up by consultingId, and its status becomes 已结束, where the
        // doctor consult above became finished.
        assertEquals("已结束", backend.data().find("patientConsults", "consultingId", "pc-6001").get("status").getAsString());
    }

    /**
     * Chat "6" with createUserId d-1102 gives a "started by" title and hides the whole right
     * layout, so no end button exists to press.
     */
    @Test
    public void aConsultStartedByAnotherDoctorCannotBeEndedHere() throws Exception {
        signIn();
        final AdvisoryChatActivity chat = openConsult("6", "dg-7002", "inq-3003", "dc-7002", "d-1102", "孙医生");
        assertEquals("孙医生发起咨询", title(chat));
        assertEquals(View.GONE, chat.findViewById(R.id.right_layout).getVisibility());
        waitUntil("patient summary", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "\n血糖控制咨询".equals(text(chat, R.id.tv_content));
            }
        });
    }

    /**
     * Puts the consult id under the key consulationgId and passes the group as userId;
     * doctorUserName feeds the title, as the first test's "咨询刘医生" shows.
     */
    private AdvisoryChatActivity openConsult(String chat, String group, String inquiryId, String consultId,
                                             String createUserId, String doctorUserName) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AdvisoryChatActivity.class);
        intent.putExtra("chat", chat);
        intent.putExtra("userId", group);
        intent.putExtra("inquiryId", inquiryId);
        intent.putExtra("consulationgId", consultId);
        intent.putExtra("createUserId", createUserId);
        intent.putExtra("doctorUserName", doctorUserName);
        return Robolectric.buildActivity(AdvisoryChatActivity.class, intent).setup().get();
    }
}
