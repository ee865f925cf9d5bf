/*
 * Binds each actionable message to a recycled list row with avatar, sender name, text and time,
 * then picks the row's buttons from the message's read status. Settled statuses hide the agree
 * button and turn the disagree button into a gray, non-clickable label. Any other status shows
 * both buttons and wires them from the message URL: its authority and last path segment pick which
 * MessageParentActivity reply method a click calls, and its id query parameter names the item
 * being answered. Each click records the row position, readable through getClickedPosition, and
 * disables the pressed button.
 */
package come.yifeng.huaqiao_doctor.adapter.message;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.hyphenate.easeui.utils.ImageLoaderUtils;
import com.hyphenate.easeui.widget.CircleImageView;

import come.yifeng.huaqiao_doctor.R;
import come.yifeng.huaqiao_doctor.activity.message.MessageParentActivity;
import come.yifeng.huaqiao_doctor.model.MessageLevelTwo;
import come.yifeng.huaqiao_doctor.utils.DateUtils;

import java.util.List;

/**
 * 消息适配器
 */
public class MessageLevelTwoAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private List<MessageLevelTwo> messages;
    /**
     * Used both for color resources and as the MessageParentActivity that handles clicks, so
     * callers must pass an instance of that class or a click fails with ClassCastException.
     */
    private Activity activity;
    /**
     * Position of the row whose agree or disagree button was pressed last; it starts at 0 and only
     * the click listeners write it.
     */
    private int clickedPosition;

    /**
     * Keeps the caller's list by reference rather than copying it; a null list makes getCount
     * return 0, so the list shows empty.
     */
    public MessageLevelTwoAdapter(List<MessageLevelTwo> messages, Activity activity) {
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
        // Row ids are just positions, so they do not follow an item when the list changes.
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
            // Captured once at inflation, before any settled status paints the button gray, so a
            // recycled row can get its layout colors back in the pending branch.
            viewHolder.disagreeTextColors = viewHolder.disagreeButton.getTextColors();
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        final MessageLevelTwo message = messages.get(position);
        //消息时间
        viewHolder.timeView.setText(DateUtils.formatTime(message.getCreateTime(), "yyyy-MM-dd'T'HH:mm:ss"));

        // The message URL carries the routing data: the id query parameter is sent with every
        // reply, and the doctorName parameter supplies the displayed name.
        Uri uri = Uri.parse(message.getUrl());

        final String id = uri.getQueryParameter("id");

        String name = uri.getQueryParameter("doctorName");

        viewHolder.nameView.setText(name);

        // Loads the message image into the avatar, with the doctor icon resource as the fallback.
        ImageLoaderUtils.displayImage302(message.getImage(), viewHolder.avatarView, R.mipmap.icon_doctor_defult, true);

        viewHolder.contentView.setText(message.getText());
        //同意的
        if (message.getReadStatus().equals("agreed")) {
            // The four settled statuses agreed, refused, handled and expired are treated alike:
            // the disagree button becomes a gray, non-clickable status label and the agree button
            // is hidden. getReadStatus must not return null, since equals is called on it.
            viewHolder.disagreeButton.setText("已同意");
            viewHolder.disagreeButton.setTextColor(activity.getResources().getColor(R.color.gray));
            viewHolder.disagreeButton.setClickable(false);
            viewHolder.agreeButton.setVisibility(View.GONE);
        } else if (message.getReadStatus().equals("refused")) {  // 拒绝的
            viewHolder.disagreeButton.setText("未同意");
            viewHolder.disagreeButton.setTextColor(activity.getResources().getColor(R.color.gray));
            viewHolder.disagreeButton.setClickable(false);
            viewHolder.agreeButton.setVisibility(View.GONE);
        } else if (message.getReadStatus().equals("handled")) {  // 已处理
            viewHolder.disagreeButton.setText("已处理");
            viewHolder.disagreeButton.setTextColor(activity.getResources().getColor(R.color.gray));
            viewHolder.disagreeButton.setClickable(false);
            viewHolder.agreeButton.setVisibility(View.GONE);
        } else if (message.getReadStatus().equals("expired")) {// 已过期
            viewHolder.disagreeButton.setText("已过期");
            viewHolder.disagreeButton.setTextColor(activity.getResources().getColor(R.color.gray));
            viewHolder.disagreeButton.setClickable(false);
            viewHolder.agreeButton.setVisibility(View.GONE);
        } else {
            // 供点击回调使用的同一个 ViewHolder
            final ViewHolder holder = viewHolder;
            // Listeners left by the message this recycled row showed before are dropped first. If
            // the URL matches none of the cases below, both buttons are visible but do nothing.
            holder.agreeButton.setOnClickListener(null);
            holder.disagreeButton.setOnClickListener(null);
            // The authority and the last path segment together pick the reply. For example,
            // authority inquiry with segment consultation makes agree call sendAcceptReply(id,
            // "true", 209) and disagree call it with "false" and 210. Each action passes its own
            // integer code along with the choice. A null authority or segment throws here, because
            // a string switch calls hashCode on it.
            switch (uri.getAuthority()) {
                case "inquiry":
                    switch (uri.getLastPathSegment()) {
                        case "doctorConsult":
                            holder.agreeButton.setOnClickListener(new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    // Records which row answered, for getClickedPosition; position
                                    // is the final parameter captured when this listener was
                                    // built.
                                    clickedPosition = position;
                                    //发送同意
                                    ((MessageParentActivity) activity).postDoctorConsultReply(id, 1, 205);
                                    // Disabling the pressed button blocks a second request from
                                    // this row until getView binds it again, which re-enables both
                                    // buttons below.
                                    holder.agreeButton.setEnabled(false);
                                }
                            });
                            holder.disagreeButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    clickedPosition = position;
                                    //发送拒绝
                                    ((MessageParentActivity) activity).postDoctorConsultReply(id, 2, 206);
                                    holder.disagreeButton.setEnabled(false);

                                }
                            });
                            break;
                        case "consultation":
                            holder.agreeButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    clickedPosition = position;
                                    //发送同意
                                    ((MessageParentActivity) activity).sendAcceptReply(id, "true", 209);
                                    holder.agreeButton.setEnabled(false);
                                }
                            });
                            holder.disagreeButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    clickedPosition = position;
                                    //发送拒绝
                                    ((MessageParentActivity) activity).sendAcceptReply(id, "false", 210);
                                    holder.disagreeButton.setEnabled(false);

                                }
                            });
                            break;
                        case "authorization":
                            // Authorization replies use the integer choices 1 and 2, like
                            // doctorConsult, with their own codes 203 and 204.
                            holder.agreeButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    clickedPosition = position;
                                    //发送同意
                                    ((MessageParentActivity) activity).postAuthorizationReply(id, 1, 203);
                                    holder.agreeButton.setEnabled(false);
                                }
                            });
                            holder.disagreeButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    clickedPosition = position;
                                    //发送拒绝
                                    ((MessageParentActivity) activity).postAuthorizationReply(id, 2, 204);
                                    holder.disagreeButton.setEnabled(false);

                                }
                            });
                            break;
                    }
                    break;
                // Doctor-side actions take different argument forms: unsign sends integers 1 or 2,
                // bookingConsultation sends "true" or "false" through sendJoinReply, and
                // agreeAutoAuth sends the strings "1" or "0".
                case "doctor":
                    switch (uri.getLastPathSegment()) {
                        case "unsign":
                            holder.agreeButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    clickedPosition = position;
                                    //发送同意
                                    ((MessageParentActivity) activity).postAgreeAction(id, 1, 215);
                                    holder.agreeButton.setEnabled(false);
                                }
                            });
                            holder.disagreeButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    clickedPosition = position;

                                    //发送拒绝
                                    ((MessageParentActivity) activity).postAgreeAction(id, 2, 216);
                                    holder.disagreeButton.setEnabled(false);

                                }
                            });
                            break;
                        case "bookingConsultation":
                            holder.agreeButton.setOnClickListener(new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    clickedPosition = position;
                                    //发送同意
                                    ((MessageParentActivity) activity).sendJoinReply(id, "true", 211);
                                    holder.agreeButton.setEnabled(false);
                                }
                            });
                            holder.disagreeButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    clickedPosition = position;

                                    //发送拒绝
                                    ((MessageParentActivity) activity).sendJoinReply(id, "false", 212);
                                    holder.disagreeButton.setEnabled(false);
                                }
                            });
                            break;
                        case "agreeAutoAuth":
                            holder.agreeButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    clickedPosition = position;
                                    //发送同意
                                    ((MessageParentActivity) activity).setAutoAuthorization(id, "1", 217);
                                    holder.agreeButton.setEnabled(false);
                                }
                            });
                            holder.disagreeButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    clickedPosition = position;
                                    //发送拒绝
                                    ((MessageParentActivity) activity).setAutoAuthorization(id, "0", 218);
                                    holder.disagreeButton.setEnabled(false);

                                }
                            });
                            break;
                    }
                    break;
            }
            // Runs for every pending row, whatever the URL matched. It undoes what a settled
            // status or an earlier click left on a recycled row: visibility, labels, enabled
            // state, clickability and the saved text colors.
            viewHolder.agreeButton.setVisibility(View.VISIBLE);
            viewHolder.disagreeButton.setVisibility(View.VISIBLE);
            viewHolder.agreeButton.setText("同意");
            viewHolder.disagreeButton.setText("不同意");
            viewHolder.agreeButton.setEnabled(true);
            viewHolder.disagreeButton.setEnabled(true);
            viewHolder.disagreeButton.setClickable(true);
            viewHolder.disagreeButton.setTextColor(viewHolder.disagreeTextColors);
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
     * Holds the child views of one inflated row plus the disagree button's original colors, kept
     * in the row's tag so findViewById runs only at inflation.
     */
    private class ViewHolder {
        private CircleImageView avatarView;
        private TextView nameView;
        private TextView contentView;
        private TextView timeView;

        private Button agreeButton;
        private Button disagreeButton;
        private ColorStateList disagreeTextColors;
    }
}
