/*
 * Shows a themed dialog whose only control is a delete label; tapping it calls the caller's
 * delOnclick callback and then dismisses the dialog. clickQQDialog places the window just above a
 * given view, makes an outside touch close it, and shows it.
 */
package com.hyphenate.easeui.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.hyphenate.easeui.R;

public class ImitationDialog extends Dialog implements View.OnClickListener {

    // 删除对话框

    private TextView tv_del;
    private Context context;
    private IDialogOnclickInterface dialogOnclickInterface;

    /**
     * The callback is kept as given and invoked on every delete tap, so it must not be null.
     */
    public ImitationDialog(Context context, IDialogOnclickInterface dialogOnclickInterface, int theme) {
        super(context,theme);
        this.context = context;
        this.dialogOnclickInterface = dialogOnclickInterface;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.imitation_dialog);
        tv_del=(TextView)findViewById(R.id.ease_tv_delete);
        tv_del.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.ease_tv_delete) {
            dialogOnclickInterface.delOnclick();
            this.dismiss();
        }
    }

    public View clickQQDialog(Activity context, View view) {
        int[] a = new int[2];
        view.getLocationOnScreen(a);
        DisplayMetrics dm = new DisplayMetrics();
        Display display = context.getWindowManager().getDefaultDisplay();
        display.getMetrics(dm);
        Window window = getWindow();
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.gravity = Gravity.BOTTOM;
        // With bottom gravity, y is measured up from the screen bottom, so the dialog's bottom
        // edge meets the view's top. For example, a 1920-pixel-high display and a view top at 1200
        // give y = 720.
        wl.y=display.getHeight() -a[1];

        window.setAttributes(wl);
        setCanceledOnTouchOutside(true);//可点击Dialog外部消除Dialog
        show();
        return  view;
    }

    public interface IDialogOnclickInterface {
        void delOnclick();
    }
}
