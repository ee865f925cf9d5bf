package come.yifeng.huaqiao_doctor.dialog;

import android.app.Dialog;
import android.content.Context;

import come.yifeng.huaqiao_doctor.R;

/**
 * A spinner with "加载中…" shown while a screen waits for the backend.
 */
public class LoadingDialog extends Dialog {

    public LoadingDialog(Context context, int theme) {
        super(context, theme);
        setContentView(R.layout.loading_dialog);
    }
}
