/*
 * Stand-in for the IM SDK's client. The served SDK runs only with its device-native library and
 * talks to a chat server that can't be had here, so this is an in-memory IM service on this
 * machine: accounts, login/logout, the current user, the conversations of that user (EMChatManager) and
 * the groups (EMGroupManager).
 * An account is created by its first login; later logins must give the same password.
 */
package com.hyphenate.chat;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public class EMClient {
    private static final EMClient instance = new EMClient();
    private final Map<String, String> accounts = new HashMap<String, String>();
    private final EMChatManager chatManager = new EMChatManager();
    private final EMGroupManager groupManager = new EMGroupManager();
    private String currentUser;

    public static EMClient getInstance() {
        return instance;
    }

    /** Signs in on a worker thread, as the SDK does, and reports to the callback from there. */
    public void login(final String userName, final String password, final EMCallBack callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String error = signIn(userName, password);
                if (error == null) {
                    callback.onSuccess();
                } else {
                    callback.onError(202, error);
                }
            }
        }, "im-login").start();
    }

    private synchronized String signIn(String userName, String password) {
        if (TextUtils.isEmpty(userName) || TextUtils.isEmpty(password)) {
            return "user name or password is empty";
        }
        String known = accounts.get(userName);
        if (known != null && !known.equals(password)) {
            return "invalid user or password";
        }
        accounts.put(userName, password);
        if (!userName.equals(currentUser)) {
            chatManager.clear();
        }
        currentUser = userName;
        return null;
    }

    public synchronized int logout(boolean unbindToken) {
        currentUser = null;
        chatManager.clear();
        return 0;
    }

    public synchronized boolean isConnected() {
        return currentUser != null;
    }

    public synchronized String getCurrentUser() {
        return currentUser;
    }

    public EMChatManager chatManager() {
        return chatManager;
    }

    public EMGroupManager groupManager() {
        return groupManager;
    }
}
