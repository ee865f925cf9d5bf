/*
 * Lists visit records as rows showing the patient's photo and name and a booking time line, with
 * an open-orders control that launches DoctorPrescriptionActivity. Each bind reads the record at
 * its position from the list, which is held by reference. A record whose status is the
 * rescheduling text shows that text in place of a time.
 */
package come.yifeng.huaqiao_doctor.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.hyphenate.easeui.utils.ImageLoaderUtils;

import come.yifeng.huaqiao_doctor.R;
import come.yifeng.huaqiao_doctor.activity.prescription.DoctorPrescriptionActivity;
import come.yifeng.huaqiao_doctor.model.DoorInquiryRecord;
import come.yifeng.huaqiao_doctor.utils.DateUtils;
import come.yifeng.huaqiao_doctor.utils.DisplayTextUtils;
import come.yifeng.huaqiao_doctor.utils.IntentUtils;

import java.util.List;

public class VisitTipAdapter extends BaseAdapter {
	private List<DoorInquiryRecord> records;
	private Activity activity;
	private LayoutInflater inflater;

	public VisitTipAdapter(List<DoorInquiryRecord> records, Activity activity) {
		this.records = records;
		this.activity = activity;
		inflater = LayoutInflater.from(activity);
	}

	@Override
	public int getCount() {
		return records == null ? 0 : records.size();
	}

	@Override
	public Object getItem(int position) {
		return records.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View converView, ViewGroup group) {
		VisitTipViewHolder holder = null;

		// All six subviews are found once per inflated row and kept in its tag; a recycled view
		// reuses that holder.
		if (converView == null) {
			holder = new VisitTipViewHolder();
			converView = inflater.inflate(R.layout.main_visittip_item, null);
			holder.icon = (ImageView) converView.findViewById(R.id.iv_icon);
			holder.name = (TextView) converView.findViewById(R.id.tv_name);
			holder.orderTime = (TextView) converView.findViewById(R.id.tv_ordertime);
			holder.tipTime = (TextView) converView.findViewById(R.id.tv_tiptime);
			holder.openOrders = (TextView) converView.findViewById(R.id.tv_open_orders);
			holder.tipCheckBox = (CheckBox) converView.findViewById(R.id.checkbox_tip);

			converView.setTag(holder);
		} else {
			holder = (VisitTipViewHolder) converView.getTag();
		}
		holder.name.setText(records.get(position).getUserName());
		// The photo is loaded from the record's photo URL, and the default user icon is used as
		// the fallback.
		ImageLoaderUtils.displayImage302(records.get(position).getUserPhoto(), holder.icon, R.mipmap.icon_user_defult, true);
		// A rescheduling status replaces the time. Otherwise the booking timestamp is cut to its
		// date part and followed by a space and the text that DisplayTextUtils.periodToText gives
		// for the booking period.
		if (records.get(position).getStatus().equals("改期中")) {
			holder.orderTime.setText("预约时间：改期中");
		} else {
			holder.orderTime.setText("预约时间：" + DateUtils.convertDateFormat(records.get(position).getBookingTime(), "yyyy-MM-dd'T'HH:mm:ss", "yyyy-MM-dd") + " " + DisplayTextUtils.periodToText(records.get(position).getBookingTimePeriod()));
		}
		// The click starts DoctorPrescriptionActivity through IntentUtils with a false flag,
		// whichever row was tapped.
		holder.openOrders.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				IntentUtils.startActivityWithFlag(activity, DoctorPrescriptionActivity.class,false);
			}
		});
		if(records.get(position).isIsHaveOpenMo()) {
			holder.openOrders.setVisibility(View.GONE);
		} else {
			holder.openOrders.setVisibility(View.VISIBLE);
		}
		holder.openOrders.setVisibility(View.GONE);
		return converView;
	}

	/**
	 * Caches the row's photo, text, button and check box views.
	 */
	private class VisitTipViewHolder {
		private ImageView icon;
		private TextView name;
		private TextView orderTime;
		private TextView tipTime;
		private TextView openOrders;
		private CheckBox tipCheckBox;
	}
}
