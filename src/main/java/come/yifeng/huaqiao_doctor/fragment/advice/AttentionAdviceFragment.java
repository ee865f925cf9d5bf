/*
 * Shows a paged list of advice rows from the focus advice endpoint, with pull-to-refresh and
 * load-more on a RefreshLayout. A pull calls refreshData and reaching the end calls loadNextPage,
 * each after a one second delay; both set pageIndex and call requestAdvices. The reply comes back
 * on the handler as what 1 (a body) or 0 (a network failure). handleAdviceResponse replaces the
 * rows when cachedAdviceList is empty and appends them otherwise. onResume reloads page 1 every
 * time the fragment is shown.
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
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import come.yifeng.huaqiao_doctor.R;
import come.yifeng.huaqiao_doctor.adapter3.DoctorAdviceAdapter;
import come.yifeng.huaqiao_doctor.fragment.BaseFragment;
import come.yifeng.huaqiao_doctor.model.CommentData;
import come.yifeng.huaqiao_doctor.model.DoctorAdvice;
import come.yifeng.huaqiao_doctor.utils.HttpRequestUtils;
import come.yifeng.huaqiao_doctor.utils.LogUtils3;
import come.yifeng.huaqiao_doctor.utils.ToastUtils;
import come.yifeng.huaqiao_doctor.widget.NotDataView;
import come.yifeng.huaqiao_doctor.widget.RefreshLayout;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;

@SuppressLint("ValidFragment")
public class AttentionAdviceFragment extends BaseFragment {

	private ListView					listView;
	private RefreshLayout				refreshLayout;
	private NotDataView					noDataView;
	/**
	 * Backs the adapter as the same instance, so it is changed in place and never replaced once
	 * created; it survives a recreated view because initData only creates it when null.
	 */
	private List<DoctorAdvice>			adviceList;
	private DoctorAdviceAdapter			adapter;
	private View						rootView;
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
	 * Copy of the rows shown before a request. Empty means the next successful page replaces the
	 * list; non-empty means it is appended. initData makes a new one on each onCreateView.
	 */
	private List<DoctorAdvice>			cachedAdviceList;

	/**
	 * Returns the live list the adapter reads, not a copy.
	 */
	public List<DoctorAdvice> getAdviceList() {
		return adviceList;
	}

	public AttentionAdviceFragment() {
		LogUtils3.error("InfoFragment", "init");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The inflated view is kept across onCreateView calls, but initViews and initData still
		// run each time and rebind the listeners.
		if (rootView == null)
			rootView = inflater.inflate(R.layout.managerattention_fragment, container, false);
		initViews();
		initData();
		return rootView;
	}

	private void initViews() {
		listView = (ListView) rootView.findViewById(R.id.lv_manager);
		refreshLayout = (RefreshLayout) rootView.findViewById(R.id.swipe_layout);
		noDataView = (NotDataView) rootView.findViewById(R.id.no_data_view);
	}

	private void initData() {
		if (adviceList == null)
			adviceList = new ArrayList<>();
		cachedAdviceList = new ArrayList<>();
		noDataView.setDataText(getResources().getString(R.string.not_data_no_attention_warn));
		listView.setEmptyView(noDataView);
		// An adapter from an earlier view is reused and only notified, because listView is the
		// same instance inside the reused rootView.
		if (adapter == null) {
			adapter = new DoctorAdviceAdapter(getActivity(), adviceList);
			listView.setAdapter(adapter);
		}
		else
			adapter.notifyDataSetChanged();
		refreshLayout.setColorScheme(R.color.color_blue, R.color.color_blue, R.color.color_blue, R.color.color_blue);
		refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// The request starts one second after the pull, and the spinner stays until a
				// reply or failure clears it.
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
	}

	public void onResume() {
		super.onResume();
		// initData does not load anything itself, so this is where the first page is requested,
		// and also every later return to the fragment.
		refreshData();
	}

	private void loadNextPage() {
		// Follows the last page that loaded, so a failed page is asked for again. The reply is
		// appended to the rows shown, also after a refresh that failed.
		pageIndex = loadedPageIndex + 1;
		// Example: with 40 rows shown and loadedPageIndex 2, page 3 is requested and the cache
		// holds those 40 rows, so the reply is appended after them.
		cachedAdviceList.clear();
		cachedAdviceList.addAll(adviceList);
		requestAdvices();
	}

	private void refreshData() {
		pageIndex = 1;
		cachedAdviceList.clear();
		// Turns load-more back on after a short page had turned it off.
		refreshLayout.setNoData(false);
		requestAdvices();
	}

	private void requestAdvices() {
		RequestParams params = new RequestParams("https://api.clinic.example/jiankang/v1/doctor/user/advice/type/focus");
		params.addBodyParameter("page_index", String.valueOf(pageIndex));
		// The page size 20 must match the 20 in the short-page check in handleAdviceResponse.
		params.addBodyParameter("page_size", String.valueOf(20));
		HttpRequestUtils.request(HttpMethod.GET, handler, params, 1, true, null);
	}

	private Handler	handler	= new Handler() {
								public void handleMessage(Message msg) {
									super.handleMessage(msg);
									switch (msg.what) {
										case 1:
											handleAdviceResponse(msg.obj.toString());
											break;
										case 0:
											// Neither page counter changes on a network failure,
											// so the next load-more asks for the same page again.
											refreshLayout.setRefreshing(false);
											refreshLayout.setLoading(false);
											ToastUtils.showNetError();
											break;
										default:
											break;
									}
								}

							};

	private void handleAdviceResponse(String result) {
		Type type = new TypeToken<CommentData<List<DoctorAdvice>>>() {}.getType();
		CommentData<List<DoctorAdvice>> resultData = new Gson().fromJson(result, type);
		if (resultData.isSuccess()) {
			// Counts as loaded on success even when data is null, so the next load-more moves past
			// it.
			loadedPageIndex = pageIndex;
			if (resultData.getData() != null) {
				// After refreshData the cache is empty, so page 1 replaces the old rows. After
				// loadNextPage it holds the current rows, so the reply is appended.
				if (cachedAdviceList.size() == 0)
					adviceList.clear();
				adviceList.addAll(resultData.getData());
				cachedAdviceList.clear();
				cachedAdviceList.addAll(adviceList);
				adapter.notifyDataSetChanged();
				// Example: a page of 13 rows is under 20, so load-more is switched off until the
				// next refresh.
				if (resultData.getData().size() < 20)
					refreshLayout.setNoData(true);
			}
		}
		else {
			ToastUtils.showMessage(resultData.getMessage());
		}
		// Both indicators are cleared after success and after a server error message alike.
		refreshLayout.setRefreshing(false);
		refreshLayout.setLoading(false);
	}

}
