package come.yifeng.huaqiao_doctor.widget;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import cn.qqtheme.framework.picker.TimePicker;

import come.yifeng.huaqiao_doctor.R;

/**
 * Time picker with the app's picker header (取消 / 确定) that can start on a given hour and minute.
 * The picked hour and minute reach the OnTimePickListener inherited from TimePicker.
 */
public class MyTimePicker extends TimePicker {

    public MyTimePicker(Activity activity, int mode) {
        super(activity, mode);
    }

    /**
     * Starts the wheels on this hour and minute, given as numbers with or without a leading zero
     * ("9", "09"). A value that is not offered leaves the wheel where it is.
     */
    public void setSelectedItem(String hour, String minute) {
        try {
            selectedHourIndex = indexOf(hours, Integer.parseInt(hour.trim()), selectedHourIndex);
            selectedMinuteIndex = indexOf(minutes, Integer.parseInt(minute.trim()), selectedMinuteIndex);
        } catch (NumberFormatException e) {
            // not a number: keep the current selection
        }
    }

    private static int indexOf(String[] items, int value, int fallback) {
        for (int i = 0; i < items.length; i++) {
            if (Integer.parseInt(items[i]) == value) {
                return i;
            }
        }
        return fallback;
    }

    @Override
    protected View makeHeaderView() {
        View headerView = LayoutInflater.from(activity).inflate(R.layout.picker_header, null);
        TextView tvSure = (TextView) headerView.findViewById(R.id.tv_sure);
        tvSure.setText(submitText);
        tvSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                onSubmit();
            }
        });
        TextView tvCancel = (TextView) headerView.findViewById(R.id.tv_cancel);
        tvCancel.setText(cancelText);
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                onCancel();
            }
        });
        return headerView;
    }
}
