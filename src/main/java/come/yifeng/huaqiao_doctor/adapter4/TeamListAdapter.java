/*
 * Shows TeamCreate entries in the same inquiry_letter_next_item row layout that DoctorListAdapter
 * uses, keeping only the icon and the name. The title and disease lines of that layout are hidden
 * on every bind. Rows are inflated only when no view is given; otherwise they reuse the holder
 * kept in the view tag.
 */
package come.yifeng.huaqiao_doctor.adapter4;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.hyphenate.easeui.utils.ImageLoaderUtils;
import com.hyphenate.easeui.widget.CircleImageView;
import com.zhy.autolayout.AutoLinearLayout;

import come.yifeng.huaqiao_doctor.R;
import come.yifeng.huaqiao_doctor.model.TeamCreate;

import java.util.List;

public class TeamListAdapter extends BaseAdapter{
    private List<TeamCreate> teams;
    private Context context;

    public TeamListAdapter(Context context, List<TeamCreate> teams) {
        this.teams = teams;
        this.context = context;
    }

    @Override
    public int getCount() {
        // A null list reports zero rows, and getItem returns null for it.
        return teams == null ? 0 : teams.size();
    }

    @Override
    public Object getItem(int i) {
        return teams == null ? null : teams.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        TeamCreate team = teams.get(i);
        TeamViewHolder holder = null;
        if(view == null){
            // The layout is shared with the doctor list, which is why tv_belong and tv_sickness
            // exist here even though team rows hide them.
            view = LayoutInflater.from(context).inflate(R.layout.inquiry_letter_next_item,null);
            holder = new TeamViewHolder();
            holder.iconView = (CircleImageView) view.findViewById(R.id.iv_icon);
            holder.nameText = (TextView) view.findViewById(R.id.tv_name);
            holder.belongText = (TextView) view.findViewById(R.id.tv_belong);
            holder.sicknessText = (TextView) view.findViewById(R.id.tv_sickness);
            holder.linearLayout = (AutoLinearLayout)view.findViewById(R.id.linear);
            view.setTag(holder);
        }else{
            holder = (TeamViewHolder) view.getTag();
        }
        holder.nameText.setText(team.getName());
        ImageLoaderUtils.displayImage302(team.getIcon(),holder.iconView, R.mipmap.icon_doctor_defult, true);//头像
        // GONE rather than INVISIBLE, so the hidden lines take no space and the row shrinks to
        // icon and name.
        holder.belongText.setVisibility(View.GONE);
        holder.sicknessText.setVisibility(View.GONE);

        return view;
    }

    /**
     * Caches the row's child views so findViewById runs only once per inflated row.
     */
    private class TeamViewHolder{
        private CircleImageView iconView;
        private TextView nameText;
        private TextView belongText;
        private TextView sicknessText;
        AutoLinearLayout linearLayout;
    }
}
