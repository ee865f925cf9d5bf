package come.yifeng.huaqiao_doctor.adapter.team;

import android.content.Context;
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
 * 医生所在团队：每格显示团队图标和名称
 */
public class TeamGridAdapter extends BaseAdapter {

    private List<TeamCreate> teams;
    private LayoutInflater inflater;

    public TeamGridAdapter(Context context, List<TeamCreate> teams) {
        this.teams = teams;
        inflater = LayoutInflater.from(context);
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
        TeamViewHolder holder = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.team_grid_item, null);
            holder = new TeamViewHolder();
            holder.iconView = (ImageView) convertView.findViewById(R.id.iv_icon);
            holder.nameView = (TextView) convertView.findViewById(R.id.tv_name);
            convertView.setTag(holder);
        } else {
            holder = (TeamViewHolder) convertView.getTag();
        }
        TeamCreate team = teams.get(position);
        ImageLoaderUtils.displayImage302(team.getIcon(), holder.iconView, R.mipmap.icon_doctor_defult, true);//团队图标
        holder.nameView.setText(team.getName());//团队名称
        return convertView;
    }

    private class TeamViewHolder {
        private ImageView iconView;
        private TextView nameView;
    }
}
