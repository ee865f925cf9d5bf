/*
 * Binds PatientInfo entries to patientinfo_item rows showing an image, title, creation time and
 * comment count. Depending on mode, a row shows either the count or a delete icon. In mode 1 the
 * delete icon passes the row position to confirmDelete on the context, which must be an
 * InfoMyPublishActivity. Rows are recycled through a holder stored in the view tag, so each bind
 * sets every view it uses again.
 */
package come.yifeng.huaqiao_doctor.adapter;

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
import come.yifeng.huaqiao_doctor.activity.information.InfoMyPublishActivity;
import come.yifeng.huaqiao_doctor.model.PatientInfo;
import come.yifeng.huaqiao_doctor.utils.DateUtils;

import java.util.Date;
import java.util.List;

public class PatientInfoAdapter extends BaseAdapter {

    /**
     * 咨询列表适配器
     *
     * mode: 0-全部咨询列表(无删除按钮) 1-我的发布(有删除按钮)
     */
    private List<PatientInfo> infos;
    /**
     * Used only in mode 1, where it is cast to InfoMyPublishActivity when a delete icon is
     * clicked.
     */
    private Context context;
    private int mode;
    private LayoutInflater inflater;

    public PatientInfoAdapter(List<PatientInfo> infos, Context context, int mode) {
        this.infos = infos;
        this.context = context;
        this.mode = mode;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return infos == null ? 0 : infos.size();
    }

    @Override
    public Object getItem(int i) {
        return infos.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        PatientInfoViewHolder holder = null;
        if (view == null) {
            holder = new PatientInfoViewHolder();
            view = inflater.inflate(R.layout.patientinfo_item, null);
            holder.iconView = (ImageView) view.findViewById(R.id.iv_icon);
            holder.titleView = (TextView) view.findViewById(R.id.tv_data);
            holder.commentView = (TextView) view.findViewById(R.id.tv_comment);
            holder.timeView = (TextView) view.findViewById(R.id.tv_time);
            holder.deleteView = (ImageView) view.findViewById(R.id.iv_del);
            view.setTag(holder);
        } else {
            holder = (PatientInfoViewHolder) view.getTag();
        }
        // If the create time is empty, the time view is cleared so a recycled row does not show
        // the previous row's time.
        PatientInfo temp = infos.get(position);
        // The image URL comes from getImage(), with icon_fail passed as the resource to fall back
        // on.
        ImageLoaderUtils.displayImage(temp.getImage(), holder.iconView, R.mipmap.icon_fail);
        holder.titleView.setText(temp.getTitle());
        //注意，format里边的小写hh指的是12小时制，HH才是24小时制表示方式
        if (!TextUtils.isEmpty(temp.getCreateTime())) {
            // The stored time is parsed with the yyyy-MM-dd'T'HH:mm:ss pattern and its day is
            // compared, as text, with the device's current day. A time from the same day shows
            // hour and minute on a 24-hour clock, such as 14:05; any other day shows
            // year-month-day.
            if (DateUtils.convert(temp.getCreateTime(), "yyyy-MM-dd'T'HH:mm:ss", "yyyy-MM-dd").equals(DateUtils.format(new Date(System.currentTimeMillis()), "yyyy-MM-dd"))) {
                holder.timeView.setText(DateUtils.convert(temp.getCreateTime(), "yyyy-MM-dd'T'HH:mm:ss", "HH:mm"));
            } else {
                holder.timeView.setText(DateUtils.convert(temp.getCreateTime(), "yyyy-MM-dd'T'HH:mm:ss", "yyyy-MM-dd"));
            }
        } else {
            holder.timeView.setText("");
        }
        // Counts are capped for display: 120 shows as 99+评论, 99 as 99评论 and 0 as 0评论.
        if (temp.getComments() > 99) {
            holder.commentView.setText("99+评论");
        } else {
            holder.commentView.setText(temp.getComments() + "评论");
        }

        // A mode other than 0 or 1 changes neither view's visibility, so each view keeps whatever
        // state it was inflated or recycled with.
        if (mode == 0) {
            holder.deleteView.setVisibility(View.GONE);
            holder.commentView.setVisibility(View.VISIBLE);
        } else if (mode == 1) {
            holder.deleteView.setVisibility(View.VISIBLE);
            holder.commentView.setVisibility(View.GONE);
            // A new listener is set on every bind, so the position it captures always matches the
            // row now shown on a recycled view.
            holder.deleteView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    //确认删除该条资讯？
                    ((InfoMyPublishActivity) context).confirmDelete(position);
                }
            });
        }
        return view;
    }

    private class PatientInfoViewHolder {
        private ImageView iconView;
        private TextView titleView;
        private TextView commentView;
        private TextView timeView;
        private ImageView deleteView;
    }
}
