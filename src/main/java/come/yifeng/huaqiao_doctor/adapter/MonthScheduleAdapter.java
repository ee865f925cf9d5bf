/*
 * Binds a list of ShceduleMonth entries to rows of the schedule_month_item layout, one row per
 * entry in list order. The list is held by reference, so the caller changes it and then notifies
 * the adapter; getCount reads its size on each call and treats a null list as empty.
 */
package come.yifeng.huaqiao_doctor.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import come.yifeng.huaqiao_doctor.R;
import come.yifeng.huaqiao_doctor.model.ShceduleMonth;

import java.util.List;

/**
 * The slots of the day picked in the month view: the service, the time slot, and a shift change
 * when the slot has one.
 */
public class MonthScheduleAdapter extends BaseAdapter {

    private List<ShceduleMonth> schedules;
    private Activity activity;
    private LayoutInflater inflater;

    public MonthScheduleAdapter(List<ShceduleMonth> schedules, Activity activity) {
        this.schedules = schedules;
        this.activity = activity;
        inflater = LayoutInflater.from(activity);
    }

    @Override
    public int getCount() {
        // A null list gives no rows, so getView and getItem are not asked for a position.
        return schedules == null ? 0 : schedules.size();
    }

    @Override
    public Object getItem(int i) {
        return schedules.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        MonthScheduleViewHolder holder = null;
        // A new row is inflated and its three text views are found once and kept in a holder set
        // as the view's tag; a recycled row hands them back through getTag, so no lookup repeats.
        if (view == null) {
            holder = new MonthScheduleViewHolder();
            view = inflater.inflate(R.layout.schedule_month_item, null);
            holder.typeText = (TextView) view.findViewById(R.id.tv_type);
            holder.slotText = (TextView) view.findViewById(R.id.tv_slot);
            holder.changeText = (TextView) view.findViewById(R.id.tv_change);
            view.setTag(holder);
        } else {
            holder = (MonthScheduleViewHolder) view.getTag();
        }

        ShceduleMonth schedule = schedules.get(i);
        holder.typeText.setText(schedule.getServiceTypeName());
        holder.slotText.setText(schedule.getSlot());
        // A slot moved to another day shows where it went; the line is hidden otherwise.
        if (TextUtils.isEmpty(schedule.getChangeShiftsDate())) {
            // Visibility is set on both branches because a recycled row may still show the change
            // line of an earlier slot.
            holder.changeText.setVisibility(View.GONE);
        } else {
            holder.changeText.setVisibility(View.VISIBLE);
            // For a slot with change date D, begin B and end E, the line reads the prefix, then D,
            // a space, and B~E.
            holder.changeText.setText("调班：" + schedule.getChangeShiftsDate() + " "
                    + schedule.getChangeShiftsBeginTime() + "~" + schedule.getChangeShiftsEndTime());
        }
        return view;
    }

    private class MonthScheduleViewHolder {
        private TextView typeText;
        private TextView slotText;
        private TextView changeText;
    }
}
