/*
 * Loads pages of MessageLevelOne summary rows into a list with the same paging scheme as the
 * invitation screen: pull-to-refresh reloads page one, and load-more asks for the page after the
 * last one that loaded. Only the list request is sent, under request code 1, and its reply
 * replaces or extends allMessages depending on whether visibleMessages is empty. Failures show a
 * toast and stop the spinners. No loading dialog is used.
 */
package come.yifeng.huaqiao_doctor.activity.message;

import android.os.Bundle;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import come.yifeng.huaqiao_doctor.R;
import come.yifeng.huaqiao_doctor.adapter.message.MessageSummaryAdapter;
import come.yifeng.huaqiao_doctor.activity.BaseActivity;
import come.yifeng.huaqiao_doctor.model.CommentData;
import come.yifeng.huaqiao_doctor.model.MessageLevelOne;
import come.yifeng.huaqiao_doctor.utils.ActivityHandler;
import come.yifeng.huaqiao_doctor.utils.HttpRequestUtils;
import come.yifeng.huaqiao_doctor.utils.ApiUrls;
import come.yifeng.huaqiao_doctor.utils.ToastUtils;
import come.yifeng.huaqiao_doctor.widget.AppHeadView;
import come.yifeng.huaqiao_doctor.widget.RefreshLayout;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;

public class MessageSessionActivity extends BaseActivity implements
        View.OnClickListener {
    /**************************
     * 头部
     ******************************/
    private AppHeadView headView;
    /**************************
     * 列表
     ******************************/

    private ListView listView;

    /**
     * Built over allMessages, so the list redraws from that list after notifyDataSetChanged.
     */
    private MessageSummaryAdapter adapter;

    /**
     * visibleMessages being empty tells the handler to replace the rows instead of appending the
     * page.
     */
    private List<MessageLevelOne> allMessages, visibleMessages;

    /***************************
     * 刷新
     **************************/
    private int pageIndex = 1;
    /**
     * Last page whose reply succeeded. 0 until the first page has loaded.
     */
    private int loadedPageIndex = 0;
    private RefreshLayout refreshLayout;

    /**
     * Taken from the intent's "type" extra and sent as the second argument of messageLevelTypeUrl.
     */
    private String messageType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.message_warn_activity);
        initViews();
        // initData needs the views that initViews looks up, so this order must be kept.
        initData();
        setItemClickListener();
    }

    private void setItemClickListener() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            }
        });
    }

    private void initData() {
        // The extra must be present; a missing one makes toString throw on null.
        messageType = getIntent().getSerializableExtra("type").toString();
        allMessages = new ArrayList<MessageLevelOne>();
        visibleMessages = new ArrayList<MessageLevelOne>();
        adapter = new MessageSummaryAdapter(allMessages, this);
        listView.setAdapter(adapter);
        requestMessages();
    }

    private void initViews() {
        headView = (AppHeadView) findViewById(R.id.headview);
        refreshLayout = (RefreshLayout) findViewById(R.id.swipe_layout);
        listView = (ListView) findViewById(R.id.lv_data);

        headView.setVisibilityHead(View.VISIBLE, View.GONE, View.GONE,
                View.GONE, View.VISIBLE, View.GONE);
        headView.setImageOnClickListenerLeft(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        headView.setTextCenter("会话");


        refreshLayout
                .setColorScheme(R.color.color_blue, R.color.color_blue,
                        R.color.color_blue, R.color.color_blue);
        refreshLayout
                .setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

                    @Override
                    public void onRefresh() {
                        // Refresh runs after 1000 ms, while load-more below waits 1500 ms.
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
                }, 1500);
            }
        });

    }

    private void loadNextPage() {
        // Follows the last page that loaded, so a failed request is asked for again. The reply is
        // appended to the rows already listed.
        pageIndex = loadedPageIndex + 1;
        // Example: with 20 rows and loadedPageIndex 1, this asks for page 2, and a successful
        // reply is appended after those 20 rows.
        visibleMessages.clear();
        visibleMessages.addAll(allMessages);
        requestMessages();

    }

    private void reloadFirstPage() {
        pageIndex = 1;
        visibleMessages.clear();
        // Re-enables load-more in case an earlier short page marked the end of the list.
        refreshLayout.setNoData(false);
        requestMessages();

    }

    @Override
    public void onClick(View v) {

    }

    private void requestMessages() {
        // Uses the same "2" first argument as the invitation screen.
        String url = ApiUrls.messageLevelTypeUrl("2", messageType);
        RequestParams params = new RequestParams(url);
        params.addBodyParameter("page_index", String.valueOf(pageIndex));
        params.addBodyParameter("page_size", String.valueOf(20));
        // Code 1 must match the list case in the handler below.
        HttpRequestUtils.request(HttpMethod.GET, handler, params, 1, true, null);
    }

    private ActivityHandler handler = new ActivityHandler(this) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Network failure: shows a toast and stops both spinners. There is no dialog to
                // close.
                case 0:
                    ToastUtils.showToastResource(R.string.net_toast, 1000);
                    refreshLayout.setRefreshing(false);
                    refreshLayout.setLoading(false);
                    break;
                case 1:
                    // The reply body must be a String or null. A null body passes
                    // TextUtils.isEmpty and is skipped.
                    String json = (String) msg.obj;
                    // An empty body is not parsed.
                    if (!TextUtils.isEmpty(json)) {
                        Type type = new TypeToken<CommentData<List<MessageLevelOne>>>() {
                        }.getType();
                        CommentData<List<MessageLevelOne>> commentData = new Gson()
                                .fromJson(json, type);
                        if (commentData.isSuccess()) {
                            // Advances only on success, so a failed page is requested again by the
                            // next load-more.
                            loadedPageIndex = pageIndex;
                            if (commentData.getData() != null) {
                                if (visibleMessages.size() == 0)
                                    allMessages.clear();
                                allMessages.addAll(commentData.getData());
                                visibleMessages.clear();
                                visibleMessages.addAll(allMessages);
                                adapter.notifyDataSetChanged();
                                // Fewer than 20 rows, matching page_size, marks the last page and
                                // stops further load-more until a refresh.
                                if (commentData.getData().size() < 20) {
                                    refreshLayout.setNoData(true);
                                }

                            }
                        } else {
                            // A failed reply shows its error code and leaves the rows unchanged.
                            ToastUtils.showErrorCode(commentData
                                    .getErrcode());
                        }
                    }
                    refreshLayout.setRefreshing(false);
                    refreshLayout.setLoading(false);
                    break;
            }
        }
    };


}
