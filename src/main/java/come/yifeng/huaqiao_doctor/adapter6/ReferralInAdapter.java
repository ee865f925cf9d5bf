/*
 * Shows incoming referrals as rows with patient photo, patient name, referring hospital and a
 * date. getView inflates referral_applyin_item once per row view and caches the four child views
 * in a ViewHolder tag. It then binds them again from the ReferralInList at that position. getCount
 * and getItem treat a null list as empty.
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
import come.yifeng.huaqiao_doctor.model.ReferralInList;
import come.yifeng.huaqiao_doctor.utils.DateUtils;

import java.util.List;

public class ReferralInAdapter extends BaseAdapter {
    private List<ReferralInList> referrals;
    /**
     * Used to inflate rows and held for the adapter's lifetime.
     */
    private Context context;

    public ReferralInAdapter(Context context, List<ReferralInList> referrals) {
        this.referrals = referrals;
        this.context = context;
    }

    @Override
    public int getCount() {
        return referrals == null ? 0 : referrals.size();
    }

    @Override
    public Object getItem(int position) {
        return referrals == null ? null : referrals.get(position);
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
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        ReferralInList referral = referrals.get(position);
        // The photo URL is read directly from the model rather than built from a user id, and
        // icon_user_defult is passed as the loader's default image.
        ImageLoaderUtils.displayImage302(referral.getPatientPhoto(), viewHolder.iconView, R.mipmap.icon_user_defult, true);
        viewHolder.nameView.setText(referral.getPatientName());
        viewHolder.hospitalView.setText(referral.getReferralHospitalName());
        // An empty or null time clears the time text.
        if (!TextUtils.isEmpty(referral.getReferralTime())) {
            // DateUtils.convertFormat reads the stored timestamp with the yyyy-MM-dd'T'HH:mm:ss
            // pattern and keeps only the yyyy-MM-dd date part, which is shown after a fixed label.
            viewHolder.timeView.setText("转出时间：" + DateUtils.convertFormat(referral.getReferralTime(), "yyyy-MM-dd'T'HH:mm:ss", "yyyy-MM-dd"));
        } else {
            viewHolder.timeView.setText("");
        }
        return convertView;
    }

    private class ViewHolder {
        ImageView iconView;
        TextView nameView;
        TextView hospitalView;
        TextView timeView;
    }
}
