/*
 * Holds the year range and start date in fields until the first show calls makeCenterView, which
 * clamps them into three wheels. A shared listener refits the day wheel's maximum to the chosen
 * year and month; for example, February 2024 allows 29 days. onSubmit reads the wheels, so it
 * relies on makeCenterView having run.
 */
package cn.qqtheme.framework.picker;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.util.Calendar;

/**
 * Stand-in for cn.qqtheme.framework.picker.DatePicker (AndroidPicker library), which is not
 * available here. Written from the project's callers only: a bottom dialog with a header
 * (cancel / title / submit) and three wheels for year, month and day. Submit hands the picked date
 * to the OnYearMonthDayPickListener, month and day as two digits ("2024", "05", "03"). Only the
 * year-month-day mode (0) is used by the callers.
 */
public class DatePicker extends ConfirmPicker {

    public static final int YEAR_MONTH_DAY = 0;

    public interface OnYearMonthDayPickListener {
        void onDatePicked(String year, String month, String day);
    }

    private final int mode;
    private int startYear = 1970;
    private int endYear = Calendar.getInstance().get(Calendar.YEAR);
    private int selectedYear;
    private int selectedMonth;
    private int selectedDay;
    private OnYearMonthDayPickListener onDatePickListener;
    private NumberPicker yearView;
    private NumberPicker monthView;
    private NumberPicker dayView;

    public DatePicker(Activity activity, int mode) {
        super(activity);
        this.mode = mode;
        Calendar today = Calendar.getInstance();
        selectedYear = today.get(Calendar.YEAR);
        selectedMonth = today.get(Calendar.MONTH) + 1;
        selectedDay = today.get(Calendar.DAY_OF_MONTH);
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

    @Override
    protected void onSubmit() {
        if (onDatePickListener != null) {
            onDatePickListener.onDatePicked(String.valueOf(yearView.getValue()),
                    twoDigits(monthView.getValue()), twoDigits(dayView.getValue()));
        }
    }

    @Override
    protected View makeCenterView() {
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

    private static int daysIn(int year, int month) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(year, month - 1, 1);
        return c.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    private static String twoDigits(int value) {
        return value < 10 ? "0" + value : String.valueOf(value);
    }
}
