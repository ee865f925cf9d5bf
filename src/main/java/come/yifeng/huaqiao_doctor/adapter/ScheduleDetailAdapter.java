/*
 * Shows one schedule_detail_item row per string and wires the row's apply-class text to a two-step
 * pick. First a date picker with a fixed year range opens, then a time picker. Each picked value
 * is only shown in a toast; nothing is written back to the list or the activity.
 */
package come.yifeng.huaqiao_doctor.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import cn.qqtheme.framework.picker.DatePicker;
import cn.qqtheme.framework.picker.TimePicker;

import come.yifeng.huaqiao_doctor.R;

import java.util.List;

public class ScheduleDetailAdapter extends BaseAdapter {

    private List<String> items;
    private Activity activity;
    private LayoutInflater inflater;

    public ScheduleDetailAdapter(List<String> items, Activity activity) {
        this.items = items;
        this.activity = activity;
        inflater = LayoutInflater.from(activity);
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ScheduleDetailViewHolder holder = null;
        if (view == null) {
            holder = new ScheduleDetailViewHolder();
            view = inflater.inflate(R.layout.schedule_detail_item, null);
            holder.settingTipView = (TextView) view.findViewById(R.id.tv_setting_tip);
            holder.applyClassView = (TextView) view.findViewById(R.id.tv_apply_class);
            view.setTag(holder);
        } else {
            holder = (ScheduleDetailViewHolder) view.getTag();
        }

        // The listener is replaced on every bind and does not use the row index, so every row
        // opens the same picker chain.
        holder.applyClassView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DatePicker picker = new DatePicker(activity, 0);
                picker.setRange(1990, 2015);
                // The time picker is created inside the date callback, so it appears only after a
                // date has been picked.
                picker.setOnDatePickListener(new DatePicker.OnYearMonthDayPickListener() {
                    @Override
                    public void onDatePicked(String year, String month, String day) {
                        // The toast joins the picker's year, month and day strings with dashes.
                        Toast.makeText(activity, year + "-" + month + "-" + day, Toast.LENGTH_SHORT).show();
                        // This local hides the outer date picker variable; the two pickers are
                        // separate dialogs, and the time toast shows hour:minute.
                        TimePicker picker = new TimePicker(activity, 0);
                        picker.setTopLineVisible(false);
                        picker.setOnTimePickListener(new TimePicker.OnTimePickListener() {
                            @Override
                            public void onTimePicked(String hour, String minute) {
                                Toast.makeText(activity, hour + ":" + minute, Toast.LENGTH_SHORT).show();
                            }
                        });
                        picker.show();
                    }
                });
                picker.show();

            }
        });

        return view;
    }

    private class ScheduleDetailViewHolder {
        private TextView settingTipView;
        private TextView applyClassView;
    }
}
