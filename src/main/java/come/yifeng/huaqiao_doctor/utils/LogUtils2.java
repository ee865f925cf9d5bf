package come.yifeng.huaqiao_doctor.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.util.Log;

/**
 * Logs caught exceptions with their stack trace.
 */
public class LogUtils2 {
    private static final String TAG = "huaqiao_doctor";

    public static void logException(Exception e) {
        Log.e(TAG, e.getMessage(), e);
    }

    public static void printException(Exception e) {
        logException(e);
    }

    public static void log(Exception e) {
        logException(e);
    }

    public static void logError(Exception e) {
        logException(e);
    }

    /** Unregisters a receiver that may not be registered (any more). */
    public static void unregisterReceiver(Context context, BroadcastReceiver receiver) {
        try {
            context.unregisterReceiver(receiver);
        } catch (IllegalArgumentException e) {
            logException(e);
        }
    }
}
