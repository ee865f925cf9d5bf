/*
 * Shows short text messages in two ways: as one reused Toast whose display time is cut by a
 * Handler-posted cancel, or as TextViews and other views added straight to the WindowManager. The
 * toast paths read the Context stored by setContext, so that must be called first, or showToast
 * and showToastResource throw NullPointerException. The window paths share static fields for the
 * manager, the last TextView and the last view, and hideWindowViews uses them to take those views
 * down. getErrorMessage maps numeric error codes to Chinese messages for showErrorCode.
 */
package come.yifeng.huaqiao_doctor.utils;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import come.yifeng.huaqiao_doctor.R;

public class ToastUtils {
    public static final int DURATION_SHORT = 0; //短时间
    public static final int DURATION_LONG = 1; //长时间
    /**
     * Shared by all toast calls; it is created with the first Context passed in and never
     * replaced, so later messages reuse it.
     */
    private static Toast toast;
    /**
     * Built when the class is initialised, so it binds to the Looper of that thread and
     * hideRunnable runs there.
     */
    private static Handler handler = new Handler();   //Handler为了实现一个可以随时调用cancel方法的Toast
    private static Runnable hideRunnable = new Runnable() { //隐藏toast
        public void run() {
            // Only posted after toast has been assigned, so toast is set when this runs.
            toast.cancel();
        }
    };

    /**
     * One params object reused by showWindowMessage, which overwrites its fields on each call; the
     * other window methods take their own params instead.
     */
    private static WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
    private static WindowManager windowManager;
    private static TextView textView;
    private static View view;
    private static Context context;

    /**
     * Must run before showToast, showToastResource, showErrorCode, showMessage or showNetError;
     * the Context is held statically for the life of the class.
     */
    public static void setContext(Context context) {
        ToastUtils.context = context;
    }

    /**
     * Each call removes the previous TextView, if still shown, then creates a new one and
     * replaces the static reference to the old one.
     */
    public static void showWindowMessage(String message, Context context) {
        // Only the TextView from an earlier call is removed here; a view added by showWindowView
        // stays.
        if (windowManager != null && textView != null) {
            windowManager.removeView(textView);
        }
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        textView = new TextView(context);
        textView.setText(message);
        textView.setTextSize(20);

        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.format = PixelFormat.TRANSLUCENT;
        // Shown as a toast-type window with a fixed title; the flags below keep the screen on
        // while it is up and let focus and touches pass to the windows beneath.
        layoutParams.type = WindowManager.LayoutParams.TYPE_TOAST;
        layoutParams.setTitle("Toast");
        layoutParams.flags = WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;

        windowManager.addView(textView, layoutParams);
    }
    /**
     * Adds a new TextView styled from styleResid, with caller-supplied params and no text; it does
     * not remove a TextView that is already shown and only replaces the stored reference.
     */
    public static void showWindowMessageWithStyle(String message, Context context,int styleResid,WindowManager.LayoutParams layoutParams) {
        windowManager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        textView = new TextView(context);
        textView.setTextAppearance(context, styleResid);
        windowManager.addView(textView, layoutParams);
    }

    /**
     * Adds any view with the caller's params and records it so hideWindowViews can remove it; a
     * view stored by an earlier call is overwritten, not removed.
     */
    public static void showWindowView( View view,Context context,WindowManager.LayoutParams layoutParams) {

        windowManager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        ToastUtils.view=view;
         windowManager.addView(ToastUtils.view, layoutParams);
    }

    /**
     * Removes whichever stored TextView and view are present and clears them; both are then null,
     * so the manager reference is dropped too and a second call does nothing.
     */
    public static  void hideWindowViews() {
        if(windowManager!=null) {
            if (textView != null) {
                windowManager.removeView(textView);
                textView = null;
            }
            if (view != null) {
                windowManager.removeView(view);
                view = null;
            }
            if(textView==null&&view==null) {
                windowManager = null;
            }
        }
    }

    /**
     * Converts duration codes to milliseconds: 0 gives 1000, 1 gives 3000, and any other value is
     * used as milliseconds as is, e.g. 2500 stays 2500.
     */
    private static void showToastInternal(Context ctx, CharSequence message, int duration) {
        // Drops a cancel still pending from an earlier message so it cannot cut the new one short;
        // the new delay counts from this call.
        handler.removeCallbacks(hideRunnable);
        switch (duration) {
            case DURATION_SHORT:
                duration = 1000;
                break;
            case DURATION_LONG:
                duration = 3000;
                break;
            default:
                break;
        }
        // One toast is reused. Only the first call creates it, with the long length; the posted
        // hide ends it at the chosen time. Later calls just swap the text.
        if (toast != null) {
            toast.setText(message);
        } else {
            toast = Toast.makeText(ctx, message, Toast.LENGTH_LONG);
        }
        // The toast was made with the long length, so the posted cancel can only shorten it; a
        // delay longer than that length does not keep it up.
        handler.postDelayed(hideRunnable, duration);
        toast.show();
    }

