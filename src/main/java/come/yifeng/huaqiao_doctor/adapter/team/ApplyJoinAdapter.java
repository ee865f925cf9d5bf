/*
 * Shows requests to join a team, each with the sender's avatar, name and message and an accept
 * button whose look follows the request's result. Accepting does not act on the row directly.
 * Instead, the button stores its row's position in clickedPosition and calls agree() on the
 * hosting ApplyListActivity, which can read the position back through getClickedPosition. The
 * adapter therefore needs an ApplyListActivity as its activity, or the click throws
 * ClassCastException.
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
import come.yifeng.huaqiao_doctor.activity.team.ApplyListActivity;
import come.yifeng.huaqiao_doctor.model.TeamJionList;
import come.yifeng.huaqiao_doctor.utils.ApiUrls;

import java.util.List;

/**
 * 申请加入团队的列表
 */
public class ApplyJoinAdapter extends BaseAdapter {

    private List<TeamJionList> items;

    private LayoutInflater inflater;

    private Activity activity;

    //点击的条目的position
    private int clickedPosition;

    /**
     * 构造器
     */
    public ApplyJoinAdapter(List<TeamJionList> items, Activity activity) {
        this.items = items;
        this.activity = activity;
        inflater = LayoutInflater.from(activity);
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ApplyJoinViewHolder holder = null;
        if (convertView == null) {
            holder = new ApplyJoinViewHolder();

            convertView = inflater.inflate(R.layout.applylist_item, null);

            holder.addButton = (TextView) convertView.findViewById(R.id.tv_add);
            holder.icon = (CircleImageView) convertView.findViewById(R.id.iv_icon);
            holder.name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.text = (TextView) convertView.findViewById(R.id.tv_text);

            convertView.setTag(holder);
        } else {
            holder = (ApplyJoinViewHolder) convertView.getTag();
        }

        // The applicant's avatar and name, and the text of the application.
        ImageLoaderUtils.displayImage302(ApiUrls.userAvatarUrl(items.get(position).getSenderId()), holder.icon, R.mipmap.icon_doctor_defult, true);
        holder.name.setText(items.get(position).getSenderName());
        holder.text.setText(items.get(position).getMessage());

        // "success" shows a disabled grey-on-white label, and "waiting" shows an enabled blue
        // button. Any other result, including null, changes none of the button's settings, so the
        // row keeps whatever a recycled view last showed.
        if ("success".equals(items.get(position).getResult())) {
            holder.addButton.setText("已添加");
            holder.addButton.setTextColor(activity.getResources().getColor(R.color.gray));
            holder.addButton.setBackgroundResource(R.color.white);
            holder.addButton.setEnabled(false);
        } else if ("waiting".equals(items.get(position).getResult())) {
            holder.addButton.setText("接受");
            holder.addButton.setTextColor(activity.getResources().getColor(R.color.white));
            holder.addButton.setBackgroundResource(R.drawable.shape_blue_round);
            holder.addButton.setEnabled(true);
        }

        // The listener is replaced on every bind, so a recycled button reports the position of the
        // row it now shows.
        holder.addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This is set before agree() so the activity sees this row's index when it runs.
                clickedPosition = position;
                ((ApplyListActivity)activity).agree();
            }
        });

        return convertView;
    }

    private class ApplyJoinViewHolder {
        private CircleImageView icon;

        private TextView name;

        private TextView addButton;

        private TextView text;
    }

    /**
     * Holds 0 until a button is tapped, then the last tapped row's position. It is not updated if
     * the list changes afterwards.
     */
    public int getClickedPosition() {
        return clickedPosition;
    }
}
