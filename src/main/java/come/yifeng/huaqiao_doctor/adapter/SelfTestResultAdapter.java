/*
 * Shows one list row per title string using the health assessment item layout, and each row's
 * button opens InquiryMySelfTestResultActivity. On every bind the row's existing data text is
 * wrapped in a SpannableString, and a fixed three-character range is given the data_serious text
 * style.
 */
package come.yifeng.huaqiao_doctor.adapter;

import android.app.Activity;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.TextAppearanceSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import come.yifeng.huaqiao_doctor.R;
import come.yifeng.huaqiao_doctor.activity.myinquiry.InquiryMySelfTestResultActivity;
import come.yifeng.huaqiao_doctor.utils.IntentUtils;

import java.util.List;

public class SelfTestResultAdapter extends BaseAdapter {
	private List<String> titles;
	private LayoutInflater inflater;
	private Activity activity;

	public SelfTestResultAdapter(List<String> titles, Activity activity) {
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
	public View getView(int position, View converView, ViewGroup group) {
		SelfTestResultViewHolder holder = null;

		if (converView == null) {
			holder = new SelfTestResultViewHolder();
			converView = inflater.inflate(R.layout.inquiry_hearlthy_assess_item,
					null);
			holder.title = (TextView) converView.findViewById(R.id.tv_title);
			holder.time = (TextView) converView.findViewById(R.id.tv_time);
			holder.data = (TextView) converView.findViewById(R.id.tv_data);
			holder.lookResult = (TextView) converView.findViewById(R.id.btn_look_result);
			converView.setTag(holder);
		} else {
			holder = (SelfTestResultViewHolder) converView.getTag();
		}
		// The listener ignores the position, so every row's button opens the same activity.
		holder.lookResult.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				IntentUtils.startActivity(activity,InquiryMySelfTestResultActivity.class);
			}
		});
		// The span runs from index 7 inclusive to 10 exclusive, which is three characters, over
		// whatever text the view holds at bind time rather than over the title data.
		SpannableString spann = new SpannableString(holder.data.getText());
		spann.setSpan(new TextAppearanceSpan(activity,
				R.style.data_serious), 7, 10,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		holder.data.setText(spann, TextView.BufferType.SPANNABLE);
		return converView;
	}

	/**
	 * Caches the row's title, time, data and button views.
	 */
	private class SelfTestResultViewHolder {
		private TextView title;
		private TextView time;
		private TextView data;
		private TextView lookResult;
	}
}
