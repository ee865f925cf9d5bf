/*
 * Shows a paged, searchable list of patients from the referral endpoint and hands the tapped
 * patient back to the calling screen. initView builds the list and sends the first request.
 * Swipe-refresh, scroll-to-load and the search button go through refresh or loadMore, which set
 * pageIndex and cachedPatients before calling requestPatients. The handler passes each reply to
 * handleResponse, which replaces the rows when cachedPatients is empty and appends to them
 * otherwise. patients backs the adapter, so it is changed in place and never reassigned.
 */
package come.yifeng.huaqiao_doctor.activity.referral;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import come.yifeng.huaqiao_doctor.R;
import come.yifeng.huaqiao_doctor.activity.BaseActivity;
import come.yifeng.huaqiao_doctor.adapter6.ReferralPatientAdapter;
import come.yifeng.huaqiao_doctor.model.CommentData;
import come.yifeng.huaqiao_doctor.model.ReferralPatient;
import come.yifeng.huaqiao_doctor.utils.HttpRequestUtils;
import come.yifeng.huaqiao_doctor.utils.ToastUtils;
import come.yifeng.huaqiao_doctor.widget.AppHeadView;
import come.yifeng.huaqiao_doctor.widget.RefreshLayout;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;

public class ReferralPatientActivity extends BaseActivity implements View.OnClickListener {
	private AppHeadView headView;
	private ListView listView;
	private TextView searchText;
	private EditText searchEdit;
	private RefreshLayout refreshLayout;
	private ReferralPatientAdapter adapter;
	/**
	 * Sent as userName with every page request. It changes only when the search button is pressed,
	 * so paging keeps the last searched term even if the edit text was changed afterwards.
	 */
	private String keyword = "";
	private int pageIndex = 1;
	/**
	 * Last page whose reply succeeded. 0 until the first page has loaded.
	 */
	private int loadedPageIndex = 0;
	private List<ReferralPatient> patients;
	/**
	 * Empty means the next successful reply replaces the rows. After each success it holds a copy
	 * of patients.
	 */
	private List<ReferralPatient> cachedPatients;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.person_signaddassistant_activity);
		// findViews must run first because initView and setListeners use the view fields it fills.
		findViews();
		initView();
		setListeners();
	}

	private void initView() {
		headView.setVisibilityHead(View.VISIBLE, View.GONE, View.GONE, View.GONE, View.VISIBLE, View.GONE);
		headView.setImageOnClickListenerLeft(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ReferralPatientActivity.this.finish();
			}
		});
		patients = new ArrayList<>();
		cachedPatients = new ArrayList<>();
		headView.setTextCenter("转诊患者");
		adapter = new ReferralPatientAdapter(this, patients);
		listView.setAdapter(adapter);
		// This first request goes out with page 1 and an empty keyword. cachedPatients is still
		// empty, so the reply fills the list from scratch.
		requestPatients();
	}

	private void findViews() {
		headView = (AppHeadView) findViewById(R.id.headview);
		listView = (ListView) findViewById(R.id.lv_manager);
		searchText = (TextView) findViewById(R.id.tv_search);
		searchEdit = (EditText) findViewById(R.id.edt_search);
		refreshLayout = (RefreshLayout) findViewById(R.id.swipe_layout);
	}

	private void setListeners() {
		refreshLayout.setColorScheme(R.color.color_blue, R.color.color_blue, R.color.color_blue, R.color.color_blue);
		refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// The request starts 1000 ms after the gesture. The spinner keeps turning until
				// the handler turns it off.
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
		searchText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				keyword = searchEdit.getText().toString();
				// The search restarts at page 1, so the matches replace the current rows.
				refresh();
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent();
				// position is used directly as an index into patients, the adapter's list. The
				// caller receives result code 200 with the patient under "data".
				intent.putExtra("data", patients.get(position));
				setResult(200, intent);
				finish();
			}
		});
	}

	private void loadMore() {
		// Follows the last page that loaded, so a failed page is asked for again. The reply is
		// appended to the rows shown, also after a refresh that failed.
		pageIndex = loadedPageIndex + 1;
		// Copying the current rows makes cachedPatients non-empty, so handleResponse appends the
		// page. If no rows are shown, the cache stays empty and the reply replaces the list.
		cachedPatients.clear();
		cachedPatients.addAll(patients);
		requestPatients();
	}

	private void refresh() {
		pageIndex = 1;
		// An empty cache makes the reply replace the rows. setNoData(false) turns load-more back
		// on after a short page had switched it off.
		cachedPatients.clear();
		refreshLayout.setNoData(false);
		requestPatients();
	}

	private void requestPatients() {
		RequestParams params = new RequestParams("https://api.clinic.example/wenzhen-api/v1/referral/doctor/find/user");
		params.addBodyParameter("page_index", String.valueOf(pageIndex));
		// handleResponse uses the same 20 to detect the last page.
		params.addBodyParameter("page_size", String.valueOf(20));
		params.addBodyParameter("userName", keyword);
		HttpRequestUtils.request(HttpMethod.GET, handler, params, 1, true, null);
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				// On a network failure the rows and loadedPageIndex stay as they were, so the next
				// loadMore asks for the same page again.
				case 0:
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
		Type type = new TypeToken<CommentData<List<ReferralPatient>>>() {
		}.getType();
		CommentData<List<ReferralPatient>> data = new Gson().fromJson(response,
				type);
		if (data.isSuccess()) {
			// Example: pages 1 and 2 load, so loadMore asks for 3. If page 3 fails, this stays 2
			// and the next loadMore asks for 3 again.
			loadedPageIndex = pageIndex;
			if (cachedPatients.size() == 0) {
				patients.clear();
			}
			patients.addAll(data.getData());
			cachedPatients.clear();
			cachedPatients.addAll(patients);

			// A page with fewer than 20 rows is treated as the last one, for example 13 rows. A
			// full last page leaves load-more on, and the following empty reply then switches it
			// off.
			if (data.getData().size() < 20) {
				refreshLayout.setNoData(true);
			}

			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
		} else {
			// If the server reports failure, it shows the server's message and leaves the rows and
			// page counters unchanged.
			ToastUtils.showToast(data.getMessage(), 1000);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		}
	}
}
