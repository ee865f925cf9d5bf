/*
 * Robolectric tests for FollowUpChatActivity, opened with the extras a follow-up list row carries,
 * all copied from a record in the fake backend's anytimeVisits table. The first test sends a quick
 * question and ends the visit with the header button; this needs no confirm dialog and finishes
 * with a broadcast. The second test checks when that button is hidden and when ending is refused.
 */
package come.yifeng.huaqiao_doctor.inquirychat;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.google.gson.JsonObject;

import come.yifeng.huaqiao_doctor.R;
import come.yifeng.huaqiao_doctor.im.ChatTestCase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

public class FollowUpChatActivityTest extends ChatTestCase {

    /** J4: a follow-up on a high-risk warning, as a row of the follow-up list opens it. */
    @Test
    public void aWarningFollowUpAsksAQuickQuestionAndEnds() throws Exception {
        signIn();
        final FollowUpChatActivity chat = open("av-5001");
        assertEquals("随访详细", title(chat));
        assertEquals("结束随访", rightText(chat));
        // The first line of the header is empty and the second holds the patient's name, sex and
        // age; the detail view is hidden.
        assertEquals("\n李明   男 58岁", text(chat, R.id.tv_content));
        assertEquals(View.GONE, chat.findViewById(R.id.tv_detail).getVisibility());

        receive("p-2001", "fg-5001", "今天早上血压170/100");
        waitShown(chat, "今天早上血压170/100");
        assertEquals(Arrays.asList("发视频", "快速提问", "问题反馈"), menuItems(chat));
        tapMenuItem(chat, "快速提问");
        ListView questions = quickList();
        // Position 0 picks the first question of the list.
        questions.performItemClick(questions.getChildAt(0), 0, 0);
        waitUntil("question in the text box", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "请问症状持续多长时间了？".equals(text(chat, R.id.et_sendmessage));
            }
        });
        click(chat, R.id.btn_send);
        assertEquals("请问症状持续多长时间了？", body(sent("fg-5001").get(0)));

        // Unlike the consult screens, no confirm dialog follows this click. Finishing is awaited
        // because the end request completes asynchronously, and the record is read afterwards.
        click(chat, R.id.right_text);
        final JsonObject visit = backend.data().find("anytimeVisits", "id", "av-5001");
        waitUntil("visit ended", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return chat.isFinishing();
            }
        });
        // Ending sets both fields on the record: status becomes 已结束 and classify becomes FINISHED.
        // The second test expects BOOKING_FOCUS in classify when ending is refused.
        assertEquals("已结束", visit.get("status").getAsString());
        assertEquals("FINISHED", visit.get("classify").getAsString());
        List<Intent> broadcasts = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        // Only the latest broadcast is checked, so earlier broadcasts in the test do not affect
        // the result.
        assertEquals("UPDATE_FOLLOW_VISIT_ACTION", broadcasts.get(broadcasts.size() - 1).getAction());
    }

    @Test
    public void onlyAnOpenWarningFollowUpCanBeEnded() throws Exception {
        signIn();
        FollowUpChatActivity revisit = open("av-5002");
        // For av-5002 the end button is hidden outright, before any click.
        assertEquals(View.GONE, revisit.findViewById(R.id.right_text).getVisibility());

        // With av-5001 already marked 已结束, the end click is refused with a toast. The chat stays
        // open and classify remains BOOKING_FOCUS.
        backend.data().find("anytimeVisits", "id", "av-5001").addProperty("status", "已结束");
        FollowUpChatActivity chat = open("av-5001");
        click(chat, R.id.right_text);
        waitForToast("随访已结束");
        assertFalse(chat.isFinishing());
        assertEquals("BOOKING_FOCUS", backend.data().find("anytimeVisits", "id", "av-5001").get("classify").getAsString());
    }

    /** The extras the follow-up list puts for a row of its first tab. */
    private FollowUpChatActivity open(String visitId) {
        // Maps the record's fields to extras: groupId becomes userId, the record's userId becomes
        // userAvaterId, businessType becomes sendType and id becomes sendId. chat is fixed at "5".
        JsonObject visit = backend.data().find("anytimeVisits", "id", visitId);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FollowUpChatActivity.class);
        intent.putExtra("chat", "5");
        intent.putExtra("userId", visit.get("groupId").getAsString());
        intent.putExtra("userName", visit.get("userName").getAsString());
        intent.putExtra("userSex", visit.get("userSex").getAsString());
        intent.putExtra("userAge", visit.get("userAge").getAsString());
        intent.putExtra("userAvaterId", visit.get("userId").getAsString());
        intent.putExtra("sendType", visit.get("businessType").getAsString());
        intent.putExtra("sendId", visit.get("id").getAsString());
        return Robolectric.buildActivity(FollowUpChatActivity.class, intent).setup().get();
    }
}
