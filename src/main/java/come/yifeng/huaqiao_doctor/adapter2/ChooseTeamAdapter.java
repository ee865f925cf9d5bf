package come.yifeng.huaqiao_doctor.adapter2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import come.yifeng.huaqiao_doctor.R;

import java.util.List;

/**
 * One row per team name, in the order of the list.
 */
public class ChooseTeamAdapter extends BaseAdapter {

    private List<String> teamNames;
    private LayoutInflater inflater;

    public ChooseTeamAdapter(List<String> teamNames, Context context) {
        this.teamNames = teamNames;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return teamNames == null ? 0 : teamNames.size();
    }

    @Override
    public Object getItem(int position) {
        return teamNames.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TeamViewHolder holder;
        if (convertView == null) {
            holder = new TeamViewHolder();
            convertView = inflater.inflate(R.layout.choose_team_item, null);
            holder.nameView = (TextView) convertView.findViewById(R.id.tv_name);
            convertView.setTag(holder);
        } else {
            holder = (TeamViewHolder) convertView.getTag();
        }
        holder.nameView.setText(teamNames.get(position));
        return convertView;
    }

    private class TeamViewHolder {
        private TextView nameView;
    }
}
