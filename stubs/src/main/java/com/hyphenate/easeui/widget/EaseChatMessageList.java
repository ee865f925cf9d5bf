/*
 * Stand-in for the old EaseUI message list (not served under this name): the messages of one
 * conversation of the in-memory IM service (com.hyphenate.chat), oldest first, drawn by
 * EaseChatRowText or by the chat screen's own rows (EaseCustomChatRowProvider).
 */
package com.hyphenate.easeui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.widget.chatrow.EaseChatRow;
import com.hyphenate.easeui.widget.chatrow.EaseChatRowText;
import com.hyphenate.easeui.widget.chatrow.EaseCustomChatRowProvider;

import java.util.ArrayList;
import java.util.List;

public class EaseChatMessageList extends FrameLayout {

    /** Taps on a row, handed to the chat screen. */
    public interface MessageListItemClickListener {
        /** True when the screen handled the tap (the row then does nothing). */
        boolean onBubbleClick(EMMessage message);

        void onBubbleLongClick(EMMessage message);

        void onUserAvatarClick(String username);
    }

    private final ListView listView;
    private MessageAdapter adapter;
    private MessageListItemClickListener itemClickListener;

    public EaseChatMessageList(Context context) {
        this(context, null);
    }

    public EaseChatMessageList(Context context, AttributeSet attrs) {
        super(context, attrs);
        listView = new ListView(context);
        listView.setDivider(null);
        listView.setTranscriptMode(ListView.TRANSCRIPT_MODE_NORMAL);
        addView(listView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** Shows the conversation with this user or group. */
    public void init(String toChatUsername, int chatType, EaseCustomChatRowProvider provider) {
        // The chatType argument is ignored here, and the conversation is looked up by name alone;
        // EaseUI's own list uses the chat type when it fetches the conversation.
        adapter = new MessageAdapter(toChatUsername, provider);
        listView.setAdapter(adapter);
        refreshSelectLast();
    }

    public void setItemClickListener(MessageListItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public ListView getListView() {
        return listView;
    }

    /** Reads the conversation again and redraws. */
    public void refresh() {
        if (adapter != null) {
            adapter.reload();
        }
    }

    /** As refresh, then shows the newest message. */
    public void refreshSelectLast() {
        refresh();
        if (adapter != null && adapter.getCount() > 0) {
            listView.setSelection(adapter.getCount() - 1);
        }
    }

    private class MessageAdapter extends BaseAdapter {
        private static final int TYPE_SENT = 0;
        private static final int TYPE_RECEIVED = 1;

        private final String toChatUsername;
        private final EaseCustomChatRowProvider provider;
        private List<EMMessage> messages = new ArrayList<EMMessage>();

        MessageAdapter(String toChatUsername, EaseCustomChatRowProvider provider) {
            this.toChatUsername = toChatUsername;
            this.provider = provider;
        }

        void reload() {
            EMConversation conversation = EMClient.getInstance().chatManager().getConversation(toChatUsername);
            messages = conversation == null ? new ArrayList<EMMessage>() : conversation.getAllMessages();
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return messages.size();
        }

        @Override
        public EMMessage getItem(int position) {
            return messages.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getViewTypeCount() {
            // This stub has only two built-in row kinds, sent and received, for every message
            // body. EaseUI keeps separate row kinds for pictures, voice, video, files and other
            // bodies.
            return 2 + (provider == null ? 0 : provider.getCustomChatRowTypeCount());
        }

        @Override
        public int getItemViewType(int position) {
            EMMessage message = getItem(position);
            int custom = provider == null ? 0 : provider.getCustomChatRowType(message);
            if (custom > 0) {
                return TYPE_RECEIVED + custom;
            }
            return message.direct() == EMMessage.Direct.RECEIVE ? TYPE_RECEIVED : TYPE_SENT;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            EMMessage message = getItem(position);
            EaseChatRow row = convertView instanceof EaseChatRow ? (EaseChatRow) convertView : null;
            if (row == null) {
                if (provider != null && provider.getCustomChatRowType(message) > 0) {
                    row = provider.getCustomChatRow(message, position, this);
                }
                if (row == null) {
                    row = new EaseChatRowText(getContext(), message, position, this);
                }
            }
            row.setUpView(message, position, itemClickListener);
            return row;
        }
    }
}
