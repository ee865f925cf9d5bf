/*
 * Binds a list of DoctorAdvice records to selectable rows showing the patient avatar, name, a
 * day-only date and a status label. Each row's checkbox writes straight back into its DoctorAdvice
 * through setCheck, so the check state lives in the model list rather than in the views, and
 * selection is read from the items afterwards. The advice status decides how a row behaves:
 * "sentToAssistant" rows do nothing on tap, "assistantDone" rows open ManagerAddAdviceActivity,
 * and any other status makes a row tap toggle its checkbox. Tapping an avatar opens
 * ManagerBasicInfoActivity for that user, and the click handlers cast the context to Activity, so
 * it must be one.
 */
package come.yifeng.huaqiao_doctor.adapter3;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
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

public class AdviceSelectAdapter extends BaseAdapter {
	/**
	 * Held by reference, so the setCheck calls in getView change the caller's own DoctorAdvice
	 * objects.
	 */
	private List<DoctorAdvice> items;
	private Context context;
	private List<Integer> selectedPositions=new ArrayList<Integer>();

	public AdviceSelectAdapter(Context context, List<DoctorAdvice> items) {
        this.items = items;
		this.context=context;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the adapter can be built before data arrives.
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are just positions, so they shift whenever the list changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder view;
        // Inflates the row only for a fresh view and caches its children in a ViewHolder tag; a
        // recycled row reuses them, so every field below must be set on each call or the previous
        // row's values would show.
        if (convertView == null) {
            convertView=LayoutInflater.from(context).inflate(R.layout.letter_weekmonthadvice_next_item,null);
            view = new ViewHolder();
            view.checkBox=(CheckBox)convertView.findViewById(R.id.checkbox_choose);
            view.avatar = (CircleImageView) convertView.findViewById(R.id.iv_icon);
            view.name = (TextView) convertView.findViewById(R.id.tv_name);
            view.time=(TextView)convertView.findViewById(R.id.tv_time);
            view.style=(TextView)convertView.findViewById(R.id.tv_style);
            view.action=(TextView)convertView.findViewById(R.id.tv_action);
            view.layout=(AutoRelativeLayout) convertView.findViewById(R.id.linear);
            convertView.setTag(view);
        } else {
            view = (ViewHolder) convertView.getTag();
        }
		final DoctorAdvice advice=items.get(position);
		// Prefers the update time and falls back to the creation time when the update time is null
		// or empty.
		String adviceTime = items.get(position).getUpdateTime();
		if(TextUtils.isEmpty(adviceTime)){
			adviceTime=items.get(position).getCreateTime();
		}
		// Parses a timestamp with a 'T' separator and keeps only the year-month-day part, dropping
		// the time of day.
		view.time.setText(DateUtils.formatDate(adviceTime,"yyyy-MM-dd'T'HH:mm:ss","yyyy-MM-dd"));
		ImageLoaderUtils.displayImage302(ApiUrls.userAvatarUrl(items.get(position).getUserId()),view.avatar, R.mipmap.icon_user_defult, true);
        view.name.setText(items.get(position).getUserName());
					view.action.setText(DisplayTextUtils.getStatusText(items.get(position).getStatus(), context));
		// The listener is replaced before setChecked below; in the other order a recycled checkbox
		// would fire its previous row's listener and write this row's state into the wrong
		// DoctorAdvice.
		view.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
				items.get(position).setCheck(isChecked);
			}
		});
        final ViewHolder finalView = view;
        // Restores the box from the model on every bind because the view may carry another row's
        // state; this fires the new listener, which only writes back the same value.
        view.checkBox.setChecked(items.get(position).isCheck());

		// Status chooses both checkbox visibility and row click: hidden with no click for
		// "sentToAssistant", hidden with navigation for "assistantDone", visible with toggling
		// otherwise.
		if("sentToAssistant".equals(items.get(position).getStatus())){
			view.layout.setOnClickListener(null);
			view.checkBox.setVisibility(View.INVISIBLE);
		}else if("assistantDone".equals(items.get(position).getStatus())){
			view.layout.setOnClickListener(null);
			view.checkBox.setVisibility(View.INVISIBLE);
			view.layout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// 跳转
					JSONArray array = new JSONArray();
					// The single advice id goes into a one-element JSON array, and its string form
					// becomes the "data" extra.
					array.put(advice.getId());

					Map<String, Object> params = new HashMap<>();
					params.put("type", advice.getType());
					params.put("data", array.toString());
					// Passes "sentToUser" as the next status along with the type, the name and the
					// whole advice object.
					params.put("status", "sentToUser");
					params.put("name", advice.getUserName());
					params.put("doctorAdvice", advice);
					// The cast throws if the adapter was built with a context that is not an
					// Activity.
					IntentUtils.startActivityWithFlag((Activity)context, ManagerAddAdviceActivity.class, false, params);
				}
			});
		}else{
			view.checkBox.setVisibility(View.VISIBLE);
			view.layout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Toggling the box fires its change listener, so a row tap updates the model
					// the same way a tap on the box does.
					finalView.checkBox.setChecked(!finalView.checkBox.isChecked());
				}
			});
		}

		// Uses the advice captured at this bind, so the click opens the profile of the user the
		// row currently shows.
		view.avatar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Map<String, Object> map = new HashMap<>();
				map.put("userId", advice.getUserId());
				IntentUtils.startActivity((Activity)context, ManagerBasicInfoActivity.class, map);
			}
		});
        return convertView;
    }
	/**
	 * Logs the list at error level and returns the adapter's own list object, so changes made by
	 * the caller reach the adapter.
	 */
	public List<Integer> getSelectedPositions(){
		Log.e("adaptergetPos_array",selectedPositions.toString());
		return  selectedPositions;
	}

    /**
     * Caches the row's child views so findViewById runs once per inflated row.
     */
    private class ViewHolder{
		CheckBox checkBox;
        CircleImageView avatar;
        TextView name;
		TextView time;
		TextView style;
        TextView action;
        /**
         * The row container whose click listener is reset on every bind.
         */
        RelativeLayout layout;
    }
}
