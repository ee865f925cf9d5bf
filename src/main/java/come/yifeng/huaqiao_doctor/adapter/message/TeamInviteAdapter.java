/*
 * Shows team invitations with the sender's avatar, name, message and creation time, and turns each
 * row's buttons into either a settled-status label or a pair of reply buttons. The avatar URL is
 * built from the sender id through ApiUrls. For a pending invitation, agree and disagree call
 * respondToInvite on the hosting MessageTeamInviteActivity with the invitation id, and each click
 * records the row position for getClickedPosition. Rows are recycled through a ViewHolder in the
 * view tag, so each bind rewrites the visible state.
 */
package come.yifeng.huaqiao_doctor.adapter.message;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.hyphenate.easeui.utils.ImageLoaderUtils;
import com.hyphenate.easeui.widget.CircleImageView;

import come.yifeng.huaqiao_doctor.R;
import come.yifeng.huaqiao_doctor.activity.message.MessageTeamInviteActivity;
import come.yifeng.huaqiao_doctor.model.TeamMessageList;
import come.yifeng.huaqiao_doctor.utils.ApiUrls;
import come.yifeng.huaqiao_doctor.utils.DateUtils;

import java.util.List;

/**
 * 消息适配器
 */
public class TeamInviteAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private List<TeamMessageList> messages;
    private Activity activity;
    /**
     * Row of the latest clicked reply button; it is 0 until the first click.
     */
    private int clickedPosition;

    /**
     * The activity must be a MessageTeamInviteActivity for the reply listeners' cast to succeed; a
     * null list shows as empty.
     */
    public TeamInviteAdapter(List<TeamMessageList> messages, Activity activity) {
        this.messages = messages;
        inflater = LayoutInflater.from(activity);
        this.activity = activity;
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
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.message_center_item, null);
            viewHolder.avatarView = (CircleImageView) convertView.findViewById(R.id.ic_avater);
            viewHolder.nameView = (TextView) convertView.findViewById(R.id.tv_name);
            viewHolder.contentView = (TextView) convertView.findViewById(R.id.tv_content);
            viewHolder.agreeButton = (Button) convertView.findViewById(R.id.btn_agree);
            viewHolder.timeView = (TextView) convertView.findViewById(R.id.tv_time);
            viewHolder.disagreeButton = (Button) convertView.findViewById(R.id.btn_disagree);
            // Saved from the freshly inflated button, before any status turns it gray, so the
            // pending branch can restore it on a recycled row.
            viewHolder.disagreeColors = viewHolder.disagreeButton.getTextColors();
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        final TeamMessageList message = messages.get(position);
        viewHolder.nameView.setText(message.getSenderName());
        //消息时间
        if(!TextUtils.isEmpty(message.getCreateDate())){
            viewHolder.timeView.setText(DateUtils.formatTime(message.getCreateDate(), "yyyy-MM-dd'T'HH:mm:ss"));
        } else {
            // Clearing the time instead of skipping it matters for recycled rows, which would
            // otherwise keep the previous invitation's time.
            viewHolder.timeView.setText("");
        }
        // The avatar comes from a URL derived from the sender id rather than from an image field
        // on the message.
        ImageLoaderUtils.displayImage302(ApiUrls.getAvatarUrl(message.getSenderId()), viewHolder.avatarView, R.mipmap.icon_doctor_defult, true);

        viewHolder.contentView.setText(message.getMessage());
        //同意的
        if (message.getResult().equals("agree")) {
            // The settled results agree, refuse, invalid and expired hide the agree button and
            // leave the disagree button as a gray, non-clickable label; getResult must not be
            // null.
            viewHolder.disagreeButton.setText("已同意");
            viewHolder.disagreeButton.setTextColor(activity.getResources().getColor(R.color.gray));
            viewHolder.disagreeButton.setClickable(false);
            viewHolder.agreeButton.setVisibility(View.GONE);
        } else if (message.getResult().equals("refuse")) {  // 拒绝的
            viewHolder.disagreeButton.setText("已拒绝");
            viewHolder.disagreeButton.setTextColor(activity.getResources().getColor(R.color.gray));
            viewHolder.disagreeButton.setClickable(false);
            viewHolder.agreeButton.setVisibility(View.GONE);
        } else if (message.getResult().equals("invalid")) {  // 已失效
            viewHolder.disagreeButton.setText("已失效");
            viewHolder.disagreeButton.setTextColor(activity.getResources().getColor(R.color.gray));
            viewHolder.disagreeButton.setClickable(false);
            viewHolder.agreeButton.setVisibility(View.GONE);
        } else if (message.getResult().equals("expired")) {// 已过期
            viewHolder.disagreeButton.setText("已过期");
            viewHolder.disagreeButton.setTextColor(activity.getResources().getColor(R.color.gray));
            viewHolder.disagreeButton.setClickable(false);
            viewHolder.agreeButton.setVisibility(View.GONE);
        } else {

            // Pending rows restore the visibility, labels and original colors that a settled state
            // may have left on a reused row. Clickability needs no explicit reset, because
            // setOnClickListener makes a non-clickable view clickable again.
            viewHolder.agreeButton.setVisibility(View.VISIBLE);
            viewHolder.disagreeButton.setVisibility(View.VISIBLE);
            viewHolder.agreeButton.setText("同意");
            viewHolder.disagreeButton.setText("不同意");
            viewHolder.disagreeButton.setTextColor(viewHolder.disagreeColors);
            viewHolder.agreeButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // message and position are final captures from this bind, so the reply names
                    // the invitation shown when the listener was set. Agree passes 1 with "agree",
                    // while the disagree listener passes 201 with "refuse".
                    clickedPosition = position;
                    ((MessageTeamInviteActivity) activity).respondToInvite(message.getId(),1,"agree");
                }
            });
            viewHolder.disagreeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clickedPosition = position;
                    ((MessageTeamInviteActivity) activity).respondToInvite(message.getId(),201,"refuse");
                }
            });

        }
        return convertView;
    }

    /**
     * Returns the row of the last reply click, or 0 before any click.
     */
    public int getClickedPosition() {
        return clickedPosition;
    }

    /**
     * Caches the child views of one invitation row plus the disagree button's layout colors.
     */
    private class ViewHolder {
        private CircleImageView avatarView;
        private TextView nameView;
        private TextView contentView;
        private TextView timeView;

        private Button agreeButton;
        private Button disagreeButton;
        private ColorStateList disagreeColors;
    }
}
