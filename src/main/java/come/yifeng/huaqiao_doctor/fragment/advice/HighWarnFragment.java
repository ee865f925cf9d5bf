/*
 * Shows a paged list of urgent warnings with pull-to-refresh and load-more. Paging follows the
 * same pattern as the attention list: refreshData resets to page 1 and clears the cache,
 * loadNextPage asks for the page after the last loaded one, and handleWarnResponse replaces or
 * appends rows depending on whether cachedWarnList is empty. Unlike that list, each onCreateView
 * builds a new list and adapter and requests page 1 itself. processWarnList shows a progress
 * dialog and reloads, and the handler dismisses the dialog after any message.
 */
package come.yifeng.huaqiao_doctor.fragment.advice;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import come.yifeng.huaqiao_doctor.R;
import come.yifeng.huaqiao_doctor.adapter3.ManagerHightWarnAdapter;
import come.yifeng.huaqiao_doctor.fragment.BaseFragment;
import come.yifeng.huaqiao_doctor.model.CommentData;
import come.yifeng.huaqiao_doctor.model.ManagerHightWarn;
import come.yifeng.huaqiao_doctor.utils.HttpRequestUtils;
import come.yifeng.huaqiao_doctor.utils.ToastUtils;
import come.yifeng.huaqiao_doctor.widget.NotDataView;
import come.yifeng.huaqiao_doctor.widget.RefreshLayout;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;

@SuppressLint("ValidFragment")
public class HighWarnFragment extends BaseFragment {

	private ListView					listView;					// 视图
	private ManagerHightWarnAdapter		adapter;
	/**
	 * One-based page number. refreshData resets it to 1 and loadNextPage sets it to the page after
	 * the last one loaded.
	 */
	private int							pageIndex		= 1;
	/**
	 * Last page whose reply succeeded. 0 until the first page has loaded.
	 */
	private int							loadedPageIndex	= 0;
	/**
	 * Recreated in initData on every onCreateView together with a new adapter, so rows from an
	 * earlier view are dropped.
	 */
	private List<ManagerHightWarn>		warnList;
	private RefreshLayout				refreshLayout;
	private View						rootView;
	private NotDataView					noDataView;
	private List<ManagerHightWarn>		cachedWarnList;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (rootView == null)
			rootView = inflater.inflate(R.layout.manager_highetwarn_fragment, container, false);
		initViews();
		initData();
		return rootView;
	}

	/**
	 * 初始化视图
	 */
	private void initViews() {
		listView = (ListView) rootView.findViewById(R.id.lv_data);
		noDataView = (NotDataView) rootView.findViewById(R.id.no_data_view);
		refreshLayout = (RefreshLayout) rootView.findViewById(R.id.swipe_layout);
	}

	/**
	 * Returns the live list the adapter reads.
	 */
	public List<ManagerHightWarn> getWarnList() {
		return warnList;
	}

	public void processWarnList(List<ManagerHightWarn> list) {
		// The dialog opened here is closed by dismissProgress in the handler once the reload's
		// reply or failure arrives.
		showProgress("处理中...");
		refreshData();
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		warnList = new ArrayList<>();
		cachedWarnList = new ArrayList<>();
		// Reset together with the new list so load-more starts again from page 2 after the first
		// page loads.
		loadedPageIndex = 0;
		adapter = new ManagerHightWarnAdapter(warnList, getActivity());
		listView.setAdapter(adapter);
		noDataView.setDataText(getResources().getString(R.string.not_data_no_high_warn));
		listView.setEmptyView(noDataView);
		refreshLayout.setColorScheme(R.color.color_blue, R.color.color_blue, R.color.color_blue, R.color.color_blue);
		refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				refreshLayout.postDelayed(new Runnable() {
					@Override
					public void run() {
						refreshData();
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
		// Called last, after the adapter and listeners exist, because the reply handler writes to
		// warnList and the adapter.
		refreshData();
	}

	/**
	 * 加载下一页数据
	 */
	private void loadNextPage() {
		// Follows the last page that loaded, so a failed page is asked for again. The reply is
		// appended to the rows shown, also after a refresh that failed.
		pageIndex = loadedPageIndex + 1;
		// Copies the current rows so the reply is appended. With no rows the copy is empty, and
		// the reply replaces the list instead.
		cachedWarnList.clear();
		cachedWarnList.addAll(warnList);
		requestWarns();
	}

	/**
	 * 刷新数据
	 */
	private void refreshData() {
		pageIndex = 1;
		cachedWarnList.clear();
		// Turns load-more back on after a short page had turned it off.
		refreshLayout.setNoData(false);
		requestWarns();

	}

	private void requestWarns() {
		RequestParams params = new RequestParams("https://api.clinic.example/jiankang/v1/doctor/user/advice/type/urgent");
		params.addBodyParameter("page_index", String.valueOf(pageIndex));
		// 20 must stay in step with the short-page check in handleWarnResponse.
		params.addBodyParameter("page_size", String.valueOf(20));
		HttpRequestUtils.request(HttpMethod.GET, handler, params, 1, true, null);
	}

	private Handler	handler	= new Handler() {
								public void handleMessage(android.os.Message msg) {
									super.handleMessage(msg);
									switch (msg.what) {
										case 1:
											handleWarnResponse(msg.obj.toString());
											break;
										case 0:
											// The page counters are left as they were, so a later
											// load-more retries the same page.
											refreshLayout.setRefreshing(false);
											refreshLayout.setLoading(false);
											ToastUtils.showNetError();
											break;
										default:
											break;
									}
									// Runs for every message value, including ones the switch
									// ignores, so a progress dialog never outlives the request.
									dismissProgress();
								};
							};

	private void handleWarnResponse(String result) {
		Type type = new TypeToken<CommentData<List<ManagerHightWarn>>>() {}.getType();
		CommentData<List<ManagerHightWarn>> resultData = new Gson().fromJson(result, type);
		if (resultData.isSuccess()) {
			// Recorded on success even when data is null, so paging moves on past that page.
			loadedPageIndex = pageIndex;
			if (resultData.getData() != null) {
				// An empty cache means this is page 1 after refreshData (or nothing was shown
				// yet), so the old rows are replaced.
				if (cachedWarnList.size() == 0)
					warnList.clear();
				warnList.addAll(resultData.getData());
				cachedWarnList.clear();
				cachedWarnList.addAll(warnList);
				adapter.notifyDataSetChanged();
				// Example: 20 rows keeps load-more on, 7 rows turns it off until the next refresh.
				if (resultData.getData().size() < 20)
					refreshLayout.setNoData(true);
			}
		}
		else
			ToastUtils.showMessage(resultData.getMessage());
		refreshLayout.setRefreshing(false);
		refreshLayout.setLoading(false);
	}
}
