package come.yifeng.huaqiao_doctor.utils;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * State shared by the photo picker screens: the picker activities that are open (finished
 * together when the pick ends) and mode, the number of pictures that may be chosen.
 */
public class AppActivityStack {
    public static List<Activity> activities = new ArrayList<>();
    public static int mode;
}
