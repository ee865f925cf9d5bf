/*
 * Renders MyDate cells in mycalender_item: the checked day as a filled round badge with white
 * text, and all others as gray text on white. Cells whose getIsTheDay() is "1" carry the 今 marker.
 * findCheckedPosition lets callers find the highlighted cell after the list changes.
 */
package come.yifeng.huaqiao_doctor.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import come.yifeng.huaqiao_doctor.R;
import come.yifeng.huaqiao_doctor.model.MyDate;

import java.util.List;

public class CalendarAdapter extends BaseAdapter {

    private List<MyDate> dates;
    private Activity activity;
    private LayoutInflater inflater;

    public CalendarAdapter(List<MyDate> dates, Activity activity) {
        this.dates = dates;
        this.activity = activity;
        inflater = LayoutInflater.from(activity);
    }

    @Override
    public int getCount() {
        return dates == null ? 0 : dates.size();
    }

    @Override
    public Object getItem(int i) {
        return dates.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        CalendarViewHolder holder = null;
        if (view == null) {
            holder = new CalendarViewHolder();
            view = inflater.inflate(R.layout.mycalender_item, null);
            holder.dateText = (TextView) view.findViewById(R.id.tv_date);
            view.setTag(holder);
        } else {
            holder = (CalendarViewHolder) view.getTag();
        }


        // Both branches set the background, text colour and text, so a recycled cell never keeps
        // the previous cell's look. getIsTheDay() must be non-null because equals is called on it.
        // For example, a checked current day with time "15" shows "15\n今", while an unchecked
        // current day shows only "今" with no time.
        if (dates.get(i).isCheckTheDay()) {
            holder.dateText.setBackgroundResource(R.drawable.shape_maincolor_round);
            holder.dateText.setTextColor(activity.getResources().getColor(R.color.white));
            if(dates.get(i).getIsTheDay().equals("1")){
                holder.dateText.setText(dates.get(i).getTime()+"\n今");
            }else{
                holder.dateText.setText(dates.get(i).getTime());
            }

        } else {
            holder.dateText.setTextColor(activity.getResources().getColor(R.color.gray));
            holder.dateText.setBackgroundResource(R.color.white);
            if(dates.get(i).getIsTheDay().equals("1")){
                holder.dateText.setText("今");
            }else{
                holder.dateText.setText(dates.get(i).getTime());
            }
        }

        return view;
    }

    /**
     * Scans the whole list without stopping, so with several checked cells the last one wins:
     * cells checked at 2 and 5 give 5. It returns -1 when none is checked. Unlike getCount, it
     * needs a non-null list.
     */
    public int findCheckedPosition() {
        int position=-1;
        for (int i = 0; i < dates.size(); i++) {
            if (dates.get(i).isCheckTheDay()) {
                position=i;
            }
        }
        return position;
    }

    private class CalendarViewHolder {
        private TextView dateText;

    }
}
