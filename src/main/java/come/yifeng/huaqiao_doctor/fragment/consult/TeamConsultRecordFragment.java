/*
 * Shows a paged list of follow-up visit orders classified "BOOKED", 20 per page. Pull-to-refresh,
 * scroll-to-load and the "UPDATE_FOLLOW_VISIT_ACTION" broadcast all end in requestList. The
 * handler then merges each reply into orders, using orderCache to decide between replacing and
 * appending. The broadcast receiver is registered in initData, which runs on every onCreateView,
 * and is unregistered in onDestroy.
 */
package come.yifeng.huaqiao_doctor.fragment.consult;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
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
import come.yifeng.huaqiao_doctor.adapter2.FollowUpOrderAdapter;
import come.yifeng.huaqiao_doctor.fragment.BaseFragment;
import come.yifeng.huaqiao_doctor.model.CommentData;
import come.yifeng.huaqiao_doctor.model.FollowUpVisitOrder;
import come.yifeng.huaqiao_doctor.utils.HttpRequestUtils;
import come.yifeng.huaqiao_doctor.utils.ToastUtils;
import come.yifeng.huaqiao_doctor.widget.NotDataView;
import come.yifeng.huaqiao_doctor.widget.RefreshLayout;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;

/**
 * @Description: 待随访
 */
@SuppressLint("ValidFragment")
public class TeamConsultRecordFragment extends BaseFragment {

    /**
     * Inflated only once and reused when the view is created again.
     */
    private View rootView;

    private ListView listView;
    private RefreshLayout refreshLayout;

    private NotDataView noDataView;

    private FollowUpOrderAdapter adapter;

    /**
     * orders is the list the adapter draws.
     */
    private List<FollowUpVisitOrder> orders;
    /**
     * Snapshot of the rows before a request. When it is empty the next successful reply replaces
     * the rows; when it is not empty the reply is appended.
     */
    private List<FollowUpVisitOrder> orderCache;

    /**
     * Pages are numbered from 1; refresh resets this to 1 and loadMore sets it to the page after
     * the last one loaded.
     */
    private int pageIndex = 1;
    // Last page whose reply succeeded; 0 until the first page has loaded.
    private int loadedPageIndex = 0;

    private IntentFilter intentFilter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.followupvisit_order_fragment, container, false);
        }
        initViews();
        initData();
        return rootView;
    }

    private void initViews() {
        listView = (ListView) rootView.findViewById(R.id.lv_data);
        refreshLayout = (RefreshLayout) rootView.findViewById(R.id.swipe_layout);
        noDataView = (NotDataView) rootView.findViewById(R.id.no_data_view);
    }

    private void initData() {
        intentFilter = new IntentFilter();
        // Only this action triggers a reload here.
        intentFilter.addAction("UPDATE_FOLLOW_VISIT_ACTION");
        getActivity().registerReceiver(refreshReceiver, intentFilter);

        orders = new ArrayList<>();
        orderCache = new ArrayList<>();
        // Reset together with the fresh empty list, so the first loadMore asks for page 1.
        loadedPageIndex = 0;

        noDataView.setDataText(getResources().getString(R.string.not_data_wait_to_followed));
        listView.setEmptyView(noDataView);

        // The adapter holds the same orders list, so handleResponse only has to notify it.
        adapter = new FollowUpOrderAdapter(orders, getActivity());
        listView.setAdapter(adapter);

        refreshLayout.setColorScheme(R.color.color_blue, R.color.color_blue, R.color.color_blue,
                R.color.color_blue);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                // The refresh starts 1000 ms after the pull gesture.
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
                // Loading the next page starts 1000 ms after the load gesture.
                refreshLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loadMore();
                    }
                }, 1000);
            }
        });
        // The first load goes through refresh, so page 1 is requested with an empty cache and the
        // no-data flag cleared.
        refresh();
    }

    private void loadMore() {
        // Follows the last page that loaded, so a failed page is asked for again. The reply is
        // appended to the rows shown, also after a refresh that failed.
        pageIndex = loadedPageIndex + 1;
        orderCache.clear();
        // A non-empty cache makes handleResponse append the reply.
        orderCache.addAll(orders);
        requestList();
    }

    private void refresh() {
        pageIndex = 1;
        // An empty cache makes the next successful reply replace every row.
        orderCache.clear();
        // Turns loading-more back on after an earlier short page turned it off.
        refreshLayout.setNoData(false);
        requestList();
    }

    private void requestList() {
        RequestParams params = new RequestParams("https://api.clinic.example/wenzhen-api/v1/doctor/anytimeVisit/");
        params.addBodyParameter("page_index", String.valueOf(pageIndex));
        // The 20 here must match the short-page test in handleResponse.
        params.addBodyParameter("page_size", String.valueOf(20));
        params.addBodyParameter("anytimeVisitClassify", "BOOKED");
        HttpRequestUtils.request(HttpMethod.GET, handler, params, 1, true, null);
    }

    private BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            refresh();
        }
    };

    /**
     * Runs on the main thread. For what 0 it stops both spinners and shows the network error; for
     * what 1 it parses the reply.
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

    private void handleResponse(String response) {
        Type type = new TypeToken<CommentData<List<FollowUpVisitOrder>>>() {
        }.getType();
        CommentData<List<FollowUpVisitOrder>> data = new Gson().fromJson(response, type);
        if (data.isSuccess()) {
            // The page is marked loaded on success even when the data is null, so the next
            // loadMore moves past it.
            loadedPageIndex = pageIndex;
            // A null list leaves the rows and the no-data flag unchanged.
            if (data.getData() != null) {
                // An empty cache means a refresh, so old rows are dropped. Otherwise rows are
                // appended: for example, 40 cached rows plus a 12-row reply gives 52.
                if (orderCache.size() == 0) {
                    orders.clear();
                }
                orders.addAll(data.getData());
                orderCache.clear();
                orderCache.addAll(orders);
                adapter.notifyDataSetChanged();
                // A page shorter than 20 is taken as the last one, so loading more stops until
                // refresh resets the flag.
                if (data.getData().size() < 20) {
                    refreshLayout.setNoData(true);
                }
            }
        } else {
            ToastUtils.showMessage(data.getMessage());
        }
        // Both spinners stop after a server-side failure as well as after a success.
        refreshLayout.setRefreshing(false);
        refreshLayout.setLoading(false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the refresh receiver registered in initData.
        getActivity().unregisterReceiver(refreshReceiver);
    }
}
