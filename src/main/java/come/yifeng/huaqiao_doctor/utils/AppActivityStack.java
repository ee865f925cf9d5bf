package come.yifeng.huaqiao_doctor.utils;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * Shared state of the photo picker screens: the picker activities that were opened, and mode, the
 * most pictures that may be selected at once (set by AlbumActivity).
 */
public class AppActivityStack {
    public static List<Activity> activities = new ArrayList<Activity>();
    public static int mode;
}
