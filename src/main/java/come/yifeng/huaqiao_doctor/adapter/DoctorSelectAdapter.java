/*
 * Shows a checkable list of doctors with avatar, name and a slash-joined list of disease names.
 * Each doctor's checked state is kept on the GetDoctor object itself through setCheck and isCheck.
 * Tapping the checkbox or anywhere on the row's linear layout flips that flag, so the caller can
 * read the selection back from the same list it passed in.
 */
package come.yifeng.huaqiao_doctor.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.hyphenate.easeui.utils.ImageLoaderUtils;
import com.hyphenate.easeui.widget.CircleImageView;
import com.zhy.autolayout.AutoLinearLayout;

import come.yifeng.huaqiao_doctor.R;
import come.yifeng.huaqiao_doctor.model.GetDoctor;
import come.yifeng.huaqiao_doctor.utils.ApiUrls;

import java.util.List;

public class DoctorSelectAdapter extends BaseAdapter {

    private List<GetDoctor> doctors;
    private Context context;
    private int position;

    public DoctorSelectAdapter(Context context, List<GetDoctor> doctors) {
        this.doctors = doctors;
        this.context = context;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so getView is never asked for a row in that case.
        return doctors == null ? 0 : doctors.size();
    }

    @Override
    public Object getItem(int position) {
        return doctors == null ? null : doctors.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final GetDoctor doctor = doctors.get(position);
        ViewHolder holder = null;
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(context);
            convertView = inflater.inflate(R.layout.letter_next_item, null);
            holder = new ViewHolder();
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.checkbox_choose);
            holder.iconView = (CircleImageView) convertView.findViewById(R.id.iv_icon);
            holder.nameView = (TextView) convertView.findViewById(R.id.tv_name);
            holder.sicknessView = (TextView) convertView.findViewById(R.id.tv_sickness);
            holder.linearLayout = (AutoLinearLayout) convertView.findViewById(R.id.linear);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        ImageLoaderUtils.displayImage302(ApiUrls.userAvatarUrl(doctor.getUserId()), holder.iconView, R.mipmap.icon_doctor_defult, true);
        holder.nameView.setText(doctor.getName());
        // The listener is replaced before setChecked below. Otherwise restoring the state on a
        // reused row would fire the previous row's listener and write this doctor's state into
        // another doctor.
        holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                doctors.get(position).setCheck(isChecked);
            }
        });
        holder.checkBox.setChecked(doctors.get(position).isCheck());

        String sickness = "";
        // Cleared first so a reused row does not keep the previous doctor's diseases when this
        // doctor has none.
        holder.sicknessView.setText("");
        if (doctors.get(position).getDiseases() != null) {
            // Joins names with "/", so A, B and C give "A/B/C"; an empty list leaves the text
            // empty but still visible.
            for (GetDoctor.DiseasesBean bean : doctors.get(position).getDiseases()) {
                if (TextUtils.isEmpty(sickness)){
                    sickness = bean.getName();
                }else{
                    sickness = sickness + "/" + bean.getName();
                }
            }
            holder.sicknessView.setVisibility(View.VISIBLE);
            holder.sicknessView.setText(sickness);
        }

        final ViewHolder finalHolder = holder;
        // Toggling the checkbox fires the checked-change listener above, and that listener is what
        // stores the new state on the doctor.
        holder.linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finalHolder.checkBox.setChecked(!finalHolder.checkBox.isChecked());
            }
        });
        return convertView;
    }

    private class ViewHolder {
        CheckBox checkBox;
        CircleImageView iconView;
        TextView nameView;
        TextView sicknessView;
        AutoLinearLayout linearLayout;
    }

}
