/*
 * Binds InquiryDoctorList entries to rows of the inquiry_letter_next_item layout. Each row shows
 * an avatar, the name, the title in parentheses and a slash-separated list of specialty diseases.
 * Tapping the avatar opens DoctorDetailActivity with the doctor's user id under the key "userId".
 * This requires the Context given to the constructor to be an Activity, because it is cast for the
 * launch. Rows are recycled through a holder in the view tag, so every field, including the click
 * listener, is set again on each bind.
 */
package come.yifeng.huaqiao_doctor.adapter4;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.hyphenate.easeui.utils.ImageLoaderUtils;
import com.hyphenate.easeui.widget.CircleImageView;
import com.zhy.autolayout.AutoLinearLayout;

import come.yifeng.huaqiao_doctor.R;
import come.yifeng.huaqiao_doctor.activity.myinquiry.DoctorDetailActivity;
import come.yifeng.huaqiao_doctor.model.InquiryDoctorList;
import come.yifeng.huaqiao_doctor.utils.ApiUrls;
import come.yifeng.huaqiao_doctor.utils.IntentUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DoctorListAdapter extends BaseAdapter{
    private List<InquiryDoctorList> doctors;
    private Context context;

    public DoctorListAdapter(Context context, List<InquiryDoctorList> doctors) {
        this.doctors = doctors;
        this.context = context;
    }

    @Override
    public int getCount() {
        // A null list reports zero rows, and getItem returns null for it.
        return doctors == null ? 0 : doctors.size();
    }

    @Override
    public Object getItem(int i) {
        return doctors == null ? null : doctors.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // Declared final so the avatar click listener created below can capture this doctor.
        final InquiryDoctorList doctor = doctors.get(i);
        DoctorListViewHolder holder = null;
        if(view == null){
            view = LayoutInflater.from(context).inflate(R.layout.inquiry_letter_next_item,null);
            holder = new DoctorListViewHolder();
            holder.iconView = (CircleImageView) view.findViewById(R.id.iv_icon);
            holder.nameText = (TextView) view.findViewById(R.id.tv_name);
            holder.belongText = (TextView) view.findViewById(R.id.tv_belong);
            holder.sicknessText = (TextView) view.findViewById(R.id.tv_sickness);
            holder.linearLayout = (AutoLinearLayout)view.findViewById(R.id.linear);
            view.setTag(holder);
        }else{
            holder = (DoctorListViewHolder) view.getTag();
        }
        ImageLoaderUtils.displayImage302(ApiUrls.userAvatarUrl(doctor.getUserId()),holder.iconView, R.mipmap.icon_doctor_defult, true);//头像
        holder.nameText.setText(doctor.getName());
        // A null or empty title shows "(无)"; a title such as "X" shows as "(X)".
        if(TextUtils.isEmpty(doctor.getTitle())){
            holder.belongText.setText("(无)");
        }else {
            holder.belongText.setText("(" + doctor.getTitle() + ")");
        }
        // The specialty text lists the doctor's diseases, or is cleared when there are none.
        if(doctor.getDiseases() !=null && doctor.getDiseases().size()>0) {//是否有擅长疾病
            StringBuilder sBuilder=new StringBuilder();
            for (int j=0;j<doctor.getDiseases().size();j++){//疾病拼接
                // The separator goes before every name except the first, so "A" and "B" give "A/B"
                // with no trailing slash.
                if(!TextUtils.isEmpty(sBuilder)){
                    sBuilder.append("/");
                }
                sBuilder.append(doctor.getDiseases().get(j).getName());
            }
            holder.sicknessText.setText(sBuilder.toString());
        }else {
            holder.sicknessText.setText("");
        }
        // A new listener replaces the old one on each bind, so a recycled row opens the doctor it
        // now shows, not the one it showed before.
        holder.iconView.setOnClickListener(new View.OnClickListener() {//头像点击，跳转到个人信息页
            @Override
            public void onClick(View view) {
                Map<String,Object> map = new HashMap<>();
                map.put("userId",doctor.getUserId());
                // The cast throws ClassCastException if the adapter was built with a Context that
                // is not an Activity.
                IntentUtils.startActivity((Activity)context, DoctorDetailActivity.class,false,map);
            }
        });
        return view;
    }

    private class DoctorListViewHolder{
        private CircleImageView iconView;
        private TextView nameText;
        private TextView belongText;
        private TextView sicknessText;
        AutoLinearLayout linearLayout;
    }
}
