/*
 * Renders MyDate cells for a grid in mycalender_item, giving the checked day a filled round badge
 * with white text and all other days gray text on white. Rows are recycled through a tag-stored
 * holder, so each bind resets the background, colour and text.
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

public class CalendarGridAdapter extends BaseAdapter {

    private List<MyDate> dates;
    private Activity activity;
    private LayoutInflater inflater;

    public CalendarGridAdapter(List<MyDate> dates, Activity activity) {
        this.dates = dates;
        this.activity = activity;
        inflater = LayoutInflater.from(activity);
    }

    @Override
    public int getCount() {
        // A null list shows an empty grid; the other methods index the list directly.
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
        CalendarGridViewHolder holder = null;
        if (view == null) {
            holder = new CalendarGridViewHolder();
            view = inflater.inflate(R.layout.mycalender_item, null);
            holder.dateText = (TextView) view.findViewById(R.id.tv_date);
            view.setTag(holder);
        } else {
            holder = (CalendarGridViewHolder) view.getTag();
        }


        // For a day flagged "1", a checked cell with time "8" reads "8\n今", and an unchecked one
        // reads just "今" without the time. getIsTheDay() must be non-null for the equals call.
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

    private class CalendarGridViewHolder {
        private TextView dateText;
    }
}
