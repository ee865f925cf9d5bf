/*
 * Robolectric tests of how incoming IM traffic reaches the screens. One test receives patient
 * messages and watches the first row of the patient-consult list update. The other delivers a
 * command message to an open ChatActivity and expects a result screen to start. cell reads a view
 * of the list's first row, and broadcastActions lists every broadcast action the application has
 * sent.
 */
package come.yifeng.huaqiao_doctor.receiver;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMCmdMessageBody;
import com.hyphenate.chat.EMMessage;

import come.yifeng.huaqiao_doctor.R;
import come.yifeng.huaqiao_doctor.activity.home_doctor.ConsultRecordActivity;
import come.yifeng.huaqiao_doctor.activity.main.MainActivity;
import come.yifeng.huaqiao_doctor.activity.myinquiry.NetResultDetailActivity;
import come.yifeng.huaqiao_doctor.im.ChatTestCase;
import come.yifeng.huaqiao_doctor.im.ui.ChatActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class UpdateConversationReceiverTest extends ChatTestCase {

    /** J15: a message that arrives redraws the conversation list of its chat kind. */
    @Test
    public void aReceivedMessageRedrawsTheConsultList() throws Exception {
        MainActivity home = signIn();
        // The message is received before the list opens, so the first row has to show it once the
        // list loads.
        receive("p-2002", "pg-6001", "医生，药吃完了");
        ConsultRecordActivity consults = openEntry(home, "患者咨询", ConsultRecordActivity.class);
        final ListView list = (ListView) consults.findViewById(R.id.lv_data);
        waitUntil("first message shown", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The count excludes footer views, so 2 means two data rows; the first row must
                // carry this message's text.
                return list.getCount() - list.getFooterViewsCount() == 2 && "医生，药吃完了".equals(cell(list, R.id.tv_content));
            }
        });
        // The number cell reads 1 after one message and, below, 2 after the second.
        assertEquals("1", cell(list, R.id.tv_number));

        receive("p-2002", "pg-6001", "还要继续吃吗？");
        // A broadcast with action "8" is sent, the same value the family-doctor consult test
        // passes as chat for group pg-6001.
        assertTrue(broadcastActions().contains("8"));
        waitUntil("row redrawn", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "还要继续吃吗？".equals(cell(list, R.id.tv_content)) && "2".equals(cell(list, R.id.tv_number));
            }
        });
    }

    @Test
    public void aCommandOfTheServiceReachesTheOpenChat() throws Exception {
        signIn();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class);
        intent.putExtra("chat", "1");
        intent.putExtra("userId", "g-3001");
        intent.putExtra("inquiryId", "inq-3001");
        final ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, intent).setup().get();

        // A CMD message from admin, with body stop_diagnose and a diagnosisId attribute, addressed
        // to the open chat's group g-3001.
        EMMessage command = EMMessage.createReceiveMessage(EMMessage.Type.CMD);
        command.setFrom("admin");
        command.setTo("g-3001");
        command.addBody(new EMCmdMessageBody("stop_diagnose"));
        command.setAttribute("diagnosisId", "dia-1");
        EMClient.getInstance().chatManager().deliverMessageFromOtherParty(command);
        waitUntil("result screen", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // peek leaves the intent queued, so getNextStartedActivity below still returns it.
                return shadowOf(chat).peekNextStartedActivity() != null;
            }
        });
        Intent result = shadowOf(chat).getNextStartedActivity();
        assertEquals(NetResultDetailActivity.class.getName(), result.getComponent().getClassName());
        assertEquals("dia-1", result.getStringExtra("diagnosisId"));
        // The command must leave no message in the group's conversation.
        assertEquals(null, EMClient.getInstance().chatManager().getConversation("g-3001").getLastMessage());
    }

    private static String cell(ListView list, int id) {
        // A ListView creates row views only when laid out. The list is therefore measured with
        // unspecified specs (a spec of 0) and laid out at 1080 by 1920 before reading. With no
        // rows yet, null is returned and the caller's waitUntil keeps polling.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        View row = list.getChildAt(0);
        return row == null ? null : ((TextView) row.findViewById(id)).getText().toString();
    }

    private static List<String> broadcastActions() {
        // Collects, in order, the action of every broadcast sent so far, including ones from
        // earlier in the same test.
        List<String> actions = new java.util.ArrayList<String>();
        for (Intent intent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            actions.add(intent.getAction());
        }
        return actions;
    }
}
