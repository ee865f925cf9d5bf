/*
 * Shows one summary row per MessageLevelOne: an icon loaded from the message image with a doctor
 * icon as fallback, the title, the text, and the update time formatted by DateUtils. Rows are
 * recycled through a ViewHolder kept in the view tag. Every field is rewritten on each bind, so a
 * reused row never keeps old content.
 */
package come.yifeng.huaqiao_doctor.adapter.message;

import android.content.Context;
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
 * 摘要消息适配器
 */
public class MessageSummaryAdapter extends BaseAdapter {

    private List<MessageLevelOne> messages;
    private Context context;
    private LayoutInflater inflater;

    /**
     * Keeps the caller's list by reference; a null list is treated as empty by getCount.
     */
    public MessageSummaryAdapter(List<MessageLevelOne> messages, Context context) {
        this.messages = messages;
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return messages == null ? 0 : messages.size();
    }

    @Override
    public Object getItem(int position) {
        return messages.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are the positions themselves, so they shift when items are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // New rows are inflated from messager_center_item and their child views looked up once;
        // recycled rows recover those views from their tag.
        ViewHolder viewHolder = null;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.messager_center_item, null);
            viewHolder.iconView = (ImageView) convertView.findViewById(R.id.iv_icon);
            viewHolder.titleView = (TextView) convertView.findViewById(R.id.tv_title);
            viewHolder.dataView = (TextView) convertView.findViewById(R.id.tv_data);
            viewHolder.timeView = (TextView) convertView.findViewById(R.id.tv_time);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        MessageLevelOne message = messages.get(position);
        viewHolder.titleView.setText(message.getTitle());
        viewHolder.dataView.setText(message.getText());
        viewHolder.timeView.setText(DateUtils.formatTime(message.getUpdateTime(), "yyyy-MM-dd'T'HH:mm:ss"));
        // The update time, not a creation time, is shown, and the image falls back to the doctor
        // icon when it cannot be loaded.
        ImageLoaderUtils.displayImage302(message.getImage(), viewHolder.iconView, R.mipmap.icon_doctor_defult, true);
        return convertView;
    }

    /**
     * Caches the four child views of a summary row.
     */
    private class ViewHolder {
        private ImageView iconView;
        private TextView titleView;
        private TextView dataView;
        private TextView timeView;
    }
}
