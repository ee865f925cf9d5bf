/*
 * A bottom-anchored Dialog whose content is built once, on the first show: the header, a one-pixel
 * grey line if topLineVisible, makeCenterView, then any footer. Later shows reuse those views, so
 * fields changed after the first show have no effect. The header's cancel and submit buttons
 * dismiss the dialog before calling onCancel or onSubmit.
 */
package cn.qqtheme.framework.picker;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Part of the stand-in for the AndroidPicker library (not available here), written from the
 * project's callers only: what DatePicker, TimePicker and OptionPicker share. A bottom dialog with
 * a header (cancel / title / submit), an optional line under it, the picker's own wheels or list
 * and an optional footer. Subclasses may replace header and footer through makeHeaderView /
 * makeFooterView and then call onSubmit / onCancel themselves.
 */
public abstract class ConfirmPicker {

    protected Activity activity;
    protected CharSequence submitText = "确定";
    protected CharSequence cancelText = "取消";
    protected CharSequence titleText = "";
    protected boolean topLineVisible = false;

    protected final LinearLayout rootView;
    private final Dialog dialog;
    private boolean prepared = false;

    protected ConfirmPicker(Activity activity) {
        this.activity = activity;
        rootView = new LinearLayout(activity);
        rootView.setOrientation(LinearLayout.VERTICAL);
        rootView.setBackgroundColor(Color.WHITE);
        dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(true);
    }

    public void show() {
        if (!prepared) {
            View header = makeHeaderView();
            if (header != null) {
                rootView.addView(header);
            }
            if (topLineVisible) {
                View line = new View(activity);
                line.setBackgroundColor(Color.LTGRAY);
                rootView.addView(line, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
            }
            rootView.addView(makeCenterView());
            View footer = makeFooterView();
            if (footer != null) {
                rootView.addView(footer);
            }
            dialog.setContentView(rootView);
            Window window = dialog.getWindow();
            if (window != null) {
                window.setGravity(Gravity.BOTTOM);
                window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
            prepared = true;
        }
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }

    protected View makeHeaderView() {
        LinearLayout header = new LinearLayout(activity);
        header.setOrientation(LinearLayout.HORIZONTAL);
        header.setGravity(Gravity.CENTER_VERTICAL);
        TextView cancel = makeHeaderText(cancelText);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                onCancel();
            }
        });
        TextView title = makeHeaderText(titleText);
        title.setGravity(Gravity.CENTER);
        TextView submit = makeHeaderText(submitText);
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                onSubmit();
            }
        });
        header.addView(cancel);
        header.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        header.addView(submit);
        return header;
    }

    protected View makeFooterView() {
        return null;
    }

    /** The wheels or the list between header and footer. */
    protected abstract View makeCenterView();

    /** Hands what is picked to the listener. */
    protected abstract void onSubmit();

    protected void onCancel() {
    }

    /** A unit beside a wheel ("年", "时"). */
    protected TextView makeUnit(String unit) {
        TextView tv = new TextView(activity);
        tv.setText(unit);
        tv.setTextColor(Color.BLACK);
        tv.setPadding(dp(4), 0, dp(8), 0);
        return tv;
    }

    protected int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                activity.getResources().getDisplayMetrics());
    }

    private TextView makeHeaderText(CharSequence text) {
        TextView tv = new TextView(activity);
        int pad = dp(12);
        tv.setPadding(pad, pad, pad, pad);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        tv.setTextColor(Color.BLACK);
        if (!TextUtils.isEmpty(text)) {
            tv.setText(text);
        }
        return tv;
    }
}
