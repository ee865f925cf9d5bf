package come.yifeng.huaqiao_doctor.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.easeui.utils.ImageLoaderUtils;
import com.hyphenate.easeui.widget.CircleImageView;

import come.yifeng.huaqiao_doctor.R;
import come.yifeng.huaqiao_doctor.model.DoctorHomeList;
import come.yifeng.huaqiao_doctor.utils.ApiUrls;
import come.yifeng.huaqiao_doctor.utils.DateUtils;

import java.util.Date;
import java.util.List;

/**
 * Binds one row per DoctorHomeList entry. The message preview and unread badge come from the
 * EMConversation at the same index in the second list.
 */
public class ConsultRecordAdapter extends BaseAdapter {

    private List<DoctorHomeList> doctors;
    private LayoutInflater inflater;
    private List<EMConversation> conversations;

    public ConsultRecordAdapter(List<DoctorHomeList> doctors, Activity activity, List<EMConversation> conversations) {
        this.doctors = doctors;
        this.inflater = LayoutInflater.from(activity);
        this.conversations = conversations;
    }

    @Override
    public int getCount() {
        // A null doctor list is treated as empty.
        return doctors == null ? 0 : doctors.size();
    }

    @Override
    public Object getItem(int position) {
        return doctors.get(position);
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
            convertView = inflater.inflate(R.layout.consult_record_item, null);
            holder.timeView = (TextView) convertView.findViewById(R.id.tv_time);
            holder.nameView = (TextView) convertView.findViewById(R.id.tv_name);
            holder.contentView = (TextView) convertView.findViewById(R.id.tv_content);
            holder.numberView = (TextView) convertView.findViewById(R.id.tv_number);
            holder.iconView = (CircleImageView) convertView.findViewById(R.id.iv_icon);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        DoctorHomeList list = doctors.get(position);

        ImageLoaderUtils.displayImage302(ApiUrls.userAvatarUrl(list.getUserId()), holder.iconView, R.mipmap.icon_doctor_defult, true);

        holder.nameView.setText(list.getUserName());
        if (!TextUtils.isEmpty(list.getLastMessageTime())) {
            // Both sides are reduced to yyyy-MM-dd, so only the calendar day is compared. A
            // message from today shows just the time, e.g. "09:30"; any other day shows the day
            // instead.
            String today = DateUtils.formatDate(
                new Date(System.currentTimeMillis()), "yyyy-MM-dd");
            String ldate = DateUtils.formatDate(list.getLastMessageTime(),
                "yyyy-MM-dd'T'HH:mm:ss", "yyyy-MM-dd");
            if (ldate.equals(today)) {
                holder.timeView.setText("咨询时间："
                    + DateUtils.formatDate(list.getLastMessageTime(),
                    "yyyy-MM-dd'T'HH:mm:ss", "HH:mm"));
            } else {
                holder.timeView.setText("咨询时间："
                    + DateUtils.formatDate(list.getLastMessageTime(),
                    "yyyy-MM-dd'T'HH:mm:ss", "yyyy-MM-dd"));
            }
        }
        EMConversation conversation = null;
        // The two lists are paired by index only when their sizes match. Otherwise no conversation
        // is used and the row gets no preview and no badge. conversations must be non-null here
        // whenever doctors has rows.
        if (doctors.size() == conversations.size()) {
            conversation = conversations.get(position);
        }


        if (conversation != null) {
            if (conversation.getLastMessage() != null && conversation.getLastMessage() != null) {
                // Only text, file, image, video and voice messages set a preview; other types set
                // no preview text.
                EMMessage.Type type = conversation.getLastMessage().getType();
                if (type == EMMessage.Type.TXT) {
                    EMTextMessageBody msg = (EMTextMessageBody) conversation.getLastMessage().getBody();
                    // The control text "stop_consult" is shown as a fixed label instead of the raw
                    // text.
                    if (msg.getMessage().equals("stop_consult")) {
                        holder.contentView.setText("结束咨询");
                    } else if ("欢迎咨询您的家庭医生，当您对医生的解答感到满意后，医生才会扣除1次咨询次数，次数当月有效。".equals(msg.getMessage())) {
                        // The fixed welcome text is never shown as a preview; the row gets blank
                        // text.
                        holder.contentView.setText("");
                        conversation.markMessageAsRead("欢迎咨询您的家庭医生，当您对医生的解答感到满意后，医生才会扣除1次咨询次数，次数当月有效。");
                    } else {
                        holder.contentView.setText(msg.getMessage());
                    }
                } else if (type == EMMessage.Type.FILE) {
                    holder.contentView.setText("[文件]");
                } else if (type == EMMessage.Type.IMAGE) {
                    holder.contentView.setText("[图片]");
                } else if (type == EMMessage.Type.VIDEO) {
                    holder.contentView.setText("[视频]");
                } else if (type == EMMessage.Type.VOICE) {
                    holder.contentView.setText("[语音]");
                }
            }

            // The badge is hidden when nothing is unread, and also when no conversation matched. A
            // recycled row therefore never keeps another row's count.
            if (conversation.getUnreadMsgCount() > 0) {
                holder.numberView.setVisibility(View.VISIBLE);
                holder.numberView.setText(conversation.getUnreadMsgCount() + "");
            } else {
                holder.numberView.setVisibility(View.GONE);
            }
        } else {
            holder.numberView.setVisibility(View.GONE);
        }
        return convertView;
    }

    private class ViewHolder {
        private CircleImageView iconView;
        private TextView nameView;
        private TextView timeView;
        private TextView contentView;
        private TextView numberView;
    }

}
