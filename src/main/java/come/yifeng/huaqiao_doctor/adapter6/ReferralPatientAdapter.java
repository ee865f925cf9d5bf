/*
 * Lists ReferralPatient entries as rows with an avatar and the user name, using the
 * referral_patient_item layout. Row views are inflated once, and their two child views are cached
 * in a ViewHolder held as the tag. Each bind fills both again from the patient at that position. A
 * null list gives a count of zero and a null item.
 */
package come.yifeng.huaqiao_doctor.adapter6;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.hyphenate.easeui.utils.ImageLoaderUtils;

import come.yifeng.huaqiao_doctor.R;
import come.yifeng.huaqiao_doctor.model.ReferralPatient;
import come.yifeng.huaqiao_doctor.utils.ApiUrls;

import java.util.List;

public class ReferralPatientAdapter extends BaseAdapter {
    private List<ReferralPatient> patients;
    /**
     * Used only to get a LayoutInflater for new rows.
     */
    private Context context;

    public ReferralPatientAdapter(Context context, List<ReferralPatient> patients) {
        this.patients = patients;
        this.context = context;
    }

    @Override
    public int getCount() {
        return patients == null ? 0 : patients.size();
    }

    @Override
    public Object getItem(int position) {
        return patients == null ? null : patients.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.referral_patient_item, null);
            viewHolder = new ViewHolder();
            viewHolder.iconView = (ImageView) convertView.findViewById(R.id.iv_icon);
            viewHolder.nameView = (TextView) convertView.findViewById(R.id.tv_name);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        ReferralPatient referralPatient = patients.get(position);
        // The avatar URL is derived from the patient's user id through ApiUrls.userAvatarUrl, and
        // icon_user_defult is passed as the loader's default image.
        ImageLoaderUtils.displayImage302(ApiUrls.userAvatarUrl(referralPatient.getUserId()), viewHolder.iconView, R.mipmap.icon_user_defult, true);
        viewHolder.nameView.setText(referralPatient.getUserName());
        return convertView;
    }

    private class ViewHolder {
        ImageView iconView;
        TextView nameView;
    }
}
