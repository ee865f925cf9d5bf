/*
 * Fills one row per ReferralDoctor with avatar, name, title, star rating, served count, hospital
 * and up to three disease names. Rows are inflated once from referral_doctor_item, and their seven
 * child views are cached in a ViewHolder stored as the row's tag. Every later call binds all seven
 * again from doctors.get(position), so no text from a recycled row survives. The LayoutInflater is
 * created once in the constructor from the given Context.
 */
package come.yifeng.huaqiao_doctor.adapter6;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RatingBar;
import android.widget.TextView;

import com.hyphenate.easeui.utils.ImageLoaderUtils;
import com.hyphenate.easeui.widget.CircleImageView;

import come.yifeng.huaqiao_doctor.R;
import come.yifeng.huaqiao_doctor.model.ReferralDoctor;
import come.yifeng.huaqiao_doctor.utils.ApiUrls;

import java.util.List;

public class ReferralDoctorAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private List<ReferralDoctor> doctors;

    public ReferralDoctorAdapter(Context context, List<ReferralDoctor> doctors) {
        inflater = LayoutInflater.from(context);
        this.doctors = doctors;
    }

    @Override
    public int getCount() {
        return doctors == null ? 0 : doctors.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.referral_doctor_item, null);
            viewHolder.avatarView = (CircleImageView) convertView.findViewById(R.id.iv_icon);
            viewHolder.nameView = (TextView) convertView.findViewById(R.id.tv_name);
            viewHolder.positionView = (TextView) convertView.findViewById(R.id.tv_position);
            viewHolder.ratingBar = (RatingBar) convertView.findViewById(R.id.pro_progress_main);
            viewHolder.serviceView = (TextView) convertView.findViewById(R.id.tv_service_person);
            viewHolder.addressView = (TextView) convertView.findViewById(R.id.tv_address);
            viewHolder.skillView = (TextView) convertView.findViewById(R.id.tv_begoodat);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // The avatar URL is built from the doctor's user id by ApiUrls.userAvatarUrl rather than
        // read from the model, and icon_doctor_defult is passed to the loader as its default
        // image.
        ImageLoaderUtils.displayImage302(ApiUrls.userAvatarUrl(doctors.get(position).getUserId()),
                viewHolder.avatarView, R.mipmap.icon_doctor_defult, true);
        // The name is shown with a fixed suffix appended, so the model holds only the bare name.
        viewHolder.nameView.setText(doctors.get(position).getName() + "医生");
        viewHolder.positionView.setText(doctors.get(position).getTitle());
        // The rating string is parsed as a number and sets the rating shown. For example, "4" fills
        // four stars.
        viewHolder.ratingBar.setRating(Float.parseFloat(doctors.get(position).getRating()));
        // The served count sits between a fixed prefix and suffix; a count of 12 displays as
        // 已服务12人.
        viewHolder.serviceView.setText("已服务" + doctors.get(position).getCurrent_service_count() + "人");
        viewHolder.addressView.setText(doctors.get(position).getHospital());
        List<ReferralDoctor.DiseasesBean> beanList = doctors.get(position).getDiseases();
        // Starts empty, so a null or empty disease list leaves nothing to join and falls through
        // to clearing the text below.
        String strs = "";
        if (beanList != null) {
            // join at most the first three disease names with "/"
            for (int i = 0; i < beanList.size(); i++) {
                // Indices above 2 are skipped rather than ending the loop; with names A, B, C, D
                // the result is A/B/C.
                if (i <= 2) {
                    if (i == 0) {
                        strs = beanList.get(i).getName();
                    } else {
                        strs += "/" + beanList.get(i).getName();
                    }


                }
            }
        }
        // The prefix is added only when at least one name was joined; otherwise the text is set to
        // empty so a reused row does not show the previous doctor's skills.
        if (!TextUtils.isEmpty(strs)) {
            viewHolder.skillView.setText("擅长" + strs);
        } else {
            viewHolder.skillView.setText("");
        }
        return convertView;
    }

    private class ViewHolder {
        /**
         * 头像
         */
        private CircleImageView avatarView;
        /**
         * 名字姓名
         */
        private TextView nameView;
        /**
         * 职称
         */
        private TextView positionView;
        /**
         * Filled from the model's rating string, parsed as a float on each bind.
         */
        private RatingBar ratingBar;
        /**
         * 已服务
         */
        private TextView serviceView;
        /**
         * 医院
         */
        private TextView addressView;
        /**
         * 擅长
         */
        private TextView skillView;
    }
}
