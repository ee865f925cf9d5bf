/*
 * Every startActivity, start and openActivity overload funnels into the four-argument
 * startActivity. That method copies the extras into an Intent, uses reflection on the caller's
 * class to choose between startActivity and startActivityForResult, and then finishes the caller
 * if asked. The two startActivityForResult methods work apart from it: they take the caller's
 * request code and skip both the reflection and the finishing. No state is kept between calls.
 */
package come.yifeng.huaqiao_doctor.utils;

import android.app.Activity;
import android.content.Intent;

import java.io.Serializable;
import java.util.Map;

/**
 * Opens screens. Each map value goes in as a Serializable extra under its key. When the calling
 * screen waits for a result (its class overrides onActivityResult) the screen is started for a
 * result; finish = true closes the calling screen.
 */
public class IntentUtils {

    /**
     * The new screen is started before the caller is finished, so with finish = true the launch
     * still comes from the calling screen.
     */
    public static void startActivity(Activity activity, Class<?> cls, boolean finish, Map<String, ?> extras) {
        Intent intent = new Intent(activity, cls);
        if (extras != null) {
            for (Map.Entry<String, ?> entry : extras.entrySet()) {
                // Each value is cast to Serializable, so a value that is not Serializable throws
                // ClassCastException here; a null value passes the cast and is stored as a null
                // extra.
                intent.putExtra(entry.getKey(), (Serializable) entry.getValue());
            }
        }
        if (waitsForResult(activity)) {
            // The request code is always 0 here, so the caller's onActivityResult cannot tell
            // these launches apart by code.
            activity.startActivityForResult(intent, 0);
        } else {
            activity.startActivity(intent);
        }
        if (finish) {
            activity.finish();
        }
    }

    /** True when the screen's own classes, below the framework's, override onActivityResult. */
    private static boolean waitsForResult(Activity activity) {
        // Walks from the caller's concrete class up its superclasses and stops at the first class
        // whose name starts with "android."; for MyActivity extends BaseActivity extends
        // android.app.Activity, only MyActivity and BaseActivity are checked.
        for (Class<?> c = activity.getClass(); !c.getName().startsWith("android."); c = c.getSuperclass()) {
            try {
                // getDeclaredMethod only sees methods declared in that exact class, whatever their
                // visibility, which is why each superclass is tried in turn.
                c.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
                return true;
            } catch (NoSuchMethodException e) {
                // look in the superclass
            }
        }
        // No app class declares onActivityResult, so a plain startActivity is used.
        return false;
    }

    /**
     * This overload and the ones below, down to startActivityWithParams, only fill in finish =
     * false and/or null extras and forward to the four-argument method.
     */
    public static void startActivity(Activity activity, Class<?> cls) {
        startActivity(activity, cls, false, null);
    }

    public static void startActivity(Activity activity, Class<?> cls, boolean finish) {
        startActivity(activity, cls, finish, null);
    }

    public static void startActivity(Activity activity, Class<?> cls, Map<String, ?> extras) {
        startActivity(activity, cls, false, extras);
    }

    public static void start(Activity activity, Class<?> cls, Map<String, ?> extras) {
        startActivity(activity, cls, false, extras);
    }

    public static void openActivity(Activity activity, Class<?> cls) {
        startActivity(activity, cls, false, null);
    }

    public static void openActivity(Activity activity, Class<?> cls, boolean finish) {
        startActivity(activity, cls, finish, null);
    }

    public static void openActivity(Activity activity, Class<?> cls, Map<String, ?> extras) {
        startActivity(activity, cls, false, extras);
    }

    public static void openActivity(Activity activity, Class<?> cls, boolean finish, Map<String, ?> extras) {
        startActivity(activity, cls, finish, extras);
    }

    public static void openActivityWithFlag(Activity activity, Class<?> cls, boolean finish, Map<String, ?> extras) {
        startActivity(activity, cls, finish, extras);
    }

    public static void openActivityWithParams(Activity activity, Class<?> cls, Map<String, ?> extras) {
        startActivity(activity, cls, false, extras);
    }

    public static void startActivityWithExtras(Activity activity, Class<?> cls, Map<String, ?> extras) {
        startActivity(activity, cls, false, extras);
    }

    public static void startActivityWithExtras(Activity activity, Class<?> cls, boolean finish, Map<String, ?> extras) {
        startActivity(activity, cls, finish, extras);
    }

    public static void startActivityWithFlag(Activity activity, Class<?> cls, boolean finish) {
        startActivity(activity, cls, finish, null);
    }

    public static void startActivityWithFlag(Activity activity, Class<?> cls, boolean finish, Map<String, ?> extras) {
        startActivity(activity, cls, finish, extras);
    }

    public static void startActivityWithFlagAndExtras(Activity activity, Class<?> cls, boolean finish, Map<String, ?> extras) {
        startActivity(activity, cls, finish, extras);
    }

    public static void startActivityWithParams(Activity activity, Class<?> cls, Map<String, ?> extras) {
        startActivity(activity, cls, false, extras);
    }

    public static void startActivityWithParams(Activity activity, Class<?> cls, boolean finish, Map<String, ?> extras) {
        startActivity(activity, cls, finish, extras);
    }

    /**
     * Unlike the overloads above, this always starts for a result with the caller's request code
     * and never finishes the caller.
     */
    public static void startActivityForResult(Activity activity, Class<?> cls, int requestCode) {
        activity.startActivityForResult(new Intent(activity, cls), requestCode);
    }

    /**
     * Extras are copied as in the four-argument method, with each value cast to Serializable.
     */
    public static void startActivityForResult(Activity activity, Class<?> cls, int requestCode, Map<String, ?> extras) {
        Intent intent = new Intent(activity, cls);
        for (Map.Entry<String, ?> entry : extras.entrySet()) {
            intent.putExtra(entry.getKey(), (Serializable) entry.getValue());
        }
        activity.startActivityForResult(intent, requestCode);
    }
}
