/*
 * Base for plain activities in the app: on creation it closes a duplicate launcher start,
 * registers itself with ActivityRegistry, plays the enter animation and tries to make the window
 * translucent through hidden Activity methods. It keeps one ProgressDialog reference, which the
 * showLoading overloads replace and which dismissLoading and setCancelable act on. onResume and
 * onPause pair analytics start and end calls under the name ActivityRegistry gives for the
 * activity, and onDestroy removes the activity from the registry.
 */
package come.yifeng.huaqiao_doctor.activity;

import android.app.Activity;
import android.app.ActivityOptions;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;

import com.hyphenate.easeui.controller.EaseUI;

import come.yifeng.huaqiao_doctor.R;
import come.yifeng.huaqiao_doctor.utils.AnalyticsUtils;
import come.yifeng.huaqiao_doctor.utils.ActivityRegistry;

import java.lang.reflect.Method;

public class BaseActivity extends Activity {
    /**
     * Holds only the dialog from the latest showLoading call; it is null until the first call.
     */
    private ProgressDialog progressDialog;
    protected boolean clickEnabled = true;

    protected ProgressDialog getProgressDialog() {
        return progressDialog;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 不是任务栈根且由桌面图标启动时直接关闭，避免重复打开
        if (!isTaskRoot()) {
            Intent intent = getIntent();
            String action = intent.getAction();
            if (intent.hasCategory(Intent.CATEGORY_LAUNCHER) && action.equals(Intent.ACTION_MAIN)) {
                finish();
                // Returning right after finish skips registration, the enter animation and the
                // translucency call for this instance.
                return;
            }
        }
        ActivityRegistry.addActivity(this);
        overridePendingTransition(R.anim.right_fade_in, 0);
        makeTranslucent();
    }

    protected void showLoading(int messageId, boolean cancelable) {
        // Each call makes a new dialog and overwrites the field, so if one is already showing,
        // dismissLoading reaches only the newer one.
        progressDialog = ProgressDialog.show(this, null, getString(messageId));
        progressDialog.setCancelable(cancelable);
    }

    public void showLoading(int messageId) {
        progressDialog = ProgressDialog.show(this, null, getString(messageId));
        progressDialog.setCancelable(true);
    }

    public void showLoading(String message) {
        progressDialog = ProgressDialog.show(this, null, message);
        progressDialog.setCancelable(true);
    }

    public void dismissLoading() {
        // Does nothing when no dialog has been shown yet.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    public void setCancelable(boolean cancelable) {
        if (progressDialog != null) {
            progressDialog.setCancelable(cancelable);
        }
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityRegistry.removeActivity(this);
    }

    public boolean isFinish() {
        return isFinishing();
    }

    public void makeTranslucent() {
        try {
            // Finds Activity's nested listener type by part of its simple name. If several match,
            // the last one is kept; if none does, the type stays null and any failure in the calls
            // below is caught.
            Class<?>[] classes = Activity.class.getDeclaredClasses();
            Class<?> translucentConversionListenerClazz = null;
            for (Class<?> clazz : classes) {
                if (clazz.getSimpleName().contains("TranslucentConversionListener")) {
                    translucentConversionListenerClazz = clazz;
                }
            }
            Method[] methods = Activity.class.getDeclaredMethods();
            // Before API 21 the hidden method takes only the listener, and from API 21 on it also
            // takes ActivityOptions, so the SDK level picks the overload. Both calls pass null for
            // every argument.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                Method method = Activity.class.getDeclaredMethod("convertToTranslucent", translucentConversionListenerClazz);
                // setAccessible is needed because convertToTranslucent is not public.
                method.setAccessible(true);
                method.invoke(BaseActivity.this, new Object[] {
                        null
                });
            } else {
                Method method = Activity.class.getDeclaredMethod("convertToTranslucent", translucentConversionListenerClazz,
                        ActivityOptions.class);
                method.setAccessible(true);
                method.invoke(BaseActivity.this, null, null);
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    protected DisplayMetrics getDisplayMetrics() {
        return getResources().getDisplayMetrics();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resets the EaseUI notifier each time one of these screens comes to the front.
        EaseUI.getInstance().getNotifier().reset();
        AnalyticsUtils.resumeStatistics(BaseActivity.this);
        // The page name here must match the one used in onPause so that start and end tracking
        // pair up.
        AnalyticsUtils.startPageTracking(ActivityRegistry.getActivityName(BaseActivity.this));
    }

    @Override
    protected void onPause() {
        super.onPause();
        AnalyticsUtils.pauseStatistics(BaseActivity.this);
        AnalyticsUtils.endPageTracking(ActivityRegistry.getActivityName(BaseActivity.this));
    }
}
