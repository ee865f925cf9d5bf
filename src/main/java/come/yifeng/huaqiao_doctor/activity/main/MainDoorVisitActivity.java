/*
 * Shows door-visit records in a list, 20 per page, with pull-to-refresh and load-more. requestPage
 * sends a GET for the current pageIndex with code DOOR_VISIT_REQUEST, and the handler passes the
 * reply to handleResponse. That method either replaces or appends rows, depending on whether
 * cachedRecords is empty, records loadedPageIndex, and marks the end of the data when a page comes
 * back short. Refresh and load callbacks wait one second before running.
 */
package come.yifeng.huaqiao_doctor.activity.main;

import android.os.Bundle;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import come.yifeng.huaqiao_doctor.R;
import come.yifeng.huaqiao_doctor.adapter.VisitTipAdapter;
import come.yifeng.huaqiao_doctor.activity.BaseActivity;
import come.yifeng.huaqiao_doctor.model.CommentData;
import come.yifeng.huaqiao_doctor.model.DoorInquiryRecord;
import come.yifeng.huaqiao_doctor.utils.ActivityHandler;
import come.yifeng.huaqiao_doctor.utils.HttpRequestUtils;
import come.yifeng.huaqiao_doctor.utils.ToastUtils;
import come.yifeng.huaqiao_doctor.widget.AppHeadView;
import come.yifeng.huaqiao_doctor.widget.NotDataView;
import come.yifeng.huaqiao_doctor.widget.RefreshLayout;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;

/**
 * 上门问诊界面
 * 
 * 
 */
public class MainDoorVisitActivity extends BaseActivity implements
		OnClickListener {
	/**
	 * Returned as msg.what for the page reply, selecting its case in handler.
	 */
	public static final int DOOR_VISIT_REQUEST = 202;
	/** <i>上门问诊</i> Reference to the {@link AppHeadView}. */
	private AppHeadView headView;
	/** <i>上门问诊</i> Reference to the ListView. */
	private ListView listView;
	private RefreshLayout refreshLayout;
	private NotDataView noDataView;
	/** <i>上门问诊</i> Reference to the adapter distributing data {@link VisitTipAdapter}. */
	private VisitTipAdapter adapter;

	/**
	 * The adapter holds this same list, so handleResponse changes it in place and then calls
	 * notifyDataSetChanged.
	 */
	private List<DoorInquiryRecord> records;
	/**
	 * Empty means the next successful reply replaces the shown rows; non-empty means the reply is
	 * appended to them.
	 */
	private List<DoorInquiryRecord> cachedRecords;
	private int pageIndex = 1;
	/**
	 * Last page whose reply succeeded. 0 until the first page has loaded.
	 */
	private int loadedPageIndex = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_visittip_activity);
		findViews();
		initExtras();
		setupViews();
	}

	private void initExtras() {

	}

	/* 初始化界面 */
	private void setupViews() {
		headView.setVisibilityHead(View.VISIBLE, View.GONE, View.VISIBLE,
				View.GONE, View.VISIBLE, View.GONE);
		headView.setImageOnClickListenerLeft(new OnClickListener() {

			@Override
			public void onClick(View view) {
				finish();
			}
		});
		headView.setTextCenter("上门问诊");
		noDataView.setDataText(getResources().getString(
				R.string.not_data_wait_to_door_inquiry));
		listView.setEmptyView(noDataView);

		records = new ArrayList<DoorInquiryRecord>();
		cachedRecords = new ArrayList<DoorInquiryRecord>();
		adapter = new VisitTipAdapter(records, MainDoorVisitActivity.this);
		listView.setAdapter(adapter);
		refreshLayout.setColorScheme(R.color.color_blue, R.color.color_blue,
				R.color.color_blue, R.color.color_blue);
		refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				refreshLayout.postDelayed(new Runnable() {
					@Override
					public void run() {
						refreshFromStart();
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
						loadNextPage();
					}
				}, 1000);
			}
		});
		// The first page is requested as soon as the views exist, with a loading view shown.
		requestPage();
		showLoading(R.string.loading_);
	}

	private void loadNextPage() {
		// Follows the last page that loaded, so a failed page is asked for again. The reply is
		// appended to the rows shown, also after a refresh that failed.
		pageIndex = loadedPageIndex + 1;
		// Copying the shown rows makes cachedRecords non-empty whenever rows exist, which makes
		// handleResponse append.
		cachedRecords.clear();
		cachedRecords.addAll(records);
		requestPage();
	}

	private void refreshFromStart() {
		// Clearing the cache makes the reply replace the list; resetting the no-data flag lets
		// load-more run again after the last page was reached.
		pageIndex = 1;
		cachedRecords.clear();
		refreshLayout.setNoData(false);
		requestPage();
	}

	private void findViews() {
		headView = (AppHeadView) findViewById(R.id.headview);
		listView = (ListView) findViewById(R.id.lv_data);
		refreshLayout = (RefreshLayout) findViewById(R.id.swipe_layout);
		noDataView = (NotDataView) findViewById(R.id.no_data_view);

	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {

		default:
			break;
		}

	}

	private void requestPage() {
		RequestParams params = new RequestParams("https://api.hospital.example/wenzhen-api/v1/doctor/doorVisits");
		params.addBodyParameter("page_index", String.valueOf(pageIndex));
		// The page size of 20 must match the threshold in handleResponse that detects the last
		// page.
		params.addBodyParameter("page_size", String.valueOf(20));
		HttpRequestUtils.request(HttpMethod.GET, handler, params,
				DOOR_VISIT_REQUEST, true, null);

	}

	private ActivityHandler handler = new ActivityHandler(this) {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case DOOR_VISIT_REQUEST:
				// Both the reply and the error case stop the refresh and load spinners.
				handleResponse(msg.obj.toString());
				refreshLayout.setLoading(false);
				refreshLayout.setRefreshing(false);
				break;
			case 0:
				ToastUtils.showToast("网络异常，请检查网络。", 1000);
				refreshLayout.setLoading(false);
				refreshLayout.setRefreshing(false);
				// When the screen is closing, the loading view is not dismissed.
				if (MainDoorVisitActivity.this.isFinishing())
					return;
				MainDoorVisitActivity.this.dismissLoading();
				break;
			}
		}

	};

	private void handleResponse(String result) {
		Type type = new TypeToken<CommentData<List<DoorInquiryRecord>>>() {
		}.getType();
		CommentData<List<DoorInquiryRecord>> commentData = new Gson().fromJson(
				result, type);
		if (commentData.isSuccess()) {
			// After pages 1 and 2 succeed this is 2, so the next load-more requests page 3.
			loadedPageIndex = pageIndex;
			// An empty cache means a refresh or the first load, so old rows are dropped before the
			// new page is added.
			if (cachedRecords.size() == 0) {
				records.clear();
			}
			records.addAll(commentData.getData());
			cachedRecords.clear();
			cachedRecords.addAll(records);
			adapter.notifyDataSetChanged();
			// A short page, such as 13 rows, means no further pages, and load-more is turned off.
			if (commentData.getData().size() < 20) {
				refreshLayout.setNoData(true);
			}
		} else {
			ToastUtils.showMessage(commentData.getMessage());
		}
		if (this.isFinishing())
			return;
		dismissLoading();
	}

}
