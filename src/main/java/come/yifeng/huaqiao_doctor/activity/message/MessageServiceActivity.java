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
import come.yifeng.huaqiao_doctor.adapter.message.MessageWarnAdapter;
import come.yifeng.huaqiao_doctor.activity.BaseActivity;
import come.yifeng.huaqiao_doctor.model.CommentData;
import come.yifeng.huaqiao_doctor.model.MessageLevelOne;
import come.yifeng.huaqiao_doctor.utils.ActivityHandler;
import come.yifeng.huaqiao_doctor.utils.HttpRequester;
import come.yifeng.huaqiao_doctor.utils.HttpRequestUtils;
import come.yifeng.huaqiao_doctor.utils.ApiUrls;
import come.yifeng.huaqiao_doctor.utils.LogUtils2;
import come.yifeng.huaqiao_doctor.utils.ToastUtils;
import come.yifeng.huaqiao_doctor.widget.AppHeadView;
import come.yifeng.huaqiao_doctor.widget.RefreshLayout;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;

/**
 * Notice list. Every unread item on a received page is marked read on the server as soon as the
 * page arrives.
 */
public class MessageServiceActivity extends BaseActivity implements
        View.OnClickListener {
    /**
     * Must differ from 0 (network failure) and from 1, the code that markAsRead replies come back
     * with.
     */
    private static final int LOAD_SERVICE_MESSAGES_CODE = 0X0C8;

    /**************************
     * 头部
     ******************************/
    private AppHeadView headView;
    /**************************
     * 列表
     ******************************/

    private ListView listView;

    private MessageWarnAdapter adapter;

    /**
     * allMessages backs the adapter. visibleMessages only tells whether the next reply is a first
     * page (empty), which replaces the list.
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
    private String messageType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.message_service_activity);
        initViews();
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
        // The "type" extra is required, because a missing extra makes toString() throw.
        messageType = getIntent().getSerializableExtra("type").toString();
        allMessages = new ArrayList<MessageLevelOne>();
        visibleMessages = new ArrayList<MessageLevelOne>();
        adapter = new MessageWarnAdapter(allMessages, this);
        listView.setAdapter(adapter);
        refreshLayout
                .setColorScheme(R.color.color_blue, R.color.color_blue,
                        R.color.color_blue, R.color.color_blue);
        refreshLayout
                .setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

                    @Override
                    public void onRefresh() {
                        // Refresh and load-more each wait one second before requesting.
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
        requestMessages();
    }

    private void initViews() {
        headView = (AppHeadView) findViewById(R.id.headview);
        listView = (ListView) findViewById(R.id.lv_data);
        refreshLayout = (RefreshLayout) findViewById(R.id.swipe_layout);
        headView.setVisibilityHead(View.VISIBLE, View.GONE, View.GONE,
                View.GONE, View.VISIBLE, View.GONE);
        headView.setImageOnClickListenerLeft(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        headView.setTextCenter("通知");
    }

    private void loadNextPage() {
        // Follows the last page that loaded, so a failed page is asked for again. The reply is
        // appended to the rows shown, also after a refresh that failed.
        pageIndex = loadedPageIndex + 1;
        visibleMessages.clear();
        visibleMessages.addAll(allMessages);
        requestMessages();
    }

    private void reloadFirstPage() {
        pageIndex = 1;
        // Makes the next reply replace allMessages rather than append to it.
        visibleMessages.clear();
        refreshLayout.setNoData(false);
        requestMessages();
    }

    @Override
    public void onClick(View v) {
    }

    private void requestMessages() {
        String url = ApiUrls.messageLevelTypeUrl("2", messageType);
        RequestParams params = new RequestParams(url);
        params.addBodyParameter("page_index", String.valueOf(pageIndex));
        // Kept at 20 to match the short-page check in the handler.
        params.addBodyParameter("page_size", String.valueOf(20));
        HttpRequestUtils.request(HttpMethod.GET, handler, params,
                LOAD_SERVICE_MESSAGES_CODE, true, null);
    }

    /**
     * PATCHes one message to "read". The reply arrives with msg.what 1, which the handler has no
     * case for, so it is ignored and the local item keeps "unread".
     */
    public void markAsRead(String messageId) throws JSONException {
        String url = "https://api.hospital.example/common/v1/user/message/" + messageId;
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("readStatus", "read");
        HttpRequester.request(HttpRequester.HttpMethod2.PATCH, url, handler, 1,
                jsonObject.toString(), null);
    }

    private ActivityHandler handler = new ActivityHandler(this) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    refreshLayout.setRefreshing(false);
                    refreshLayout.setLoading(false);
                    ToastUtils.showToastResource(R.string.net_toast, 1000);
                    break;
                case LOAD_SERVICE_MESSAGES_CODE:
                    // msg.obj is expected to be a String, and the cast throws otherwise.
                    String json = (String) msg.obj;
                    if (!TextUtils.isEmpty(json)) {
                        Type type = new TypeToken<CommentData<List<MessageLevelOne>>>() {
                        }.getType();
                        CommentData<List<MessageLevelOne>> commentData = new Gson()
                                .fromJson(json, type);
                        if (commentData.isSuccess()) {
                            loadedPageIndex = pageIndex;
                            List<MessageLevelOne> allData = commentData.getData();
                            if (commentData.getData() != null) {
                                if (visibleMessages.size() == 0)
                                    allMessages.clear();
                                allMessages.addAll(commentData.getData());
                                visibleMessages.clear();
                                visibleMessages.addAll(allMessages);
                                // A page shorter than 20 ends paging until the next refresh.
                                if (commentData.getData().size() < 20) {
                                    refreshLayout.setNoData(true);
                                }

                                if (allData.size() > 0) {
                                    // Only the page just received is scanned, not allMessages, so
                                    // earlier pages are not sent again. A refresh re-sends for any
                                    // item the server still reports as unread.
                                    for (int i = 0; i < allData.size(); i++) {
                                        // readStatus must be non-null, because a null value throws
                                        // here.
                                        if (allData.get(i).getReadStatus().equals("unread")) {
                                            //标记为已读
                                            try {
                                                markAsRead(allData.get(i).getId());
                                            } catch (JSONException e) {
                                                LogUtils2.logException(e);
                                            }
                                        }
                                    }
                                }

                                adapter.notifyDataSetChanged();

                            }
                        } else {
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
