/*
 * Stand-in for the IM SDK's message listener (see EMClient). The in-memory service calls it on the
 * thread that delivered or sent the message.
 */
package com.hyphenate.chat;

import java.util.List;

public interface EMMessageListener {
    /** Messages from other users or groups, already stored in their conversations. */
    void onMessageReceived(List<EMMessage> messages);

    /** Command messages (body EMCmdMessageBody); these are not stored. */
    void onCmdMessageReceived(List<EMMessage> messages);

    /** A message of the signed-in user changed, e.g. it was sent (change = its new status). */
    void onMessageChanged(EMMessage message, Object change);
}
