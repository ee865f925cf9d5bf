/*
 * Shows inquiry history records as list rows whose title bar folds the row's divider and three
 * detail sections open or shut. Rows start expanded. Folded rows are remembered by list position
 * in a set, and getView reapplies that state through applyExpanded each time a view is bound or
 * recycled. The title click listener updates both the views and the set, so the fold state
 * survives scrolling.
 */
package come.yifeng.huaqiao_doctor.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zhy.autolayout.AutoLinearLayout;
import com.zhy.autolayout.AutoRelativeLayout;

import come.yifeng.huaqiao_doctor.R;
import come.yifeng.huaqiao_doctor.model.ManagerInquiryList;
import come.yifeng.huaqiao_doctor.utils.DateUtils;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class InquiryHistoryAdapter extends BaseAdapter {

	private List<ManagerInquiryList> records;
	private LayoutInflater inflater;
	private Activity activity;
	/**
	 * Positions the user has folded; a position missing from the set is drawn expanded. Entries
	 * are list indexes, not records, so they stay tied to positions.
	 */
	private Set<Integer> collapsedPositions = new HashSet<Integer>();

	public InquiryHistoryAdapter(List<ManagerInquiryList> records,
			Activity activity) {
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
		InquiryHistoryViewHolder holder = null;

		// A new row is inflated and its subviews are looked up once into a holder stored as the
		// view's tag; a recycled view takes its holder back from the tag.
		if (converView == null) {
			holder = new InquiryHistoryViewHolder();
			converView = inflater.inflate(R.layout.inquiry_historyrecord_item,
					null);
			holder.patient = (TextView) converView.findViewById(R.id.tv_patient);
			holder.nurse = (TextView) converView.findViewById(R.id.tv_nurse);
			holder.doctor = (TextView) converView.findViewById(R.id.tv_doctor);
			holder.time = (TextView) converView.findViewById(R.id.tv_time);
			holder.arrow = (ImageView) converView.findViewById(R.id.iv_sanjiao);
			holder.titleLayout = (AutoRelativeLayout) converView.findViewById(R.id.rl_title);
			holder.divider = converView.findViewById(R.id.view_line);
			holder.detailLayout1 = (AutoLinearLayout) converView.findViewById(R.id.linear_1);
			holder.detailLayout2 = (AutoLinearLayout) converView.findViewById(R.id.linear_2);
			holder.detailLayout3 = (AutoLinearLayout) converView.findViewById(R.id.linear_3);
			converView.setTag(holder);
		} else {
			holder = (InquiryHistoryViewHolder) converView.getTag();
		}
		ManagerInquiryList item = records.get(position);
		// Only the year-month-day part of the yyyy-MM-dd'T'HH:mm:ss booking timestamp is kept; the
		// time of day is dropped.
		holder.time.setText(DateUtils.convertDateFormat(item.getBookingDate(), "yyyy-MM-dd'T'HH:mm:ss", "yyyy-MM-dd"));
		holder.patient.setText("患者描述\n"+item.getPatientDesc());
		holder.nurse.setText("导诊描述\n" + item.getAssistantDesc());
		// Each diagnosis adds a line of the form type-name, with a pending-check marker when
		// getIsWaitCheck is true; two diagnoses give the heading plus two such lines. A null list
		// leaves only the heading.
		if (item.getDiagnosisDesc() != null) {
			StringBuilder sb = new StringBuilder();
			sb.append("医生诊断\n");
			for (int i = 0; i < item.getDiagnosisDesc().size(); i++) {
				sb.append(item.getDiagnosisDesc().get(i).getDiagnosisTypeEnum() + "-");
				sb.append(item.getDiagnosisDesc().get(i).getDiseaseName());
				if(item.getDiagnosisDesc().get(i).getIsWaitCheck()) {
					sb.append("（待查）\n");
				} else {
					sb.append("\n");
				}
			}
			holder.doctor.setText(sb);
		} else {
			holder.doctor.setText("医生诊断\n");
		}
		final InquiryHistoryViewHolder finalHolder = holder;
		final int finalPosition = position;
		// Applied on every bind because a recycled view still shows the fold state of the row it
		// displayed before.
		applyExpanded(holder, !collapsedPositions.contains(position));
		// A fresh listener replaces the old one on each bind, so a click acts on this row's
		// position. The divider's visibility serves as the current open/closed flag.
		holder.titleLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// 显示或隐藏
				if(finalHolder.divider.getVisibility()== View.VISIBLE) {
					collapsedPositions.add(finalPosition);
					finalHolder.divider.setVisibility(View.GONE);
					finalHolder.detailLayout1.setVisibility(View.GONE);
					finalHolder.detailLayout2.setVisibility(View.GONE);
					finalHolder.detailLayout3.setVisibility(View.GONE);
					finalHolder.arrow.setBackgroundResource(R.mipmap.icon_pull_down);
				} else {
					collapsedPositions.remove(finalPosition);
					finalHolder.divider.setVisibility(View.VISIBLE);
					finalHolder.detailLayout1.setVisibility(View.VISIBLE);
					finalHolder.detailLayout2.setVisibility(View.VISIBLE);
					finalHolder.detailLayout3.setVisibility(View.VISIBLE);
					finalHolder.arrow.setBackgroundResource(R.mipmap.icon_arrow_drop_up);

				}
			}
		});
		return converView;
	}

	/**
	 * Shows or hides the divider and all three detail layouts together and swaps the arrow icon,
	 * the same changes the click listener makes, so both paths leave a row in the same state.
	 */
	private void applyExpanded(InquiryHistoryViewHolder h, boolean open) {
		int visibility = open ? View.VISIBLE : View.GONE;
		h.divider.setVisibility(visibility);
		h.detailLayout1.setVisibility(visibility);
		h.detailLayout2.setVisibility(visibility);
		h.detailLayout3.setVisibility(visibility);
		h.arrow.setBackgroundResource(open ? R.mipmap.icon_arrow_drop_up : R.mipmap.icon_pull_down);
	}

	/**
	 * Caches a row's subviews so findViewById runs only when that row is first inflated.
	 */
	private class InquiryHistoryViewHolder {
		private TextView patient;
		private TextView nurse;
		private TextView doctor;
		private TextView time;
		private ImageView arrow;
		private View divider;
		private AutoRelativeLayout titleLayout;
		private AutoLinearLayout detailLayout1;
		private AutoLinearLayout detailLayout2;
		private AutoLinearLayout detailLayout3;
	}
}
