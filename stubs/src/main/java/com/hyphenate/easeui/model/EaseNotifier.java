/*
 * Stand-in for the old EaseUI notifier (not served under this name): reset() clears the app's
 * shown new-message notifications when a screen comes to the front.
 */
package com.hyphenate.easeui.model;

import android.app.NotificationManager;
import android.content.Context;

public class EaseNotifier {
    private final Context appContext;

    public EaseNotifier(Context appContext) {
        this.appContext = appContext;
    }

    public void reset() {
        if (appContext != null) {
            ((NotificationManager) appContext.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
        }
    }
}
