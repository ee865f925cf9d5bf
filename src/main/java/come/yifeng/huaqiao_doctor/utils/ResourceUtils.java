/*
 * Every lookup passes a resource name and type to getResId, which asks the application's Resources
 * for the identifier in the app's own package.
 */
package come.yifeng.huaqiao_doctor.utils;

import android.content.Context;

import org.xutils.x;

/**
 * Looks up the app's resources by name. Uses the Application that xUtils holds (x.Ext.init).
 */
public class ResourceUtils {

    /**
     * getIdentifier returns 0 when no resource has that name and type, and callers get that 0
     * unchanged.
     */
    private static int getResId(String name, String type) {
        Context context = x.app();
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static int getIdResId(String name) {
        return getResId(name, "id");
    }

    public static int getLayoutId(String name) {
        return getResId(name, "layout");
    }

    public static int getDrawableId(String name) {
        return getResId(name, "drawable");
    }

    public static int getDimenId(String name) {
        return getResId(name, "dimen");
    }

    public static String getString(String name) {
        return x.app().getString(getResId(name, "string"));
    }
}
