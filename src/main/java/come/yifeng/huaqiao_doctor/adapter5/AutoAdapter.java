/*
 * Shows the doctors an inquiry can be handed to as rows of avatar, name and hospital, inflating a
 * row only for a missing view and caching its three views in a holder tag.
 */
package come.yifeng.huaqiao_doctor.adapter5;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.hyphenate.easeui.utils.ImageLoaderUtils;
import com.hyphenate.easeui.widget.CircleImageView;

import come.yifeng.huaqiao_doctor.R;
import come.yifeng.huaqiao_doctor.model.AutoBean;
import come.yifeng.huaqiao_doctor.utils.ApiUrls;

import java.util.List;

/**
 * Doctors the inquiries can be delegated to: avatar, name and hospital per row.
 */
public class AutoAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    /**
     * The caller's list, read at each call; null shows no rows.
     */
    private List<AutoBean> doctors;

    public AutoAdapter(List<AutoBean> doctors, Context context) {
        this.doctors = doctors;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return doctors == null ? 0 : doctors.size();
    }

    @Override
    public Object getItem(int position) {
        return doctors.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AutoHolder holder;
        // Only a fresh row needs inflating and lookups; a recycled one yields its holder from the
        // tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.auto_item, null);
            holder = new AutoHolder();
            holder.iconView = (CircleImageView) convertView.findViewById(R.id.iv_icon);
            holder.nameView = (TextView) convertView.findViewById(R.id.tv_name);
            holder.hospitalView = (TextView) convertView.findViewById(R.id.tv_hospital);
            convertView.setTag(holder);
        } else {
            holder = (AutoHolder) convertView.getTag();
        }
        AutoBean doctor = doctors.get(position);
        // The avatar URL is built from the doctor id, with the default user icon handed to the
        // loader rather than the doctor or assistant icon; name and hospital are reset on every
        // bind, so recycled rows never keep an old doctor's text.
        ImageLoaderUtils.displayImage302(ApiUrls.userAvatarUrl(doctor.getDoctorId()), holder.iconView,
                R.mipmap.icon_user_defult, true);
        holder.nameView.setText(doctor.getName());
        holder.hospitalView.setText(doctor.getHospital());
        return convertView;
    }

    private class AutoHolder {
        private CircleImageView iconView;
        private TextView nameView;
        private TextView hospitalView;
    }
}
