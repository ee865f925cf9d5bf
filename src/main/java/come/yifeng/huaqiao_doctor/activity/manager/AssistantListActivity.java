/*
 * Lists the doctor's signed assistants in pages of 20, with pull-to-refresh and load-more, and
 * sends pending advice items to the assistant that is tapped. pageIndex, loadedPageIndex and the
 * loadedAssistants copy are the shared paging state. refreshData and loadNextPage set this state,
 * requestAssistants sends the current page, and handleAssistantsResult reads the state to decide
 * whether a reply replaces the rows or extends them. Replies come back on the handler as message 1
 * for a page, MSG_SUBMIT_ADVICE for the send, or 0 for a network error. A successful send closes
 * the screen with result 200.
 */
package come.yifeng.huaqiao_doctor.activity.manager;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import come.yifeng.huaqiao_doctor.R;
import come.yifeng.huaqiao_doctor.adapter3.AssistantAdapter;
import come.yifeng.huaqiao_doctor.activity.BaseActivity;
import come.yifeng.huaqiao_doctor.model.AddAssistant;
import come.yifeng.huaqiao_doctor.model.CommentData;
import come.yifeng.huaqiao_doctor.utils.HttpRequester;
import come.yifeng.huaqiao_doctor.utils.HttpRequestUtils;
import come.yifeng.huaqiao_doctor.utils.LogUtils2;
import come.yifeng.huaqiao_doctor.utils.ToastUtils;
import come.yifeng.huaqiao_doctor.widget.AppHeadView;
import come.yifeng.huaqiao_doctor.widget.RefreshLayout;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;

/**
 * 助理列表
 */
public class AssistantListActivity extends BaseActivity {

