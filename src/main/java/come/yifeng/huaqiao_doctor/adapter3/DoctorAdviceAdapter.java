/*
 * Lists DoctorAdvice warnings with a checkbox, sensor type, status text, user name, avatar and
 * warning date, reusing rows through a tagged holder. Each advice's tick lives on the advice
 * itself via setCheck, so ticks survive scrolling and can be read back from the list. The advice
 * status decides how a row behaves. sentToAssistant rows are inert with the box hidden,
 * assistantDone rows open ManagerAddAdviceActivity, and rows with any other status toggle their
 * box on tap. Tapping the avatar opens ManagerBasicInfoActivity for that user. Both launches cast
 * the context to Activity, so it must be one.
 */
package come.yifeng.huaqiao_doctor.adapter3;

import android.app.Activity;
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
import com.zhy.autolayout.AutoRelativeLayout;

import come.yifeng.huaqiao_doctor.R;
import come.yifeng.huaqiao_doctor.activity.manager.ManagerAddAdviceActivity;
import come.yifeng.huaqiao_doctor.activity.manager.ManagerBasicInfoActivity;
import come.yifeng.huaqiao_doctor.model.DoctorAdvice;
import come.yifeng.huaqiao_doctor.utils.ApiUrls;
import come.yifeng.huaqiao_doctor.utils.DateUtils;
import come.yifeng.huaqiao_doctor.utils.DisplayTextUtils;
import come.yifeng.huaqiao_doctor.utils.IntentUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

/**
 * 关注用户预警Adapter
 */
public class DoctorAdviceAdapter extends BaseAdapter {

    private List<DoctorAdvice> advices;
    private Context context;
    private List<Integer> selectedPositions = new ArrayList<>();

    public DoctorAdviceAdapter(Context context, List<DoctorAdvice> advices) {
        this.advices = advices;
        this.context = context;
    }

    @Override
    public int getCount() {
        return advices == null ? 0 : advices.size();
    }

    @Override
    public Object getItem(int position) {
        // Unlike getItemId, this returns the DoctorAdvice itself; a null list yields null.
        return advices == null ? null : advices.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        AdviceViewHolder adviceViewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.letter_attention_next_item, null);
            adviceViewHolder = new AdviceViewHolder();

            adviceViewHolder.checkBox = (CheckBox) convertView.findViewById(R.id.checkbox_choose);
            adviceViewHolder.statusView = (TextView) convertView.findViewById(R.id.tv_attention);
            adviceViewHolder.avatarView = (CircleImageView) convertView.findViewById(R.id.iv_icon);
            adviceViewHolder.typeView = (TextView) convertView.findViewById(R.id.tv_type);
            adviceViewHolder.nameView = (TextView) convertView.findViewById(R.id.tv_name);
            adviceViewHolder.timeView = (TextView) convertView.findViewById(R.id.tv_time);
            adviceViewHolder.container = (AutoRelativeLayout) convertView.findViewById(R.id.relative_layout);
            convertView.setTag(adviceViewHolder);
        } else {
            adviceViewHolder = (AdviceViewHolder) convertView.getTag();
        }
        // Captured as final for the click listeners below, which run after getView has returned.
        final DoctorAdvice advice = advices.get(position);
        // The type label shows a sensor type only when one is present, and is cleared otherwise.
        if (advices.get(position).getSensorType() != null) {
            adviceViewHolder.typeView.setText(DisplayTextUtils.getCheckItemName(advices.get(position).getSensorType()));
        } else {
            adviceViewHolder.typeView.setText("");
        }
        adviceViewHolder.statusView.setText(DisplayTextUtils.getStatusText(advices.get(position).getStatus(), context));
        adviceViewHolder.nameView.setText(advices.get(position).getUserName());
        ImageLoaderUtils.displayImage302(
                ApiUrls.userAvatarUrl(advices.get(position).getUserId()),
                adviceViewHolder.avatarView,
                R.mipmap.icon_user_defult,
                true
        );
        // Falls back to the creation time when no update time is set, so an advice that was never
        // updated still shows a date.
        String updateTime = advices.get(position).getUpdateTime();
        if (TextUtils.isEmpty(updateTime)) {
            updateTime = advices.get(position).getCreateTime();
        }
        // Converts the stored yyyy-MM-dd'T'HH:mm:ss text to a date-only yyyy-MM-dd form, placed
        // after a fixed label.
        adviceViewHolder.timeView.setText("预警时间：" + DateUtils.formatDate(updateTime, "yyyy-MM-dd'T'HH:mm:ss", "yyyy-MM-dd"));
        // The listener is swapped in before setChecked. The setChecked call below therefore fires
        // this row's listener and only writes the advice's own state back to it, never touching
        // the row this recycled view showed before.
        adviceViewHolder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                advices.get(position).setCheck(isChecked);
            }
        });
        adviceViewHolder.checkBox.setChecked(advices.get(position).isCheck());
        if ("sentToAssistant".equals(advices.get(position).getStatus())) {
            // Clears any tap handler left on this recycled view by an earlier row, making the row
            // inert.
            adviceViewHolder.container.setOnClickListener(null);
            adviceViewHolder.checkBox.setVisibility(View.INVISIBLE);
        } else if ("assistantDone".equals(advices.get(position).getStatus())) {
            adviceViewHolder.container.setOnClickListener(null);
            adviceViewHolder.checkBox.setVisibility(View.INVISIBLE);
            adviceViewHolder.container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Packs this single advice id into a JSON array string, the same shape a list
                    // of ids would take. It is passed with the type, the next status, the user
                    // name and the advice object as extras for IntentUtils.
                    JSONArray idArray = new JSONArray();
                    idArray.put(advice.getId());
                    Map<String, Object> map = new HashMap<>();
                    map.put("type", "focus");
                    map.put("data", idArray.toString());
                    map.put("status", "sentToUser");
                    map.put("name", advice.getUserName());
                    map.put("doctorAdvice", advice);
                    IntentUtils.startActivity((Activity) context, ManagerAddAdviceActivity.class, false, map);
                }
            });
        } else {
            // Must be made visible explicitly, because a recycled row may come from a status
            // branch that hid the box.
            adviceViewHolder.checkBox.setVisibility(View.VISIBLE);
            final AdviceViewHolder finalAdviceViewHolder = adviceViewHolder;
            adviceViewHolder.container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Toggling the box rather than the advice lets the checkbox listener above
                    // record the change.
                    finalAdviceViewHolder.checkBox.setChecked(!finalAdviceViewHolder.checkBox.isChecked());
                }
            });
        }
        // Set on every row whatever its status, opening the user's basic info by user id.
        adviceViewHolder.avatarView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Map<String, Object> map = new HashMap<>();
                map.put("userId", advice.getUserId());
                IntentUtils.startActivity((Activity) context, ManagerBasicInfoActivity.class, map);
            }
        });

        return convertView;
    }

    public List<Integer> getSelectedPositions() {
        return selectedPositions;
    }

    private class AdviceViewHolder {
        CheckBox checkBox;
        TextView nameView;
        TextView timeView;
        TextView statusView;
        TextView typeView;
        CircleImageView avatarView;
        AutoRelativeLayout container;
    }
}
