/*
 * Lists GetDoctor entries with an avatar, a name with a fixed suffix and the doctor's diseases
 * joined by slashes, reusing rows through a tagged holder. Unless the mode is the invite string,
 * each row has a checkbox. Its ticks go both to the doctor's own check flag and to the static
 * AppConstants.cacheMap, keyed by doctor user id with the name as value. Because that map is
 * static, picks persist across adapter instances and screens. getChecked and setChecked let
 * callers read or replace it.
 */
package come.yifeng.huaqiao_doctor.adapter3;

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
import come.yifeng.huaqiao_doctor.utils.AppConstants;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 选择医生Adapter
 */
public class DoctorSelectAdapter extends BaseAdapter {

    private List<GetDoctor> doctors;
    private Context context;
    /**
     * Compared with equals in getView, so it must not be null.
     */
    private String mode; // 列表模式，"邀请委托医生"时不显示选择框

    public DoctorSelectAdapter(Context context, List<GetDoctor> doctors, String mode) {
        this.doctors = doctors;
        this.context = context;
        this.mode = mode;
    }

    @Override
    public int getCount() {
        return doctors == null ? 0 : doctors.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the GetDoctor itself, or null when the list is null.
        return doctors == null ? null : doctors.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Read once and captured as final for the checkbox listener.
        final GetDoctor doctor = doctors.get(position);
        DoctorViewHolder doctorViewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.letter_next_item, null);
            doctorViewHolder = new DoctorViewHolder();

            doctorViewHolder.checkBox = (CheckBox) convertView.findViewById(R.id.checkbox_choose);
            doctorViewHolder.avatarView = (CircleImageView) convertView.findViewById(R.id.iv_icon);
            doctorViewHolder.nameView = (TextView) convertView.findViewById(R.id.tv_name);
            doctorViewHolder.sicknessView = (TextView) convertView.findViewById(R.id.tv_sickness);
            doctorViewHolder.container = (AutoLinearLayout) convertView.findViewById(R.id.linear);
            convertView.setTag(doctorViewHolder);
        } else {
            doctorViewHolder = (DoctorViewHolder) convertView.getTag();
        }
        doctorViewHolder.sicknessView.setVisibility(View.VISIBLE);
        ImageLoaderUtils.displayImage302(
                ApiUrls.userAvatarUrl(doctor.getUserId()),
                doctorViewHolder.avatarView,
                R.mipmap.icon_doctor_defult,
                true
        );
        doctorViewHolder.nameView.setText(doctor.getName() + "医生");
        // Cleared first so a recycled row never keeps the previous doctor's diseases when this
        // doctor has none.
        doctorViewHolder.sicknessView.setText("");
        if (doctor.getDiseases() != null) {
            String disease = "";
            // Joins the names with slashes and no trailing separator, so diseases A, B and C give
            // A/B/C; an empty list leaves the text empty.
            for (GetDoctor.DiseasesBean diseasesBean : doctor.getDiseases()) {
                if (TextUtils.isEmpty(disease)) {
                    disease = diseasesBean.getName();
                } else {
                    disease += "/" + diseasesBean.getName();
                }
            }
            doctorViewHolder.sicknessView.setText(disease);
        }
        final DoctorViewHolder finalHolder = doctorViewHolder;
        if (mode.equals("邀请委托医生")) {
            doctorViewHolder.checkBox.setVisibility(View.GONE);
        } else {
            doctorViewHolder.checkBox.setVisibility(View.VISIBLE);
            // Installed before setChecked, so restoring the state below fires this listener for
            // the current doctor. That call re-puts or removes the doctor's cacheMap entry to
            // match the flag.
            doctorViewHolder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    doctors.get(position).setCheck(isChecked);
                    // The map is created lazily on the first tick. The untick path reads cacheMap
                    // directly, so it relies on an earlier tick or setChecked having created it.
                    if (isChecked) {
                        if (AppConstants.cacheMap == null) {
                            AppConstants.cacheMap = new HashMap<>();
                        }
                        AppConstants.cacheMap.put(doctor.getUserId(), doctor.getName());
                    } else {
                        AppConstants.cacheMap.remove(doctor.getUserId());
                    }
                }
            });
            doctorViewHolder.checkBox.setChecked(doctors.get(position).isCheck());
            doctorViewHolder.checkBox.setChecked(doctors.get(position).isCheck());
            // A tap anywhere on the row flips the box, which in turn runs the listener above.
            doctorViewHolder.container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (finalHolder.checkBox.isChecked()) {
                        finalHolder.checkBox.setChecked(false);
                    } else {
                        finalHolder.checkBox.setChecked(true);
                    }
                }
            });
        }
        return convertView;
    }

    /**
     * Static, so it returns the shared map itself, which may be null before any tick.
     */
    public static Map<String, Object> getChecked() {
        return AppConstants.cacheMap;
    }

    /**
     * Replaces the shared map for every adapter. A caller can use it to restore a saved selection
     * in cacheMap, though each row's box still follows the doctor's own check flag.
     */
    public static void setChecked(Map<String, Object> checked) {
        AppConstants.cacheMap = checked;
    }

    private class DoctorViewHolder {
        CheckBox checkBox;
        CircleImageView avatarView;
        TextView nameView;
        TextView sicknessView;
        AutoLinearLayout container;
    }
}
