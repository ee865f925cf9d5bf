/*
 * Shows the doctor's referral records as a paged list and opens a detail screen for the tapped
 * record. initView creates the adapter over records and sends the first request. Swipe-refresh and
 * scroll-to-load go through refresh or loadMore, then requestRecords, and the handler passes each
 * reply to handleResponse. pageIndex is raised before each load-more request and lowered by one
 * when the request or the server reply fails, so the same page is asked for again. loadMore leaves
 * cachedRecords alone, so whether a reply is appended depends on whether an earlier success filled
 * that cache.
 */
package come.yifeng.huaqiao_doctor.activity.referral;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import come.yifeng.huaqiao_doctor.R;
import come.yifeng.huaqiao_doctor.activity.BaseActivity;
import come.yifeng.huaqiao_doctor.adapter6.ReferralRecordAdapter;
import come.yifeng.huaqiao_doctor.model.CommentData;
import come.yifeng.huaqiao_doctor.model.ReferralRecord;
import come.yifeng.huaqiao_doctor.utils.HttpRequestUtils;
import come.yifeng.huaqiao_doctor.utils.IntentUtils;
import come.yifeng.huaqiao_doctor.utils.ToastUtils;
import come.yifeng.huaqiao_doctor.widget.AppHeadView;
import come.yifeng.huaqiao_doctor.widget.NotDataView;
import come.yifeng.huaqiao_doctor.widget.RefreshLayout;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;

public class ReferralRecordActivity extends BaseActivity implements View.OnClickListener {
	private AppHeadView headView;
	private ListView listView;
	private RefreshLayout refreshLayout;
	private NotDataView noDataView;
	private ReferralRecordAdapter adapter;
	/**
	 * This list backs the adapter, so it is changed in place and never reassigned.
	 */
	private List<ReferralRecord> records;
	/**
	 * Empty means the next successful reply replaces records. After each success it holds a copy
	 * of records.
	 */
	private List<ReferralRecord> cachedRecords;
	private int pageIndex = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.message_warn_activity);
		findViews();
		// setListeners can run before initView because it only uses the view fields that findViews
		// set. records is created in initView, before any click can happen.
		setListeners();
		initView();
	}

	private void setListeners() {
		refreshLayout.setColorScheme(R.color.color_blue, R.color.color_blue, R.color.color_blue, R.color.color_blue);
		refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				refreshLayout.postDelayed(new Runnable() {
					@Override
					public void run() {
						refresh();
					}
				}, 1000);
			}
		});
		refreshLayout.setOnLoadListener(new RefreshLayout.OnLoadListener() {
			@Override
			public void onLoad() {
				refreshLayout.postDelayed(new Runnable() {
					@Override
					public void run() {
						loadMore();
					}
				}, 1000);
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Map<String, Object> map = new HashMap<String, Object>();
				// A status of "0" opens the detail screen with type "2", and any other status
				// opens it with type "3". The record id is passed along with the type.
				if (records.get(position).getStatus().equals("0")) {
					map.put("type", "2");
				} else {
					map.put("type", "3");
				}
				map.put("id", records.get(position).getId());
				IntentUtils.startActivity(ReferralRecordActivity.this,ReferralDetailActivity.class, map);
			}
		});
	}

	private void loadMore() {
		// The page counter goes up before the request is sent. The handler and handleResponse
		// lower it again if the request fails.
		pageIndex++;
		requestRecords();
	}

	private void refresh() {
		pageIndex = 1;
		// An empty cache makes the reply replace the rows. setNoData(false) turns load-more back
		// on after a short page had switched it off.
		cachedRecords.clear();
		refreshLayout.setNoData(false);
		requestRecords();
	}

	private void initView() {
		noDataView.setDataText("您还没有转诊记录");
		// The list shows noDataView, with the text set above, whenever the adapter has no rows.
		listView.setEmptyView(noDataView);
		headView.setVisibilityHead(View.VISIBLE, View.GONE, View.GONE, View.GONE, View.VISIBLE, View.GONE);
		headView.setImageOnClickListenerLeft(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ReferralRecordActivity.this.finish();
			}
		});
		headView.setTextCenter("转诊记录");
		records = new ArrayList<>();
		cachedRecords = new ArrayList<>();
		adapter = new ReferralRecordAdapter(this, records);
		listView.setAdapter(adapter);
		requestRecords();
	}

	private void findViews() {
		headView = (AppHeadView) findViewById(R.id.headview);
		listView = (ListView) findViewById(R.id.lv_data);
		refreshLayout = (RefreshLayout) findViewById(R.id.swipe_layout);
		noDataView = (NotDataView) findViewById(R.id.no_data_view);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		}
	}

	private void requestRecords() {
		RequestParams params = new RequestParams("https://api.clinic.example/wenzhen-api/v1/referral/list");
		params.addBodyParameter("page_index", String.valueOf(pageIndex));
		// handleResponse uses the same 20 to detect the last page.
		params.addBodyParameter("page_size", String.valueOf(20));
		HttpRequestUtils.request(HttpMethod.GET, handler, params, 1, true, null);
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// what 0 means a network failure, and what 1 means obj holds the response body. Both
			// stop the refresh and load spinners.
			switch (msg.what) {
				case 0:
					// Rolls the page back so the next load asks for it again. Example: a failed
					// request for page 3 sets this to 2, and the next loadMore asks for 3. It
					// never drops below 1.
					if (pageIndex > 1) {
						pageIndex--;
					}
					ToastUtils.showNetError();
					refreshLayout.setLoading(false);
					refreshLayout.setRefreshing(false);
					break;
				case 1:
					handleResponse(msg.obj.toString());
					refreshLayout.setLoading(false);
					refreshLayout.setRefreshing(false);
					break;

				default:
					break;
			}
		}
	};

	private void handleResponse(String response) {
		Type type = new TypeToken<CommentData<List<ReferralRecord>>>() {
		}.getType();
		CommentData<List<ReferralRecord>> data = new Gson().fromJson(response,
				type);
		if (data.isSuccess()) {
			// When the cache is empty this is a first page, so earlier rows are dropped before the
			// new ones are added.
			if (cachedRecords.size() == 0) {
				records.clear();
			}
			records.addAll(data.getData());
			cachedRecords.clear();
			cachedRecords.addAll(records);

			// A page with fewer than 20 rows is treated as the last one, and load-more is turned
			// off.
			if (data.getData().size() < 20) {
				refreshLayout.setNoData(true);
			}

			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
		} else {
			// A failure reported by the server rolls back the page the same way as a network
			// failure, then shows the server's message.
			if (pageIndex > 1) {
				pageIndex--;
			}
			ToastUtils.showToast(data.getMessage(), 1000);
		}
	}
}
