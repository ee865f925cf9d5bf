/*
 * Stand-in for the IM SDK's chat manager (see EMClient): the conversations of the signed-in user,
 * kept in memory, and the message listeners. Sending stores the message and tells the listeners;
 * a message from another user reaches this user through deliverMessageFromOtherParty, as the
 * chat server would deliver it.
 */
package com.hyphenate.chat;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class EMChatManager {
    private final Map<String, EMConversation> conversations = new LinkedHashMap<String, EMConversation>();
    private final List<EMMessageListener> listeners = new CopyOnWriteArrayList<EMMessageListener>();

    /**
     * The conversation with this user or group, or null when none began (no message yet and the
     * chat never opened).
     */
    public synchronized EMConversation getConversation(String id) {
        return conversations.get(id);
    }

    /** The conversation with this user or group; created empty when asked to and not there yet. */
    public synchronized EMConversation getConversation(String id, EMConversation.EMConversationType type,
                                                       boolean createIfNotExists) {
        EMConversation conversation = conversations.get(id);
        if (conversation == null && createIfNotExists) {
            conversation = new EMConversation(id);
            conversations.put(id, conversation);
        }
        return conversation;
    }

    /** The conversations of the signed-in user by user or group id, in the order they began. */
    public synchronized Map<String, EMConversation> getAllConversations() {
        return new LinkedHashMap<String, EMConversation>(conversations);
    }

    /** A stored message by its id, or null. */
    public synchronized EMMessage getMessage(String msgId) {
        for (EMConversation conversation : conversations.values()) {
            EMMessage message = conversation.getMessage(msgId);
            if (message != null) {
                return message;
            }
        }
        return null;
    }

    /** Stores a message in the conversation of its chat partner (the receiver of a sent message). */
    public synchronized void saveMessage(EMMessage message) {
        String id = message.direct() == EMMessage.Direct.SEND
                || message.getChatType() != EMMessage.ChatType.Chat ? message.getTo() : message.getFrom();
        getConversation(id, null, true).appendMessage(message);
    }

    /** Puts this message in the place of the stored message with its id. */
    public synchronized void updateMessage(EMMessage message) {
        for (EMConversation conversation : conversations.values()) {
            conversation.replaceMessage(message);
        }
    }

    /**
     * Sends a message of the signed-in user: it is stored in its conversation, marked sent and
     * handed to the listeners as a change of its status.
     */
    public void sendMessage(EMMessage message) {
        if (message.getFrom() == null) {
            message.setFrom(EMClient.getInstance().getCurrentUser());
        }
        message.setUnread(false);
        saveMessage(message);
        message.setStatus(EMMessage.Status.SUCCESS);
        for (EMMessageListener listener : listeners) {
            listener.onMessageChanged(message, EMMessage.Status.SUCCESS);
        }
    }

    /**
     * Delivers a message from another user (or the service's "admin") to the signed-in user, as
     * the chat server would: a command message (body EMCmdMessageBody) goes to the listeners only,
     * any other is stored unread in its conversation first. Runs the listeners on the calling
     * thread. Used by tests and tools standing in for the other party.
     */
    public void deliverMessageFromOtherParty(EMMessage message) {
        List<EMMessage> messages = Collections.singletonList(message);
        if (message.getType() == EMMessage.Type.CMD) {
            for (EMMessageListener listener : listeners) {
                listener.onCmdMessageReceived(new ArrayList<EMMessage>(messages));
            }
            return;
        }
        message.setDirection(EMMessage.Direct.RECEIVE);
        message.setUnread(true);
        message.setStatus(EMMessage.Status.SUCCESS);
        saveMessage(message);
        for (EMMessageListener listener : listeners) {
            listener.onMessageReceived(new ArrayList<EMMessage>(messages));
        }
    }

    public void addMessageListener(EMMessageListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeMessageListener(EMMessageListener listener) {
        listeners.remove(listener);
    }

    synchronized void clear() {
        conversations.clear();
    }
}
