/*
 * Base fragment for a list with pull-to-refresh and load-more. onCreateView inflates the layout
 * once and binds the ListView and RefreshLayout. It wires a swipe to resetList and a bottom load
 * to loadNextPage, each run after a one-second delay. Subclasses supply the adapter and override
 * those two hooks to fetch a page. They feed parsed results to onDataLoaded, or raw text through
 * the handler to the listener set with setOnDataListener. page, items and shownItems are the
 * shared state: resetList puts page back to 1 and empties shownItems, so the next onDataLoaded
 * replaces items instead of appending to them.
 */
package come.yifeng.huaqiao_doctor.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import come.yifeng.huaqiao_doctor.R;
import come.yifeng.huaqiao_doctor.d.StringListener;
import come.yifeng.huaqiao_doctor.fragment.BaseFragment;
import come.yifeng.huaqiao_doctor.model.CommentData;
import come.yifeng.huaqiao_doctor.utils.ToastUtils;
import come.yifeng.huaqiao_doctor.widget.RefreshLayout;

import java.util.ArrayList;
import java.util.List;

public class BaseListFragment<T> extends BaseFragment {

	@Override
	@Nullable
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// rootView is kept across view recreation, so the layout is inflated only the first time,
		// while bindViews and setupRefresh still run on every call.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.hearlthyadvice_fragment, container, false);
		}
		bindViews();
		setupRefresh();
		return rootView;
	}

	private View rootView;
	protected int page = 1;
	protected List<T> items;
	protected BaseAdapter adapter;
	private ListView listView;
	private List<T> shownItems;
	private RefreshLayout refreshLayout;
	private StringListener listener;

	protected View getRootView() {
		return rootView;
	}

	/**
	 * Stops both the pull-refresh and load-more spinners and the progress dialog, whichever of
	 * them was active.
	 */
	protected void onLoadFinished() {
		refreshLayout.setLoading(false);
		refreshLayout.setRefreshing(false);
		dismissProgress();
	}

	protected ListView getListView() {
		return listView;
	}

	/**
	 * Both lists are created anew here, so any items held before a repeated onCreateView are
	 * dropped.
	 */
	private void setupRefresh() {
		items = new ArrayList<>();
		shownItems = new ArrayList<>();
		refreshLayout.setColorScheme(R.color.color_blue, R.color.color_blue, R.color.color_blue, R.color.color_blue);
		refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				refreshLayout.postDelayed(new Runnable() {
					@Override
					public void run() {
						resetList();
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

	/**
	 * Only advances the page counter, e.g. from 1 to 2; the fetch for the new page has to come
	 * from an override.
	 */
	protected void loadNextPage() {
		page++;
	}

	protected void resetList() {
		page = 1;
		shownItems.clear();
		refreshLayout.setNoData(false);
	}

	private void bindViews() {
		listView = (ListView) rootView.findViewById(R.id.lv_data);
		refreshLayout = (RefreshLayout) rootView.findViewById(R.id.swipe_layout);
	}

	/**
	 * Message code 0 shows a network-error toast and code 1 hands msg.obj as text to the listener;
	 * both end the loading indicators, and other codes are ignored.
	 */
	protected Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				ToastUtils.showNetError();
				onLoadFinished();
				break;
			case 1:
				if (listener != null) {
					// msg.obj must be non-null here, since toString is called on it.
					listener.onString(msg.obj.toString());
				}
				onLoadFinished();
				break;

			default:
				break;
			}
		}
	};

	protected void onDataLoaded(CommentData<List<T>> response) {
		if (response.isSuccess()) {
			// An empty shownItems marks the first page after creation or resetList, so the
			// response replaces items instead of being appended. E.g. after two pages (40 items),
			// a refresh that returns 15 leaves items at 15, and because 15 < 20 noData is set.
			if (shownItems.size() == 0) {
				items.clear();
			}
			items.addAll(response.getData());
			// shownItems is rebuilt on every success as a full copy of items.
			shownItems.clear();
			shownItems.addAll(items);
			adapter.notifyDataSetChanged();
			// a page shorter than 20 items means there is nothing more to load
			if (response.getData().size() < 20) {
				refreshLayout.setNoData(true);
			}
		} else {
			ToastUtils.showMessage(response.getMessage());
		}
	}
	
	protected void setOnDataListener(StringListener listener) {
		this.listener = listener;
	}
}
