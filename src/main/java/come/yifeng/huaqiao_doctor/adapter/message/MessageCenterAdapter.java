package come.yifeng.huaqiao_doctor.adapter.message;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.hyphenate.easeui.utils.ImageLoaderUtils;

import come.yifeng.huaqiao_doctor.R;
import come.yifeng.huaqiao_doctor.model.MessageLevelOne;
import come.yifeng.huaqiao_doctor.utils.DateUtils;

import java.util.List;

/**
 * 消息中心适配器
 */
public class MessageCenterAdapter extends BaseAdapter {

    /**
     * The list is kept as given rather than copied, so changes to it show after
     * notifyDataSetChanged().
     */
    private List<MessageLevelOne> messages;
    private Context context;
    private LayoutInflater inflater;

    public MessageCenterAdapter(List<MessageLevelOne> messages, Context context) {
        this.messages = messages;
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so getView is never called against it.
        return messages == null ? 0 : messages.size();
    }

    @Override
    public Object getItem(int position) {
        return messages.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so they do not stay with a message when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.messager_center_item, null);
            viewHolder.iconView = (ImageView) convertView.findViewById(R.id.iv_icon);
            viewHolder.titleView = (TextView) convertView.findViewById(R.id.tv_title);
            viewHolder.dataView = (TextView) convertView.findViewById(R.id.tv_data);
            viewHolder.timeView = (TextView) convertView.findViewById(R.id.tv_time);
            viewHolder.redPointView = (TextView) convertView.findViewById(R.id.tv_red_point);
            // The holder rides on the row's tag, so a recycled row skips the findViewById lookups.
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        //给视图设置数据
        final MessageLevelOne message = messages.get(position);
        //消息标题
        viewHolder.titleView.setText(message.getTitle());
        //消息数据
        if (!TextUtils.isEmpty(message.getText())) {
            // Strips a literal "：null" (full-width colon) left by a missing value, e.g. "备注：null"
            // becomes "备注".
            String text = message.getText().replace("：null", "");
            viewHolder.dataView.setText(text);
        }

        //消息时间
        viewHolder.timeView.setVisibility(View.VISIBLE);
        viewHolder.timeView.setText(DateUtils.formatTime(message.getUpdateTime(), "yyyy-MM-dd'T'HH:mm:ss"));


        ImageLoaderUtils.displayImage302(message.getImage(), viewHolder.iconView, R.mipmap.icon_doctor_defult, true);
        // 是否未读
        if (message.getReadStatus().equals("unread")) {
            // Only the exact status "unread" shows the dot; getReadStatus() must be non-null.
            viewHolder.redPointView.setVisibility(View.VISIBLE);
        } else {
            // Any other status hides the dot, clearing one carried over on a recycled row.
            viewHolder.redPointView.setVisibility(View.GONE);
        }
        return convertView;
    }

    private class ViewHolder {
        private ImageView iconView;
        private TextView titleView;
        private TextView dataView;
        private TextView timeView;
        private TextView redPointView;
    }
}
