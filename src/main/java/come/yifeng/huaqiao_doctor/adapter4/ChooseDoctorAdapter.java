/*
 * Binds a list of InquiryDoctorList entries to rows of the letter_next_item layout. Each row shows
 * the doctor's avatar, name and a slash-joined list of specialty diseases, with the row's checkbox
 * hidden. getView inflates a row only when no recycled view is passed in; otherwise it reuses the
 * holder stored in the view's tag. Because of that reuse, every field the holder touches has to be
 * set again on each call.
 */
package come.yifeng.huaqiao_doctor.adapter4;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.hyphenate.easeui.utils.ImageLoaderUtils;
import com.hyphenate.easeui.widget.CircleImageView;
import com.zhy.autolayout.AutoLinearLayout;

import come.yifeng.huaqiao_doctor.R;
import come.yifeng.huaqiao_doctor.model.InquiryDoctorList;
import come.yifeng.huaqiao_doctor.utils.ApiUrls;

import java.util.List;

/**
 * 医生列表适配器（不显示选择框）
 */
public class ChooseDoctorAdapter extends BaseAdapter{
    /**
     * Held by reference, so edits the caller makes to this list appear once notifyDataSetChanged
     * is called.
     */
    private List<InquiryDoctorList> doctors;
    private Context context;

    public ChooseDoctorAdapter(Context context, List<InquiryDoctorList> doctors) {
        this.doctors = doctors;
        this.context = context;
    }

    @Override
    public int getCount() {
        // A null list reports zero rows, so the list view never asks getView for one.
        return doctors == null ? 0 : doctors.size();
    }

    @Override
    public Object getItem(int i) {
        return doctors == null ? null : doctors.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The row position doubles as the id, so ids shift whenever the list changes.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        InquiryDoctorList doctor = doctors.get(i);
        ChooseDoctorViewHolder holder = null;
        if(view == null){
            view = LayoutInflater.from(context).inflate(R.layout.letter_next_item,null);
            holder = new ChooseDoctorViewHolder();
            holder.chooseBox = (CheckBox) view.findViewById(R.id.checkbox_choose);
            holder.iconView = (CircleImageView) view.findViewById(R.id.iv_icon);
            holder.nameText = (TextView) view.findViewById(R.id.tv_name);
            holder.sicknessText = (TextView) view.findViewById(R.id.tv_sickness);
            holder.linearLayout = (AutoLinearLayout)view.findViewById(R.id.linear);
            view.setTag(holder);
        }else{
            holder = (ChooseDoctorViewHolder) view.getTag();
        }

        // The avatar URL is built from the doctor's user id, and the default doctor icon resource
        // is passed along with it.
        ImageLoaderUtils.displayImage302(ApiUrls.userAvatarUrl(doctor.getUserId()),holder.iconView, R.mipmap.icon_doctor_defult, true);//头像
        holder.nameText.setText(doctor.getName());
        // Hidden on every bind because this list is view-only; setting it each time also keeps
        // recycled rows consistent.
        holder.chooseBox.setVisibility(View.GONE);
        holder.sicknessText.setVisibility(View.VISIBLE);
        // The specialty text is cleared when the doctor has no diseases.
        if(doctor.getDiseases() !=null && doctor.getDiseases().size()>0) {//是否有擅长疾病
            StringBuilder sBuilder=new StringBuilder();
            // Each name is followed by a slash, so diseases "A" and "B" give "A/B/".
            for (int j=0;j<doctor.getDiseases().size();j++){//疾病拼接
                sBuilder.append(doctor.getDiseases().get(j).getName());
                sBuilder.append("/");
            }
            holder.sicknessText.setText(sBuilder.toString());
        } else {
            holder.sicknessText.setText("");
        }
        return view;
    }

    /**
     * Caches the row's child views so findViewById runs only once per inflated row.
     */
    private class ChooseDoctorViewHolder{
        private CheckBox chooseBox;
        private CircleImageView iconView;
        private TextView nameText;
        private TextView sicknessText;
        AutoLinearLayout linearLayout;
    }
}
