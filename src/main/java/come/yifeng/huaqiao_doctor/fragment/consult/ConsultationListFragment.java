/*
 * Shows a paged list of follow-up visit attentions for one tab. The "position" argument picks the
 * tab: 0 is BOOKING_FOCUS and 2 is OVERDUE. Rows come 20 at a time from the anytimeVisit endpoint,
 * and each row is paired with a chat conversation for the adapter. The row list is shared through
 * FollowUpVisitActivity's static pendingVisits or pendingVisitsAlt, so a recreated fragment shows
 * the rows already fetched instead of asking again. Pull-to-refresh, scroll-to-load and the "5"
 * and "UPDATE_FOLLOW_VISIT_ACTION" broadcasts all end in requestList. The handler then merges the
 * reply into attentions, using attentionCache to decide between replacing and appending.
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
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.hyphenate.chat.EMConversation;

import come.yifeng.huaqiao_doctor.R;
import come.yifeng.huaqiao_doctor.activity.main.FollowUpVisitActivity;
import come.yifeng.huaqiao_doctor.adapter2.FollowUpAttentionAdapter;
import come.yifeng.huaqiao_doctor.fragment.BaseFragment;
import come.yifeng.huaqiao_doctor.inquirychat.FollowUpChatActivity;
import come.yifeng.huaqiao_doctor.model.CommentData;
import come.yifeng.huaqiao_doctor.model.FollowUpVisitAttention;
import come.yifeng.huaqiao_doctor.receiver.UpdateConversationReceiver;
import come.yifeng.huaqiao_doctor.utils.ChatUtils;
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
 * @Description: 随访关注列表（BOOKING_FOCUS / OVERDUE）
 */
@SuppressLint("ValidFragment")
public class ConsultationListFragment extends BaseFragment {

    /**
     * Inflated only once and kept across onCreateView calls; the setup that follows still runs
     * each time a view is created.
     */
    private View rootView;

    private ListView listView;
    private RefreshLayout refreshLayout;

    private NotDataView noDataView;

    private FollowUpAttentionAdapter adapter;

    /**
     * The list the adapter draws. In the reuse branch of initData it is the same object as the
     * activity's static list, so appending here also changes that list.
     */
    private List<FollowUpVisitAttention> attentions;
    /**
     * Snapshot of the rows before a request. When it is empty the next successful reply replaces
     * the rows; when it is not empty the reply is appended.
     */
    private List<FollowUpVisitAttention> attentionCache;
    /**
     * One conversation per row, at the same index as attentions; it is rebuilt on every successful
     * reply.
     */
    private List<EMConversation> conversations;

    /**
     * Pages are numbered from 1; refresh resets to 1 and loadMore asks for the page after the
     * last one loaded.
     */
    private int pageIndex = 1;
    /**
     * Last page whose reply succeeded. 0 until the first page has loaded.
     */
    private int loadedPageIndex = 0;

    /**
     * Read from the "position" argument. Only 0 and 2 set statusType and create the lists.
     */
    private int tabIndex;

    /**
     * Sent as anytimeVisitClassify and also handed to the adapter.
     */
    private String statusType = "";