    /**
     * Negative durations are raised to 0, the short code; e.g. -3 becomes 0 and the toast shows
     * for 1000 ms.
     */
    public static void  showToast(CharSequence message, int duration) throws NullPointerException {
        if (context == null) {
            throw new NullPointerException("The ctx is null!");
        }
        duration = duration < 0 ? 0 : duration;
        showToastInternal(context, message, duration);
    }

    public static void  showToastResource(int resId, int duration) throws NullPointerException {
        if (context == null) {
            throw new NullPointerException("The ctx is null!");
        }
        duration = duration < 0 ? 0 : duration;
        showToastInternal(context, context.getResources().getString(resId), duration);
    }

    /**
     * 1000 is neither 0 nor 1, so showToastInternal keeps it as 1000 ms, the same length as
     * DURATION_SHORT.
     */
    public static void  showErrorCode(int errorCode) {
        showToast(getErrorMessage(errorCode), 1000);
    }

    public static void showMessage(String message) {
        showToast(message, 1000);
    }

    /**
     * Codes not listed, such as 0 or 11, get the default network-error message; codes 6 and 31 map
     * to the same text.
     */
    public static String  getErrorMessage(int errorCode) {
        String errorMessage;
        switch (errorCode) {
            case -6:
                errorMessage = "您没有访问权限";
                break;
            case -5:
                errorMessage = "身份证号格式错误，请重新输入";
                break;
            case -4:
                errorMessage = "登录状态已过期，请重新登录";
                break;
            case -3:
                errorMessage = "数据转化异常";
                break;
            case -2:
                errorMessage = "参数格式、数值、@valid不合法";
                break;
            case -1:
                errorMessage = "未知异常";
                break;
            case 1:
                errorMessage = "用户名或密码错误";
                break;
            case 2:
                errorMessage = "手机(用户名)重复";
                break;
            case 3:
                errorMessage = "邮箱(用户名)重复";
                break;
            case 4:
                errorMessage = "短信发送失败";
                break;
            case 5:
                errorMessage = "失败";
                break;
            case 6:
                errorMessage = "密码有误";
                break;
            case 7:
                errorMessage = "验证码有误";
                break;
            case 8:
                errorMessage = "验证码已过期";
                break;
            case 9:
                errorMessage = "密码少于6位";
                break;
            case 10:
                errorMessage = "没有登录";
                break;
            case 21:
                errorMessage = "设备不存在";
                break;
            case 22:
                errorMessage = "设备重复";
                break;
            case 23:
                errorMessage = "传感器不存在";
                break;
            case 24:
                errorMessage = "传感器重复";
                break;
            case 25:
                errorMessage = "数据点不存在";
                break;
            case 26:
                errorMessage = "数据点重复";
                break;
            case 27:
                errorMessage = "传感器类型不存在";
                break;
            case 28:
                errorMessage = "通道不存在";
                break;
            case 29:
                errorMessage = "产品不存在";
                break;
            case 30:
                errorMessage = "设备不存在厂商白名单中";
                break;
            case 31:
                errorMessage = "密码有误";
                break;
            case 32:
                errorMessage = "通道已经被绑定";
                break;
            case 33:
                errorMessage = "通道还未被绑定";
                break;
            case 34:
                errorMessage = "传感器还未被绑定";
                break;
            case 41:
                errorMessage = "统计数据不存在";
                break;
            case 61:
                errorMessage = "告警消息不存在";
                break;
            case 62:
                errorMessage = "统计类型不存在";
                break;
            case 81:
                errorMessage = "增值服务内容不存在";
                break;
            case 82:
                errorMessage = "增值服务消息不存在";
                break;
            case 101:
                errorMessage = "建议不存在";
                break;
            case 121:
                errorMessage = "媒体资源不存在";
                break;
            default:
                errorMessage = "网络异常，请检查网络。";
                break;
        }
        return errorMessage;
    }

    /**
     * Makes a fresh Toast with the system short length, outside the shared toast and its Handler
     * timing, so hideRunnable never cancels it.
     */
    public static void showNetError() {
        Toast.makeText(context, R.string.net_toast, Toast.LENGTH_SHORT).show();
    }
}
