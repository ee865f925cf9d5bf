/*
 * Lists doctors with a checkbox, avatar, name and a slash-joined list of their diseases, and
 * tracks which doctors are ticked by user id rather than by row. Each bind restores the checkbox
 * from checkedIds and rewires the listeners, so recycled rows show the right tick. Tapping the
 * avatar opens DoctorDetailActivity for that doctor, and tapping the row toggles the checkbox.
 * Callers read the selection through getCheckedIds.
 */
package come.yifeng.huaqiao_doctor.adapter.team;

import android.app.Activity;
import android.content.Context;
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
import come.yifeng.huaqiao_doctor.activity.myinquiry.DoctorDetailActivity;
import come.yifeng.huaqiao_doctor.model.InquiryDoctorList;
import come.yifeng.huaqiao_doctor.utils.ApiUrls;
import come.yifeng.huaqiao_doctor.utils.IntentUtils;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 可勾选的医生列表适配器
 */

public class InquiryDoctorAdapter extends BaseAdapter {
    /**
     * Doctor list with checkboxes; the checked doctors' ids are kept in checkedIds, so a tick stays
     * with its doctor when a search replaces the list.
     */
    private List<InquiryDoctorList> inquiryDoctors;

    private Context context;

    //存放选中的医生id的容器
    private Set<String> checkedIds = new LinkedHashSet<>();

    private int currentPosition;

    /**
     * 构造器
     */
    public InquiryDoctorAdapter(Context context, List<InquiryDoctorList> inquiryDoctors) {
        // The list is stored as given. checkedIds starts empty and is never cleared when the list
        // contents change, so ids of doctors no longer shown stay selected.
        this.inquiryDoctors = inquiryDoctors;
        this.context = context;
    }

    @Override
    public int getCount() {
        return inquiryDoctors == null ? 0 : inquiryDoctors.size();
    }

    @Override
    public Object getItem(int position) {
        // Guards a null list for callers, while getView indexes the list directly. The framework
        // only asks for positions below getCount.
        return inquiryDoctors == null ? null : inquiryDoctors.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        InquiryDoctorViewHolder holder = null;
        final InquiryDoctorList doctorList = inquiryDoctors.get(position);
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.letter_next_item, null);
            holder = new InquiryDoctorViewHolder();

            holder.checkBox = (CheckBox) convertView.findViewById(R.id.checkbox_choose);
            holder.icon = (CircleImageView) convertView.findViewById(R.id.iv_icon);
            holder.name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.sickness = (TextView) convertView.findViewById(R.id.tv_sickness);
            holder.container = (AutoLinearLayout) convertView.findViewById(R.id.linear);

            convertView.setTag(holder);
        } else {
            holder = (InquiryDoctorViewHolder) convertView.getTag();
        }

        ImageLoaderUtils.displayImage302(ApiUrls.userAvatarUrl(doctorList.getUserId()),
                holder.icon, R.mipmap.icon_doctor_defult, true);

        // The name is shown with 医生 appended after it.
        holder.name.setText(doctorList.getName() + "医生");

        //显示疾病
        holder.sickness.setVisibility(View.VISIBLE);

        // Each disease name is followed by a slash, so [A, B] shows as "A/B/". A null or empty
        // list clears the text so a recycled row does not show the previous doctor's diseases.
        if (doctorList.getDiseases() != null && doctorList.getDiseases().size() > 0) {
            StringBuilder stringBuilder = new StringBuilder();
            for (int i = 0; i < doctorList.getDiseases().size(); i++) {
                stringBuilder.append(doctorList.getDiseases().get(i).getName());
                stringBuilder.append("/");
            }
            holder.sickness.setText(stringBuilder.toString());
        } else {
            holder.sickness.setText("");
        }

        final InquiryDoctorViewHolder finalHolder = holder;

        holder.icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Map<String,Object> map = new HashMap<>();
                map.put("userId", inquiryDoctors.get(position).getUserId());
                // The cast requires the adapter's context to be an Activity, or this tap throws
                // ClassCastException.
                IntentUtils.startActivity((Activity) context, DoctorDetailActivity.class, false , map);
            }
        });

        // The listener must be replaced before the setChecked call below. Otherwise restoring the
        // tick would fire the recycled row's old listener and add or remove the previous doctor's
        // id. With this order the call fires the new listener, which adds an id already present or
        // removes one already absent, leaving checkedIds unchanged.
        finalHolder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                //保存选中的医生的id
                if (finalHolder.checkBox.isChecked()) {
                    // Adding the same id twice keeps one entry in its first-checked place, since
                    // checkedIds is a LinkedHashSet.
                    checkedIds.add(doctorList.getUserId());
                } else {
                    checkedIds.remove(doctorList.getUserId());
                }
            }
        });

        // Restores this doctor's tick from checkedIds, since recycled checkboxes keep the last row's
        // state and a search brings new items.
        finalHolder.checkBox.setChecked(checkedIds.contains(doctorList.getUserId()));

        // Tapping the row toggles the checkbox and goes through the same listener, so checkedIds
        // stays in step.
        finalHolder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!finalHolder.checkBox.isChecked()) { //添加
                    finalHolder.checkBox.setChecked(true);
                } else { //删除
                    finalHolder.checkBox.setChecked(false);
                }
            }
        });

        return convertView;
    }

    private class InquiryDoctorViewHolder {
        //选中的checkedBox
        CheckBox checkBox;
        //头像
        CircleImageView icon;
        //名称
        TextView name;
        //疾病
        TextView sickness;
        //容器
        AutoLinearLayout container;
    }

    /**
     * Returns the adapter's own set, in the order the doctors were checked, so later checks and
     * unchecks show up in it.
     */
    public Set<String> getCheckedIds() {
        return checkedIds;
    }
}
