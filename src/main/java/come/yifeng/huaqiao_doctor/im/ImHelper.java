package come.yifeng.huaqiao_doctor.im;

import android.content.Context;
import android.content.Intent;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMCmdMessageBody;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMMessageListener;
import com.hyphenate.chat.EMTextMessageBody;

import come.yifeng.huaqiao_doctor.im.domain.RobotUser;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The app's side of the IM service: started once by the Application (init), it listens to the
 * messages of the signed-in user and tells the screens by broadcast (within this app):
 * <ul>
 * <li>every new message, received or sent: the chat-kind actions "1".."9", on which the
 * conversation lists redraw their rows (last message, unread count);</li>
 * <li>the control texts of an inquiry: "start_inquiry" / "stop_inquiry" → "INQUIRY" (extra
 * "inquiry" = "start" / "stop"), "UPDATE_CHAT_MESSAGE_ACTION" (the open inquiry chat reloads) and
 * "UPDATE_INQUIRY_ACTION" (the home list reloads); "授权消息" → "UPDATE_AUTHORAZITION_ACTION";</li>
 * <li>command messages (EMCmdMessageBody) whose action is one the screens wait for (see
 * COMMAND_ACTIONS): that broadcast, with the message's string attributes as extras (e.g.
 * "stop_diagnose" with "diagnosisId").</li>
 * </ul>
 * It also keeps the robot accounts (none unless the service names some).
 */
public class ImHelper {
    /** The chat kinds of the conversation lists: each list waits for its own kind as an action. */
    private static final String[] CHAT_KINDS = {"1", "2", "3", "4", "5", "6", "7", "8", "9"};

    /** Actions a command message may raise: those the screens wait for and no screen sends. */
    private static final Set<String> COMMAND_ACTIONS = new HashSet<String>(Arrays.asList(
            "1", "2", "3", "4", "5", "6", "7", "8", "9",
            "stop_diagnose", "stop_test", "stop_inspection", "consultation", "Consultation",
            "UPDATE_AUTHORAZITION_ACTION", "UPDATE_CHAT_MESSAGE_ACTION", "UPDATE_INQUIRY_ACTION",
            "consult_refresh_action", "INQUIRY"));

    /** The string attributes a command message may hand on as extras. */
    private static final String[] COMMAND_EXTRAS = {"diagnosisId", "inquiry", "chat", "name", "inquiryId"};

    private static ImHelper instance;

    private final Map<String, RobotUser> robotList = new HashMap<String, RobotUser>();
    private Context appContext;

    private final EMMessageListener messageListener = new EMMessageListener() {
        @Override
        public void onMessageReceived(List<EMMessage> messages) {
            for (EMMessage message : messages) {
                onNewMessage(message);
            }
        }

        @Override
        public void onCmdMessageReceived(List<EMMessage> messages) {
            for (EMMessage message : messages) {
                onCommand(message);
            }
        }

        @Override
        public void onMessageChanged(EMMessage message, Object change) {
            if (change == EMMessage.Status.SUCCESS) {
                refreshConversationLists();
            }
        }
    };

    public static synchronized ImHelper getInstance() {
        if (instance == null) {
            instance = new ImHelper();
        }
        return instance;
    }

    /** Starts listening to the IM service; called once when the program starts (App.onCreate). */
    public synchronized void init(Context context) {
        appContext = context.getApplicationContext();
        EMClient.getInstance().chatManager().removeMessageListener(messageListener);
        EMClient.getInstance().chatManager().addMessageListener(messageListener);
    }

    /** The robot accounts by user name. */
    public Map<String, RobotUser> getRobotList() {
        return robotList;
    }

    private void onNewMessage(EMMessage message) {
        refreshConversationLists();
        if (message.getType() != EMMessage.Type.TXT || !(message.getBody() instanceof EMTextMessageBody)) {
            return;
        }
        String text = ((EMTextMessageBody) message.getBody()).getMessage();
        if ("start_inquiry".equals(text) || "stop_inquiry".equals(text)) {
            Intent inquiry = new Intent("INQUIRY");
            inquiry.putExtra("inquiry", "start_inquiry".equals(text) ? "start" : "stop");
            send(inquiry);
            send(new Intent("UPDATE_CHAT_MESSAGE_ACTION"));
            send(new Intent("UPDATE_INQUIRY_ACTION"));
        } else if ("授权消息".equals(text)) {
            send(new Intent("UPDATE_AUTHORAZITION_ACTION"));
        }
    }

    private void onCommand(EMMessage message) {
        if (!(message.getBody() instanceof EMCmdMessageBody)) {
            return;
        }
        String action = ((EMCmdMessageBody) message.getBody()).action();
        if (!COMMAND_ACTIONS.contains(action)) {
            return;
        }
        Intent intent = new Intent(action);
        for (String key : COMMAND_EXTRAS) {
            String value = message.getStringAttribute(key, null);
            if (value != null) {
                intent.putExtra(key, value);
            }
        }
        send(intent);
    }

    private void refreshConversationLists() {
        for (String kind : CHAT_KINDS) {
            send(new Intent(kind));
        }
    }

    private void send(Intent intent) {
        Context context;
        synchronized (this) {
            context = appContext;
        }
        if (context != null) {
            intent.setPackage(context.getPackageName());
            context.sendBroadcast(intent);
        }
    }
}
