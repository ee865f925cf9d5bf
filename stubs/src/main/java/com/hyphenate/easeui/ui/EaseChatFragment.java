/*
 * Stand-in for the old EaseUI chat screen (not served under this name), built on the in-memory IM
 * service (com.hyphenate.chat): title bar, a header block about the patient, the messages of one
 * conversation, and the input bar. A chat screen extends it, reads the fields filled from its
 * arguments, overrides setUpView()/registerExtendMenuItem() and answers the hooks of
 * EaseChatFragmentListener.
 *
 * Arguments (all optional): "userId" (the user or group chatted with), "chat" (the app's kind of
 * chat), "chatType" (int, EaseConstant; the app's chats are groups, so CHATTYPE_GROUP when absent),
 * and the details a screen shows: "inquiryId", "consulationgId", "createUserId", "doctorUserName",
 * "userName", "userSex", "userAge", "userAvaterId", "sendId", "sendType", "TeamName", "isReal",
 * "type", "status", "isAutoAuthorization" (boolean), "InquiryConsulation" and "ChatModel"
 * (Serializable).
 */
package com.hyphenate.easeui.ui;

import android.content.ClipboardManager;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.OpenableColumns;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMGroup;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMMessageListener;
import com.hyphenate.chat.EMNormalFileMessageBody;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.chat.EMVideoMessageBody;
import com.hyphenate.easeui.EaseConstant;
import com.hyphenate.easeui.R;
import com.hyphenate.easeui.model.ChatModel;
import com.hyphenate.easeui.model.InquiryConsulationList;
import com.hyphenate.easeui.widget.EaseChatInputMenu;
import com.hyphenate.easeui.widget.EaseChatMessageList;
import com.hyphenate.easeui.widget.EaseTitleBar;
import com.hyphenate.easeui.widget.chatrow.EaseCustomChatRowProvider;
import com.hyphenate.util.PathUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

public class EaseChatFragment extends Fragment implements EMMessageListener {

    /** The hooks through which a chat screen changes what this screen does. */
    public interface EaseChatFragmentListener {
        /** Called for each message before it is sent, to add attributes. */
        void onSetMessageAttributes(EMMessage message);

        /** The title bar's right image of a group or chat-room chat was tapped. */
        void onEnterToChatDetails();

        void onAvatarClick(String username);

        /** True when the screen handled the tap. */
        boolean onMessageBubbleClick(EMMessage message);

        void onMessageBubbleLongClick(EMMessage message);

        /** True when the screen handled the item. */
        boolean onExtendMenuItemClick(int itemId, View view);

        /** The screen's own message rows, or null. */
        EaseCustomChatRowProvider onSetCustomChatRowProvider();
    }

    /**
     * Attribute every sent message carries: sendAllMessage's value, "1" when the patient sees the
     * message, "2" when only the doctors do (before the inquiry is accepted).
     */
    public static final String MESSAGE_ATTR_SEND_ALL = "sendAllMessage";

    protected Bundle fragmentArgs;
    protected int chatType;
    protected String toChatUsername;
    protected String chat;
    protected String inquiryId;
    protected String consulationgId;
    protected String createUserId;
    protected String doctorUserName;
    protected String userName;
    protected String userSex;
    protected String userAge;
    protected String userAvaterId;
    protected String sendId;
    protected String sendType;
    protected String teamName;
    protected String isReal;
    protected String type;
    protected String status;
    protected boolean isAutoAuthorization;
    protected InquiryConsulationList consulationList;
    protected ChatModel chatModel;
    /** What the screen last passed to sendAllMessage. */
    protected String isSendMessage = "1";

    protected EaseTitleBar titleBar;
    protected RelativeLayout relative;
    protected ImageView iv_avater;
    protected TextView tv_content;
    protected TextView tv_describe;
    protected TextView tv_detail;
    protected EaseChatMessageList messageList;
    protected EaseChatInputMenu inputMenu;
    protected EMConversation conversation;
    protected ClipboardManager clipboard;
    /** The message last long-pressed. */
    protected EMMessage contextMenuMessage;
    protected EaseChatInputMenu.EaseChatExtendMenuItemClickListener extendMenuItemClickListener;
    protected EaseChatFragmentListener chatFragmentListener;

