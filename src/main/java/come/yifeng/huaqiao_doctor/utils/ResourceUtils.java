package come.yifeng.huaqiao_doctor.utils;

import android.content.Context;

import org.xutils.x;

/**
 * Looks up the app's resources by name. Uses the application that x.Ext.init was given.
 */
public class ResourceUtils {

    private static int getId(String name, String type) {
        Context context = x.app();
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static int getIdResId(String name) {
        return getId(name, "id");
    }

    public static int getLayoutId(String name) {
        return getId(name, "layout");
    }

    public static int getDrawableId(String name) {
        return getId(name, "drawable");
    }

    public static int getDimenId(String name) {
        return getId(name, "dimen");
    }

    public static String getString(String name) {
        return x.app().getResources().getString(getId(name, "string"));
    }
}
