/*
 * Stand-in for the IM SDK's command body (see EMClient): a message that tells the app to do
 * something (its action) instead of being shown.
 */
package com.hyphenate.chat;

public class EMCmdMessageBody extends EMMessageBody {
    private final String action;

    public EMCmdMessageBody(String action) {
        this.action = action;
    }

    public String action() {
        return action;
    }
}
