/*
 * Lists the doctor's joint outpatient consultations; a tap opens a chat for one entry, and the
 * header's right text opens the screen for starting a new one. The list is requested on every
 * onResume and on pull-to-refresh after a one-second delay. resultHandler replaces consultations
 * and rebuilds conversations in the same order, so row i and conversation i belong together. A
 * receiver for action "9" is registered in onCreate with the adapter and unregistered in
 * onDestroy.
 */
package come.yifeng.huaqiao_doctor.activity.main;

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
import com.hyphenate.easeui.model.InquiryConsulationList;

import come.yifeng.huaqiao_doctor.R;
import come.yifeng.huaqiao_doctor.adapter2.InquiryConsultationAdapter;
import come.yifeng.huaqiao_doctor.activity.BaseActivity;
import come.yifeng.huaqiao_doctor.inquirychat.ConsultationChatActivity;
import come.yifeng.huaqiao_doctor.model.CommentData;
import come.yifeng.huaqiao_doctor.receiver.UpdateConversationReceiver;
import come.yifeng.huaqiao_doctor.utils.HttpRequestUtils;
import come.yifeng.huaqiao_doctor.utils.ChatUtils;
import come.yifeng.huaqiao_doctor.utils.IntentUtils;
import come.yifeng.huaqiao_doctor.utils.ActivityRegistry;
import come.yifeng.huaqiao_doctor.utils.ToastUtils;
import come.yifeng.huaqiao_doctor.widget.AppHeadView;
import come.yifeng.huaqiao_doctor.widget.NotDataView;
import come.yifeng.huaqiao_doctor.widget.RefreshLayout;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;

public class UnionHospitalActivity extends BaseActivity implements View.OnClickListener {
    //定义组件
    private AppHeadView headView;
    private ListView listView;
    private NotDataView noDataView;
    /**
     * Rows shown by the adapter; resultHandler refills this list in place, and it is assigned only
     * once, in setupViews.
     */
    private List<InquiryConsulationList> consultations;
    private RefreshLayout refreshLayout;
    private InquiryConsultationAdapter adapter;
    /**
     * Chat conversations looked up by each row's group id, index-aligned with consultations.
     */
    private List<EMConversation> conversations;
    private UpdateConversationReceiver conversationReceiver;
    private IntentFilter filter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.consultation_activity);
        findViews();
        setupViews();
        setupListListener();
        // The receiver is built after setupViews because it is given the adapter, which setupViews
        // creates; in the opposite order it would receive null.
        filter = new IntentFilter("9");
        conversationReceiver = new UpdateConversationReceiver("9", adapter);
        this.registerReceiver(conversationReceiver, filter);
        ActivityRegistry.register(ConsultationChatActivity.class.getName());
    }

    private void setupListListener() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //跳转
                openConsultationChat(position);
            }
        });
    }

    @Override
    protected void onNewIntent(Intent intent) {
        String userId = intent.getStringExtra("userId");
        String chat = intent.getStringExtra("chat");
        // An intent that lacks userId or chat finishes this instance and starts afresh with that
        // intent; one carrying both is handed to the base class.
        if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(chat)) {
            finish();
            startActivity(intent);
        } else {
            super.onNewIntent(intent);
        }
    }

    /**
     * 打开咨询
     */
    private void openConsultationChat(int position) {
        Intent intentImage = new Intent(UnionHospitalActivity.this, ConsultationChatActivity.class);
        // Passes the whole row as an extra, which requires the row type to be Serializable or
        // Parcelable, along with chat type "9", the group id as userId and isReal "3".
        intentImage.putExtra("InquiryConsulation", consultations.get(position));
        intentImage.putExtra("chat", "9");
        intentImage.putExtra("userId", consultations.get(position).getEasemobGroupId());
        intentImage.putExtra("isReal", "3");
        startActivity(intentImage);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading here covers both the first display and every return, for example after
        // starting a new consultation from the header.
        loadConsultations();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        this.unregisterReceiver(conversationReceiver);
    }

    private void setupViews() {
        headView.setVisibilityHead(View.VISIBLE, View.GONE, View.VISIBLE, View.GONE,
                View.VISIBLE, View.VISIBLE);
        headView.setImageOnClickListenerLeft(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UnionHospitalActivity.this.finish();
            }
        });
        headView.setTextRight("发起");
        headView.setTextCenter("联合门诊");
        headView.setTextOnClickListenerRight(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the screen for starting a joint outpatient consultation; a new entry shows
                // up on return through the reload in onResume.
                IntentUtils.startActivity(UnionHospitalActivity.this, LaunchUnionHospitalActivity.class, false);
            }
        });
        noDataView.setDataText(getResources().getString(R.string.not_data_post_outpatient));
        listView.setEmptyView(noDataView);

        consultations = new ArrayList<>();
        conversations = new ArrayList<EMConversation>();
        // Both lists must exist before the adapter is created, because they are passed into it.
        adapter = new InquiryConsultationAdapter(consultations, this, conversations);
        listView.setAdapter(adapter);

        refreshLayout.setColorScheme(R.color.color_blue,
                R.color.color_blue, R.color.color_blue, R.color.color_blue);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The reload starts one second after the pull; the spinner is cleared only when
                // resultHandler gets the reply.
                refreshLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loadConsultations();
                    }
                }, 1000);
            }
        });
    }

    private void findViews() {
        refreshLayout = (RefreshLayout) findViewById(R.id.swipe_layout);
        headView = (AppHeadView) findViewById(R.id.headview);
        listView = (ListView) findViewById(R.id.lv_data);
        noDataView = (NotDataView) findViewById(R.id.no_data_view);

    }

    /**
     * 加载咨询
     */
    private void loadConsultations() {
        RequestParams params = new RequestParams(
                "https://api.clinic.example/wenzhen-api/v1/doctor/bookingConsultation/list");
        HttpRequestUtils.request(HttpMethod.GET, resultHandler, params, 1, true, null);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            default:
                break;
        }
    }

    /***********************
     * 请求结果处理器
     *****************/
    private Handler resultHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    // A network failure clears both the refresh and load indicators, so the list
                    // does not stay in a busy state.
                    ToastUtils.showNetError();
                    refreshLayout.setRefreshing(false);
                    refreshLayout.setLoading(false);
                    break;
                case 1:
                    Type type = new TypeToken<CommentData<List<InquiryConsulationList>>>() {
                    }.getType();
                    CommentData<List<InquiryConsulationList>> data = new Gson().fromJson(msg.obj.toString(), type);
                    if (data.isSuccess()) {
                        // Null data keeps the current rows; a failed reply shows no message here
                        // and only clears the indicators.
                        if (data.getData() != null) {
                            List<InquiryConsulationList> list = data.getData();
                            consultations.clear();
                            consultations.addAll(list);
                            conversations.clear();
                            // With three rows there are three lookups, so conversations.get(1)
                            // belongs to consultations.get(1).
                            for (int i = 0; i < consultations.size(); i++) {
                                conversations.add(ChatUtils.getConversation(consultations.get(i).getEasemobGroupId()));
                            }
                            adapter.notifyDataSetChanged();
                        }
                    }
                    // Reached on both success and failure, so every code-1 reply ends the refresh.
                    refreshLayout.setRefreshing(false);
                    refreshLayout.setLoading(false);
                    break;
                default:
                    break;
            }
        }
    };
}
