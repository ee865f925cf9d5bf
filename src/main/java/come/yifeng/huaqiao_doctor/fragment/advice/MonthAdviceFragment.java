/*
 * Lists the advices that the month-type endpoint returns for one chosen month, fetching 20 per
 * page and turning each JSON reply into rows on the handler. onCreateView wires the views and
 * starts through refreshData. A swipe refreshes, scrolling to the end loads the next page, and the
 * arrow buttons step the month. refreshData and loadNextPage choose the page and prepare
 * cachedAdvices, and the handler then either replaces or extends advices. The adapter and the
 * click listener read that same list.
 */
package come.yifeng.huaqiao_doctor.fragment.advice;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import come.yifeng.huaqiao_doctor.R;
import come.yifeng.huaqiao_doctor.adapter3.WarnAdviceAdapter;
import come.yifeng.huaqiao_doctor.activity.manager.ManagerDoctorAdviceActivity;
import come.yifeng.huaqiao_doctor.fragment.BaseFragment;
import come.yifeng.huaqiao_doctor.model.CommentData;
import come.yifeng.huaqiao_doctor.model.DoctorAdvice;
import come.yifeng.huaqiao_doctor.utils.HttpRequestUtils;
import come.yifeng.huaqiao_doctor.utils.DateUtils;
import come.yifeng.huaqiao_doctor.utils.IntentUtils;
import come.yifeng.huaqiao_doctor.utils.ToastUtils;
import come.yifeng.huaqiao_doctor.widget.NotDataView;
import come.yifeng.huaqiao_doctor.widget.RefreshLayout;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;

@SuppressLint("ValidFragment")
public class MonthAdviceFragment extends BaseFragment implements View.OnClickListener {

	private ListView listView;
	private WarnAdviceAdapter adapter;
	private ImageView leftButton,rightButton;
	private TextView timeView;
	private String currentTime;
	private NotDataView noDataView;
	private int pageIndex = 1;
	// Last page whose reply succeeded; 0 until the first page has loaded.
	private int loadedPageIndex = 0;
	private RefreshLayout refreshLayout;
	private List<DoctorAdvice> advices;
	/**
	 * When empty, the next reply replaces advices; when it holds rows, the reply is appended. It
	 * is refilled from advices after every reply that has data.
	 */
	private List<DoctorAdvice> cachedAdvices;
	private View rootView;

