/*
 * Static wrapper over one private SharedPreferences file. init must run before any other method,
 * or appContext is null and each call throws. Reads return a default for missing keys, and writes
 * use commit, which blocks until the value is stored.
 */
package come.yifeng.huaqiao_doctor.utils;

import android.content.Context;

/**
 * Description:
 * SharedPreference封装
 */

public class PreferenceHelper {
    private static final String PREFS_NAME = "yifeng_zuodian";
    private static Context appContext;

    public static void init(Context context) {
        // The passed Context is held in a static field for the life of the process.
        PreferenceHelper.appContext = context;
    }

    public static String getString(String key) {
        return appContext.getSharedPreferences(PREFS_NAME, 0).getString(key, "");
    }

    public static int getInt(String key) {
        return appContext.getSharedPreferences(PREFS_NAME, 0).getInt(key, 0);
    }

    public static boolean getBoolean(String key) {
        return appContext.getSharedPreferences(PREFS_NAME, 0).getBoolean(key,
                false);
    }
    public static long getLong(String key){
        // A missing key returns the current time, so two reads of an absent key give different
        // values.
        return appContext.getSharedPreferences(PREFS_NAME,0).getLong(key,System.currentTimeMillis());
    }
    public static void putLong(String key,long values){
        appContext.getSharedPreferences(PREFS_NAME,0).edit().putLong(key,values).commit();
    }
    public static void putString(String key, String value) {
        appContext.getSharedPreferences(PREFS_NAME, 0).edit()
                .putString(key, value).commit();
    }

    public static void putInt(String key, int value) {
        appContext.getSharedPreferences(PREFS_NAME, 0).edit().putInt(key, value)
                .commit();
    }

    /**
     * value is a Boolean, so passing null throws when it is unboxed.
     */
    public static void putBoolean(String key, Boolean value) {
        appContext.getSharedPreferences(PREFS_NAME, 0).edit()
                .putBoolean(key, value).commit();
    }

    public static void clear() {
        // Removes every key, including the token that HttpRequester reads; failures here are
        // swallowed, unlike in the other methods.
        try {
            appContext.getSharedPreferences(PREFS_NAME, 0).edit().clear()
                    .commit();
        } catch (Exception e) {
        }
    }

    public static void remove(String key) {
        appContext.getSharedPreferences(PREFS_NAME, 0).edit().remove(key)
                .commit();
    }
}
