/*
 * Shows the doctor's team messages as a paged list, with pull-down refresh, pull-up load-more and
 * a way to answer each invitation. requestList sends the page number held in pageIndex. Every
 * reply comes back through mHandler, which either replaces or appends rows, records the page it
 * showed and updates the adapter. refreshList and loadNextPage only set pageIndex and the cache
 * before calling requestList, and cachedMessages being empty is the flag that tells the handler to
 * replace rows instead of appending. respondToInvite sends the answer, and the handler marks the
 * row the adapter reports as clicked.
 */
package come.yifeng.huaqiao_doctor.activity.message;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import come.yifeng.huaqiao_doctor.R;
import come.yifeng.huaqiao_doctor.adapter.message.TeamInviteAdapter;
import come.yifeng.huaqiao_doctor.activity.BaseActivity;
import come.yifeng.huaqiao_doctor.model.CommentData;
import come.yifeng.huaqiao_doctor.model.TeamMessageList;
import come.yifeng.huaqiao_doctor.utils.ApiUrls;
import come.yifeng.huaqiao_doctor.utils.HttpRequestUtils;
import come.yifeng.huaqiao_doctor.utils.ToastUtils;
import come.yifeng.huaqiao_doctor.widget.AppHeadView;
import come.yifeng.huaqiao_doctor.widget.RefreshLayout;

import java.util.ArrayList;
import java.util.List;

import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;

/**
 * 团队消息
 */
public class MessageTeamInviteActivity extends BaseActivity {
    // 控件
    private AppHeadView headView;// 头部控件
    private RefreshLayout refreshLayout;//可下拉刷新布局
    private ListView listView;
    private TeamInviteAdapter adapter;

    /**
     * teamMessages is the list the adapter displays. cachedMessages is refilled with a copy of it
     * after each successful page, and the handler reads it only for its size: empty means the next
     * page replaces the rows, and non-empty means it is appended.
     */
    private List<TeamMessageList> teamMessages, cachedMessages;

    /**
     * Page number sent with the next request: refreshList sets it to 1 and loadNextPage sets it to
     * loadedPageIndex + 1.
     */
    private int pageIndex = 1;
    /**
     * Last page index whose reply was shown, or 0 before any page has been shown.
     */
    private int loadedPageIndex = 0;
    /**
     * These codes are the Message.what values that mHandler switches on. Code 0 is the
     * network-error reply and code 1 is the agree reply. REQUEST_REFUSE_CODE is public so code
     * outside this class can pass it to respondToInvite.
     */
    private static final int REQUEST_LIST_CODE = 200;
    public static final int REQUEST_REFUSE_CODE = 201;

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        setContentView(R.layout.message_warn_activity);