    /**
     * Matches both the "5" action and "UPDATE_FOLLOW_VISIT_ACTION", and both receivers are
     * registered with it.
     */
    private IntentFilter intentFilter;
    private UpdateConversationReceiver receiver;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.followupvisit_attention_fragment, container, false);
        }
        // The order matters: initData needs the views that initViews finds, and the receiver below
        // needs the adapter that initData creates.
        initViews();
        initData();
        initListeners();
        intentFilter = new IntentFilter();
        intentFilter.addAction("5");
        intentFilter.addAction("UPDATE_FOLLOW_VISIT_ACTION");
        // Gets the adapter so conversation broadcasts for chat type "5" can reach the list.
        receiver = new UpdateConversationReceiver("5", adapter);
        getActivity().registerReceiver(receiver, intentFilter);
        // Either action in the filter makes this receiver reload page 1.
        getActivity().registerReceiver(refreshReceiver, intentFilter);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Redraws the rows when the fragment comes back, picking up changes to the shared lists
        // made while it was away.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    private void initListeners() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Handed to IntentUtils.startActivity as the extras for FollowUpChatActivity.
                Map<String, Object> param = new HashMap<>();
                // Tabs 0 and 2 pass the same extras. Any other tab opens the chat with an empty
                // parameter map.
                if (tabIndex == 0) {
                    param.put("chat", "5");
                    // The row's group id is sent under the userId key.
                    param.put("userId", attentions.get(position).getGroupId());
                    param.put("userName", attentions.get(position).getUserName());
                    param.put("userSex", attentions.get(position).getUserSex());
                    param.put("userAge", attentions.get(position).getUserAge());
                    param.put("userAvaterId", attentions.get(position).getUserId());
                    param.put("sendType", attentions.get(position).getBusinessType());
                    param.put("sendId", attentions.get(position).getId());
                } else if (tabIndex == 2) {
                    param.put("chat", "5");
                    param.put("userId", attentions.get(position).getGroupId());
                    param.put("userName", attentions.get(position).getUserName());
                    param.put("userSex", attentions.get(position).getUserSex());
                    param.put("userAge", attentions.get(position).getUserAge());
                    param.put("userAvaterId", attentions.get(position).getUserId());
                    param.put("sendType", attentions.get(position).getBusinessType());
                    param.put("sendId", attentions.get(position).getId());
                }
                IntentUtils.startActivity(getActivity(), FollowUpChatActivity.class,
                        false, param);
            }
        });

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
    }

    private void initViews() {
        listView = (ListView) rootView.findViewById(R.id.lv_data);
        refreshLayout = (RefreshLayout) rootView.findViewById(R.id.swipe_layout);
        noDataView = (NotDataView) rootView.findViewById(R.id.no_data_view);
    }

    private void initData() {
        // Needs arguments that carry "position"; getArguments() must not be null here.
        tabIndex = getArguments().getInt("position");
        if (tabIndex == 0) {
            statusType = "BOOKING_FOCUS";
            // A null static list means no earlier load. The static list gets an empty placeholder
            // and page 1 is requested into fresh lists; the static field is pointed at attentions
            // once a reply succeeds.
            if (FollowUpVisitActivity.pendingVisits == null) {
                FollowUpVisitActivity.pendingVisits = new ArrayList<>();
                attentions = new ArrayList<>();
                conversations = new ArrayList<>();
                attentionCache = new ArrayList<>();
                requestList();
            } else {
                attentions = FollowUpVisitActivity.pendingVisits;
                // Works out how many 20-row pages are held, rounding up. For example, 45 rows
                // gives (45+19)/20 = 3, 40 rows gives 2, and 0 rows gives 0, so loadMore asks for
                // page 4, 3 or 1.
                loadedPageIndex = (attentions.size() + 19) / 20;
                // A non-empty copy, so a reply that arrives before any refresh or load is appended
                // rather than replacing the rows.
                attentionCache = new ArrayList<>(FollowUpVisitActivity.pendingVisits);
                conversations = new ArrayList<>();
            }

            noDataView.setDataText(getResources().getString(R.string.not_data_wait_to_follow));
        } else if (tabIndex == 2) {
            statusType = "OVERDUE";
            if (FollowUpVisitActivity.pendingVisitsAlt == null) {
                FollowUpVisitActivity.pendingVisitsAlt = new ArrayList<>();
                attentions = new ArrayList<>();
                conversations = new ArrayList<>();
                attentionCache = new ArrayList<>();
                requestList();
            } else {
                attentions = FollowUpVisitActivity.pendingVisitsAlt;
                loadedPageIndex = (attentions.size() + 19) / 20;
                attentionCache = new ArrayList<>(FollowUpVisitActivity.pendingVisitsAlt);
                conversations = new ArrayList<>();
            }

            noDataView.setDataText(getResources().getString(R.string.not_data_wait_to_follow_overdue));
        }

        // The no-data view is shown whenever the adapter has no rows.
        listView.setEmptyView(noDataView);

        // The adapter holds the same list objects, so handleResponse only has to call
        // notifyDataSetChanged.
        adapter = new FollowUpAttentionAdapter(attentions, getActivity(), statusType, conversations);
        listView.setAdapter(adapter);
    }

    /**
     * Follows the last page that loaded, so a failed page is asked for again. The reply is
     * appended to the rows shown, also after a refresh that failed.
     */
    private void loadMore() {
        // For example, with 2 pages loaded this asks for page 3; if page 3 fails, loadedPageIndex
        // stays 2 and the next load asks for 3 again.
        pageIndex = loadedPageIndex + 1;
        attentionCache.clear();
        // A non-empty cache tells handleResponse to append the reply rather than replace the rows.
        attentionCache.addAll(attentions);
        requestList();
    }

    /**
     * Also called by refreshReceiver on a broadcast.
     */
    public void refresh() {
        pageIndex = 1;
        // An empty cache makes the next successful reply replace every row.
        attentionCache.clear();
        // Turns loading-more back on after an earlier short page turned it off.
        refreshLayout.setNoData(false);
        requestList();
    }

    private void requestList() {
        RequestParams params = new RequestParams("https://api.clinic.example/wenzhen-api/v1/doctor/anytimeVisit/");
        params.addBodyParameter("page_index", String.valueOf(pageIndex));
        // The 20 here must match the (size + 19) / 20 page count in initData and the short-page
        // test in handleResponse.
        params.addBodyParameter("page_size", String.valueOf(20));
        params.addBodyParameter("anytimeVisitClassify", statusType);
        // The reply comes back to handler, which handles what 0 as a network error and what 1 as
        // the response body.
        HttpRequestUtils.request(HttpMethod.GET, handler, params, 1, true, null);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Matches the two registrations made in onCreateView.
        getActivity().unregisterReceiver(receiver);
        getActivity().unregisterReceiver(refreshReceiver);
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
        // The anonymous TypeToken subclass keeps the nested generic type so Gson can build the
        // list of rows.
        Type type = new TypeToken<CommentData<List<FollowUpVisitAttention>>>() {
        }.getType();
        CommentData<List<FollowUpVisitAttention>> data = new Gson().fromJson(response, type);
        if (data.isSuccess()) {
            // The page counts as loaded only when the server reports success.
            loadedPageIndex = pageIndex;
            // An empty cache means this reply answers a refresh or the first load, so old rows are
            // dropped. Otherwise the rows are appended: for example, 20 cached rows plus a 7-row
            // reply gives 27.
            if (attentionCache.size() == 0) {
                attentions.clear();
            }
            attentions.addAll(data.getData());
            attentionCache.clear();
            // The cache now mirrors the shown rows until the next refresh or load changes it.
            attentionCache.addAll(attentions);
            // Rebuilt for every row, not just the new ones, so index i of both lists always refers
            // to the same visit.
            conversations.clear();
            for (int i = 0; i < attentions.size(); i++) {
                conversations.add(ChatUtils.getConversation(attentions.get(i).getGroupId()));
            }
            // Publishes the list so a later instance of this tab reuses it. Any tab other than 0
            // writes the Alt list.
            if (tabIndex == 0) {
                FollowUpVisitActivity.pendingVisits = attentions;
            } else {
                FollowUpVisitActivity.pendingVisitsAlt = attentions;
            }
            adapter.notifyDataSetChanged();
            // A page shorter than 20 is taken as the last one, so loading more stops until refresh
            // resets the flag. For example, a 7-row reply sets it.
            if (data.getData().size() < 20) {
                refreshLayout.setNoData(true);
            }
        } else {
            ToastUtils.showMessage(data.getMessage());
        }
        // Both spinners stop after a server-side failure as well as after a success.
        refreshLayout.setRefreshing(false);
        refreshLayout.setLoading(false);
    }
}
