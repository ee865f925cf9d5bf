/*
 * Wraps one StatusBarTintHelper per activity and forwards both calls to it: setTranslucent
 * switches tinting on or off, and setStatusBarColor passes a colour resource id, not a colour
 * value.
 */
package come.yifeng.huaqiao_doctor.c;

import android.app.Activity;

import come.yifeng.huaqiao_doctor.tint.StatusBarTintHelper;

/**
 * The status bar colouring of StatusBarTintHelper under the names ShowAllPhotoActivity uses.
 */
public class StatusBarConfig {
    private final StatusBarTintHelper helper;

    public StatusBarConfig(Activity activity) {
        helper = new StatusBarTintHelper(activity);
    }

    public void setTranslucent(boolean translucent) {
        helper.setStatusBarTintEnabled(translucent);
    }

    public void setStatusBarColor(int colorRes) {
        helper.setStatusBarTintResource(colorRes);
    }
}