    /**
     * Its value only has to differ from 0 and 1, so the handler can route the send reply apart
     * from list replies and network errors.
     */
    private static final int MSG_SUBMIT_ADVICE = 0x00c9;
    private ListView listView;
    private AppHeadView headView;
    private RefreshLayout refreshLayout;
    /**
     * assistants backs the adapter. loadedAssistants is a copy of the shown rows, and when it is
     * empty, handleAssistantsResult replaces the rows instead of appending to them.
     */
    private List<AddAssistant> assistants, loadedAssistants;
    private AssistantAdapter adapter;
    /**
     * Page being requested, starting at 1.
     */
    private int pageIndex = 1;
    /**
     * Last page whose reply succeeded. 0 until the first page has loaded.
     */
    private int loadedPageIndex = 0;
    private String adviceData;      //待发送的建议id

    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    // A network error stops both the refresh and the load-more spinners, so the
                    // user can pull again.
                    refreshLayout.setLoading(false);
                    refreshLayout.setRefreshing(false);
                    ToastUtils.showNetError();
                    break;
                case 1://服务器返回列表数据
                    handleAssistantsResult(msg.obj.toString());
                    break;
                case MSG_SUBMIT_ADVICE:
                    handleSubmitResult(msg.obj.toString());
                    break;
                default:break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.manager_assistant_activity);

        setupHead();
        bindViews();
        setupListView();
    }

    //初始化并加载数据
    private void setupListView() {
        // The "data" extra must be present, since calling toString on a missing extra throws
        // before the list is set up.
        adviceData = getIntent().getSerializableExtra("data").toString();
        assistants = new ArrayList<>();
        loadedAssistants = new ArrayList<>();
        adapter = new AssistantAdapter(this, assistants);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                submitToAssistant(assistants.get(position).getAssistantUserId());
            }
        });
        refreshLayout.setColorScheme(R.color.color_blue, R.color.color_blue, R.color.color_blue, R.color.color_blue);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The request starts one second after the pull. The spinner stays until a reply or
                // an error reaches the handler.
                refreshLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        refreshData();          //刷新数据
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
                        loadNextPage();         //加载下一页数据
                    }
                }, 1000);
            }
        });
        requestAssistants();
    }

    //加载下一页数据
    private void loadNextPage(){
        // Follows the last page that loaded, so a failed page is asked for again. The reply is
        // appended to the rows shown, also after a refresh that failed.
        pageIndex = loadedPageIndex + 1;
        // Copying the shown rows makes loadedAssistants non-empty, which tells
        // handleAssistantsResult to append. If no rows are shown yet, the copy is empty and the
        // next page replaces the list instead.
        loadedAssistants.clear();
        loadedAssistants.addAll(assistants);
        requestAssistants();
    }

    //刷新列表数据：第一页
    private void refreshData() {
        pageIndex = 1;          //第一页
        // An empty loadedAssistants marks the reply as a fresh first page, so
        // handleAssistantsResult clears the old rows before adding.
        loadedAssistants.clear();
        // Clears the no-more-data state that a short page may have set, so load-more works again
        // after a refresh.
        refreshLayout.setNoData(false);
        requestAssistants();
    }

    private void bindViews() {
        listView = (ListView) findViewById(R.id.lv_data);
        refreshLayout = (RefreshLayout) findViewById(R.id.swipe_layout);
    }

    //设置actionbar
    private void setupHead() {
        headView = (AppHeadView) findViewById((R.id.headview));
        headView.setVisibilityHead(View.VISIBLE, View.GONE, View.GONE, View.GONE, View.VISIBLE, View.GONE);
        headView.setImageOnClickListenerLeft(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });
        headView.setTextCenter("我的" + getString(R.string.assistent_));
    }

    //请求加载助理
    private void requestAssistants() {
        String url = "https://api.clinic.example/wenzhen-api/v1/doctor/assistant/loadsigned";
        RequestParams params = new RequestParams(url);
        params.addBodyParameter("page_index", String.valueOf(pageIndex));
        // The page size of 20 must match the check in handleAssistantsResult, which treats a
        // shorter page as the last one.
        params.addBodyParameter("page_size", String.valueOf(20));
        HttpRequestUtils.request(HttpMethod.GET, handler, params, 1, true, null);
    }

    //提交给助理
    private void submitToAssistant(String assistantUserId) {
        String url = "https://api.clinic.example/jiankang/v1/user/advice/";
        JSONObject object = new JSONObject();
        try {
            // Turns each `"[` into `[` and each `]"` into `]`, so an array that arrived wrapped in
            // quotes is parsed as a JSON array of ids.
            object.put("id", new JSONArray(adviceData.replace("\"[", "[").replace("]\"","]")));
            object.put("assistantId", assistantUserId);
            object.put("status", "sentToAssistant");
        }catch (JSONException e){
            // On a JSON error the exception is only logged. The request below still goes out with
            // whatever fields were already put.
            LogUtils2.log(e);
        }
        // The PATCH body marks the advice ids as sent to the chosen assistant. The reply comes
        // back on the handler as MSG_SUBMIT_ADVICE.
        HttpRequester.request(HttpRequester.HttpMethod2.PATCH, url, handler, MSG_SUBMIT_ADVICE, object.toString(), null);
    }

    //处理发送建议后返回结果
    private void handleSubmitResult(String response){
        Type type = new TypeToken<CommentData>(){}.getType();
        Gson gson = new Gson();
        // Parsed with the raw CommentData type, since only the success flag and the message are
        // read.
        CommentData commentData = gson.fromJson(response, type);
        if (commentData.isSuccess()){
            ToastUtils.showToast("发送成功", 1000);
            setResult(200);
            finish();

        } else {
            ToastUtils.showMessage(commentData.getMessage());
        }
        // The spinners are also stopped after a send, in case a refresh or a load was running when
        // the row was tapped.
        refreshLayout.setLoading(false);
        refreshLayout.setRefreshing(false);
    }

    //处理请求结果
    private void handleAssistantsResult(String response) {
        Type type = new TypeToken<CommentData<List<AddAssistant>>>() {}.getType();
        Gson gson = new Gson();
        CommentData<List<AddAssistant>> assistantsData = gson.fromJson(response, type);
        if (assistantsData.isSuccess()){
            // Recorded on every successful reply, even one with no rows, so that loadNextPage
            // moves past this page next time.
            loadedPageIndex = pageIndex;
            // 填充数据
            if (assistantsData.getData() != null && assistantsData.getData().size()!=0){
                // Worked example: on refresh, page 1 returns 20 rows. loadedAssistants is empty,
                // so the rows are cleared, assistants ends at 20, and loadedPageIndex is 1. On
                // load more, pageIndex becomes 2 and loadedAssistants holds the 20 rows. A reply
                // of 7 rows is appended for 27 rows, and because 7 < 20, no-data is set.
                if (loadedAssistants.size() == 0){   //第一次加载
                    assistants.clear();
                }
                assistants.addAll(assistantsData.getData());
                loadedAssistants.clear();
                loadedAssistants.addAll(assistants);
                adapter.notifyDataSetChanged();
                // A page shorter than 20 is taken as the last one. A page of exactly 20 leaves
                // load-more on, and an empty or null page never reaches this check.
                if (assistantsData.getData().size() < 20){
                    refreshLayout.setNoData(true);
                }
            }
        } else {
            ToastUtils.showMessage(assistantsData.getMessage());
        }
        refreshLayout.setLoading(false);
        refreshLayout.setRefreshing(false);
    }

}
