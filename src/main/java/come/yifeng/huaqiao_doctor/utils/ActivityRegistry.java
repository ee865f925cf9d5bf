package come.yifeng.huaqiao_doctor.utils;

import android.app.Activity;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The app's open screens, so that a flow can close them all (e.g. after a password reset).
 */
public class ActivityRegistry {
    private static final List<Activity> activities = new ArrayList<Activity>();
    /** Screens kept to one instance: opening a new one closes the older ones. */
    private static final Set<String> singleScreens = new HashSet<String>();

    public static synchronized void addActivity(Activity activity) {
        if (singleScreens.contains(activity.getClass().getName())) {
            finishActivity(activity.getClass().getName());
        }
        activities.add(activity);
    }

    /** Keeps the screen of this class to one instance from now on. */
    public static synchronized void register(String className) {
        singleScreens.add(className);
    }

    /** Closes the open screens of this class. */
    public static synchronized void finishActivity(String className) {
        for (Activity activity : new ArrayList<Activity>(activities)) {
            if (activity.getClass().getName().equals(className)) {
                activity.finish();
                activities.remove(activity);
            }
        }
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
