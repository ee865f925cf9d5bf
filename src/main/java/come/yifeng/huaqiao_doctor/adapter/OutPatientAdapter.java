/*
 * Backs a list with one row per string. The outpatient item layout is inflated and its icon, name
 * and time views are cached in a holder on first use. getView returns the inflated or recycled row
 * view. The list is held by reference, and a null list gives zero rows.
 */
package come.yifeng.huaqiao_doctor.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import come.yifeng.huaqiao_doctor.R;

import java.util.List;

public class OutPatientAdapter extends BaseAdapter {
	private List<String> items;
	private LayoutInflater inflater;
	private Activity activity;

	public OutPatientAdapter(List<String> items, Activity activity) {
		this.items = items;
		this.activity = activity;
		inflater = LayoutInflater.from(activity);
	}

	@Override
	public int getCount() {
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
	public View getView(int position, View converView, ViewGroup group) {
		OutPatientViewHolder holder = null;

		// Only a null convertView triggers inflation; otherwise the holder stored in the tag is
		// reused.
		if (converView == null) {
			holder = new OutPatientViewHolder();
			converView = inflater.inflate(
					R.layout.inquiry_hospital_out_patient_item, null);
			holder.icon = (ImageView) converView.findViewById(R.id.iv_icon);
			holder.name = (TextView) converView.findViewById(R.id.tv_name);
			holder.time = (TextView) converView.findViewById(R.id.tv_time);
			converView.setTag(holder);
		} else {
			holder = (OutPatientViewHolder) converView.getTag();
		}

		return converView;
	}

	/**
	 * Holds the row's subviews, found once when the row was inflated.
	 */
	private class OutPatientViewHolder {
		private ImageView icon;
		private TextView name;
		private TextView time;
	}
}
