/*
 * Stand-in for the old EaseUI hook (not served under this name) through which a chat screen draws
 * some messages with rows of its own (see EaseChatMessageList).
 */
package com.hyphenate.easeui.widget.chatrow;

import android.widget.BaseAdapter;

import com.hyphenate.chat.EMMessage;

public interface EaseCustomChatRowProvider {
    /** How many row kinds getCustomChatRowType may return (0 included). */
    int getCustomChatRowTypeCount();

    /** The row kind of a message, above 0 for the provider's own rows, 0 for the default row. */
    int getCustomChatRowType(EMMessage message);

    /** The provider's row for a message, or null for the default row. */
    EaseChatRow getCustomChatRow(EMMessage message, int position, BaseAdapter adapter);
}
