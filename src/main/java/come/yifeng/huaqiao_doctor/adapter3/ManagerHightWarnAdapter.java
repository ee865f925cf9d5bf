/*
 * Binds high-warning records to rows showing the patient avatar, name, a labelled warning date and
 * a sensor reading summary, each with a checkbox. The checkbox state is stored in each
 * ManagerHightWarn through setCheck, and tapping anywhere on the row toggles that checkbox, so
 * selection is read back from the item list. Tapping the avatar opens ManagerBasicInfoActivity for
 * that user. Views are recycled through a ViewHolder, so every bind sets or clears each shown
 * field.
 */
package come.yifeng.huaqiao_doctor.adapter3;

import android.app.Activity;
import android.text.TextUtils;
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

import come.yifeng.huaqiao_doctor.R;
import come.yifeng.huaqiao_doctor.activity.manager.ManagerBasicInfoActivity;
import come.yifeng.huaqiao_doctor.model.ManagerHightWarn;
import come.yifeng.huaqiao_doctor.utils.ApiUrls;
import come.yifeng.huaqiao_doctor.utils.DateUtils;
import come.yifeng.huaqiao_doctor.utils.DisplayTextUtils;
import come.yifeng.huaqiao_doctor.utils.IntentUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ManagerHightWarnAdapter extends BaseAdapter {
	/**
	 * Held by reference; check changes go into the caller's objects.
	 */
	private List<ManagerHightWarn> items;
	private Activity activity;
	private LayoutInflater inflater;

	public ManagerHightWarnAdapter(List<ManagerHightWarn> items, Activity activity) {
        this.items = items;
		this.activity=activity;
        // Built once from the activity so every getView call reuses the same inflater.
        inflater = LayoutInflater.from(activity);
    }

    @Override
    public int getCount() {
        // A null list counts as empty.
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder view;
        if (convertView == null) {
            view = new ViewHolder();
            convertView = inflater.inflate(R.layout.manager_hightwarn_item, null);
            view.avatar = (CircleImageView) convertView.findViewById(R.id.iv_icon);
            view.level = (TextView) convertView.findViewById(R.id.tv_level);
            view.name = (TextView) convertView.findViewById(R.id.tv_name);
            view.data = (TextView) convertView.findViewById(R.id.tv_data);
			view.time=(TextView)convertView.findViewById(R.id.tv_time);
			view.checkBox=(CheckBox)convertView.findViewById(R.id.checkbox);
			view.layout=(RelativeLayout)convertView.findViewById(R.id.ly_myinfo_changeaddress);
            convertView.setTag(view);
        } else {
            view = (ViewHolder) convertView.getTag();
        }
        // Builds the avatar URL from the user id and passes the default user icon resource to the
        // loader.
        ImageLoaderUtils.displayImage302(ApiUrls.userAvatarUrl(items.get(position).getUserId()),
                view.avatar, R.mipmap.icon_user_defult, true);
        view.name.setText(items.get(position).getUserName());

		// An empty create time clears the text rather than leaving it, because a recycled row
		// would otherwise keep the previous patient's date; a non-empty one keeps only the date
		// part after the fixed label.
		if(!TextUtils.isEmpty(items.get(position).getCreateTime())) {
			view.time.setText("预警时间："+DateUtils.formatDate(items.get(position).getCreateTime(),"yyyy-MM-dd'T'HH:mm:ss","yyyy-MM-dd"));
		} else {
			view.time.setText("");
		}

		// Shows the sensor type's display name, a full-width colon and the brief content, so a
		// name N and content C give "N：C"; with no brief content the line is cleared even if a
		// sensor type is set.
		if(!TextUtils.isEmpty(items.get(position).getBriefContent()))
			view.data.setText(DisplayTextUtils.getCheckItemName(items.get(position).getSensorType()) + "：" + items.get(position).getBriefContent());
		else
			view.data.setText("");

		final ViewHolder finalView = view;
		// Set before setChecked below, so restoring a recycled box fires this row's listener
		// rather than the previous row's.
		view.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
				items.get(position).setCheck(isChecked);
			}
		});

		view.avatar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Map<String, Object> map = new HashMap<>();
				// Looks the item up by position at click time, so it follows the list's contents
				// at that moment.
				map.put("userId", items.get(position).getUserId());
				IntentUtils.startActivity(activity, ManagerBasicInfoActivity.class, map);
			}
		});

		// Restores the box from the model because the recycled view may still show another row's
		// state.
		view.checkBox.setChecked(items.get(position).isCheck());
		view.layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Toggling fires the change listener above, so a row tap updates the item the same
				// way as a tap on the box.
				finalView.checkBox.setChecked(!finalView.checkBox.isChecked());
			}
		});
        return convertView;
    }

    private class ViewHolder{
        private CircleImageView avatar;
        private TextView level;
        private TextView name;
		private TextView time;
        private TextView data;
		private CheckBox checkBox;
		private RelativeLayout layout;
    }
}
