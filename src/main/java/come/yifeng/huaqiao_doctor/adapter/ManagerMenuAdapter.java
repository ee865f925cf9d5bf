/*
 * Lays out a three-entry menu from a list of titles. Each row gets a left icon chosen by its
 * position and, when tapped, opens ManagerWarnActivity, ManagerWeekMonthAdviceActivity or
 * ManagerIndexActivity for positions 0, 1 and 2. Icon and target depend only on position, so the
 * titles must be ordered to match those screens.
 */
package come.yifeng.huaqiao_doctor.adapter;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import come.yifeng.huaqiao_doctor.R;
import come.yifeng.huaqiao_doctor.activity.manager.ManagerIndexActivity;
import come.yifeng.huaqiao_doctor.activity.manager.ManagerWarnActivity;
import come.yifeng.huaqiao_doctor.activity.manager.ManagerWeekMonthAdviceActivity;
import come.yifeng.huaqiao_doctor.utils.IntentUtils;

import java.util.List;

public class ManagerMenuAdapter extends BaseAdapter {
	private List<String> titles;
	private LayoutInflater inflater;
	private Activity activity;

	public ManagerMenuAdapter(List<String> titles, Activity activity) {
		this.titles = titles;
		this.activity = activity;
		inflater = LayoutInflater.from(activity);
	}

	@Override
	public int getCount() {
		return titles == null ? 0 : titles.size();
	}

	@Override
	public Object getItem(int position) {
		return titles.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View converView, ViewGroup group) {
		ManagerMenuViewHolder holder = null;

		if (converView == null) {
			holder = new ManagerMenuViewHolder();
			converView = inflater.inflate(R.layout.main_manager_item, null);
			holder.text = (TextView) converView
					.findViewById(R.id.tv_main_manger);
			converView.setTag(holder);
		} else {
			holder = (ManagerMenuViewHolder) converView.getTag();
		}
		// Positions 0, 1 and 2 each select their own icon resource: list, envelope and trend.
		Drawable img = null;
		switch (position) {
			case 0:
				img = activity.getResources().getDrawable(
						R.mipmap.icon_list);
				break;
			case 1:
				img = activity.getResources().getDrawable(
						R.mipmap.icon_envelope_solid);
				break;
			case 2:
				img = activity.getResources().getDrawable(
						R.mipmap.icon_trend_solid);
				break;
		}

		// setCompoundDrawables draws nothing without explicit bounds, so the drawable is sized to
		// its own minimum width and height and then placed to the left of the text.
		img.setBounds(0, 0, img.getMinimumWidth(), img
				.getMinimumHeight());
		holder.text.setCompoundDrawables(img, null, null, null);

		holder.text.setText(titles.get(position));
		// The listener captures the final position and is replaced on each bind, so a recycled row
		// opens the screen for its current position.
		holder.text.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				switch (position) {
					case 0:
						IntentUtils.startActivity(activity,ManagerWarnActivity.class);
						break;
					case 1:
						IntentUtils.startActivity(activity,ManagerWeekMonthAdviceActivity.class);
						break;
					case 2:
						IntentUtils.startActivity(activity,ManagerIndexActivity.class);
						break;
				}
			}
		});
		return converView;
	}

	private class ManagerMenuViewHolder {
		private TextView text;

	}
}
