/*
 * Stand-in for the old EaseUI controller (not served under this name): set up once by the
 * Application, it hands out the notifier of the in-memory IM service (see com.hyphenate.chat.EMClient) and
 * sets where chat files are kept (PathUtil).
 */
package com.hyphenate.easeui.controller;

import android.content.Context;

import com.hyphenate.easeui.model.EaseNotifier;
import com.hyphenate.util.PathUtil;

public class EaseUI {
    private static final EaseUI instance = new EaseUI();
    private EaseNotifier notifier = new EaseNotifier(null);

    public static EaseUI getInstance() {
        return instance;
    }

    public synchronized boolean init(Context context) {
        notifier = new EaseNotifier(context.getApplicationContext());
        PathUtil.getInstance().initDirs(context.getApplicationContext());
        return true;
    }

    public synchronized EaseNotifier getNotifier() {
        return notifier;
    }
}
