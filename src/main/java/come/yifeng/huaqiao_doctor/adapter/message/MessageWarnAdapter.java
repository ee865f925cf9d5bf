/*
 * Lists reminder messages as plain rows showing the message text and its update time formatted by
 * DateUtils. Rows are inflated once and reused through a ViewHolder stored in the view tag. The
 * layout's detail link is hidden on every bind, so this adapter gives rows no click action.
 */
package come.yifeng.huaqiao_doctor.adapter.message;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import come.yifeng.huaqiao_doctor.R;
import come.yifeng.huaqiao_doctor.model.MessageLevelOne;
import come.yifeng.huaqiao_doctor.utils.DateUtils;

import java.util.List;

/**
 * 提醒消息适配器
 */
public class MessageWarnAdapter extends BaseAdapter {

    private List<MessageLevelOne> messages;
    private Activity activity;

    private LayoutInflater inflater;

    /**
     * Keeps the caller's list by reference; a null list makes getCount return 0.
     */
    public MessageWarnAdapter(List<MessageLevelOne> messages, Activity activity) {
        this.messages = messages;
        this.activity = activity;
        inflater = LayoutInflater.from(activity);
    }

    @Override
    public int getCount() {
        return messages == null ? 0 : messages.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row reuses its cached views, and only the text and time are rewritten for the
        // current position.
        ViewHolder viewHolder = null;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.message_warn_item, null);
            viewHolder.timeView = (TextView) convertView.findViewById(R.id.tv_time);
            viewHolder.dataView = (TextView) convertView.findViewById(R.id.tv_data);
            viewHolder.lookDetailView = (TextView) convertView.findViewById(R.id.tv_look_detail);
            viewHolder.timeView = (TextView) convertView.findViewById(R.id.tv_time);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        //给视图设置数据
        final MessageLevelOne message = messages.get(position);

        //消息数据
        viewHolder.dataView.setText(message.getText());

        //消息时间
        viewHolder.timeView.setText(DateUtils.formatTime(message.getUpdateTime(), "yyyy-MM-dd'T'HH:mm:ss"));

        // This is set on each bind rather than only at inflation, so the link stays hidden on
        // reused rows too.
        viewHolder.lookDetailView.setVisibility(View.GONE);

        return convertView;
    }

    /**
     * Caches the time, text and detail-link views of one reminder row.
     */
    private class ViewHolder {
        private TextView timeView;
        private TextView dataView;
        private TextView lookDetailView;
    }
}
