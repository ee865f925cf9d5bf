/*
 * Checks the running-consultation list against IM group messages. A message delivered before
 * opening sets a row's last text and unread badge, and a later one raises the badge. A tap opens
 * the group chat with the consultation's extras, and ending a consultation drops it from the list
 * on resume. deliver() builds the incoming group text messages used for this.
 */
package come.yifeng.huaqiao_doctor.activity.main;

import android.content.Intent;
import android.widget.ListView;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.easeui.model.InquiryConsulationList;

import come.yifeng.huaqiao_doctor.R;
import come.yifeng.huaqiao_doctor.inquirychat.ConsultationChatActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class ConsultationActivityTest extends ConsultTestCase {

    /** A message from another member of an IM group, as the chat server delivers it. */
    public static void deliver(String group, String text) {
        // Built as a received text message from d-1101 to the group and handed to the chat manager
        // as coming from another party.
        EMMessage message = EMMessage.createReceiveMessage(EMMessage.Type.TXT);
        message.setFrom("d-1101");
        message.setTo(group);
        message.setChatType(EMMessage.ChatType.GroupChat);
        message.addBody(new EMTextMessageBody(text));
        EMClient.getInstance().chatManager().deliverMessageFromOtherParty(message);
    }

    @Test
    public void listsRunningConsultationsWithLastMessageAndOpensTheirChat() throws Exception {
        MainActivity home = signIn();
        // Delivered before the screen opens, so the first row already shows it with a badge of 1.
        deliver("cg-4001", "降压药已调整");
        ConsultationActivity screen = openEntry(home, "会诊", ConsultationActivity.class);
        final ListView list = (ListView) screen.findViewById(R.id.lv_data);
        waitForRows(list, 2);
        assertEquals("李明血压会诊", rowText(list, 0, R.id.tv_name));
        assertEquals("实时会诊  2024-05-20 10:00", rowText(list, 0, R.id.tv_time));
        assertEquals("降压药已调整", rowText(list, 0, R.id.tv_content));
        assertEquals("1", rowText(list, 0, R.id.tv_number));

        // a new message redraws the row through the chat kind's broadcast
        deliver("cg-4001", "请看化验单");
        waitUntil("badge 2", () -> "2".equals(rowText(list, 0, R.id.tv_number)));

        clickRow(list, 0);
        Intent chat = started(screen);
        assertEquals(ConsultationChatActivity.class.getName(), chat.getComponent().getClassName());
        // The chat gets kind "3", the IM group as userId and isReal "1"; the second consultation
        // carries isReal "2".
        assertEquals("3", chat.getStringExtra("chat"));
        assertEquals("cg-4001", chat.getStringExtra("userId"));
        assertEquals("1", chat.getStringExtra("isReal"));
        assertEquals("c-4001", ((InquiryConsulationList) chat.getSerializableExtra("InquiryConsulation")).getId());
        clickRow(list, 1);
        assertEquals("2", started(screen).getStringExtra("isReal"));

        // a consultation its owner ended leaves the list when the screen is back
        record("consultations", "id", "c-4002").addProperty("status", "已结束");
        resume(screen);
        waitForRows(list, 1);
    }
}
