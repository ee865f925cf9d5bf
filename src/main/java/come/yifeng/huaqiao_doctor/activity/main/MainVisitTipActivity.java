/*
 * Shows a paged list of visit tips fetched from the server, with pull-to-refresh and load-more.
 * Both gestures wait one second, set pageIndex and call requestList. The reply comes back through
 * the handler to handleResponse, which merges it into visitTips. visitTipsCache decides how it
 * merges: when it is empty the rows are replaced, and when it holds rows the reply is appended.
 * Every reply, failed or not, stops both spinners.
 */
package come.yifeng.huaqiao_doctor.activity.main;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import come.yifeng.huaqiao_doctor.R;
import come.yifeng.huaqiao_doctor.adapter.VisitTipAdapter2;
import come.yifeng.huaqiao_doctor.activity.BaseActivity;
import come.yifeng.huaqiao_doctor.model.CommentData;
import come.yifeng.huaqiao_doctor.model.VisitTip;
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

public class MainVisitTipActivity extends BaseActivity implements OnClickListener {

    private AppHeadView headView;
    private ListView listView;
    private RefreshLayout refreshLayout;
    private VisitTipAdapter2 adapter;
    private List<VisitTip> visitTips;
    private List<VisitTip> visitTipsCache;
    private NotDataView noDataView;

    private int pageIndex = 1;
    /**
     * Last page whose reply succeeded. 0 until the first page has loaded.
     */
    private int loadedPageIndex = 0;
    /**
     * Created on the main thread with the activity, so replies are handled there. what 0 shows the
     * network error and leaves both page numbers unchanged, so the next load-more asks for the
     * same page again. what 1 carries the reply text.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    refreshLayout.setRefreshing(false);
                    refreshLayout.setLoading(false);
                    ToastUtils.showNetError();
                    break;
                case 1:
                    handleResponse(msg.obj.toString());
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_visittip_activity);

        bindViews();
        initExtras();
        initViews();
    }

    private void initExtras() {
    }

    private void initViews() {
        headView.setVisibilityHead(View.VISIBLE, View.GONE,
                View.VISIBLE, View.GONE,
                View.VISIBLE, View.GONE);
        headView.setImageOnClickListenerLeft(new OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        headView.setTextCenter("巡诊");
        //数据为空时
        noDataView.setDataText(getResources().getString(R.string.not_data_wait_to_inspection));
        listView.setEmptyView(noDataView);
        visitTips = new ArrayList<>();
        visitTipsCache = new ArrayList<>();
        adapter = new VisitTipAdapter2(visitTips, this);
        listView.setAdapter(adapter);
        refreshLayout.setColorScheme(R.color.color_blue, R.color.color_blue, R.color.color_blue, R.color.color_blue);
        // The request starts one second after the gesture. The spinner is cleared only once the
        // handler gets a reply.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        reloadFirstPage();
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
        // The first page loads as soon as the views are set up. visitTipsCache is still empty
        // here, so the reply fills the list.
        requestList();
    }

    private void loadNextPage() {
        // Follows the last page that loaded, so a failed page is asked for again. The reply is
        // appended to the rows shown, also after a refresh that failed.
        this.pageIndex = loadedPageIndex + 1;
        // Copying the shown rows makes the cache non-empty whenever rows exist, which tells
        // handleResponse to append. Example: pages 1 and 2 loaded 40 rows, so loadedPageIndex is 2
        // and page 3 is requested.
        visitTipsCache.clear();
        visitTipsCache.addAll(this.visitTips);
        requestList();
    }

    /**
     * Clearing the cache makes a non-empty reply replace the rows instead of appending.
     * setNoData(false) turns load-more back on after the last page was reached.
     */
    private void reloadFirstPage() {
        this.pageIndex = 1;
        visitTipsCache.clear();
        refreshLayout.setNoData(false);
        requestList();
    }

    private void bindViews() {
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

    /**
     * The page size of 20 must match the 20 in handleResponse, which treats a shorter page as the
     * last one.
     */
    private void requestList() {
        RequestParams params = new RequestParams("https://api.clinic.example/wenzhen-api/v1/doctor/tourInquire/list");
        params.addBodyParameter("page_index", String.valueOf(this.pageIndex));
        params.addBodyParameter("page_size", String.valueOf(20));
        HttpRequestUtils.request(HttpMethod.GET, handler, params, 1, true, null);
    }

    /**
     * Gson fills a CommentData wrapper whose data is the list of rows for the requested page.
     */
    private void handleResponse(String json) {
        Type type = new TypeToken<CommentData<List<VisitTip>>>() {
        }.getType();
        CommentData<List<VisitTip>> result = new Gson().fromJson(json, type);
        // Only a successful reply moves loadedPageIndex forward. A server error leaves it where it
        // was, so load-more asks for the same page again.
        if (result.isSuccess()) {
            loadedPageIndex = this.pageIndex;
            List<VisitTip> visitTips = result.getData();
            if (visitTips.size() != 0) {
                // An empty cache means a refresh or the first load, so the old rows are dropped
                // before the new ones are added.
                if (visitTipsCache.size() == 0)
                    this.visitTips.clear();
                this.visitTips.addAll(result.getData());
                this.visitTipsCache.clear();
                this.visitTipsCache.addAll(this.visitTips);
                adapter.notifyDataSetChanged();
                // Fewer than 20 rows means the server has no further pages. Example: 40 rows are
                // shown and page 3 returns 15, so 55 rows show and load-more stops.
                if (result.getData().size() < 20)
                    refreshLayout.setNoData(true);
            } else if (visitTipsCache.size() == 0) {
                this.visitTips.clear();
                adapter.notifyDataSetChanged();
            }
        } else {
            ToastUtils.showToast(result.getMessage(),
                    1000);
        }
        refreshLayout.setRefreshing(false);
        refreshLayout.setLoading(false);
    }
}