        initViews();
        setupList();
    }

    /**
     * 初始化控件
     */
    private void initViews() {
        refreshLayout = (RefreshLayout) findViewById(R.id.swipe_layout);
        headView = (AppHeadView) findViewById(R.id.headview);
        listView = (ListView) findViewById(R.id.lv_data);

        headView.setVisibilityHead(View.VISIBLE, View.GONE, View.GONE, View.GONE, View.VISIBLE, View.GONE);
        headView.setImageOnClickListenerLeft(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        headView.setTextCenter("团队消息");
    }

    /**
     * 设置 列表
     */
    private void setupList() {
        teamMessages = new ArrayList<>();
        cachedMessages = new ArrayList<>();

        adapter = new TeamInviteAdapter(teamMessages, this);
        listView.setAdapter(adapter);

        requestList();

        //设置刷新样式
        refreshLayout.setColorScheme(R.color.color_blue, R.color.color_blue,
                R.color.color_blue, R.color.color_blue);
        //下拉刷新
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Both listeners wait 1000 ms before requesting, so the refresh or load spinner
                // stays visible for at least that long.
                refreshLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        refreshList();
                    }
                }, 1000);
            }
        });
        //上拉加载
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

        showLoading(R.string.loading_);
    }

    /**
     * 加载下一页
     */
    private void loadNextPage() {
        // Follows the last page shown, so a failed page is asked for again. A refresh that failed
        // left the cache empty: it is filled again, so this page is appended to the rows shown.
        pageIndex = loadedPageIndex + 1;
        if (cachedMessages.size() == 0) {
            cachedMessages.addAll(teamMessages);
        }
        requestList();
    }

    /**
     * 刷新列表
     */
    private void refreshList() {
        pageIndex = 1;
        // With the cache empty, the next successful reply clears the displayed rows, so page 1
        // replaces the list instead of being added after the old pages.
        cachedMessages.clear();// 清空缓存的数据

        refreshLayout.setNoData(false);//去掉`加载完`的脚布局文字

        requestList();
    }

    /**
     * 请求列表数据
     */
    private void requestList() {
        String url = ApiUrls.teamMessageUrl();
        RequestParams entity = new RequestParams(url);
        // This page size must match the 20 the handler compares against. If they differ, the end
        // of the list is detected wrongly.
        entity.addBodyParameter("page_index", String.valueOf(pageIndex));
        entity.addBodyParameter("page_size", String.valueOf(20));
        HttpRequestUtils.request(HttpMethod.GET, mHandler, entity, REQUEST_LIST_CODE, true, null);
    }

    /**
     * Created as a field on the main thread, so handleMessage runs there and may touch the views.
     * A what value outside the four cases is ignored.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Gson gson;
            switch (msg.what) {
                case 0:// 网络异常
                    dismissLoading();

                    refreshLayout.setRefreshing(false);// 停止刷新
                    refreshLayout.setLoading(false);// 停止加载

                    ToastUtils.showNetError();
                    break;
                case REQUEST_LIST_CODE:// 请求列表数据
                    TypeToken<CommentData<List<TeamMessageList>>> token = new TypeToken<CommentData<List<TeamMessageList>>>() {
                    };
                    gson = new Gson();
                    CommentData<List<TeamMessageList>> data = gson.fromJson(msg.obj.toString(), token.getType());

                    if (data.isSuccess()) {
                        if (data.getData() != null) {
                            // For example, after a refresh the cache is empty, so the 20 old rows
                            // are cleared and page 1 is shown. On the next load the cache holds 20
                            // rows, so page 2 is appended, giving 40 rows.
                            if (cachedMessages.size() == 0) {
                                teamMessages.clear();// 清空之前的参团信息
                            }
                            teamMessages.addAll(data.getData());// 添加请求到的参团信息
                            cachedMessages.clear();// 清空缓存的数据
                            cachedMessages.addAll(teamMessages);// 最新的数据（第一页和刷新过的）存到缓存中
                            // Set only here, after rows were shown, so a failed or empty reply
                            // leaves it unchanged and the same page is requested again.
                            loadedPageIndex = pageIndex;
                            adapter.notifyDataSetChanged();// 刷新列表

                            if (data.getData().size() < 20) {// 小于请求时候传进去的每页条数时
                                // For example, a page of 13 rows is fewer than 20, so the footer
                                // switches to its no-more-data state until refreshList resets it.
                                refreshLayout.setNoData(true);
                            }
                        }
                    } else {
                        ToastUtils.showToast("该请求已失效", 1000);
                    }
                    dismissLoading();

                    refreshLayout.setRefreshing(false);// 停止刷新
                    refreshLayout.setLoading(false);// 停止加载
                    break;
                case REQUEST_REFUSE_CODE:// 回应团队邀请
                    dismissLoading();
                    gson = new Gson();
                    CommentData refuseData = gson.fromJson(msg.obj.toString(), CommentData.class);
                    if (refuseData.isSuccess()) {
                        // Only a successful reply changes the row at the adapter's clicked
                        // position. notifyDataSetChanged runs in both branches.
                        teamMessages.get(adapter.getClickedPosition()).setResult("refuse");
                    } else {
                        ToastUtils.showMessage(refuseData.getMessage());
                    }
                    adapter.notifyDataSetChanged();
                    break;
                case 1:// 回应团队邀请
                    dismissLoading();
                    TypeToken<CommentData> typeToken = new TypeToken<CommentData>() {};
                    gson = new Gson();
                    CommentData agreeData = gson.fromJson(msg.obj.toString(), typeToken.getType());
                    if (agreeData.isSuccess()) {
                        teamMessages.get(adapter.getClickedPosition()).setResult("agree");
                    } else {
                        ToastUtils.showMessage(agreeData.getMessage());
                    }
                    adapter.notifyDataSetChanged();
                    break;
            }
        }
    };

    /**
     * 回应团队邀请
     */
    public void respondToInvite(String url, int requestCode, String result) {
        showLoading(R.string.loading_up, false);

        // requestCode picks the handler branch for the reply: REQUEST_REFUSE_CODE marks the row
        // "refuse" and 1 marks it "agree". The result travels as a query parameter on the POST.
        RequestParams entity = new RequestParams(ApiUrls.teamMessageHandleDoubleSlashUrl(url));
        entity.addQueryStringParameter("result", result);
        HttpRequestUtils.request(HttpMethod.POST, mHandler, entity, requestCode, true, null);
    }
}
