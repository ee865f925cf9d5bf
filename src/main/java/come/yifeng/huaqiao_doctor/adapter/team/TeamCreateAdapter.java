/*
 * Feeds a grid of teams, where each cell shows the team's name, its current member count and an
 * icon. Cells are recycled through a holder kept in the view tag, and each bind rewrites all three
 * widgets from the team at that position.
 */
package come.yifeng.huaqiao_doctor.adapter.team;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.hyphenate.easeui.utils.ImageLoaderUtils;

import come.yifeng.huaqiao_doctor.R;
import come.yifeng.huaqiao_doctor.model.TeamCreate;

import java.util.List;

/**
 * 团队界面上半部分上面的团队(我创建的,我加入的)的GridView
 */

public class TeamCreateAdapter extends BaseAdapter {
    private List<TeamCreate> teamCreates;

    private LayoutInflater inflater;

    private Activity activity;

    /**
     * 构造器
     */
    public TeamCreateAdapter(List<TeamCreate> teamCreates, Activity activity) {
        this.teamCreates = teamCreates;
        this.activity = activity;
        inflater = LayoutInflater.from(activity);
    }
    @Override
    public int getCount() {
        // A null list is treated as empty. getItem and getView index it directly and need it
        // non-null with a valid position.
        return teamCreates == null ? 0 : teamCreates.size();
    }

    @Override
    public Object getItem(int position) {
        return teamCreates.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TeamCreateViewHolder holder = null;
        if (convertView == null) {
            holder = new TeamCreateViewHolder();

            convertView = inflater.inflate(R.layout.apply_join_team_item, null);
            holder.name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.number = (TextView) convertView.findViewById(R.id.tv_number);
            holder.icon = (ImageView) convertView.findViewById(R.id.iv_icon);

            convertView.setTag(holder);
        } else {
            holder = (TeamCreateViewHolder) convertView.getTag();
        }

        TeamCreate teamCreate = teamCreates.get(position);
        holder.name.setText(teamCreate.getName());
        // The count follows the label, so a team with 5 members shows 团队成员：5.
        holder.number.setText("团队成员：" + teamCreate.getCurMemberCount());

        // An empty or null icon URL sets the default picture directly and skips the loader.
        // Otherwise the URL is loaded with that same picture passed as the default.
        if (TextUtils.isEmpty(teamCreate.getIcon())) {
            holder.icon.setImageResource(R.mipmap.icon_doctor_defult);
        } else {
            ImageLoaderUtils.displayImage302(teamCreate.getIcon(), holder.icon, R.mipmap.icon_doctor_defult,true);
        }

        return convertView;
    }

    private class TeamCreateViewHolder {
        private TextView name;

        private TextView number;

        private ImageView icon;
    }
}
