package come.yifeng.huaqiao_doctor.adapter2;

import android.content.Context;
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
import come.yifeng.huaqiao_doctor.utils.ApiUrls;
import come.yifeng.huaqiao_doctor.utils.DateUtils;

import java.util.List;

/**
 * Rows of records that each have an IM group: a doctor's avatar, a name, a time, the last message
 * of the group and its unread count. The conversation of row i is conversations.get(i); while the
 * two lists differ in size, rows show the record's description and no badge.
 */
public abstract class ConversationRecordAdapter<T> extends BaseAdapter {

    private List<T> consultations;
    private LayoutInflater inflater;
    private List<EMConversation> conversations;

    protected ConversationRecordAdapter(List<T> consultations, Context context,
                                        List<EMConversation> conversations) {
        this.consultations = consultations;
        this.inflater = LayoutInflater.from(context);
        this.conversations = conversations;
    }

    @Override
    public int getCount() {
        return consultations == null ? 0 : consultations.size();
    }

    @Override
    public Object getItem(int position) {
        return consultations.get(position);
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
            holder.iconView = (CircleImageView) convertView.findViewById(R.id.iv_icon);
            holder.nameView = (TextView) convertView.findViewById(R.id.tv_name);
            holder.timeView = (TextView) convertView.findViewById(R.id.tv_time);
            holder.contentView = (TextView) convertView.findViewById(R.id.tv_content);
            holder.numberView = (TextView) convertView.findViewById(R.id.tv_number);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        T consultation = consultations.get(position);
        ImageLoaderUtils.displayImage302(ApiUrls.userAvatarUrl(doctorIdOf(consultation)),
                holder.iconView, R.mipmap.icon_doctor_defult, true);
        holder.nameView.setText(nameOf(consultation));
        holder.timeView.setText(timeOf(consultation));
        holder.contentView.setText(descriptionOf(consultation));

        EMConversation conversation = null;
        if (conversations != null && conversations.size() == consultations.size()) {
            conversation = conversations.get(position);
        }
        if (conversation != null && conversation.getLastMessage() != null) {
            holder.contentView.setText(previewOf(conversation.getLastMessage()));
        }
        if (conversation != null && conversation.getUnreadMsgCount() > 0) {
            holder.numberView.setVisibility(View.VISIBLE);
            holder.numberView.setText(conversation.getUnreadMsgCount() + "");
        } else {
            holder.numberView.setVisibility(View.GONE);
        }
        return convertView;
    }

    protected abstract String doctorIdOf(T record);

    protected abstract String nameOf(T record);

    protected abstract String timeOf(T record);

    protected abstract String descriptionOf(T record);

    /** An ISO time of the server as the rows show it. */
    protected static String shownTime(String isoTime) {
        return DateUtils.formatDate(isoTime, "yyyy-MM-dd'T'HH:mm:ss", "yyyy-MM-dd HH:mm");
    }

    /**
     * The text of a text message, else the kind of the message in brackets.
     */
    private String previewOf(EMMessage message) {
        EMMessage.Type type = message.getType();
        if (type == EMMessage.Type.TXT) {
            return ((EMTextMessageBody) message.getBody()).getMessage();
        } else if (type == EMMessage.Type.FILE) {
            return "[文件]";
        } else if (type == EMMessage.Type.IMAGE) {
            return "[图片]";
        } else if (type == EMMessage.Type.VIDEO) {
            return "[视频]";
        } else if (type == EMMessage.Type.VOICE) {
            return "[语音]";
        }
        return "";
    }

    private class ViewHolder {
        private CircleImageView iconView;
        private TextView nameView;
        private TextView timeView;
        private TextView contentView;
        private TextView numberView;
    }
}
