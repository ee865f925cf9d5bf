/*
 * Binds signed-patient records to rows showing each patient's avatar and name, both read from the
 * item's nested patient object. Each row has two navigation taps: the warning-setting text opens
 * ManagerWarnParameterActivity with the patient's user id and name, and the avatar opens
 * ManagerBasicInfoActivity with the user id. Row views are inflated once and reused through a
 * ViewHolder tag.
 */
package come.yifeng.huaqiao_doctor.adapter3;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.hyphenate.easeui.utils.ImageLoaderUtils;

import come.yifeng.huaqiao_doctor.R;
import come.yifeng.huaqiao_doctor.activity.manager.ManagerBasicInfoActivity;
import come.yifeng.huaqiao_doctor.activity.manager.ManagerWarnParameterActivity;
import come.yifeng.huaqiao_doctor.model.SignPersonInfo;
import come.yifeng.huaqiao_doctor.utils.ApiUrls;
import come.yifeng.huaqiao_doctor.utils.IntentUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SignPersonAdapter extends BaseAdapter {

	/**
	 * Every item needs a non-null patient, since each bind and each click dereferences getPatient.
	 */
	private List<SignPersonInfo> items;
	private Activity activity;
	private LayoutInflater inflater;

	public SignPersonAdapter(List<SignPersonInfo> items, Activity activity) {
		this.items = items;
		this.activity = activity;

		// One inflater from the activity serves every getView call.
		inflater = LayoutInflater.from(activity);
	}

	@Override
	public int getCount() {
		// A null list gives zero rows.
		return items!=null ? items.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so they shift when the list changes.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder view;
		if (convertView == null) {
			view = new ViewHolder();
			convertView = inflater.inflate(R.layout.manager_index_item, null);
			view.warnSetting = (TextView) convertView.findViewById(R.id.tv_warn_setting);
			view.name = (TextView) convertView.findViewById(R.id.tv_name);
			view.data = (TextView) convertView.findViewById(R.id.tv_data);
			view.avatar = (ImageView) convertView.findViewById(R.id.iv_icon);
			convertView.setTag(view);
		} else {
			view = (ViewHolder) convertView.getTag();
		}
		// Builds the avatar URL from the patient's user id and passes the default user icon
		// resource to the loader.
		ImageLoaderUtils.displayImage302(ApiUrls.userAvatarUrl(items.get(position).getPatient().getUserId()),view.avatar, R.mipmap.icon_user_defult, true);
		view.name.setText(items.get(position).getPatient().getName());

		// Listeners are replaced on every bind so a recycled row never opens the previous patient;
		// both look the item up by position when clicked.
		view.warnSetting.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("userId", items.get(position).getPatient().getUserId());
				// The name is sent along with the user id so the parameter screen receives both.
				map.put("name",items.get(position).getPatient().getName());

				IntentUtils.startActivity(activity, ManagerWarnParameterActivity.class, map);
			}
		});
		view.avatar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SignPersonInfo.PatientBean patient = items.get(position).getPatient();
				HashMap<String, Object> map = new HashMap<String, Object>();
				map.put("userId", patient.getUserId());
				IntentUtils.startActivity(activity, ManagerBasicInfoActivity.class, map);
			}
		});
		return convertView;
	}

	/**
	 * Caches the row's child views so findViewById runs once per inflated row.
	 */
	private class ViewHolder {
		private TextView warnSetting;
		private TextView name;
		private TextView data;
		private ImageView avatar;
	}
}
