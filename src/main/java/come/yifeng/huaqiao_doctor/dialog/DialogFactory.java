package come.yifeng.huaqiao_doctor.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.hyphenate.easeui.utils.ImageLoaderUtils;

import come.yifeng.huaqiao_doctor.R;
import come.yifeng.huaqiao_doctor.utils.ApiUrls;

/**
 * Builds the app's message dialogs, not yet shown. Both buttons close the dialog until a caller
 * sets its own listener on R.id.tv_sure or R.id.tv_cancel.
 */
public class DialogFactory {

    public static Dialog showTwoButtonDialog(Context context, String message) {
        final Dialog dialog = new Dialog(context, R.style.DialogTheme);
        dialog.setContentView(R.layout.dialog_two_button);
        ((TextView) dialog.findViewById(R.id.tv_message)).setText(message);
        View.OnClickListener close = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        };
        dialog.findViewById(R.id.tv_sure).setOnClickListener(close);
        dialog.findViewById(R.id.tv_cancel).setOnClickListener(close);
        return dialog;
    }

    public static Dialog createConfirmDialog(Context context, String message) {
        return showTwoButtonDialog(context, message);
    }

    public static Dialog createTipDialog(Activity activity, String message) {
        return showTwoButtonDialog(activity, message);
    }

    /** The same dialog with only the confirm button. */
    public static Dialog showOneButtonDialog(Activity activity, String message) {
        Dialog dialog = showTwoButtonDialog(activity, message);
        dialog.findViewById(R.id.tv_cancel).setVisibility(View.GONE);
        dialog.findViewById(R.id.view_2).setVisibility(View.GONE);
        return dialog;
    }

    private static Dialog create(Context context, int layout) {
        final Dialog dialog = new Dialog(context, R.style.DialogTheme);
        dialog.setContentView(layout);
        View cancel = dialog.findViewById(R.id.tv_cancel);
        if (cancel != null) {
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
        }
        return dialog;
    }

    /**
     * Asks for a message to send with an application or invitation: the user's avatar, a title,
     * an input (R.id.edt_info) with a hint, and the confirm button the caller wires.
     */
    public static Dialog showApplyJoinDialog(Activity activity, String title, String hint, String userId) {
        Dialog dialog = create(activity, R.layout.dialog_apply_join);
        ImageLoaderUtils.displayImage302(ApiUrls.userAvatarUrl(userId), (ImageView) dialog.findViewById(R.id.iv_icon),
                R.mipmap.icon_user_defult, true);
        ((TextView) dialog.findViewById(R.id.tv_title)).setText(title);
        ((EditText) dialog.findViewById(R.id.edt_info)).setHint(hint);
        return dialog;
    }

    /** Asks for a reason (R.id.tv_info, an input) before the caller's confirm button acts. */
    public static Dialog showSignInDialog(Context context) {
        return create(context, R.layout.dialog_sign_in);
    }

    /** Chooses who receives a follow-up push: service, assistant or system (the caller wires each). */
    public static Dialog showFollowupVisitDialog(Activity activity) {
        return create(activity, R.layout.dialog_followup_visit);
    }
}
