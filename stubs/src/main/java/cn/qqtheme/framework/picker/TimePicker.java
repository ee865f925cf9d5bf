package cn.qqtheme.framework.picker;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.util.Calendar;

/**
 * Stand-in for cn.qqtheme.framework.picker.TimePicker (AndroidPicker library), which is not
 * available here. Written from the project's callers only: a bottom dialog with a header
 * (cancel / title / submit), an optional line under it and two wheels for hour and minute. Submit
 * hands the picked hour and minute to the OnTimePickListener as they are listed ("09", "05").
 * Mode 0, the only one the callers use, lists the hours of a day from 00 to 23. Subclasses may
 * replace the header through makeHeaderView and the minutes through makeMinutes.
 */
public class TimePicker extends ConfirmPicker {

    public interface OnTimePickListener {
        void onTimePicked(String hour, String minute);
    }

    protected final String[] hours;
    protected final String[] minutes;
    protected int selectedHourIndex;
    protected int selectedMinuteIndex;

    private OnTimePickListener onTimePickListener;
    private NumberPicker hourView;
    private NumberPicker minuteView;

    public TimePicker(Activity activity, int mode) {
        super(activity);
        topLineVisible = true;
        hours = mode == 0 ? numbers(0, 23, 1) : numbers(1, 12, 1);
        minutes = makeMinutes();
        Calendar now = Calendar.getInstance();
        selectedHourIndex = indexOf(hours, mode == 0 ? now.get(Calendar.HOUR_OF_DAY) : now.get(Calendar.HOUR));
        selectedMinuteIndex = indexOf(minutes, now.get(Calendar.MINUTE));
    }

    /** Shows or hides the line between the header and the wheels. */
    public void setTopLineVisible(boolean topLineVisible) {
        this.topLineVisible = topLineVisible;
    }

    public void setOnTimePickListener(OnTimePickListener listener) {
        this.onTimePickListener = listener;
    }

    /** The minutes offered: 00 to 59. */
    protected String[] makeMinutes() {
        return numbers(0, 59, 1);
    }

    @Override
    protected void onSubmit() {
        if (onTimePickListener != null) {
            onTimePickListener.onTimePicked(hours[hourView.getValue()], minutes[minuteView.getValue()]);
        }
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

    @Override
    protected View makeCenterView() {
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
}
