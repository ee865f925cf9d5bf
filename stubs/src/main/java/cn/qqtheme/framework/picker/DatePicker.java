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
 * Stand-in for cn.qqtheme.framework.picker.DatePicker (AndroidPicker library), which is not
 * available here. Written from the project's callers only: a bottom dialog with a header
 * (cancel / title / submit) and three wheels for year, month and day. Submit hands the picked date
 * to the OnYearMonthDayPickListener, month and day as two digits ("2024", "05", "03"). Only the
 * year-month-day mode (0) is used by the callers.
 */
public class DatePicker {

    public static final int YEAR_MONTH_DAY = 0;

    public interface OnYearMonthDayPickListener {
        void onDatePicked(String year, String month, String day);
    }

    protected Activity activity;
    protected CharSequence submitText = "确定";
    protected CharSequence cancelText = "取消";
    protected CharSequence titleText = "";

    private final int mode;
    private int startYear = 1970;
    private int endYear = Calendar.getInstance().get(Calendar.YEAR);
    private int selectedYear;
    private int selectedMonth;
    private int selectedDay;
    private OnYearMonthDayPickListener onDatePickListener;
    private final Dialog dialog;
    private final LinearLayout rootView;
    private NumberPicker yearView;
    private NumberPicker monthView;
    private NumberPicker dayView;
    private boolean prepared = false;

    public DatePicker(Activity activity, int mode) {
        this.activity = activity;
        this.mode = mode;
        Calendar today = Calendar.getInstance();
        selectedYear = today.get(Calendar.YEAR);
        selectedMonth = today.get(Calendar.MONTH) + 1;
        selectedDay = today.get(Calendar.DAY_OF_MONTH);
        rootView = new LinearLayout(activity);
        rootView.setOrientation(LinearLayout.VERTICAL);
        rootView.setBackgroundColor(Color.WHITE);
        dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(true);
    }

    /** The years offered, both ends included. */
    public void setRange(int startYear, int endYear) {
        this.startYear = startYear;
        this.endYear = endYear;
    }

    /** The date shown first; month counts from 1. */
    public void setSelectedItem(int year, int month, int day) {
        selectedYear = year;
        selectedMonth = month;
        selectedDay = day;
    }

    public void setOnDatePickListener(OnYearMonthDayPickListener listener) {
        this.onDatePickListener = listener;
    }

    public void show() {
        if (!prepared) {
            rootView.addView(makeHeaderView());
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

    protected void onSubmit() {
        if (onDatePickListener != null) {
            onDatePickListener.onDatePicked(String.valueOf(yearView.getValue()),
                    twoDigits(monthView.getValue()), twoDigits(dayView.getValue()));
        }
    }

    private View makeHeaderView() {
        LinearLayout header = new LinearLayout(activity);
        header.setOrientation(LinearLayout.HORIZONTAL);
        header.setGravity(Gravity.CENTER_VERTICAL);
        TextView cancel = makeHeaderText(cancelText);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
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

    private View makeCenterView() {
        LinearLayout center = new LinearLayout(activity);
        center.setOrientation(LinearLayout.HORIZONTAL);
        center.setGravity(Gravity.CENTER);
        yearView = makeWheel(startYear, endYear, Math.min(Math.max(selectedYear, startYear), endYear));
        monthView = makeWheel(1, 12, Math.min(Math.max(selectedMonth, 1), 12));
        dayView = makeWheel(1, daysIn(yearView.getValue(), monthView.getValue()), 1);
        dayView.setValue(Math.min(Math.max(selectedDay, 1), dayView.getMaxValue()));
        NumberPicker.OnValueChangeListener fitDays = new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                dayView.setMaxValue(daysIn(yearView.getValue(), monthView.getValue()));
            }
        };
        yearView.setOnValueChangedListener(fitDays);
        monthView.setOnValueChangedListener(fitDays);
        center.addView(yearView, new LinearLayout.LayoutParams(0, dp(180), 1));
        center.addView(makeUnit("年"));
        center.addView(monthView, new LinearLayout.LayoutParams(0, dp(180), 1));
        center.addView(makeUnit("月"));
        center.addView(dayView, new LinearLayout.LayoutParams(0, dp(180), 1));
        center.addView(makeUnit("日"));
        return center;
    }

    private NumberPicker makeWheel(int min, int max, int value) {
        NumberPicker wheel = new NumberPicker(activity);
        wheel.setMinValue(min);
        wheel.setMaxValue(max);
        wheel.setValue(value);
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

    private static int daysIn(int year, int month) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(year, month - 1, 1);
        return c.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    private static String twoDigits(int value) {
        return value < 10 ? "0" + value : String.valueOf(value);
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
