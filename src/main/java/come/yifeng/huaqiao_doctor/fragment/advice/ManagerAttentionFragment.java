/*
 * Shows one page-loaded list of doctor advice, weekly or monthly depending on the "position"
 * argument, with pull-to-refresh and load-more. refresh and loadNextPage set pageIndex and prepare
 * cachedAdvices, then requestAdvices sends the query. The reply comes back through handler into
 * parseAdvices. That method either replaces or appends rows in advices, depending on whether
 * cachedAdvices is empty. advices is shared with the adapter and the item-click listener, so it is
 * only ever changed in place and never reassigned after initList.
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
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import come.yifeng.huaqiao_doctor.R;
import come.yifeng.huaqiao_doctor.adapter3.AdviceSelectAdapter;
import come.yifeng.huaqiao_doctor.activity.manager.ManagerBasicInfoActivity;
import come.yifeng.huaqiao_doctor.fragment.BaseFragment;
import come.yifeng.huaqiao_doctor.model.CommentData;
import come.yifeng.huaqiao_doctor.model.DoctorAdvice;
import come.yifeng.huaqiao_doctor.utils.HttpRequestUtils;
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

/**
 * 医生建议列表fragment（按周/按月）
 */
@SuppressLint("ValidFragment")
public class ManagerAttentionFragment extends BaseFragment {

    private ListView listView;

    private View rootView;
    private AdviceSelectAdapter adapter;
    private List<DoctorAdvice> advices;// 资料集合
    private List<DoctorAdvice> cachedAdvices;
    private NotDataView noDataView;
    private RefreshLayout refreshLayout;

    public List<DoctorAdvice> getAdvices() {
        return advices;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Only the inflated view is reused. initViews and initList still run on every call, so the
        // lists and the adapter are rebuilt and loadedPageIndex goes back to 0.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.managerattention_fragment,
                    container, false);
        }
        initViews();
        initList();

        return rootView;
    }

    private void initViews() {
        listView = (ListView) rootView.findViewById(R.id.lv_manager);
        refreshLayout = (RefreshLayout)rootView.findViewById(R.id.swipe_layout);
        noDataView = (NotDataView) rootView.findViewById(R.id.no_data_view);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every time the fragment resumes, page 1 is reloaded, so rows loaded further down are
        // dropped when the user comes back.
        refresh();
    }

    /**
     * Pages start at 1; loadNextPage asks for the page after the last one loaded.
     */
    private int pageIndex = 1;
    /**
     * Last page whose reply succeeded. 0 until the first page has loaded.
     */
    private int loadedPageIndex = 0;
    /**
     * Read from the "position" argument. 1 picks the month endpoint in requestAdvices, and any
     * other value picks week.
     */
    private int adviceType = 0;
    private void initList() {
        advices = new ArrayList<>();
        cachedAdvices = new ArrayList<>();
        loadedPageIndex = 0;

        Bundle args = getArguments();
        // getArguments must have been set before the view is created, because args is used without
        // a null check. getInt gives 0 when the key is missing, which means weekly.
        adviceType = args.getInt("position");
        if (adviceType == 0) {
            noDataView.setDataText(getResources().getString(R.string.not_data_wait_to_week_advice));
        }else {
            noDataView.setDataText(getResources().getString(R.string.not_data_wait_to_month_advice));
        }

        listView.setEmptyView(noDataView);
        adapter = new AdviceSelectAdapter(getActivity(), advices);
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view,
                                    int location, long l) {
                // The list has no header view, so location indexes advices directly.
                DoctorAdvice advice = advices.get(location);
                Map<String, Object> map = new HashMap<String, Object>();
                map.put("userId", advice.getUserId());
                IntentUtils.startActivity(getActivity(), ManagerBasicInfoActivity.class, false, map);
            }
        });

        refreshLayout.setColorScheme(R.color.color_blue, R.color.color_blue, R.color.color_blue, R.color.color_blue);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The reload starts one second after the gesture, and the spinner keeps turning
                // until a reply arrives.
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
        // cachedAdvices is made non-empty here so that parseAdvices appends. For example, with 20
        // rows shown and loadedPageIndex 1, page 2 is requested and its reply brings the list to
        // 40 rows.
        cachedAdvices.clear();
        cachedAdvices.addAll(advices);
        requestAdvices();
    }

    private void refresh() {
        pageIndex = 1;
        // An empty cache tells parseAdvices to replace the shown rows with the page-1 reply
        // instead of appending to them.
        cachedAdvices.clear();
        refreshLayout.setNoData(false);
        requestAdvices();
    }

    private void requestAdvices() {
        String type = "week";
        if (adviceType == 1) {
            type = "month";
        }
        RequestParams params = new RequestParams("https://api.clinic.example/jiankang/v1/doctor/user/advice/type/" + type);
        params.addBodyParameter("page_index", String.valueOf(pageIndex));
        // Twenty rows per page. A page with fewer rows does not stop later load-more requests.
        params.addBodyParameter("page_size", String.valueOf(20));
        HttpRequestUtils.request(HttpMethod.GET,handler,params,1,true,null);
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:// 返回失败
                    // On failure pageIndex is left as it is and loadedPageIndex does not move, so
                    // the next load asks for the same page again.
                    refreshLayout.setRefreshing(false);
                    refreshLayout.setLoading(false);
                    ToastUtils.showNetError();
                    break;
                case 1:// 返回成功
                    parseAdvices(msg.obj.toString());
                    break;
                default:
                    break;
            }
        }
    };

    private void parseAdvices(String data) {
        Type type = new TypeToken<CommentData<List<DoctorAdvice>>>(){}.getType();
        Gson gson = new Gson();
        CommentData<List<DoctorAdvice>> commentData = gson.fromJson(data, type);
        if (commentData.isSuccess()) {
            // This runs even when data is null, so a successful empty reply still counts the page
            // as loaded.
            loadedPageIndex = pageIndex;
            List<DoctorAdvice> tempList = commentData.getData();
            if (tempList != null) {
                // On a refresh, an empty but non-null reply clears the rows, and listView then
                // shows noDataView.
                if (cachedAdvices.size() == 0) {
                    advices.clear();
                }
                advices.addAll(tempList);
                cachedAdvices.clear();
                cachedAdvices.addAll(advices);
                adapter.notifyDataSetChanged();
            }
        }else{
            ToastUtils.showMessage(commentData.getMessage());
        }
        // Both spinners are stopped here on success and on server-reported failure. handler stops
        // them itself only for a network failure.
        refreshLayout.setRefreshing(false);
        refreshLayout.setLoading(false);
    }
}