	/**
	 * A reply whose what is 1 is parsed as CommentData; what 0 only shows the network error.
	 * Either way the spinners are stopped, so the list never stays locked in loading.
	 */
	private Handler handler = new Handler() {
		@SuppressWarnings("unchecked")
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0: // 失败
				refreshLayout.setLoading(false);
				refreshLayout.setRefreshing(false);
				ToastUtils.showNetError();
				break;
			case 1:
				Type type = new TypeToken<CommentData<List<DoctorAdvice>>>() {
				}.getType();
				// This local named advices hides the field, which is why the row list is reached
				// below as MonthAdviceFragment.this.advices.
				CommentData<List<DoctorAdvice>> advices = new Gson().fromJson(msg.obj.toString(), type);
				if (advices.isSuccess()) {
					// Advances even when the data is null, so a successful empty reply still moves
					// paging forward.
					loadedPageIndex = pageIndex;
					if (advices.getData() != null) {
						if (cachedAdvices.size() == 0) {
							// Only a refresh empties cachedAdvices, so only a refresh drops the
							// old rows before the new ones are added.
							MonthAdviceFragment.this.advices.clear();
						}
						MonthAdviceFragment.this.advices.addAll(advices.getData());
						cachedAdvices.clear();
						cachedAdvices.addAll(MonthAdviceFragment.this.advices);
						adapter.notifyDataSetChanged();
						// Fewer than the 20 rows asked for means this was the last page. For
						// example, 12 rows turn further loading off until refreshData turns it
						// back on.
						if (advices.getData().size() < 20) {
							refreshLayout.setNoData(true);
						}
					}
				} else {
					ToastUtils.showToast(advices.getMessage(), 1000);
				}
				refreshLayout.setLoading(false);
				refreshLayout.setRefreshing(false);
				break;
			}
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The inflated view and the month are kept once made, so going back to this view shows the
		// same month. The lists, adapter and listeners are rebuilt on every call.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.manager_warnadvice_month_fragment, container, false);
			currentTime = DateUtils.getCurrentTime("yyyy年MM月");
		}
		bindViews();
		setupViews();
		// The reply can only be handled after this method returns, so the adapter set in
		// setupViews is in place before any rows arrive.
		refreshData();
		return rootView;
	}

	private void bindViews() {
		listView = (ListView) rootView.findViewById(R.id.lv_data);
		leftButton = (ImageView)rootView.findViewById(R.id.iv_left);
		rightButton = (ImageView)rootView.findViewById(R.id.iv_right);
		timeView = (TextView) rootView.findViewById(R.id.tv_time);
		refreshLayout = (RefreshLayout) rootView.findViewById(R.id.swipe_layout);
		noDataView = (NotDataView) rootView.findViewById(R.id.no_data_view);
	}

	private void setupViews() {
		advices = new ArrayList<DoctorAdvice>();
		cachedAdvices = new ArrayList<DoctorAdvice>();
		loadedPageIndex = 0;
		// The arrows are wired here, unlike in the other two advice fragments, where bindViews or
		// bindClickListeners sets them.
		leftButton.setOnClickListener(this);
		rightButton.setOnClickListener(this);
		adapter = new WarnAdviceAdapter(advices, getActivity());
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Map<String, DoctorAdvice> serializables = new HashMap<String, DoctorAdvice>();
				// The row tapped is looked up in the same advices list the adapter shows, and
				// handed to the detail activity as doctor_advice.
				serializables.put("doctor_advice", (DoctorAdvice) advices.get(position));
				IntentUtils.startActivity(getActivity(), ManagerDoctorAdviceActivity.class, false, serializables);
			}
		});
		timeView.setText(currentTime);
		noDataView.setDataText(getResources().getString(R.string.not_data_wait_to_month_advice));
		listView.setEmptyView(noDataView);
		refreshLayout.setColorScheme(R.color.color_blue, R.color.color_blue, R.color.color_blue, R.color.color_blue);
		refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			public void onRefresh() {
				// A pull-down waits one second before reloading page 1.
				refreshLayout.postDelayed(new Runnable() {
					public void run() {
						refreshData();
					}
				}, 1000);
			}
		});
		refreshLayout.setOnLoadListener(new RefreshLayout.OnLoadListener() {
			public void onLoad() {
				// Reaching the list end waits one second before asking for loadedPageIndex + 1.
				refreshLayout.postDelayed(new Runnable() {
					public void run() {
						loadNextPage();
					}
				}, 1000);
			}
		});
	}

	private void loadNextPage() {
		// Follows the last page that loaded, so a failed page is asked for again. The reply is
		// appended to the rows shown, also after a refresh that failed.
		pageIndex = loadedPageIndex + 1;
		cachedAdvices.clear();
		cachedAdvices.addAll(advices);
		requestAdvices(currentTime);
	}

	private void refreshData() {
		// Resets to page 1 and empties the cache, so the reply replaces the rows and the
		// end-of-data flag is cleared.
		pageIndex = 1;
		cachedAdvices.clear();
		refreshLayout.setNoData(false);
		requestAdvices(currentTime);
	}

	private void requestAdvices(String date) {
		RequestParams params = new RequestParams("https://api.clinic.example/jiankang/v1/doctor/user/advice/type/month");
		// The range runs from the first second of the month to the second before the next month
		// starts; for …年12月 the end is …-12-31T23:59:59.
		String beginTime = DateUtils.convertFormat(DateUtils.parseDate(date, "yyyy年MM月"), "yyyy-MM-dd'T'HH:mm:ss");
		String endTime = DateUtils.shiftDate(DateUtils.shiftDate(date, "yyyy年MM月","yyyy年MM月", DateUtils.ShiftType.ADD, DateUtils.DateUnit.MONTH),
				"yyyy年MM月","yyyy-MM-dd'T'HH:mm:ss", DateUtils.ShiftType.REDUCE, DateUtils.DateUnit.SECOND);
		params.addQueryStringParameter("begin_time", beginTime);
		params.addQueryStringParameter("end_time",endTime);
		// Asks for advices that have been sent, newest updateTime first, 20 per page.
		params.addQueryStringParameter("filter.isSent",true+"");
		params.addQueryStringParameter("page_index", String.valueOf(pageIndex));
		params.addQueryStringParameter("page_size", String.valueOf(20));
		params.addQueryStringParameter("sortField", "updateTime");
		params.addQueryStringParameter("sort", "DESC");
		HttpRequestUtils.request(HttpMethod.GET, handler, params, 1, true, null);
	}

	public void onClick(View view) {
		switch(view.getId()){
		case R.id.iv_left:
			// The left arrow goes back one month and the right arrow forward one; both reload from
			// page 1.
			currentTime = DateUtils.shiftDate(currentTime, "yyyy年MM月", "yyyy年MM月",DateUtils.ShiftType.REDUCE, DateUtils.DateUnit.MONTH);
			timeView.setText(currentTime);
			refreshData();
			break;
		case R.id.iv_right:
			currentTime = DateUtils.shiftDate(currentTime, "yyyy年MM月", "yyyy年MM月",DateUtils.ShiftType.ADD, DateUtils.DateUnit.MONTH);
			timeView.setText(currentTime);
			refreshData();
			break;
		}
	}

}
