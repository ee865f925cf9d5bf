package come.yifeng.huaqiao_doctor.adapter.team;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.hyphenate.chat.EMConversation;
import com.hyphenate.easeui.utils.ImageLoaderUtils;
import com.hyphenate.easeui.widget.CircleImageView;

import come.yifeng.huaqiao_doctor.R;
import come.yifeng.huaqiao_doctor.model.TeamMembers;
import come.yifeng.huaqiao_doctor.utils.ApiUrls;

import java.util.List;

/**
 * 团队成员列表 on the team settings page: avatar and name of each member, with the unread count of
 * the conversation at the same index of conversations (the list may hold nulls).
 */
public class TeamDoctorAdapter extends BaseAdapter {

    private List<TeamMembers> members;

    private Activity activity;

    private List<EMConversation> conversations;

    private LayoutInflater inflater;

    public TeamDoctorAdapter(List<TeamMembers> members, Activity activity, List<EMConversation> conversations) {
        this.members = members;
        this.activity = activity;
        this.conversations = conversations;
        inflater = LayoutInflater.from(activity);
    }

    @Override
    public int getCount() {
        return members == null ? 0 : members.size();
    }

    @Override
    public Object getItem(int position) {
        return members.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TeamDoctorViewHolder holder = null;
        if (convertView == null) {
            holder = new TeamDoctorViewHolder();
            convertView = inflater.inflate(R.layout.team_doctor_item, null);
            holder.icon = (CircleImageView) convertView.findViewById(R.id.iv_icon);
            holder.name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.point = (TextView) convertView.findViewById(R.id.tv_point);
            convertView.setTag(holder);
        } else {
            holder = (TeamDoctorViewHolder) convertView.getTag();
        }

        TeamMembers member = members.get(position);
        ImageLoaderUtils.displayImage302(ApiUrls.userAvatarUrl(member.getId()), holder.icon,
                R.mipmap.icon_doctor_defult, true);
        holder.name.setText(member.getName() + "医生");

        int unread = 0;
        if (conversations != null && position < conversations.size() && conversations.get(position) != null) {
            unread = conversations.get(position).getUnreadMsgCount();
        }
        if (unread == 0) {
            holder.point.setVisibility(View.GONE);
        } else {
            holder.point.setVisibility(View.VISIBLE);
            holder.point.setText(unread > 99 ? "99+" : unread + "");
        }
        return convertView;
    }

    private class TeamDoctorViewHolder {
        private CircleImageView icon;
        private TextView name;
        private TextView point;
    }
}
