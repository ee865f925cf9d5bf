package come.yifeng.huaqiao_doctor.adapter2;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.hyphenate.chat.EMConversation;
import com.hyphenate.easeui.utils.ImageLoaderUtils;
import com.hyphenate.easeui.widget.CircleImageView;

import come.yifeng.huaqiao_doctor.R;
import come.yifeng.huaqiao_doctor.model.FollowUpVisitAttention;
import come.yifeng.huaqiao_doctor.utils.ApiUrls;
import come.yifeng.huaqiao_doctor.utils.DateUtils;

import java.util.List;

/**
 * Follow-up rows with a box that picks the visit for a push: the patient's avatar, name, sex and
 * age, what the visit is about, its time (due for "BOOKING_FOCUS", missed for "OVERDUE") and the
 * unread count of its group. The box writes the row's check flag. The conversation of row i is
 * conversations.get(i); while the two lists differ in size, rows show no badge.
 */
public class FollowUpAttentionAdapter extends BaseAdapter {

    private List<FollowUpVisitAttention> visits;
    private LayoutInflater inflater;
    private String statusType;
    private List<EMConversation> conversations;

    public FollowUpAttentionAdapter(List<FollowUpVisitAttention> visits, Activity activity, String statusType,
                                    List<EMConversation> conversations) {
        this.visits = visits;
        this.inflater = LayoutInflater.from(activity);
        this.statusType = statusType;
        this.conversations = conversations;
    }

    @Override
    public int getCount() {
        return visits == null ? 0 : visits.size();
    }

    @Override
    public Object getItem(int position) {
        return visits.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.followupvisit_attention_item, null);
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.checkbox_choose);
            holder.iconView = (CircleImageView) convertView.findViewById(R.id.iv_icon);
            holder.nameView = (TextView) convertView.findViewById(R.id.tv_name);
            holder.infoView = (TextView) convertView.findViewById(R.id.tv_info);
            holder.typeView = (TextView) convertView.findViewById(R.id.tv_type);
            holder.timeView = (TextView) convertView.findViewById(R.id.tv_time);
            holder.numberView = (TextView) convertView.findViewById(R.id.tv_number);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final FollowUpVisitAttention visit = visits.get(position);
        ImageLoaderUtils.displayImage302(ApiUrls.userAvatarUrl(visit.getUserId()), holder.iconView,
                R.mipmap.icon_user_defult, true);
        holder.nameView.setText(visit.getUserName());
        holder.infoView.setText(visit.getUserSex() + " " + visit.getUserAge() + "岁");
        holder.typeView.setText(visit.getBusinessType());
        String time = DateUtils.formatDate(visit.getVisitTime(), "yyyy-MM-dd'T'HH:mm:ss", "yyyy-MM-dd HH:mm");
        holder.timeView.setText(("OVERDUE".equals(statusType) ? "过期时间：" : "随访时间：") + time);

        holder.checkBox.setChecked(visit.isCheck());
        holder.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                visit.setCheck(((CheckBox) v).isChecked());
            }
        });

        EMConversation conversation = null;
        if (conversations != null && conversations.size() == visits.size()) {
            conversation = conversations.get(position);
        }
        if (conversation != null && conversation.getUnreadMsgCount() > 0) {
            holder.numberView.setVisibility(View.VISIBLE);
            holder.numberView.setText(conversation.getUnreadMsgCount() + "");
        } else {
            holder.numberView.setVisibility(View.GONE);
        }
        return convertView;
    }

    private class ViewHolder {
        private CheckBox checkBox;
        private CircleImageView iconView;
        private TextView nameView;
        private TextView infoView;
        private TextView typeView;
        private TextView timeView;
        private TextView numberView;
    }
}
