package come.yifeng.huaqiao_doctor.activity.main;

import android.content.Intent;
import android.widget.ListView;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.easeui.model.InquiryConsulationList;

import come.yifeng.huaqiao_doctor.AppTestCase;
import come.yifeng.huaqiao_doctor.R;
import come.yifeng.huaqiao_doctor.inquirychat.ConsultationChatActivity;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;

import java.util.concurrent.Callable;

import static come.yifeng.huaqiao_doctor.activity.main.ConsultViews.clickRow;
import static come.yifeng.huaqiao_doctor.activity.main.ConsultViews.rowText;
import static come.yifeng.huaqiao_doctor.activity.main.ConsultViews.rows;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class ConsultationActivityTest extends AppTestCase {

    /** A message from another doctor in a consultation group, as the chat server delivers it. */
    static void deliver(String group, String text) {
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
        deliver("cg-4001", "降压药已调整");
        ConsultationActivity screen = openEntry(home, "会诊", ConsultationActivity.class);
        final ListView list = (ListView) screen.findViewById(R.id.lv_data);
        waitUntil("2 consultations", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return rows(list) == 2;
            }
        });
        assertEquals("李明血压会诊", rowText(list, 0, R.id.tv_name));
        assertEquals("实时会诊  2024-05-20 10:00", rowText(list, 0, R.id.tv_time));
        assertEquals("降压药已调整", rowText(list, 0, R.id.tv_content));
        assertEquals("1", rowText(list, 0, R.id.tv_number));
        assertEquals("咳嗽一周，夜间加重", rowText(list, 1, R.id.tv_content));

        // a new message redraws the row through the chat kind's broadcast
        deliver("cg-4001", "请看化验单");
        waitUntil("badge 2", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "2".equals(rowText(list, 0, R.id.tv_number));
            }
        });

        clickRow(list, 0);
        Intent chat = shadowOf(screen).getNextStartedActivity();
        assertEquals(ConsultationChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("3", chat.getStringExtra("chat"));
        assertEquals("cg-4001", chat.getStringExtra("userId"));
        assertEquals("1", chat.getStringExtra("isReal"));
        assertEquals("c-4001", ((InquiryConsulationList) chat.getSerializableExtra("InquiryConsulation")).getId());
        clickRow(list, 1);
        assertEquals("2", shadowOf(screen).getNextStartedActivity().getStringExtra("isReal"));

        // a consultation the owner ended leaves the list on the next resume
        backend.data().find("consultations", "id", "c-4002").addProperty("status", "已结束");
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(screen);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(screen);
        waitUntil("1 consultation", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return rows(list) == 1;
            }
        });
    }

    @Test
    public void networkFailureShowsTheNetworkMessage() throws Exception {
        MainActivity home = signIn();
        backend.stop();
        openEntry(home, "会诊", ConsultationActivity.class);
        waitForToast(home.getString(R.string.net_toast));
    }
}
