/*
 * Shows team members in a grid with each member's avatar and name, building the avatar URL from
 * the member's id. Tapping an avatar opens DoctorDetailActivity with that id as userId. Views are
 * recycled through a holder in the tag, and each bind resets the image, name and click listener
 * for the member at that position.
 */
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
import come.yifeng.huaqiao_doctor.activity.myinquiry.DoctorDetailActivity;
import come.yifeng.huaqiao_doctor.model.TeamMembers;
import come.yifeng.huaqiao_doctor.utils.ApiUrls;
import come.yifeng.huaqiao_doctor.utils.IntentUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 团队成员的GridView
 */
public class TeamMemberAdapter extends BaseAdapter {

    private List<TeamMembers> teamMembers;

    private LayoutInflater inflater;

    private Activity activity;

    /**
     * 构造器
     */
    public TeamMemberAdapter(List<TeamMembers> teamMembers, Activity activity) {
        this.teamMembers = teamMembers;
        this.activity = activity;
        inflater = LayoutInflater.from(activity);
    }

    @Override
    public int getCount() {
        // A null list gives zero cells; the other methods index the list directly.
        return teamMembers == null ? 0 : teamMembers.size();
    }

    @Override
    public Object getItem(int position) {
        return teamMembers.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        TeamMemberViewHolder holder = null;
        if (convertView == null) {
            holder = new TeamMemberViewHolder();

            convertView = inflater.inflate(R.layout.apply_join_item, null);
            holder.icon = (CircleImageView) convertView.findViewById(R.id.iv_icon);
            holder.name = (TextView) convertView.findViewById(R.id.tv_name);

            convertView.setTag(holder);
        } else {
            holder = (TeamMemberViewHolder) convertView.getTag();
        }

        // The member's id is used both to build the avatar URL and, on tap, as the userId for the
        // detail screen.
        ImageLoaderUtils.displayImage302(ApiUrls.userAvatarUrl(teamMembers.get(position).getId()),
                holder.icon, R.mipmap.icon_doctor_defult, true);
        holder.name.setText(teamMembers.get(position).getName());
        // The listener is set on every bind so a recycled avatar opens the member now shown. The
        // member is looked up again by position at tap time, so if the list changed in between,
        // the tap uses whatever member is then at that index.
        holder.icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Map<String,Object> map = new HashMap<>();
                map.put("userId", teamMembers.get(position).getId());
                IntentUtils.startActivity(activity, DoctorDetailActivity.class, false , map);
            }
        });

        return convertView;
    }

    private class TeamMemberViewHolder {
        private TextView name;

        private CircleImageView icon;
    }
}
