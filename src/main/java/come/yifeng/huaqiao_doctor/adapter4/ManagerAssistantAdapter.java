/*
 * Lists TeamCreate entries as rows of manager_assistant_item, each showing the entry's icon URL as
 * an avatar next to its name. getView either inflates a new row or reuses the holder from a
 * recycled row's tag, then binds the entry at that position. The list is held by reference, so
 * callers change it and call notifyDataSetChanged.
 */
package come.yifeng.huaqiao_doctor.adapter4;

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

public class ManagerAssistantAdapter extends BaseAdapter{
    private LayoutInflater inflater;
    private List<TeamCreate> teams;
    private Context context;


    public ManagerAssistantAdapter(Context context, List<TeamCreate> teams) {
        // Only the inflater is built from the Context; it is reused for every row.
        inflater = LayoutInflater.from(context);
        this.teams=teams;
    }

    @Override
    public int getCount() {
        // A null list reports zero rows, so getView is not asked for any.
        return teams==null?0:teams.size();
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
        ManagerViewHolder holder=null;
        if (convertView==null){
            convertView=inflater.inflate(R.layout.manager_assistant_item,null);
            holder=new ManagerViewHolder();
            holder.avatarView= (ImageView) convertView.findViewById(R.id.iv_avatar);
            holder.nameText= (TextView) convertView.findViewById(R.id.tv_name);
            convertView.setTag(holder);
        }else {
            holder= (ManagerViewHolder) convertView.getTag();
        }
        // Read after the holder is ready; both holder fields are set below, so a recycled row
        // shows no stale data.
        TeamCreate team=teams.get(position);
        //显示头像
        ImageLoaderUtils.displayImage302(team.getIcon(),holder.avatarView,R.mipmap.icon_doctor_defult,true);
        holder.nameText.setText(team.getName());//姓名
        return convertView;
    }

    private class ManagerViewHolder{
        private ImageView avatarView;
        private TextView nameText;
    }
}
