/*
 * Sets up the history record screen: a header with a back arrow and a list bound to
 * HistoryRecordAdapter, with a NotDataView as its empty view.
 */
package come.yifeng.huaqiao_doctor.activity.personcenter;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import come.yifeng.huaqiao_doctor.R;
import come.yifeng.huaqiao_doctor.activity.BaseActivity;
import come.yifeng.huaqiao_doctor.adapter5.HistoryRecordAdapter;
import come.yifeng.huaqiao_doctor.widget.AppHeadView;
import come.yifeng.huaqiao_doctor.widget.NotDataView;

import java.util.ArrayList;

/**
 * 历史记录
 * 
 * 
 */
public class PersonHistoryRecordActivity extends BaseActivity implements
		View.OnClickListener {
	private AppHeadView headView;
	private ListView listView;
	private NotDataView emptyView;
	private HistoryRecordAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.person_historyrecord_activity);
		initViews();
		initListeners();
		initData();
	}

	private void initListeners() {

	}

	private void initData() {
		headView.setVisibilityHead(View.VISIBLE, View.GONE, View.GONE,
				View.GONE, View.VISIBLE, View.GONE);
		headView.setImageOnClickListenerLeft(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PersonHistoryRecordActivity.this.finish();
			}
		});
		headView.setTextCenter("历史记录");
		// The adapter is given a new empty list, so the empty view shows until the adapter reports
		// items.
		ArrayList<String> historyList = new ArrayList<String>();
		emptyView.setDataText(getResources().getString(
				R.string.not_data_history_record));
		// ListView hides itself and shows emptyView whenever the adapter's count is zero, here
		// with the not_data_history_record text set just above.
		listView.setEmptyView(emptyView);
		adapter = new HistoryRecordAdapter(historyList, this);
		listView.setAdapter(adapter);
	}

	private void initViews() {
		headView = (AppHeadView) findViewById(R.id.headview);
		listView = (ListView) findViewById(R.id.lv_historyrecord);
		emptyView = (NotDataView) findViewById(R.id.no_data_view);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		default:
			break;
		}
	}
}
