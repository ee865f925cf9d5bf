/*
 * Shows, for one chosen month, a paged list of the advices that the focus-type endpoint returns,
 * 20 rows per page, and parses each JSON reply on the handler. onCreateView binds the views,
 * builds new lists and an adapter, and asks for page 1. A swipe-down runs refreshData, reaching
 * the list end runs loadNextPage, and the arrows change the month and then refresh. Each path sets
 * pageIndex and cachedAdvices before it calls requestAdvices. Handler case 1 then replaces the
 * rows when cachedAdvices is empty, appends to them when it is not, and marks a short page as the
 * end of the data.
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
public class FocusAdviceFragment extends BaseFragment implements View.OnClickListener{
	
	private ListView listView;
	private NotDataView noDataView;
	private WarnAdviceAdapter adapter;
	private RefreshLayout refreshLayout;
	/**
	 * The page the latest request asked for. The handler copies it into loadedPageIndex on
	 * success, so it must be set before requestAdvices is called.
	 */
	private int pageIndex = 1;
	// Last page whose reply succeeded; 0 until the first page has loaded.
	private int loadedPageIndex = 0;
	private List<DoctorAdvice> advices;
	/**
	 * Acts as the mode flag for the next reply as well as a copy of the shown rows. Empty means
	 * the reply replaces advices; non-empty means it is appended. After each reply that has data,
	 * it again holds the same rows as advices.
	 */
	private List<DoctorAdvice> cachedAdvices;
	private ImageView leftButton,rightButton;
	private TextView timeView;
	private String currentTime;
	private View rootView;
	
	/**
	 * Handles what 0 as a failed request and what 1 as a reply body in msg.obj. Both paths end by
	 * stopping the refresh and load spinners.
	 */
	private Handler handler = new Handler() {
		@SuppressWarnings("unchecked")
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				ToastUtils.showNetError();
				refreshLayout.setLoading(false);
				refreshLayout.setRefreshing(false);
				break;
			case 1:
				// The TypeToken keeps the generic List<DoctorAdvice> type that erasure would drop,
				// so Gson builds DoctorAdvice items and not maps.
				Type type = new TypeToken<CommentData<List<DoctorAdvice>>>() {
				}.getType();
				CommentData<List<DoctorAdvice>> advice = new Gson().fromJson(msg.obj.toString(), type);
				if (advice.isSuccess()) {
					// This is set even when the data is null, so the next load asks for the page
					// after this one.
					loadedPageIndex = pageIndex;
					if (advice.getData() != null) {
						if (cachedAdvices.size() == 0) {
							advices.clear();
						}
						advices.addAll(advice.getData());
						cachedAdvices.clear();
						cachedAdvices.addAll(advices);
						adapter.notifyDataSetChanged();
						// With a page_size of 20, a page of 7 rows marks the end of the data. A
						// last page of exactly 20 rows leaves paging open; the next load then gets
						// 0 rows, and 0 < 20 sets the flag.
						if (advice.getData().size() < 20) {
							refreshLayout.setNoData(true);
						}
					}
				} else {
					ToastUtils.showToast(advice.getMessage(), 1000);
				}
				refreshLayout.setLoading(false);
				refreshLayout.setRefreshing(false);
				break;
			}
		}
	};
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// rootView and the month are created only once, so the chosen month survives a view
		// rebuild. The lists and adapter below are still made new each time, and page 1 is fetched
		// again.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.manager_warn_advice_fragment, container, false);
			currentTime = DateUtils.getCurrentTime("yyyy年MM月");
		}
		bindViews();
		setupViews();
		// Unlike refreshData, this does not reset the no-data state. cachedAdvices is empty here
		// because setupViews has just created it, so the reply replaces the rows.
		pageIndex = 1;
		requestAdvices(currentTime);
		return rootView;
	}
	
	private void bindViews(){
		listView = (ListView) rootView.findViewById(R.id.lv_data);
		leftButton = (ImageView)rootView.findViewById(R.id.iv_left);
		rightButton = (ImageView)rootView.findViewById(R.id.iv_right);
		timeView = (TextView) rootView.findViewById(R.id.tv_time);
		refreshLayout = (RefreshLayout) rootView.findViewById(R.id.swipe_layout);
		noDataView = (NotDataView) rootView.findViewById(R.id.no_data_view);
		leftButton.setOnClickListener(this);
		rightButton.setOnClickListener(this);
	}

	private void setupViews(){
		advices = new ArrayList<DoctorAdvice>();
		cachedAdvices = new ArrayList<DoctorAdvice>();
		loadedPageIndex = 0;
		noDataView.setDataText(getResources().getString(R.string.not_data_history_advice_record));
		listView.setEmptyView(noDataView);
		adapter = new WarnAdviceAdapter(advices, getActivity());
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position indexes advices, the list the adapter was built on. The row's advice
				// goes to the detail screen under the key doctor_advice.
				Map<String, DoctorAdvice> serializables = new HashMap<String, DoctorAdvice>();
				serializables.put("doctor_advice", (DoctorAdvice) advices.get(position));
				IntentUtils.startActivity(getActivity(), ManagerDoctorAdviceActivity.class, false, serializables);
			}
		});
		timeView.setText(currentTime);
		refreshLayout.setColorScheme(R.color.color_blue, R.color.color_blue, R.color.color_blue, R.color.color_blue);
		refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			public void onRefresh() {
				// Both swipe listeners run their request one second later through the layout's
				// message queue.
				refreshLayout.postDelayed(new Runnable() {
					public void run() {
						refreshData();
					}
				}, 1000);
			}
		});
		refreshLayout.setOnLoadListener(new RefreshLayout.OnLoadListener() {
			public void onLoad() {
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
		// Clearing cachedAdvices makes the next success replace the rows, and setNoData(false)
		// lets paging resume for the new range.
		pageIndex = 1;
		cachedAdvices.clear();
		refreshLayout.setNoData(false);
		requestAdvices(currentTime);
	}
	

	private void requestAdvices(String date) {
		RequestParams params = new RequestParams("https://api.clinic.example/jiankang/v1/doctor/user/advice/type/focus");
		// begin_time is the start of the month. end_time moves one month forward and then one
		// second back, so for …年03月 it comes to …-03-31T23:59:59.
		String beginTime = DateUtils.convertFormat(DateUtils.parseDate(date, "yyyy年MM月"), "yyyy-MM-dd'T'HH:mm:ss");
		String endTime = DateUtils.shiftDate(DateUtils.shiftDate(date, "yyyy年MM月","yyyy年MM月", DateUtils.ShiftType.ADD, DateUtils.DateUnit.MONTH),
				"yyyy年MM月","yyyy-MM-dd'T'HH:mm:ss", DateUtils.ShiftType.REDUCE, DateUtils.DateUnit.SECOND);
		params.addQueryStringParameter("begin_time", beginTime);
		params.addQueryStringParameter("end_time",endTime);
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
			// Both arrows move currentTime by one month, show it, and reload page 1 of that month.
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
