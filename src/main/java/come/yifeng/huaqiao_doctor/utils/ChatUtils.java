package come.yifeng.huaqiao_doctor.utils;

import android.app.Activity;
import android.app.ProgressDialog;

import com.hyphenate.chat.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;

import java.util.List;

/**
 * The IM side of the session: sign in after the backend login, and look up conversations.
 */
public class ChatUtils {

    /**
     * Signs in to the IM service, then opens the next screen (closing the current one when finish
     * is true). A failed sign-in leaves the user on the current screen with a message.
     */
    public static void login(final ProgressDialog dialog, String userId, String password, final Activity activity,
                             final Class<?> next, final boolean finish) {
        EMClient.getInstance().login(userId, password, new EMCallBack() {
            @Override
            public void onSuccess() {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                        IntentUtils.startActivity(activity, next, finish);
                    }
                });
            }

            @Override
            public void onError(int code, final String error) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                        ToastUtils.showMessage("登录聊天服务器失败：" + error);
                    }
                });
            }

            @Override
            public void onProgress(int progress, String status) {
            }
        });
    }

    /** Signs out of the IM service. */
    public static void logout(boolean unbindToken) {
        EMClient.getInstance().logout(unbindToken);
    }

    /** The unread messages of all these conversations together. */
    public static int getUnreadCount(List<String> accounts) {
        int count = 0;
        for (String account : accounts) {
            EMConversation conversation = getConversation(account);
            if (conversation != null) {
                count += conversation.getUnreadMsgCount();
            }
        }
        return count;
    }

    /** The conversation of an IM group (or user), created empty when it has no messages yet. */
    public static EMConversation getConversation(String groupId) {
        return EMClient.getInstance().chatManager().getConversation(groupId,
                EMConversation.EMConversationType.GroupChat, true);
    }
}
