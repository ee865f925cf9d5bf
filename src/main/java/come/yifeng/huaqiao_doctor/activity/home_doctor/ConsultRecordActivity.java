/*
 * Shows the doctor's patient consultations in a paged list, pairs each row with its chat
 * conversation, and opens the chat screen for a tapped row. Requests go through HttpRequestUtils,
 * which posts the reply to the handler. The handler either replaces or appends to consultList,
 * which the adapter shares, and rebuilds the conversations list to match. Every onResume reloads
 * from page 1, and a pull-to-refresh does the same after a one-second delay. A load-more gesture
 * asks for the next page after the same delay. A broadcast receiver for the action "8" is
 * registered in onCreate and unregistered in onDestroy.
 */
package come.yifeng.huaqiao_doctor.activity.home_doctor;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.hyphenate.chat.EMConversation;

import come.yifeng.huaqiao_doctor.R;
import come.yifeng.huaqiao_doctor.adapter.ConsultRecordAdapter;
import come.yifeng.huaqiao_doctor.activity.BaseActivity;
import come.yifeng.huaqiao_doctor.inquirychat.AdvisoryChatActivity;
import come.yifeng.huaqiao_doctor.model.CommentData;
import come.yifeng.huaqiao_doctor.model.DoctorHomeList;
import come.yifeng.huaqiao_doctor.receiver.UpdateConversationReceiver;
import come.yifeng.huaqiao_doctor.utils.ActivityRegistry;
import come.yifeng.huaqiao_doctor.utils.ChatUtils;
import come.yifeng.huaqiao_doctor.utils.HttpRequestUtils;
import come.yifeng.huaqiao_doctor.utils.IntentUtils;
import come.yifeng.huaqiao_doctor.utils.ToastUtils;
import come.yifeng.huaqiao_doctor.widget.AppHeadView;
import come.yifeng.huaqiao_doctor.widget.NotDataView;
import come.yifeng.huaqiao_doctor.widget.RefreshLayout;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;

public class ConsultRecordActivity extends BaseActivity implements View.OnClickListener {

    private AppHeadView headView;
    private ListView listView;
    private RefreshLayout refreshLayout;
    private NotDataView noDataView;


    private ConsultRecordAdapter consultAdapter;
    /**
     * These are the rows shown. The adapter holds this same list object, so the handler edits it
     * in place and then notifies the adapter.
     */
    private List<DoctorHomeList> consultList;
    /**
     * Empty only between refreshList and its reply, which tells the handler to replace the rows
     * rather than append. loadNextPage and each reply carrying data refill it with consultList.
     */
    private List<DoctorHomeList> pageList;

    /**
     * Parallel to consultList: entry i is the conversation for row i's group id. It is rebuilt in
     * full after each reply so the indexes stay aligned.
     */
    private List<EMConversation> conversations;

    private IntentFilter filter;

    private UpdateConversationReceiver  receiver;

    /**
     * The page asked for by the latest request, counting from 1.
     */
    private int pageIndex=1;
    /**
     * Last page whose reply succeeded. 0 until the first page has loaded.
     */
    private int loadedPageIndex=0;

