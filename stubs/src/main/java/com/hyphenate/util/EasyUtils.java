/*
 * Stand-in for the IM SDK's small Android helpers (com.hyphenate.util, shipped with the SDK that
 * needs its device-native library): only what the app calls.
 */
package com.hyphenate.util;

import android.app.Activity;
import android.content.Context;

public class EasyUtils {

    /**
     * True when the given screen is the only one left in its task (it is the task's root), so
     * closing it would leave the app.
     */
    public static boolean isSingleActivity(Context context) {
        return context instanceof Activity && ((Activity) context).isTaskRoot();
    }
}
