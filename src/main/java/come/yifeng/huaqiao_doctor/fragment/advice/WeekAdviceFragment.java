/*
 * Shows, one week at a time, the advices that the week-type endpoint returns, 20 rows per page,
 * with the week's first and last day as the label. onCreateView builds the views, and setupViews
 * calls updateWeekLabel, which snaps currentDate to its week start and starts the first request
 * through refreshData. The swipe, list-end and arrow listeners all lead to requestAdvices. The
 * handler then replaces or extends advices, depending on whether refreshData emptied cachedAdvices
 * or loadNextPage filled it. currentDate is always stored in the yyyy年MM月dd日 form, which every
 * date call below parses.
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
import come.yifeng.huaqiao_doctor.utils.CommonUtils;
import come.yifeng.huaqiao_doctor.utils.DateUtils;
import come.yifeng.huaqiao_doctor.utils.IntentUtils;
import come.yifeng.huaqiao_doctor.utils.ToastUtils;
import come.yifeng.huaqiao_doctor.widget.NotDataView;
import come.yifeng.huaqiao_doctor.widget.RefreshLayout;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;

@SuppressLint("ValidFragment")
public class WeekAdviceFragment extends BaseFragment implements View.OnClickListener {
	private ListView listView;
	private NotDataView noDataView;
	private WarnAdviceAdapter adapter;
	private RefreshLayout refreshLayout;
	/**
	 * The page the request in flight asks for; on success it becomes loadedPageIndex.
	 */
	private int pageIndex = 1;
	// Last page whose reply succeeded; 0 until the first page has loaded.
	private int loadedPageIndex = 0;
	/**
	 * advices is the list the adapter shows. cachedAdvices copies it, and being empty tells the
	 * handler that the next reply starts over.
	 */
	private List<DoctorAdvice> advices, cachedAdvices;
	private ImageView leftButton, rightButton;
	private TextView timeView;
	private String currentDate; // 周当前时间
	private View rootView;

	/**
	 * what 0 reports a network error; what 1 parses the body. Both paths end the spinners, so
	 * another pull or load can start.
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
				// The anonymous TypeToken subclass keeps the full generic type, so each item is
				// built as a DoctorAdvice.
				Type type = new TypeToken<CommentData<List<DoctorAdvice>>>() {
				}.getType();
				CommentData<List<DoctorAdvice>> advice = new Gson().fromJson(msg.obj.toString(), type);
				if (advice.isSuccess()) {
					// Recorded before the null check, so loadNextPage follows on from this page
					// even when no data came back.
					loadedPageIndex = pageIndex;
					if (advice.getData() != null) {
						// cachedAdvices is empty only after refreshData or at start, so only then
						// are the old rows of another week dropped.
						if (cachedAdvices.size() == 0) {
							advices.clear();
						}
						advices.addAll(advice.getData());
						cachedAdvices.clear();
						cachedAdvices.addAll(advices);
						adapter.notifyDataSetChanged();
						// A page with fewer than 20 rows ends paging. With 45 rows in a week,
						// pages 1 and 2 bring 20 each, and page 3 brings 5 and sets no-data.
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
		// The view and currentDate are created once and reused, so a rebuilt view keeps its week.
		// Here currentDate starts as today and is snapped to the week start in updateWeekLabel.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.manager_warnadvice_week_fragment, container, false);
			currentDate = DateUtils.formatDate(new Date(System.currentTimeMillis()), "yyyy年MM月dd日");
		}
		bindViews();
		setupViews();
		// The listeners are set after setupViews, on the views that bindViews just found.
		bindClickListeners();
		return rootView;
	}

	private void bindViews() {
		listView = (ListView) rootView.findViewById(R.id.lv_data);
		leftButton = (ImageView) rootView.findViewById(R.id.iv_left);
		rightButton = (ImageView) rootView.findViewById(R.id.iv_right);
		timeView = (TextView) rootView.findViewById(R.id.tv_time);
		refreshLayout = (RefreshLayout) rootView.findViewById(R.id.swipe_layout);
		noDataView = (NotDataView) rootView.findViewById(R.id.no_data_view);
	}

	private void bindClickListeners() {
		leftButton.setOnClickListener(this);
		rightButton.setOnClickListener(this);
	}

	private void setupViews() {
		advices = new ArrayList<DoctorAdvice>();
		cachedAdvices = new ArrayList<DoctorAdvice>();
		loadedPageIndex = 0;
		// This already starts the first request, before the adapter exists. The reply is handled
		// later through the handler's queue, after this method has returned on the same thread.
		updateWeekLabel();
		adapter = new WarnAdviceAdapter(advices, getActivity());
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Map<String, DoctorAdvice> serializables = new HashMap<String, DoctorAdvice>();
				// The row's advice, read from the same list the adapter shows, goes to the detail
				// activity as doctor_advice.
				serializables.put("doctor_advice", (DoctorAdvice) advices.get(position));
				IntentUtils.startActivity(getActivity(), ManagerDoctorAdviceActivity.class, false, serializables);
			}
		});

		// The empty view shows this text when advices has no rows.
		noDataView.setDataText(getResources().getString(R.string.not_data_wait_to_week_advice));
		listView.setEmptyView(noDataView);
		refreshLayout.setColorScheme(R.color.color_blue, R.color.color_blue, R.color.color_blue, R.color.color_blue);
		refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			public void onRefresh() {
				refreshLayout.postDelayed(new Runnable() {
					// A pull-down runs refreshData after a one-second delay.
					public void run() {
						refreshData();
					}
				}, 1000);
			}
		});
		refreshLayout.setOnLoadListener(new RefreshLayout.OnLoadListener() {
			public void onLoad() {
				refreshLayout.postDelayed(new Runnable() {
					// Reaching the list end runs loadNextPage after a one-second delay.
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
		requestAdvices(currentDate);
	}

	private void refreshData() {
		// Page 1 with an empty cache makes the reply replace the rows, and setNoData(false)
		// reopens paging for the new week.
		pageIndex = 1;
		cachedAdvices.clear();
		refreshLayout.setNoData(false);
		requestAdvices(currentDate);
	}

	private void requestAdvices(String date) {
		RequestParams params = new RequestParams("https://api.clinic.example/jiankang/v1/doctor/user/advice/type/week");
		// begin_time is the week start at 00:00:00. end_time adds one week and removes one second,
		// so …01日 gives …01T00:00:00 to …07T23:59:59.
		String beginTime = DateUtils.convertFormat(DateUtils.parseDate(date, "yyyy年MM月dd日"), "yyyy-MM-dd'T'HH:mm:ss");
		String endTime = DateUtils.shiftDate(DateUtils.shiftDate(date, "yyyy年MM月dd日", "yyyy年MM月dd日", DateUtils.ShiftType.ADD, DateUtils.DateUnit.WEEK),
				"yyyy年MM月dd日", "yyyy-MM-dd'T'HH:mm:ss", DateUtils.ShiftType.REDUCE, DateUtils.DateUnit.SECOND);
		params.addQueryStringParameter("begin_time", beginTime);
		params.addQueryStringParameter("end_time", endTime);
		// Only sent advices are asked for, newest updateTime first, 20 per page.
		params.addQueryStringParameter("filter.isSent", true + "");
		params.addQueryStringParameter("page_index", String.valueOf(pageIndex));
		params.addQueryStringParameter("page_size", String.valueOf(20));
		params.addQueryStringParameter("sortField", "updateTime");
		params.addQueryStringParameter("sort", "DESC");
		HttpRequestUtils.request(HttpMethod.GET, handler, params, 1, true, null);
	}

	/**
	 * Snaps currentDate to its week start, reloads page 1 of that week and shows the range. The
	 * label's end is the week's last day (…01日~…07日), the day of the query's last second.
	 */
	private void updateWeekLabel() {
		// Both the date and the label below depend on currentDate already being in the yyyy年MM月dd日
		// form.
		Date d = CommonUtils.getWeekStartDate(currentDate, "yyyy年MM月dd日");
		String date = currentDate = DateUtils.formatDate(d, "yyyy年MM月dd日");
		refreshData();
		timeView.setText(date + "~" + DateUtils.shiftDays(date, "yyyy年MM月dd日", "yyyy年MM月dd日", DateUtils.ShiftType.ADD, 6));
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.iv_left:
			// currentDate moves by 7 days into the target week. updateWeekLabel then snaps it to the
			// week start and reloads page 1 of that week once.
			currentDate = DateUtils.shiftDays(currentDate, "yyyy年MM月dd日", "yyyy年MM月dd日", DateUtils.ShiftType.REDUCE, 7);
			updateWeekLabel();
			break;
		case R.id.iv_right:
			// The right arrow does the same as the left, moving forward by 7 days before snapping
			// and reloading.
			currentDate = DateUtils.shiftDays(currentDate, "yyyy年MM月dd日", "yyyy年MM月dd日", DateUtils.ShiftType.ADD, 7);
			updateWeekLabel();
			break;
		}
	}

}
