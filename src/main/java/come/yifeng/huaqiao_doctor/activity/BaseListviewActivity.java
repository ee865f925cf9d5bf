/*
 * Base for paged list screens of rows of type T, built around a swipe-to-refresh layout that also
 * offers load-more. A pull or a load-more waits one second, then refresh or loadNextPage sets
 * pageIndex. A reply posted to handler goes to the StringListener as text. onDataLoaded turns a
 * parsed page into rows: it clears them on page 1, appends otherwise, and marks the end of data
 * when a page holds fewer than 20 rows.
 */
package come.yifeng.huaqiao_doctor.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.widget.BaseAdapter;
import android.widget.ListView;

import come.yifeng.huaqiao_doctor.R;
import come.yifeng.huaqiao_doctor.d.StringListener;
import come.yifeng.huaqiao_doctor.model.CommentData;
import come.yifeng.huaqiao_doctor.utils.ToastUtils;
import come.yifeng.huaqiao_doctor.widget.RefreshLayout;

import java.util.ArrayList;
import java.util.List;

public class BaseListviewActivity<T> extends BaseFragmentActivity {
    private RefreshLayout refreshLayout;
    /**
     * Never assigned in this class, so it must be set before the first successful reply reaches
     * onDataLoaded.
     */
    protected BaseAdapter adapter;
    protected List<T> dataList;
    private ListView listView;
    /**
     * Page number the next request asks for; 1 is the first page.
     */
    protected int pageIndex = 1;
    // Last page whose reply succeeded; 0 until the first page has loaded.
    private int loadedPageIndex = 0;
    protected Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // what 0 is a network failure and what 1 carries the reply body in msg.obj. Both stop
            // the spinners, and other codes are ignored.
            switch (msg.what) {
                case 0:// 网络异常
                    ToastUtils.showNetError();
                    stopRefreshing();
                    break;
                case 1:
                    if (listener != null) {
                        // With no listener set through setDataListener, the reply is dropped but
                        // the spinners still stop.
                        listener.onString(msg.obj.toString());
                    }
                    stopRefreshing();
                    break;
            }
        };
    };

    private StringListener listener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The views are looked up here, so the layout holding lv_data and swipe_layout must
        // already be set when this runs; initListeners uses refreshLayout right away.
        findViews();
        initListeners();
    }

    protected void stopRefreshing() {
        // Clears the load-more indicator, the pull-to-refresh indicator and the loading dialog,
        // whichever was showing.
        refreshLayout.setLoading(false);
        refreshLayout.setRefreshing(false);
        dismiss();
    }

    protected ListView getListView() {
        return listView;
    }

    private void initListeners() {
        dataList = new ArrayList<T>();
        refreshLayout.setColorScheme(R.color.color_blue, R.color.color_blue, R.color.color_blue, R.color.color_blue);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // refresh runs one second after the pull, on the UI thread through the layout's
                // post queue.
                refreshLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        refresh();
                    }
                }, 1000);
            }
        });
        // 加载监听器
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

    protected void loadNextPage() {
        // Follows the last page that loaded, so a failed page is asked for again. The reply is
        // appended to the rows shown, also after a refresh that failed.
        pageIndex = loadedPageIndex + 1;
    }

    protected void refresh() {
        // Clearing the no-data flag lets load-more run again after a short page had ended it.
        pageIndex = 1;
        refreshLayout.setNoData(false);
    }

    private void findViews() {
        listView = (ListView) findViewById(R.id.lv_data);
        refreshLayout = (RefreshLayout) findViewById(R.id.swipe_layout);
    }

    protected void onDataLoaded(CommentData<List<T>> commentData) {
        if (commentData.isSuccess()) {
            // Recorded as soon as a reply succeeds, so loadNextPage follows this page even if a
            // later request fails.
            loadedPageIndex = pageIndex;
            if (pageIndex == 1) {
                dataList.clear();
            }
            dataList.addAll(commentData.getData());
            adapter.notifyDataSetChanged();
            // A page shorter than 20 rows ends paging: if page 3 returns 12 rows, setNoData(true)
            // stops further loads until refresh clears it.
            if (commentData.getData().size() < 20) {
                refreshLayout.setNoData(true);
            }
        } else {
            ToastUtils.showMessage(commentData.getMessage());
        }
        // The dialog is dismissed on both success and failure.
        dismiss();
    }

    protected void setDataListener(StringListener listener) {
        this.listener = listener;
    }
}
