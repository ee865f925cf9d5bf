/*
 * Lays out a consultation group's members as grid tiles, reading the member list at each call and
 * caching each tile's avatar and name views in a holder tag. When the owner views it, the final
 * element is drawn as the invite entry rather than as a member.
 */
package come.yifeng.huaqiao_doctor.adapter5;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.hyphenate.easeui.utils.ImageLoaderUtils;
import com.hyphenate.easeui.widget.CircleImageView;

import come.yifeng.huaqiao_doctor.R;
import come.yifeng.huaqiao_doctor.model.InquiryRealDoctorList;
import come.yifeng.huaqiao_doctor.utils.ApiUrls;

import java.util.LinkedList;

/**
 * Grid tiles of the members of a consultation group: avatar and name. For the group owner the last
 * tile is the "邀请组员" entry, drawn with an add icon instead of an avatar.
 */
public class DoctorListAdapter extends BaseAdapter {

    /**
     * For an owner the last element is a placeholder for the invite tile, so the list must end
     * with it, and its name becomes the tile's label.
     */
    private LinkedList<InquiryRealDoctorList> doctors;
    private LayoutInflater inflater;
    /**
     * Fixed at construction; decides whether the last tile is the invite entry.
     */
    private boolean isOwner;

    public DoctorListAdapter(LinkedList<InquiryRealDoctorList> doctors, Activity activity, boolean isOwner) {
        this.doctors = doctors;
        this.inflater = LayoutInflater.from(activity);
        this.isOwner = isOwner;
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
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.discussiongroup_member_item, null);
            holder.iconView = (CircleImageView) convertView.findViewById(R.id.iv_icon);
            holder.nameView = (TextView) convertView.findViewById(R.id.tv_name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        InquiryRealDoctorList doctor = doctors.get(position);
        holder.nameView.setText(doctor.getDoctorUserName());
        // Example: for an owner with 4 elements, positions 0 to 2 load avatars and position 3 gets
        // the add icon, while a non-owner sees all 4 as members; the icon is set on every bind so
        // a recycled tile keeps no avatar.
        if (isOwner && position == doctors.size() - 1) {
            holder.iconView.setImageResource(R.mipmap.icon_addpic);
        } else {
            ImageLoaderUtils.displayImage302(ApiUrls.userAvatarUrl(doctor.getDoctorUserId()), holder.iconView,
                    R.mipmap.icon_doctor_defult, true);
        }
        return convertView;
    }

    private class ViewHolder {
        private CircleImageView iconView;
        private TextView nameView;
    }
}
