/*
 * A Handler that keeps only a weak reference to an Activity, so holding the handler does not keep
 * that Activity from being collected; handleMessage does nothing with any message.
 */
package come.yifeng.huaqiao_doctor.utils;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

public class ActivityHandler extends Handler {
  private final WeakReference<Activity> activityRef;

  public ActivityHandler(Activity activityRef) {
    this.activityRef = new WeakReference<>(activityRef);
  }

  @Override
  public void handleMessage(Message msg) {
  }
}