    /**
     * Case 1 handles the response for the code 1 passed to request in requestConsultList, with
     * the JSON body in msg.obj. Case 0 is a network error. Both paths stop the refresh and load
     * spinners.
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
                    // A TypeToken keeps the nested generic type, so Gson builds a list of
                    // DoctorHomeList objects rather than untyped maps.
                    Type type1 = new TypeToken<CommentData<List<DoctorHomeList>>>() {}.getType();
                    Gson gson = new Gson();
                    CommentData<List<DoctorHomeList>> data = gson.fromJson(msg.obj.toString(), type1);
                    if (data.isSuccess()) {
                        loadedPageIndex=pageIndex;
                        // A successful reply with null data still advances loadedPageIndex but
                        // leaves the rows and the no-data flag untouched.
                        if (data.getData()!=null){
                            // An empty page list means this is the first page, so start over
                            if (pageList.size()==0){
                                consultList.clear();
                            }
                            // Example: page 1 returns 20 rows, so consultList holds 20. A
                            // load-more then asks for page 2, and its 7 rows are appended to make
                            // 27. Since 7 is under 20, the layout is marked as having no more
                            // data.
                            consultList.addAll(data.getData());


                            // pageList is refilled with everything loaded so far, so it is
                            // non-empty for the next load-more. Only refreshList empties it, so
                            // only the reply to a refresh replaces consultList.
                            pageList.clear();
                            pageList.addAll(consultList);

                            conversations.clear();
                            for (int i = 0;i<consultList.size();i++){
                                conversations.add(ChatUtils.getConversation(consultList.get(i).getGroupId()));
                            }

                            if (consultAdapter != null) {
                                consultAdapter.notifyDataSetChanged();
                            }


                            // Fewer items than the page size means there is nothing more to load
                            if (data.getData().size()<20){
                                refreshLayout.setNoData(true);
                            }
                        }

                    } else {
                        ToastUtils.showMessage(data.getMessage());
                    }
                    // These run for every reply in this case, success or not, so neither spinner
                    // stays on.
                    refreshLayout.setRefreshing(false);
                    refreshLayout.setLoading(false);
                    break;
                default:
                    break;
            }
        }


    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.consult_record_activity);
        findViews();
        initState();
        setupViews();


        // The action "8" equals the "chat" value the row click passes to the chat screen.
        // setupViews must run before this line, because the receiver is given consultAdapter,
        // which setupViews creates.
        filter = new IntentFilter("8");
        receiver = new UpdateConversationReceiver("8",consultAdapter);
        registerReceiver(receiver, filter);
        ActivityRegistry.finishActivity(AdvisoryChatActivity.class.getName());

    }

    private void initState() {
    }
    @Override
    protected void onNewIntent(Intent intent) {
        // A new intent missing userId or chat closes this instance and starts a fresh one with
        // that same intent. One carrying both goes to the default handling and keeps this
        // instance.
        String userId = intent.getStringExtra("userId");
        String chat = intent.getStringExtra("chat");
        if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(chat)) {
            finish();
            startActivity(intent);
        } else {
            super.onNewIntent(intent);
        }


    }

    private void setupViews() {

        headView.setVisibilityHead(View.VISIBLE, View.GONE, View.GONE, View.GONE, View.VISIBLE, View.GONE);
        headView.setImageOnClickListenerLeft(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();

            }
        });
        headView.setTextCenter("患者咨询");
        noDataView.setDataText(getResources().getString(R.string.not_data_person_consulting));
        listView.setEmptyView(noDataView);

        consultList = new ArrayList<>();
        pageList = new ArrayList<>();
        conversations = new ArrayList<>();
        consultAdapter = new ConsultRecordAdapter(consultList, this,conversations);
        listView.setAdapter(consultAdapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The extras come from the tapped row: userId carries the row's group id, while
                // createUserId carries its user id.
                Map<String, Object> map = new HashMap<String, Object>();
                map.put("chat", "8");
                map.put("userId", consultList.get(position).getGroupId());
                map.put("consultingId", consultList.get(position).getConsultingId());
                map.put("userName", consultList.get(position).getUserName());
                map.put("createUserId", consultList.get(position).getUserId());
                IntentUtils.startActivityWithExtras(ConsultRecordActivity.this, AdvisoryChatActivity.class, false, map);
            }
        });

        refreshLayout.setColorScheme(R.color.color_blue, R.color.color_blue, R.color.color_blue, R.color.color_blue);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                // The reload runs one second after the pull, and the refresh spinner stays shown
                // until the handler clears it.
                refreshLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        refreshList();
                    }
                }, 1000);
            }
        });

        refreshLayout.setOnLoadListener(new RefreshLayout.OnLoadListener() {
            @Override
            public void onLoad() {
                // Uses the same one-second delay as refresh; the handler clears the loading
                // spinner when the reply arrives.
                refreshLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loadNextPage();
                    }
                }, 1000);

            }
        });

    }



    @Override
    protected void onResume() {
        super.onResume();
        // Reloads page 1 on every resume, which is also how the first page is fetched after
        // onCreate. The notify redraws the current rows before that reply arrives.
        refreshList();
        if (consultAdapter!=null){
            consultAdapter.notifyDataSetChanged();
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(receiver);
    }

    private void loadNextPage(){
        // Follows the last page that loaded, so a failed page is asked for again. The reply is
        // appended to the rows shown, also after a refresh that failed.
        pageIndex=loadedPageIndex+1;
        pageList.clear();
        pageList.addAll(consultList);

        requestConsultList();

    }
    private void refreshList(){
        pageIndex=1;
        pageList.clear();
        // Clearing the no-data flag lets load-more work again after an earlier short page ended
        // the list.
        refreshLayout.setNoData(false);
        requestConsultList();
    }



    private void findViews() {
        headView = (AppHeadView) findViewById(R.id.headview);
        listView = (ListView) findViewById(R.id.lv_data);
        refreshLayout = (RefreshLayout) findViewById(R.id.swipe_layout);
        noDataView = (NotDataView) findViewById(R.id.no_data_view);
    }


    private void requestConsultList() {
        RequestParams params = new RequestParams("https://api.clinic.example/wenzhen-api/v1/doctor/consult/list");
        params.addBodyParameter("page_index", String.valueOf(pageIndex));
        // The page size 20 must match the threshold in the handler that marks the last page.
        params.addBodyParameter("page_size", String.valueOf(20));
        HttpRequestUtils.request(HttpMethod.GET, handler, params, 1, true, null);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

        }

    }


}
