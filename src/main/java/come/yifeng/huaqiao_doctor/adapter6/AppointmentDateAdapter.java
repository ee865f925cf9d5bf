/*
 * Fills an appointment grid with one cell per ScheduleForm entry. getView reuses recycled cells
 * through a ViewHolder tag and chooses each cell's content by position alone. Fixed positions get
 * header text, such as the four time-of-day labels or day labels, and all other positions show
 * booking state from the schedule at that index. Day labels beyond tomorrow come from
 * formatDayLabel, which counts days forward from the current clock. Every header appears only when
 * the list holds at least 36 entries, and the entries at header positions are never read.
 */
package come.yifeng.huaqiao_doctor.adapter6;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import come.yifeng.huaqiao_doctor.R;
import come.yifeng.huaqiao_doctor.model.ScheduleForm;
import come.yifeng.huaqiao_doctor.utils.DateUtils;

import java.util.Date;
import java.util.List;

public class AppointmentDateAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    private List<ScheduleForm> schedules;

    public AppointmentDateAdapter(Context context, List<ScheduleForm> schedules) {
        inflater = LayoutInflater.from(context);
        this.schedules = schedules;
        this.context = context;
    }

    @Override
    public int getCount() {
        // A null list gives zero cells; the default branch below then never runs, so it is not
        // reached with a null list.
        return schedules == null ? 0 : schedules.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position as a boxed Integer, not the ScheduleForm at that index.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.appointment_changedate_item, null);
            viewHolder.nameView = (TextView) convertView.findViewById(R.id.tv_name);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        //0为空格子，1-4为时段，5、10为今天、明天，15,20,25,30,35给日期
        switch (position) {
            // Every branch sets text, color and background, because a recycled view may come from
            // a schedule cell styled white-on-grey or in the main color.
            case 0:
                viewHolder.nameView.setText("");
                viewHolder.nameView.setTextColor(context.getResources().getColor(R.color.black));
                viewHolder.nameView.setBackgroundResource(R.drawable.shape_form_qiangrey_greylink);
                break;
            // Positions 1 to 4 read morning, noon, afternoon and evening in turn.
            case 1:
                viewHolder.nameView.setText("早上");
                viewHolder.nameView.setTextColor(context.getResources().getColor(R.color.black));
                viewHolder.nameView.setBackgroundResource(R.drawable.shape_form_qiangrey_greylink);
                break;
            case 2:
                viewHolder.nameView.setText("中午");
                viewHolder.nameView.setTextColor(context.getResources().getColor(R.color.black));
                viewHolder.nameView.setBackgroundResource(R.drawable.shape_form_qiangrey_greylink);
                break;
            case 3:
                viewHolder.nameView.setText("下午");
                viewHolder.nameView.setTextColor(context.getResources().getColor(R.color.black));
                viewHolder.nameView.setBackgroundResource(R.drawable.shape_form_qiangrey_greylink);
                break;
            case 4:
                viewHolder.nameView.setText("晚上");
                viewHolder.nameView.setTextColor(context.getResources().getColor(R.color.black));
                viewHolder.nameView.setBackgroundResource(R.drawable.shape_form_qiangrey_greylink);
                break;
            // Positions 5 and 10 read today and tomorrow. Each later multiple of five up to 35
            // shows a month-day label: 15 maps to two days ahead and 35 to six, so 20 calls
            // formatDayLabel(3).
            case 5:
                viewHolder.nameView.setText("今天");
                viewHolder.nameView.setTextColor(context.getResources().getColor(R.color.black));
                viewHolder.nameView.setBackgroundResource(R.drawable.shape_form_qiangrey_greylink);
                break;
            case 10:
                viewHolder.nameView.setText("明天");
                viewHolder.nameView.setTextColor(context.getResources().getColor(R.color.black));
                viewHolder.nameView.setBackgroundResource(R.drawable.shape_form_qiangrey_greylink);
                break;
            case 15:
                viewHolder.nameView.setText(formatDayLabel(2));
                viewHolder.nameView.setTextColor(context.getResources().getColor(R.color.black));
                viewHolder.nameView.setBackgroundResource(R.drawable.shape_form_qiangrey_greylink);
                break;
            case 20:
                viewHolder.nameView.setText(formatDayLabel(3));
                viewHolder.nameView.setTextColor(context.getResources().getColor(R.color.black));
                viewHolder.nameView.setBackgroundResource(R.drawable.shape_form_qiangrey_greylink);
                break;
            case 25:
                viewHolder.nameView.setText(formatDayLabel(4));
                viewHolder.nameView.setTextColor(context.getResources().getColor(R.color.black));
                viewHolder.nameView.setBackgroundResource(R.drawable.shape_form_qiangrey_greylink);
                break;
            case 30:
                viewHolder.nameView.setText(formatDayLabel(5));
                viewHolder.nameView.setTextColor(context.getResources().getColor(R.color.black));
                viewHolder.nameView.setBackgroundResource(R.drawable.shape_form_qiangrey_greylink);
                break;
            case 35:
                viewHolder.nameView.setText(formatDayLabel(6));
                viewHolder.nameView.setTextColor(context.getResources().getColor(R.color.black));
                viewHolder.nameView.setBackgroundResource(R.drawable.shape_form_qiangrey_greylink);
                break;
            // Every other position is a schedule cell. For example, position 7 lies between the
            // today label at 5 and the tomorrow label at 10, and it reads schedules.get(7).
            default:
                // A null schedule list means no slot: empty text on a plain white background.
                if (schedules.get(position).getScheduleList() != null) {
                    // When the current count equals the total, the cell reads "full" in white on
                    // grey; otherwise it reads "register" in the main color.
                    if (schedules.get(position).getCurrent_appointments() == schedules.get(position).getTotal_appointments()) {
                        viewHolder.nameView.setText("已满");
                        viewHolder.nameView.setTextColor(context.getResources().getColor(R.color.white));
                        viewHolder.nameView.setBackgroundResource(R.drawable.shape_form_grey_greylink);
                    } else {
                        viewHolder.nameView.setText("挂号");
                        viewHolder.nameView.setTextColor(context.getResources().getColor(R.color.main_color));
                        viewHolder.nameView.setBackgroundResource(R.drawable.shape_form_maincolor_greylink);
                    }
                } else {
                    viewHolder.nameView.setText("");
                    viewHolder.nameView.setTextColor(context.getResources().getColor(R.color.black));
                    viewHolder.nameView.setBackgroundResource(R.drawable.shape_form_white_greylink_5);
                }
                break;
        }
        return convertView;
    }


    private class ViewHolder {

        private TextView nameView;//名字
    }

    /**
     * Returns the date dayIndex days after now, formatted as MM-dd.
     */
    private String formatDayLabel(int dayIndex) {
        long now = System.currentTimeMillis();
        // The offset is computed in int: 24*60*60*1000 is 86,400,000, and times 6 gives
        // 518,400,000, within int range. It widens to long only when added to now, so for a
        // dayIndex of 25 or more the int product would pass 2,147,483,647.
        Date date = new Date(now + 24 * 60 * 60 * 1000 * dayIndex);
        return DateUtils.formatDate(date, "MM-dd");

    }
}
