package come.yifeng.huaqiao_doctor.adapter.team;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.hyphenate.chat.EMConversation;
import com.hyphenate.easeui.utils.ImageLoaderUtils;

import come.yifeng.huaqiao_doctor.R;
import come.yifeng.huaqiao_doctor.model.TeamCreate;
import come.yifeng.huaqiao_doctor.utils.ChatUtils;

import java.util.List;

/**
 * 团队列表: each team's icon, name and member count, with the unread count of its group chat.
 * The count is read again on every bind, so notifyDataSetChanged refreshes it.
 */
public class MyTeamAdapter extends BaseAdapter {

    private List<TeamCreate> teams;

    private LayoutInflater inflater;

    private Activity activity;

    public MyTeamAdapter(List<TeamCreate> teams, Activity activity) {
        this.teams = teams;
        this.activity = activity;
        inflater = LayoutInflater.from(activity);
    }

    @Override
    public int getCount() {
        return teams == null ? 0 : teams.size();
    }

    @Override
    public Object getItem(int position) {
        return teams.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MyTeamViewHolder holder = null;
        if (convertView == null) {
            holder = new MyTeamViewHolder();
            convertView = inflater.inflate(R.layout.my_team_item, null);
            holder.icon = (ImageView) convertView.findViewById(R.id.iv_icon);
            holder.name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.number = (TextView) convertView.findViewById(R.id.tv_number);
            holder.point = (TextView) convertView.findViewById(R.id.tv_point);
            convertView.setTag(holder);
        } else {
            holder = (MyTeamViewHolder) convertView.getTag();
        }

        TeamCreate team = teams.get(position);
        holder.name.setText(team.getName());
        holder.number.setText("团队成员：" + team.getCurMemberCount() + "人");
        if (TextUtils.isEmpty(team.getIcon())) {
            holder.icon.setImageResource(R.mipmap.icon_doctor_defult);
        } else {
            ImageLoaderUtils.displayImage302(team.getIcon(), holder.icon, R.mipmap.icon_doctor_defult, true);
        }

        // Unread messages of the team's group chat; none (or no chat yet) hides the badge.
        int unread = 0;
        if (!TextUtils.isEmpty(team.getChatgroupId())) {
            EMConversation conversation = ChatUtils.getConversation(team.getChatgroupId());
            if (conversation != null) {
                unread = conversation.getUnreadMsgCount();
            }
        }
        if (unread == 0) {
            holder.point.setVisibility(View.GONE);
        } else {
            holder.point.setVisibility(View.VISIBLE);
            holder.point.setText(unread > 99 ? "99+" : unread + "");
        }
        return convertView;
    }

    private class MyTeamViewHolder {
        private ImageView icon;
        private TextView name;
        private TextView number;
        private TextView point;
    }
}
