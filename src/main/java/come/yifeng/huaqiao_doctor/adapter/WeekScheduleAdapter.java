/*
 * Turns each ScheduleWeek into a row of three texts: the formatted day, the period with optional
 * hours, and the service name. periodText maps the entry's period code through the AppConstants
 * values to a display word, and the date string is read twice, once reformatted and once parsed
 * for CommonUtils.
 */
package come.yifeng.huaqiao_doctor.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import come.yifeng.huaqiao_doctor.R;
import come.yifeng.huaqiao_doctor.model.ScheduleWeek;
import come.yifeng.huaqiao_doctor.utils.AppConstants;
import come.yifeng.huaqiao_doctor.utils.CommonUtils;
import come.yifeng.huaqiao_doctor.utils.DateUtils;

import java.util.List;

/**
 * The slots of the shown week, one row each: day and weekday, period and hours, service.
 */
public class WeekScheduleAdapter extends BaseAdapter {

    private List<ScheduleWeek> weeks;
    private Activity activity;
    private LayoutInflater inflater;

    public WeekScheduleAdapter(List<ScheduleWeek> weeks, Activity activity) {
        this.weeks = weeks;
        this.activity = activity;
        inflater = LayoutInflater.from(activity);
    }

    @Override
    public int getCount() {
        return weeks == null ? 0 : weeks.size();
    }

    @Override
    public Object getItem(int i) {
        return weeks.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        WeekScheduleViewHolder holder = null;
        // The text views are found once per inflated row and cached in the holder kept as the
        // row's tag.
        if (view == null) {
            holder = new WeekScheduleViewHolder();
            view = inflater.inflate(R.layout.schedule_week_item, null);
            holder.dateText = (TextView) view.findViewById(R.id.tv_date);
            holder.timeText = (TextView) view.findViewById(R.id.tv_time);
            holder.typeText = (TextView) view.findViewById(R.id.tv_type);
            view.setTag(holder);
        } else {
            holder = (WeekScheduleViewHolder) view.getTag();
        }

        ScheduleWeek week = weeks.get(i);
        // e.g. "2024-05-21 周二"
        holder.dateText.setText(DateUtils.formatDate(week.getDate(), "yyyy-MM-dd'T'HH:mm:ss", "yyyy-MM-dd") + " "
                + CommonUtils.chineseMonthToNumber(DateUtils.parseDate(week.getDate(), "yyyy-MM-dd'T'HH:mm:ss")));
        // A slot kept by period only has no hours.
        holder.timeText.setText(week.getBeginTime() == null ? periodText(week.getTimeType())
                : periodText(week.getTimeType()) + " " + week.getBeginTime() + "~" + week.getEndTime());
        // A null service name is shown as empty text.
        holder.typeText.setText(week.getServiceTypeName() == null ? "" : week.getServiceTypeName());
        return view;
    }

    /**
     * The period code as the add screen names it; an unknown code is shown as it is.
     */
    private String periodText(String timeType) {
        // The constants are the receivers of equals, so a null timeType falls through every branch
        // to the empty string; for example, with timeType equal to AppConstants.periodAfternoon,
        // begin 14:00 and end 17:30, getView shows 下午 14:00~17:30, and with a null begin time only
        // 下午.
        if (AppConstants.periodForenoon.equals(timeType)) {
            return "上午";
        } else if (AppConstants.periodNoontime.equals(timeType)) {
            return "中午";
        } else if (AppConstants.periodAfternoon.equals(timeType)) {
            return "下午";
        } else if (AppConstants.periodNight.equals(timeType)) {
            return "晚上";
        }
        // Any code outside the four constants is shown raw, so it stays visible instead of blank.
        return timeType == null ? "" : timeType;
    }

    private class WeekScheduleViewHolder {
        private TextView dateText;
        private TextView timeText;
        private TextView typeText;
    }
}
