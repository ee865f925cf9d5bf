/*
 * Binds comment rows for InfoCommentActivity: avatar, author name with an optional professional
 * title, a time or date, the text with a highlighted reply target, a like count and a reply
 * button. Like and reply taps call back into the hosting activity by row position. The position of
 * the last like tap is kept for getZanPosition. The activity passed in must be an
 * InfoCommentActivity, since both click handlers cast to it.
 */
package come.yifeng.huaqiao_doctor.adapter;

import android.app.Activity;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.hyphenate.easeui.utils.ImageLoaderUtils;

import come.yifeng.huaqiao_doctor.R;
import come.yifeng.huaqiao_doctor.activity.information.InfoCommentActivity;
import come.yifeng.huaqiao_doctor.model.InfoComment;
import come.yifeng.huaqiao_doctor.utils.ApiUrls;
import come.yifeng.huaqiao_doctor.utils.DateUtils;

import java.util.List;

public class InfoCommentAdapter extends BaseAdapter {

    private List<InfoComment> comments;
    private LayoutInflater inflater;
    private Activity activity;
    private int zanPosition;

    public InfoCommentAdapter(List<InfoComment> comments, Activity activity) {
        this.comments = comments;
        this.activity = activity;
        this.inflater = LayoutInflater.from(activity);
    }

    @Override
    public int getCount() {
        return comments == null ? 0 : comments.size();
    }

    @Override
    public Object getItem(int position) {
        return comments.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.infodetail_item, null);
            holder.iconView = (ImageView) convertView.findViewById(R.id.iv_icon);
            holder.nameView = (TextView) convertView.findViewById(R.id.tv_name);
            holder.timeView = (TextView) convertView.findViewById(R.id.tv_time);
            holder.contentView = (TextView) convertView.findViewById(R.id.tv_data);
            holder.zanView = (TextView) convertView.findViewById(R.id.tv_zan);
            holder.replyView = (TextView) convertView.findViewById(R.id.tv_comment);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        InfoComment comment = comments.get(position);

        // A blank user id falls back to the default icon instead of requesting an avatar URL.
        if (!TextUtils.isEmpty(comment.getCommentBy().getUserId())){
            ImageLoaderUtils.displayImage302(ApiUrls.userAvatarUrl(comment.getCommentBy().getUserId()), holder.iconView, R.mipmap.icon_user_defult, true);
        } else {
            holder.iconView.setImageResource(R.mipmap.icon_user_defult);
        }

        // A title that is empty or equals "无" is left out; otherwise it is appended in
        // parentheses, as in "Name(title)".
        if (TextUtils.isEmpty(comment.getProfessionalTitle()) || "无".equals(comment.getProfessionalTitle())) {
            holder.nameView.setText(comment.getCommentBy().getName());
        } else {
            holder.nameView.setText(comment.getCommentBy().getName() + "(" + comment.getProfessionalTitle() + ")");
        }

        // The comment time is parsed with the pattern yyyy-MM-dd'T'HH:mm:ss. Comments from today
        // show only hours and minutes, and older ones show only the date.
        String showdate = DateUtils.formatDate(comment.getCommentTime(),
                "yyyy-MM-dd'T'HH:mm:ss", "yyyy-MM-dd");
        String currdate = DateUtils.getCurrentDate("yyyy-MM-dd");
        if (showdate.equals(currdate)) {
            holder.timeView.setText(DateUtils.formatDate(comment.getCommentTime(),
                    "yyyy-MM-dd'T'HH:mm:ss", "HH:mm"));
        } else {
            holder.timeView.setText(showdate);
        }

        final String commentName = comment.getCommentBy().getName();

        // Replies get the prefix "回复@" plus the parent author's name, and a span styles the "@"
        // and the name. With parent name "AB" the text "回复@AB：..." gets the span from index 2 to 2
        // + 2 + 1 = 5, covering "@AB".
        if (comment.getParentNewsComment() == null) {
            holder.contentView.setText(comment.getCommentContent());
        } else {
            String parentName = comment.getParentNewsComment().getCommentBy().getName();
            String replyContent = "回复@" + parentName + "：" + comment.getCommentContent();
            SpannableString spannableString = new SpannableString(replyContent);
            TextAppearanceSpan textSpan = new TextAppearanceSpan(activity, R.style.main_color14);
            spannableString.setSpan(textSpan, 2, 2 + parentName.length() + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.contentView.setText(spannableString, TextView.BufferType.SPANNABLE);
        }

        if (comments.get(position).isZan()) {
            holder.zanView.setText(comment.getZanCount() + "已赞");
        } else {
            holder.zanView.setText(comment.getZanCount() + "赞");
        }
        holder.zanView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stored before the check, so getZanPosition reports the last tapped row even when
                // that comment was already liked and likeComment is not called.
                zanPosition = position;

                if (!comments.get(position).isZan()) {
                    ((InfoCommentActivity) activity).likeComment(position);
                }
            }
        });
        holder.replyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((InfoCommentActivity) activity).showReplyInput(position, "回复：" + commentName);
            }
        });
        return convertView;
    }

    /**
     * Position of the most recent like tap, or 0 before any tap.
     */
    public int getZanPosition() {
        return zanPosition;
    }

    private class ViewHolder {
        private ImageView iconView;
        private TextView nameView;
        private TextView timeView;
        private ImageView zanIcon;
        private TextView contentView;
        private TextView zanView;
        private TextView replyView;
    }

}
