/*
 * Renders referral history rows in the referral_applyin_item layout with patient photo, name,
 * hospital, date, a direction badge and a coloured status label. On first inflation getView caches
 * six child views in a ViewHolder tag. It then maps each ReferralRecord's fields onto them: the
 * status code chooses the badge text and background, and the status name chooses the label and its
 * colour. getCount and getItem treat a null list as empty.
 */
package come.yifeng.huaqiao_doctor.adapter6;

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
import come.yifeng.huaqiao_doctor.model.ReferralRecord;
import come.yifeng.huaqiao_doctor.utils.DateUtils;

import java.util.List;

public class ReferralRecordAdapter extends BaseAdapter {
    private List<ReferralRecord> records;
    /**
     * Used to inflate rows and to resolve the status text colours.
     */
    private Context context;

    public ReferralRecordAdapter(Context context, List<ReferralRecord> records) {
        this.records = records;
        this.context = context;
    }

    @Override
    public int getCount() {
        return records == null ? 0 : records.size();
    }

    @Override
    public Object getItem(int position) {
        return records == null ? null : records.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.referral_applyin_item, null);
            viewHolder = new ViewHolder();
            viewHolder.nameView = (TextView) convertView.findViewById(R.id.tv_name);
            viewHolder.iconView = (ImageView) convertView.findViewById(R.id.iv_icon);
            viewHolder.hospitalView = (TextView) convertView.findViewById(R.id.tv_hospital);
            viewHolder.timeView = (TextView) convertView.findViewById(R.id.tv_time);
            viewHolder.typeView = (TextView) convertView.findViewById(R.id.tv_type);
            viewHolder.statusView = (TextView) convertView.findViewById(R.id.tv_status);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        ReferralRecord referralRecord = records.get(position);
        ImageLoaderUtils.displayImage302(referralRecord.getPatientPhoto(), viewHolder.iconView, R.mipmap.icon_user_defult, true);
        // The badge view is made visible on every bind, whatever its state in the inflated layout.
        viewHolder.typeView.setVisibility(View.VISIBLE);
        viewHolder.nameView.setText(referralRecord.getPatientName());
        viewHolder.hospitalView.setText(referralRecord.getHospitalName());
        // An operate time in yyyy-MM-dd'T'HH:mm:ss form is cut to its yyyy-MM-dd part and shown
        // behind a fixed label; an empty or null time clears the text.
        if (!TextUtils.isEmpty(referralRecord.getOperateTime())) {
            viewHolder.timeView.setText("转出时间：" + DateUtils.convertFormat(referralRecord.getOperateTime(), "yyyy-MM-dd'T'HH:mm:ss", "yyyy-MM-dd"));
        } else {
            viewHolder.timeView.setText("");
        }
        // Status "0" gives one badge text with the main-colour round shape, and status "1" the
        // other text with the green shape. Any other code sets neither text nor background.
        if ("0".equals(referralRecord.getStatus())) {
            viewHolder.typeView.setText("转入");
            viewHolder.typeView.setBackgroundResource(R.drawable.shape_maincolor_round);
        } else if ("1".equals(referralRecord.getStatus())) {
            viewHolder.typeView.setText("转出");
            viewHolder.typeView.setBackgroundResource(R.drawable.shape_main_green100);
        }
        // The status name must match one of these three strings exactly to get its text and
        // colour. Any other name clears the status text.
        if ("等待接收".equals(referralRecord.getReferralStatusName())) {
            viewHolder.statusView.setText("等待接收");
            viewHolder.statusView.setTextColor(context.getResources().getColor(R.color.main_color));
        } else if ("成功接收".equals(referralRecord.getReferralStatusName())) {
            viewHolder.statusView.setText("成功接收");
            viewHolder.statusView.setTextColor(context.getResources().getColor(R.color.main_color_green));
        } else if ("拒绝接收".equals(referralRecord.getReferralStatusName())) {
            viewHolder.statusView.setText("拒绝接收");
            viewHolder.statusView.setTextColor(context.getResources().getColor(R.color.red));
        } else {
            viewHolder.statusView.setText("");
        }
        return convertView;
    }

    private class ViewHolder {
        ImageView iconView;
        TextView nameView;
        TextView typeView;
        TextView timeView;
        TextView statusView;
        TextView hospitalView;
    }
}
