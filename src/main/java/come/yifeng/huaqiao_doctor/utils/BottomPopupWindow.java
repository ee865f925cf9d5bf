/*
 * Shows an inflated layout as a full-width popup whose root must hold an AutoLinearLayout with id
 * ll_popup, which in turn holds a view with id view. Tapping ll_popup dismisses the popup.
 * startAnimationThrottled runs animations on ll_popup, and the animation built by
 * createExitAnimation dismisses the popup when it ends. setBackgroundAlpha changes the host
 * activity's window alpha.
 */
package come.yifeng.huaqiao_doctor.utils;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.PopupWindow;

import com.zhy.autolayout.AutoLinearLayout;

import come.yifeng.huaqiao_doctor.R;

public class BottomPopupWindow extends PopupWindow {
    private AutoLinearLayout popupLayout;
    private View contentView;
    private Activity activity;
    private int layoutId;
    private boolean showDim;

    /***
     * 底部弹出菜单
     *
     * @param activity 当前使用的Activity
     * @param layoutId 弹出的布局
     */
    public BottomPopupWindow(Activity activity, int layoutId, boolean showDim) {
        this.activity = activity;
        this.layoutId = layoutId;
        this.showDim = showDim;
        initView();
    }

    public AutoLinearLayout getPopupLayout() {
        return popupLayout;
    }

    public View getLayoutView() {
        return contentView;
    }

    private long lastAnimTime = -1;
    private View dimView;

    private void initView() {
        contentView = activity.getLayoutInflater().inflate(
                layoutId, null);
        // The cast and the later findViewById call throw if the layout lacks an ll_popup of this
        // type or a child with id view.
        popupLayout = (AutoLinearLayout) contentView.findViewById(R.id.ll_popup);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(new BitmapDrawable());
        setFocusable(true);
        setOutsideTouchable(true);
        setContentView(contentView);
        dimView = popupLayout.findViewById(R.id.view);
        dimView.setAlpha(0.5f);
        popupLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public Animation createExitAnimation() {
        Animation exitAnim = AnimationUtils.loadAnimation(activity,
                R.anim.translate_bottom_out);
        exitAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Dismissing only after the animation ends lets the slide-out play before the
                // window goes away; the caller must start the animation, e.g. through
                // startAnimationThrottled.
                BottomPopupWindow.this.dismiss();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        return exitAnim;
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        super.showAtLocation(parent, gravity, x, y);
    }

    /**
     * 开始动画
     *
     * @param anim 动画
     */
    public void startAnimationThrottled(Animation anim) {
        // Calls within 300 ms of the last started animation are dropped and do not move the
        // timestamp: with a start at 1000, a call at 1200 returns and a call at 1350 starts.
        if (lastAnimTime == -1) {
            popupLayout.startAnimation(anim);
        } else {
            if ((System.currentTimeMillis() - lastAnimTime) < 300) {
                return;
            }
            popupLayout.startAnimation(anim);
        }
        lastAnimTime = System.currentTimeMillis();
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    public void setBackgroundAlpha(float bgAlpha) {
        // Applies to the whole activity window, not the popup; dismiss does not reset it, so a
        // lowered value stays until this is called again.
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = bgAlpha; // 0.0-1.0
        activity.getWindow().setAttributes(lp);
    }
}
