package come.yifeng.huaqiao_doctor.utils;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's open screens, so that a flow can close them all (e.g. after a password reset).
 */
public class ActivityRegistry {
    private static final List<Activity> activities = new ArrayList<Activity>();

    public static synchronized void addActivity(Activity activity) {
        activities.add(activity);
    }

    public static synchronized void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    /** The screen's simple class name, the key of its analytics page. */
    public static String getActivityName(Activity activity) {
        return activity.getClass().getSimpleName();
    }

    /** Closes every open screen. */
    public static synchronized void finishAll() {
        for (Activity activity : new ArrayList<Activity>(activities)) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        activities.clear();
    }
}
