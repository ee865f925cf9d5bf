/*
 * Fills rows of the main_visittip_item layout from VisitTip entries held by reference, with the
 * holder stored as the row's tag so recycled rows skip the view lookups. Texts come straight from
 * the entry, and the avatar goes through ImageLoaderUtils with a URL built from the user id.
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
import come.yifeng.huaqiao_doctor.model.VisitTip;
import come.yifeng.huaqiao_doctor.utils.ApiUrls;
import come.yifeng.huaqiao_doctor.utils.DateUtils;

import java.util.List;

/**
 * Tour-visit rows showing avatar, name, the booked visit time and when the visit began. The row
 * count follows tips, and a null list gives zero rows.
 */
public class VisitTipAdapter2 extends BaseAdapter {
	private List<VisitTip> tips;
	private LayoutInflater inflater;

	public VisitTipAdapter2(List<VisitTip> tips, Activity activity) {
		this.tips = tips;
		inflater = LayoutInflater.from(activity);
	}

	@Override
	public int getCount() {
		return tips == null ? 0 : tips.size();
	}

	@Override
	public Object getItem(int position) {
		return tips.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View converView, ViewGroup group) {
		VisitTipViewHolder holder = null;
		// The inflated row keeps its six views in the holder via setTag; a recycled row gets them
		// back from getTag.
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
		VisitTip tip = tips.get(position);
		holder.name.setText(tip.getUserName());
		ImageLoaderUtils.displayImage302(ApiUrls.userAvatarUrl(tip.getUserId()), holder.icon, R.mipmap.icon_user_defult, true);
		// Both times arrive in the pattern yyyy-MM-dd'T'HH:mm:ss and are shown as yyyy-MM-dd
		// HH:mm, so the T becomes a space and the seconds are dropped.
		holder.orderTime.setText("巡诊时间：" + DateUtils.convertDateFormat(tip.getTourInquireTime(), "yyyy-MM-dd'T'HH:mm:ss", "yyyy-MM-dd HH:mm"));
		holder.tipTime.setText("开始时间：" + DateUtils.convertDateFormat(tip.getTourInquireBeginTime(), "yyyy-MM-dd'T'HH:mm:ss", "yyyy-MM-dd HH:mm"));
		// These rows never show the open-orders label or the checkbox: both are set GONE on every
		// bind, so no recycled row can show them.
		holder.openOrders.setVisibility(View.GONE);
		holder.tipCheckBox.setVisibility(View.GONE);
		return converView;
	}

	private class VisitTipViewHolder {
		private ImageView icon;
		private TextView name;
		private TextView orderTime;
		private TextView tipTime;
		private TextView openOrders;
		private CheckBox tipCheckBox;
	}
}
