package come.yifeng.huaqiao_doctor.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import come.yifeng.huaqiao_doctor.R;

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
}