    private String sendAll = "1";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.ease_fragment_chat, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        fragmentArgs = getArguments() != null ? getArguments() : new Bundle();
        readArguments(fragmentArgs);
        initView();
        setUpView();
    }

    private void readArguments(Bundle args) {
        toChatUsername = args.getString("userId");
        chat = args.getString("chat");
        chatType = args.getInt("chatType", EaseConstant.CHATTYPE_GROUP);
        inquiryId = args.getString("inquiryId");
        consulationgId = args.getString("consulationgId");
        createUserId = args.getString("createUserId");
        doctorUserName = args.getString("doctorUserName");
        userName = args.getString("userName");
        userSex = args.getString("userSex");
        userAge = args.getString("userAge");
        userAvaterId = args.getString("userAvaterId");
        sendId = args.getString("sendId");
        sendType = args.getString("sendType");
        teamName = args.getString("TeamName");
        isReal = args.getString("isReal");
        type = args.getString("type", "");
        status = args.getString("status");
        isAutoAuthorization = args.getBoolean("isAutoAuthorization", false);
        consulationList = (InquiryConsulationList) args.getSerializable("InquiryConsulation");
        chatModel = (ChatModel) args.getSerializable("ChatModel");
    }

    /** Finds the views and builds the input bar (with registerExtendMenuItem()). */
    protected void initView() {
        View root = getView();
        titleBar = (EaseTitleBar) root.findViewById(R.id.title_bar);
        relative = (RelativeLayout) root.findViewById(R.id.relative);
        iv_avater = (ImageView) root.findViewById(R.id.iv_avater);
        tv_content = (TextView) root.findViewById(R.id.tv_content);
        tv_describe = (TextView) root.findViewById(R.id.tv_describe);
        tv_detail = (TextView) root.findViewById(R.id.tv_detail);
        messageList = (EaseChatMessageList) root.findViewById(R.id.message_list);
        inputMenu = (EaseChatInputMenu) root.findViewById(R.id.input_menu);
        extendMenuItemClickListener = new MyItemClickListener();
        registerExtendMenuItem();
        inputMenu.setChatInputMenuListener(new EaseChatInputMenu.ChatInputMenuListener() {
            @Override
            public void onSendMessage(String content) {
                sendTextMessage(content);
            }
        });
        clipboard = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
    }

    /**
     * Title (the group's name, else the id), back on the left, details on the right image of a
     * group, then the conversation and its list. A screen sets its listener before calling this.
     */
    protected void setUpView() {
        String title = toChatUsername;
        if (chatType != EaseConstant.CHATTYPE_SINGLE) {
            EMGroup group = EMClient.getInstance().groupManager().getGroup(toChatUsername);
            if (group != null) {
                title = group.getGroupName();
            }
        }
        titleBar.setTitle(title);
        titleBar.setLeftLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        titleBar.setRightImageClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (chatType != EaseConstant.CHATTYPE_SINGLE && chatFragmentListener != null) {
                    chatFragmentListener.onEnterToChatDetails();
                }
            }
        });
        conversation = EMClient.getInstance().chatManager().getConversation(toChatUsername,
                conversationType(), true);
        messageList.init(toChatUsername, chatType,
                chatFragmentListener != null ? chatFragmentListener.onSetCustomChatRowProvider() : null);
        messageList.setItemClickListener(new EaseChatMessageList.MessageListItemClickListener() {
            @Override
            public boolean onBubbleClick(EMMessage message) {
                return chatFragmentListener != null && chatFragmentListener.onMessageBubbleClick(message);
            }

            @Override
            public void onBubbleLongClick(EMMessage message) {
                contextMenuMessage = message;
                if (chatFragmentListener != null) {
                    chatFragmentListener.onMessageBubbleLongClick(message);
                }
            }

            @Override
            public void onUserAvatarClick(String username) {
                if (chatFragmentListener != null) {
                    chatFragmentListener.onAvatarClick(username);
                }
            }
        });
    }

    /** Adds the extend-menu items; this screen has none of its own. */
    protected void registerExtendMenuItem() {
    }

    public void setChatFragmentListener(EaseChatFragmentListener listener) {
        this.chatFragmentListener = listener;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (conversation != null) {
            conversation.markAllMessagesAsRead();
        }
        if (messageList != null) {
            messageList.refreshSelectLast();
        }
        EMClient.getInstance().chatManager().addMessageListener(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EMClient.getInstance().chatManager().removeMessageListener(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EMClient.getInstance().chatManager().removeMessageListener(this);
    }

    /** Closes an open menu of the input bar, else closes the screen. */
    public void onBackPressed() {
        if (inputMenu == null || inputMenu.onBackPressed()) {
            getActivity().finish();
        }
    }

    /** "1": the patient sees the messages sent from now on; "2": only the doctors do. */
    protected void sendAllMessage(String value) {
        sendAll = value;
    }

    protected void sendTextMessage(String content) {
        EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
        message.addBody(new EMTextMessageBody(content));
        sendMessage(message);
    }

    protected void sendVideoMessage(String videoPath, String thumbPath, int videoLength) {
        EMMessage message = EMMessage.createSendMessage(EMMessage.Type.VIDEO);
        message.addBody(new EMVideoMessageBody(videoPath, thumbPath, videoLength, new File(videoPath).length()));
        sendMessage(message);
    }

    /** Sends the file behind this address (a copy is kept with the chat files). */
    protected void sendFileByUri(Uri uri) {
        File file = null;
        if ("file".equalsIgnoreCase(uri.getScheme())) {
            file = new File(uri.getPath());
        } else {
            file = copyToChatFiles(uri);
        }
        if (file == null || !file.exists()) {
            Toast.makeText(getActivity(), "文件不存在", Toast.LENGTH_SHORT).show();
            return;
        }
        EMMessage message = EMMessage.createSendMessage(EMMessage.Type.FILE);
        message.addBody(new EMNormalFileMessageBody(file));
        sendMessage(message);
    }

    private File copyToChatFiles(Uri uri) {
        String name = "file" + System.currentTimeMillis();
        Cursor cursor = getActivity().getContentResolver().query(uri, null, null, null, null);
        if (cursor != null) {
            try {
                int index = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
                if (index >= 0 && cursor.moveToFirst() && cursor.getString(index) != null) {
                    name = new File(cursor.getString(index)).getName();
                }
            } finally {
                cursor.close();
            }
        }
        File file = new File(PathUtil.getInstance().getFilePath(), name);
        try {
            InputStream in = getActivity().getContentResolver().openInputStream(uri);
            if (in == null) {
                return null;
            }
            OutputStream out = new FileOutputStream(file);
            try {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                }
            } finally {
                in.close();
                out.close();
            }
            return file;
        } catch (Exception e) {
            return null;
        }
    }

    /** Addresses the message to this chat, adds the screen's attributes and sends it. */
    protected void sendMessage(EMMessage message) {
        message.setTo(toChatUsername);
        if (chatType == EaseConstant.CHATTYPE_GROUP) {
            message.setChatType(EMMessage.ChatType.GroupChat);
        } else if (chatType == EaseConstant.CHATTYPE_CHATROOM) {
            message.setChatType(EMMessage.ChatType.ChatRoom);
        }
        message.setAttribute(MESSAGE_ATTR_SEND_ALL, sendAll);
        if (chatFragmentListener != null) {
            chatFragmentListener.onSetMessageAttributes(message);
        }
        EMClient.getInstance().chatManager().sendMessage(message);
        messageList.refreshSelectLast();
    }

    private EMConversation.EMConversationType conversationType() {
        if (chatType == EaseConstant.CHATTYPE_GROUP) {
            return EMConversation.EMConversationType.GroupChat;
        }
        return chatType == EaseConstant.CHATTYPE_CHATROOM ? EMConversation.EMConversationType.ChatRoom
                : EMConversation.EMConversationType.Chat;
    }

    // ---- messages from the service, while the screen is shown

    @Override
    public void onMessageReceived(List<EMMessage> messages) {
        boolean mine = false;
        for (EMMessage message : messages) {
            String partner = message.getChatType() == EMMessage.ChatType.Chat ? message.getFrom() : message.getTo();
            if (partner != null && partner.equals(toChatUsername)) {
                conversation.markMessageAsRead(message.getMsgId());
                mine = true;
            }
        }
        if (mine) {
            refreshOnUiThread();
        }
    }

    @Override
    public void onCmdMessageReceived(List<EMMessage> messages) {
    }

    @Override
    public void onMessageChanged(EMMessage message, Object change) {
        refreshOnUiThread();
    }

    private void refreshOnUiThread() {
        if (getActivity() == null) {
            return;
        }
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (messageList != null) {
                    messageList.refreshSelectLast();
                }
            }
        });
    }

    /** Hands extend-menu taps to the screen. */
    protected class MyItemClickListener implements EaseChatInputMenu.EaseChatExtendMenuItemClickListener {
        @Override
        public void onClick(int itemId, View view) {
            if (chatFragmentListener != null) {
                chatFragmentListener.onExtendMenuItemClick(itemId, view);
            }
        }
    }
}
