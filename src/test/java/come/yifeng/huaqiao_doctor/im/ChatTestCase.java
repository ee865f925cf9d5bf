package come.yifeng.huaqiao_doctor.im;

import android.app.Activity;
import android.app.Dialog;
import android.os.Environment;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.easeui.widget.EaseChatMessageList;

import come.yifeng.huaqiao_doctor.AppTestCase;
import come.yifeng.huaqiao_doctor.R;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** What the chat tests share: the other party of a chat, the input bar, the message list. */
public abstract class ChatTestCase extends AppTestCase {

    /** A text from another user in this group, delivered by the IM service. */
    protected static EMMessage receive(String from, String group, String text) {
        EMMessage message = EMMessage.createReceiveMessage(EMMessage.Type.TXT);
        message.setFrom(from);
        message.setTo(group);
        message.setChatType(EMMessage.ChatType.GroupChat);
        message.addBody(new EMTextMessageBody(text));
        EMClient.getInstance().chatManager().deliverMessageFromOtherParty(message);
        return message;
    }

    /** The texts the doctor sent into this group. */
    protected static List<EMMessage> sent(String group) {
        List<EMMessage> sent = new ArrayList<EMMessage>();
        EMConversation conversation = EMClient.getInstance().chatManager().getConversation(group);
        if (conversation != null) {
            for (EMMessage message : conversation.getAllMessages()) {
                if (message.direct() == EMMessage.Direct.SEND) {
                    sent.add(message);
                }
            }
        }
        return sent;
    }

    protected static String body(EMMessage message) {
        return ((EMTextMessageBody) message.getBody()).getMessage();
    }

    /** Types into the input bar and presses send. */
    protected static void send(Activity chat, String text) {
        type(chat, R.id.et_sendmessage, text);
        click(chat, R.id.btn_send);
    }

    /** The texts of the rows the message list shows. */
    protected static List<String> shown(Activity chat) {
        ListView list = ((EaseChatMessageList) chat.findViewById(R.id.message_list)).getListView();
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        List<String> texts = new ArrayList<String>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView content = (TextView) list.getChildAt(i).findViewById(R.id.tv_chatcontent);
            if (content != null) {
                texts.add(content.getText().toString());
            }
        }
        return texts;
    }

    /** The row that shows this text. */
    protected static View row(Activity chat, String text) {
        ListView list = ((EaseChatMessageList) chat.findViewById(R.id.message_list)).getListView();
        shown(chat);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView content = (TextView) list.getChildAt(i).findViewById(R.id.tv_chatcontent);
            if (content != null && text.equals(content.getText().toString())) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + text);
    }

    /** Checks the question of the dialog last shown and presses its confirm button. */
    protected static void confirm(String question) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(question, ((TextView) dialog.findViewById(R.id.tv_message)).getText().toString());
        dialog.findViewById(R.id.tv_sure).performClick();
    }

    /** Waits until the message list shows this text. */
    protected void waitShown(final Activity chat, final String text) throws Exception {
        waitUntil("message " + text, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shown(chat).contains(text);
            }
        });
    }

    /** Opens the input bar's "more" menu and taps the item with this name. */
    protected static void tapMenuItem(Activity chat, String name) {
        click(chat, R.id.btn_more);
        LinearLayout menu = (LinearLayout) chat.findViewById(R.id.extend_menu);
        for (int i = 0; i < menu.getChildCount(); i++) {
            View item = menu.getChildAt(i);
            if (name.equals(((TextView) item).getText().toString())) {
                item.performClick();
                return;
            }
        }
        throw new AssertionError("no menu item " + name);
    }

    /** The names of the input bar's extend-menu items. */
    protected static List<String> menuItems(Activity chat) {
        LinearLayout menu = (LinearLayout) chat.findViewById(R.id.extend_menu);
        List<String> names = new ArrayList<String>();
        for (int i = 0; i < menu.getChildCount(); i++) {
            names.add(((TextView) menu.getChildAt(i)).getText().toString());
        }
        return names;
    }

    protected static String title(Activity chat) {
        return text(chat, R.id.title);
    }

    protected static String rightText(Activity chat) {
        return text(chat, R.id.right_text);
    }

    /** The quick-text popup last shown: its list, once it holds rows. */
    protected ListView quickList() throws Exception {
        waitUntil("quick list", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
                return popup != null && popup.isShowing()
                        && ((ListView) popup.getContentView().findViewById(R.id.listview)).getCount() > 0;
            }
        });
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView list = (ListView) popup.getContentView().findViewById(R.id.listview);
        assertNotNull(list);
        return list;
    }

    /** The texts a quick-text list shows. */
    protected static List<String> rows(ListView list) {
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        List<String> texts = new ArrayList<String>();
        for (int i = 0; i < list.getChildCount(); i++) {
            texts.add(((TextView) list.getChildAt(i).findViewById(R.id.tv_content)).getText().toString());
        }
        return texts;
    }

    /** Writes the IM log where the feedback item looks for it, on mounted external storage. */
    protected static File writeImLog(Activity chat) throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File log = new File(chat.getExternalFilesDir(null).getParent() + "/local#doctor/core_log/easemob.log");
        log.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(log);
        out.write("im log".getBytes("UTF-8"));
        out.close();
        return log;
    }

    /** Waits until the backend stored an uploaded IM log. */
    protected void waitForLogUpload() throws Exception {
        waitUntil("log upload", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                synchronized (backend.data()) {
                    return backend.data().table("appLogs").size() == 1;
                }
            }
        });
    }
}
