/*
 * Base for activities that host support-library fragments, with the same start-up as the plain
 * base: it drops a duplicate launcher start, plays the enter animation, tries to turn the window
 * translucent through hidden Activity methods and registers with ActivityRegistry, which onDestroy
 * undoes. show and dismiss manage one ProgressDialog reference. finish adds an exit animation, and
 * onResume and onPause bracket analytics tracking under the registry's name for the activity.
 */
package come.yifeng.huaqiao_doctor.activity;

import android.app.Activity;
import android.app.ActivityOptions;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;

import com.hyphenate.easeui.controller.EaseUI;

import come.yifeng.huaqiao_doctor.R;
import come.yifeng.huaqiao_doctor.utils.ActivityHandler;
import come.yifeng.huaqiao_doctor.utils.AnalyticsUtils;
import come.yifeng.huaqiao_doctor.utils.ActivityRegistry;

import java.lang.reflect.Method;

public class BaseFragmentActivity extends FragmentActivity {
    protected boolean isClick = true;
    /**
     * Replaced on each show call; dismiss reaches only the latest dialog and does nothing before
     * the first show.
     */
    private ProgressDialog loadingDialog;
    private ActivityHandler baseHandler = new ActivityHandler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 不是任务栈根且由桌面图标启动时直接关闭，避免重复打开
        if (!isTaskRoot()) {
            Intent intent = getIntent();
            String action = intent.getAction();
            if (intent.hasCategory(Intent.CATEGORY_LAUNCHER) && action.equals(Intent.ACTION_MAIN)) {
                finish();
                // Returning here skips the animation, translucency and registration for this
                // instance, though the overridden finish still sets the exit animation.
                return;
            }
        }
        overridePendingTransition(R.anim.right_fade_in, 0);
        convertActivityToTranslucent();
        ActivityRegistry.addActivity(this);
    }

    // loading框
    public void show(int view) {
        loadingDialog = ProgressDialog.show(this, null, getString(view));
        loadingDialog.setCancelable(true);
    }

    public void show(int view, boolean canCancel) {
        loadingDialog = ProgressDialog.show(this, null, getString(view));
        loadingDialog.setCancelable(canCancel);
    }
    public void dismiss() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Must follow super.finish, because Android applies a pending transition only when it is
        // set right after finish or startActivity; here the closing screen slides out and the
        // screen below gets no enter animation.
        overridePendingTransition(0, R.anim.right_fade_out);
    }

    protected DisplayMetrics getDisplayMetrics() {
        return getResources().getDisplayMetrics();
    }

    public void convertActivityToTranslucent() {
        try {
            Class<?>[] classes = Activity.class.getDeclaredClasses();
            Class<?> translucentConversionListenerClazz = null;
            for (Class<?> clazz : classes) {
                // Matches Activity's nested listener type by part of its simple name. The last
                // match is kept; with no match the type stays null and the failure below is
                // caught.
                if (clazz.getSimpleName().contains("TranslucentConversionListener")) {
                    translucentConversionListenerClazz = clazz;
                }
            }
            Method[] methods = Activity.class.getDeclaredMethods();
            // The hidden method gains an ActivityOptions parameter from API 21, so the overload
            // depends on the SDK level; every argument passed is null.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                Method method = Activity.class.getDeclaredMethod("convertToTranslucent", translucentConversionListenerClazz);
                method.setAccessible(true);
                method.invoke(BaseFragmentActivity.this, new Object[] {
                        null
                });
            } else {
                Method method = Activity.class.getDeclaredMethod("convertToTranslucent", translucentConversionListenerClazz,
                        ActivityOptions.class);
                method.setAccessible(true);
                method.invoke(BaseFragmentActivity.this, null, null);
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityRegistry.removeActivity(this);
    }

    public boolean isFinish() {
        return isFinishing();
    }

    protected Drawable getResourseIcon(int resId) {
        Drawable dra = getResources().getDrawable(resId);
        // Bounds are set to the minimum size so the result can go straight into
        // TextView.setCompoundDrawables, which needs bounds already set.
        dra.setBounds(0, 0, dra.getMinimumWidth(), dra.getMinimumHeight());
        return dra;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Clears EaseUI's notifier state whenever one of these screens comes to the front, then
        // starts analytics for the page.
        EaseUI.getInstance().getNotifier().reset();
        AnalyticsUtils.resumeStatistics(BaseFragmentActivity.this);
        AnalyticsUtils.startPageTracking(ActivityRegistry.getActivityName(BaseFragmentActivity.this));
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Ends tracking under the same registry name used in onResume, so each page start has its
        // end.
        AnalyticsUtils.pauseStatistics(BaseFragmentActivity.this);
        AnalyticsUtils.endPageTracking(ActivityRegistry.getActivityName(BaseFragmentActivity.this));
    }
}
