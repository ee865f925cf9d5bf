/*
 * Stand-in for the IM SDK's chat manager (see EMClient): the conversations of the signed-in user,
 * kept in memory.
 */
package com.hyphenate.chat;

import java.util.LinkedHashMap;
import java.util.Map;

public class EMChatManager {
    private final Map<String, EMConversation> conversations = new LinkedHashMap<String, EMConversation>();

    /** The conversation with this user or group, or null when no message was exchanged yet. */
    public synchronized EMConversation getConversation(String id) {
        return conversations.get(id);
    }

    /** Stores a message in the conversation of its chat partner (the receiver of a sent message). */
    public synchronized void saveMessage(EMMessage message) {
        String id = message.direct() == EMMessage.Direct.SEND
                || message.getChatType() != EMMessage.ChatType.Chat ? message.getTo() : message.getFrom();
        EMConversation conversation = conversations.get(id);
        if (conversation == null) {
            conversation = new EMConversation();
            conversations.put(id, conversation);
        }
        conversation.appendMessage(message);
    }

    synchronized void clear() {
        conversations.clear();
    }
}
