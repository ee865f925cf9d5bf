package come.yifeng.huaqiao_doctor.adapter.team;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.hyphenate.easeui.utils.ImageLoaderUtils;
import com.hyphenate.easeui.widget.CircleImageView;

import come.yifeng.huaqiao_doctor.R;
import come.yifeng.huaqiao_doctor.activity.team.ScheduleAccreditActivity;
import come.yifeng.huaqiao_doctor.model.TeamSchedule;
import come.yifeng.huaqiao_doctor.utils.ApiUrls;

import java.util.List;

/**
 * 排班委托: the doctor scheduling is delegated to, with a button that cancels the delegation
 * through ScheduleAccreditActivity.requestAccredit.
 */
public class ScheduleAccreditAdapter extends BaseAdapter {

    private List<TeamSchedule> schedules;

    private Activity activity;

    private LayoutInflater inflater;

    public ScheduleAccreditAdapter(List<TeamSchedule> schedules, Activity activity) {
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
        ScheduleAccreditViewHolder holder = null;
        if (convertView == null) {
            holder = new ScheduleAccreditViewHolder();
            convertView = inflater.inflate(R.layout.schedule_accredit_item, null);
            holder.icon = (CircleImageView) convertView.findViewById(R.id.iv_icon);
            holder.name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.state = (TextView) convertView.findViewById(R.id.tv_state);
            holder.cancel = (TextView) convertView.findViewById(R.id.tv_cancel);
            convertView.setTag(holder);
        } else {
            holder = (ScheduleAccreditViewHolder) convertView.getTag();
        }

        TeamSchedule schedule = schedules.get(position);
        if (schedule != null) {
            ImageLoaderUtils.displayImage302(ApiUrls.userAvatarUrl(schedule.getDoctorId()), holder.icon,
                    R.mipmap.icon_doctor_defult, true);
            holder.name.setText(schedule.getDoctorName() + "医生");
            holder.state.setText("已委托排班");
        }
        holder.cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The activity must be a ScheduleAccreditActivity; the request and its reply are
                // handled there.
                ((ScheduleAccreditActivity) activity).requestAccredit();
            }
        });
        return convertView;
    }

    private class ScheduleAccreditViewHolder {
        private CircleImageView icon;
        private TextView name;
        private TextView state;
        private TextView cancel;
    }
}
