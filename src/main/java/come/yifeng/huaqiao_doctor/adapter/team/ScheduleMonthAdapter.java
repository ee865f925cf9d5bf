package come.yifeng.huaqiao_doctor.adapter.team;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import come.yifeng.huaqiao_doctor.R;
import come.yifeng.huaqiao_doctor.model.TeamScheduleList;

import java.util.List;

/**
 * 团队排班 of the picked day: one row per slot with its period, the doctors on duty and the doctor
 * who set it.
 */
public class ScheduleMonthAdapter extends BaseAdapter {

    private List<TeamScheduleList> schedules;

    private Activity activity;

    private LayoutInflater inflater;

    public ScheduleMonthAdapter(List<TeamScheduleList> schedules, Activity activity) {
        this.schedules = schedules;
        this.activity = activity;
        inflater = LayoutInflater.from(activity);
    }

    @Override
    public int getCount() {
        return schedules == null ? 0 : schedules.size();
    }

    @Override
    public Object getItem(int position) {
        return schedules.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ScheduleMonthViewHolder holder = null;
        if (convertView == null) {
            holder = new ScheduleMonthViewHolder();
            convertView = inflater.inflate(R.layout.team_schedule_item, null);
            holder.period = (TextView) convertView.findViewById(R.id.tv_period);
            holder.doctors = (TextView) convertView.findViewById(R.id.tv_doctor_name);
            holder.schedulePerson = (TextView) convertView.findViewById(R.id.tv_schedule_person);
            convertView.setTag(holder);
        } else {
            holder = (ScheduleMonthViewHolder) convertView.getTag();
        }

        TeamScheduleList schedule = schedules.get(position);
        // Same period codes as CreateScheduleActivity: "0" morning, "1" noon, "2" afternoon, any
        // other value evening.
        if ("0".equals(schedule.getPeriod())) {
            holder.period.setText("上午");
        } else if ("1".equals(schedule.getPeriod())) {
            holder.period.setText("中午");
        } else if ("2".equals(schedule.getPeriod())) {
            holder.period.setText("下午");
        } else {
            holder.period.setText("晚上");
        }
        StringBuilder names = new StringBuilder();
        if (schedule.getDoctors() != null) {
            for (int i = 0; i < schedule.getDoctors().size(); i++) {
                names.append(schedule.getDoctors().get(i).getName() + "  ");
            }
        }
        holder.doctors.setText(names.toString());
        holder.schedulePerson.setText(schedule.getScheduleDoctor() == null ? ""
                : "排班人：" + schedule.getScheduleDoctor().getName());
        return convertView;
    }

    private class ScheduleMonthViewHolder {
        private TextView period;
        private TextView doctors;
        private TextView schedulePerson;
    }
}
