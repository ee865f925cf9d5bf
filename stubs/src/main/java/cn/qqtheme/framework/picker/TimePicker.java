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
import android.widget.NumberPicker;
import android.widget.TextView;

import java.util.Calendar;

/**
 * Stand-in for cn.qqtheme.framework.picker.TimePicker (AndroidPicker library), which is not
 * available here. Written from the project's callers only: a bottom dialog with a header
 * (cancel / title / submit), an optional line under it and two wheels for hour and minute. Submit
 * hands the picked hour and minute to the OnTimePickListener as they are listed ("09", "05").
 * Mode 0, the only one the callers use, lists the hours of a day from 00 to 23. Subclasses may
 * replace the header through makeHeaderView and the minutes through makeMinutes.
 */
public class TimePicker {

    public interface OnTimePickListener {
        void onTimePicked(String hour, String minute);
    }

    protected Activity activity;
    protected CharSequence submitText = "确定";
    protected CharSequence cancelText = "取消";
    protected CharSequence titleText = "";

    protected final String[] hours;
    protected final String[] minutes;
    protected int selectedHourIndex;
    protected int selectedMinuteIndex;

    private boolean topLineVisible = true;
    private OnTimePickListener onTimePickListener;
    private final Dialog dialog;
    private final LinearLayout rootView;
    private NumberPicker hourView;
    private NumberPicker minuteView;
    private boolean prepared = false;

    public TimePicker(Activity activity, int mode) {
        this.activity = activity;
        hours = mode == 0 ? numbers(0, 23, 1) : numbers(1, 12, 1);
        minutes = makeMinutes();
        Calendar now = Calendar.getInstance();
        selectedHourIndex = indexOf(hours, mode == 0 ? now.get(Calendar.HOUR_OF_DAY) : now.get(Calendar.HOUR));
        selectedMinuteIndex = indexOf(minutes, now.get(Calendar.MINUTE));
        rootView = new LinearLayout(activity);
        rootView.setOrientation(LinearLayout.VERTICAL);
        rootView.setBackgroundColor(Color.WHITE);
        dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(true);
    }

    /** Shows or hides the line between the header and the wheels. */
    public void setTopLineVisible(boolean topLineVisible) {
        this.topLineVisible = topLineVisible;
    }

    public void setOnTimePickListener(OnTimePickListener listener) {
        this.onTimePickListener = listener;
    }

    public void show() {
        if (!prepared) {
            rootView.addView(makeHeaderView());
            if (topLineVisible) {
                View line = new View(activity);
                line.setBackgroundColor(Color.LTGRAY);
                rootView.addView(line, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
            }
            rootView.addView(makeCenterView());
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

    /** The minutes offered: 00 to 59. */
    protected String[] makeMinutes() {
        return numbers(0, 59, 1);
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

    protected void onSubmit() {
        if (onTimePickListener != null) {
            onTimePickListener.onTimePicked(hours[hourView.getValue()], minutes[minuteView.getValue()]);
        }
    }

    protected void onCancel() {
    }

    /** The index of the item whose number is value, or 0. */
    protected static int indexOf(String[] items, int value) {
        for (int i = 0; i < items.length; i++) {
            if (Integer.parseInt(items[i]) == value) {
                return i;
            }
        }
        return 0;
    }

    /** from..to in steps, each with at least two digits ("00", "05", "10"). */
    protected static String[] numbers(int from, int to, int step) {
        String[] items = new String[(to - from) / step + 1];
        for (int i = 0; i < items.length; i++) {
            int value = from + i * step;
            items[i] = value < 10 ? "0" + value : String.valueOf(value);
        }
        return items;
    }

    private View makeCenterView() {
        LinearLayout center = new LinearLayout(activity);
        center.setOrientation(LinearLayout.HORIZONTAL);
        center.setGravity(Gravity.CENTER);
        hourView = makeWheel(hours, selectedHourIndex);
        minuteView = makeWheel(minutes, selectedMinuteIndex);
        center.addView(hourView, new LinearLayout.LayoutParams(0, dp(180), 1));
        center.addView(makeUnit("时"));
        center.addView(minuteView, new LinearLayout.LayoutParams(0, dp(180), 1));
        center.addView(makeUnit("分"));
        return center;
    }

    private NumberPicker makeWheel(String[] items, int index) {
        NumberPicker wheel = new NumberPicker(activity);
        wheel.setMinValue(0);
        wheel.setMaxValue(items.length - 1);
        wheel.setDisplayedValues(items);
        wheel.setValue(index);
        wheel.setWrapSelectorWheel(false);
        wheel.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        return wheel;
    }

    private TextView makeUnit(String unit) {
        TextView tv = new TextView(activity);
        tv.setText(unit);
        tv.setTextColor(Color.BLACK);
        tv.setPadding(dp(4), 0, dp(8), 0);
        return tv;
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

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                activity.getResources().getDisplayMetrics());
    }
}
