/*
 * Shows each HospitalInfo as a row with a logo image and the hospital name, reusing the
 * referral_patient_item row layout. getCount treats a null list as empty. getView binds rows
 * through a ViewHolder cached in the row's tag, so findViewById runs only when a row is first
 * inflated.
 */
package come.yifeng.huaqiao_doctor.adapter6;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hyphenate.easeui.utils.ImageLoaderUtils;

import come.yifeng.huaqiao_doctor.R;
import come.yifeng.huaqiao_doctor.model.HospitalInfo;

import java.util.List;

public class HospitalAdapter extends BaseAdapter {
    private List<HospitalInfo> hospitals;
    /**
     * Used only to get a LayoutInflater for new rows, and held for the adapter's lifetime.
     */
    private Context context;

    public HospitalAdapter(Context context, List<HospitalInfo> hospitals) {
        this.hospitals = hospitals;
        this.context = context;
    }

    @Override
    public int getCount() {
        return hospitals == null ? 0 : hospitals.size();
    }

    @Override
    public Object getItem(int position) {
        return hospitals == null ? null : hospitals.get(position);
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
            viewHolder.container= (LinearLayout) convertView.findViewById(R.id.linear);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        HospitalInfo hospitalInfo = hospitals.get(position);
        // Every bind hands the row's logo URL, iconView and the icon_user_defult mipmap to
        // ImageLoaderUtils.displayImage302, which does the loading; the adapter keeps no image
        // state of its own.
        ImageLoaderUtils.displayImage302(hospitalInfo.getLogoUrl(), viewHolder.iconView, R.mipmap.icon_user_defult, true);
        viewHolder.nameView.setText(hospitalInfo.getHospitalName());
        return convertView;
    }

    private class ViewHolder {
        ImageView iconView;
        TextView nameView;
        LinearLayout container;
    }
}
