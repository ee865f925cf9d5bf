/*
 * Shows the doctor's team consultation records. The list is fetched from the server, each record
 * is paired with the chat conversation for its group id, and a tap opens AdvisoryChatActivity for
 * that record. dataList and conversations are kept index-aligned, so row i matches conversation i.
 * The list request is sent from refresh and from every onResume, and each reply lands in
 * resultHandler under code 1. A receiver for action "7" is handed the same adapter. The group
 * helpers fetch a chat group off the main thread and join it when the current user is not a
 * member.
 */
package come.yifeng.huaqiao_doctor.activity.main;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMGroup;
import com.hyphenate.exceptions.HyphenateException;

import come.yifeng.huaqiao_doctor.R;
import come.yifeng.huaqiao_doctor.adapter2.TeamConsultRecordAdapter;
import come.yifeng.huaqiao_doctor.activity.BaseListviewActivity;
import come.yifeng.huaqiao_doctor.inquirychat.AdvisoryChatActivity;
import come.yifeng.huaqiao_doctor.model.CommentData;
import come.yifeng.huaqiao_doctor.model.DoctorConsulltation;
import come.yifeng.huaqiao_doctor.receiver.UpdateConversationReceiver;
import come.yifeng.huaqiao_doctor.utils.HttpRequestUtils;
import come.yifeng.huaqiao_doctor.utils.ChatUtils;
import come.yifeng.huaqiao_doctor.utils.LogUtils2;
import come.yifeng.huaqiao_doctor.utils.ActivityRegistry;
import come.yifeng.huaqiao_doctor.utils.ToastUtils;
import come.yifeng.huaqiao_doctor.widget.AppHeadView;
import come.yifeng.huaqiao_doctor.widget.NotDataView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;

/**
 * 团队问诊记录
 */
public class TeamConsultationRecordActivity extends BaseListviewActivity<DoctorConsulltation> {
    // 没数据显示试图控件定义
    private AppHeadView headView;
    private NotDataView noDataView;
    private List<EMConversation> conversations;
    private EMGroup group;
    private IntentFilter filter;
    private UpdateConversationReceiver conversationReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set before super.onCreate, so it is already in place when the base class's
        // onCreate runs.
        setContentView(R.layout.healthtest_main_activity);
        super.onCreate(savedInstanceState);

        initViews();
        initListeners();

        ActivityRegistry.register(AdvisoryChatActivity.class.getName());
    }

    private void initListeners() {
        conversations = new ArrayList<>();
        // conversations must exist before the adapter is built, because it is passed in here
        // alongside dataList.
        adapter = new TeamConsultRecordAdapter(dataList, this, conversations);
        noDataView.setDataText(getResources().getString(R.string.not_data_doctor_consulting));
        // The empty view shows the no-data text whenever the adapter has no rows.
        getListView().setEmptyView(noDataView);
        getListView().setAdapter(adapter);
        getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(TeamConsultationRecordActivity.this, AdvisoryChatActivity.class);
                // Passes chat type "7", the easemob group id as userId, and the record's inquiry
                // id, record id, creator and doctor name, all read from dataList at the tapped
                // position.
                intent.putExtra("chat", "7");
                intent.putExtra("userId", dataList.get(position).getEasemobGroupId());
                intent.putExtra("inquiryId", dataList.get(position).getInquiryId());
                intent.putExtra("consulationgId", dataList.get(position).getId());
                intent.putExtra("createUserId", dataList.get(position).getCreateUserId());
                intent.putExtra("doctorUserName", dataList.get(position).getDoctorUserName());//添加医生的名字
                startActivity(intent);
            }
        });

        // Sends the first list request once the adapter is attached.
        refresh();
    }


    /**
     * 获取群信息，未在群内时加入群聊
     */
    public void fetchAndJoinGroup(final String pid, final String reason) {
        //从服务器获取群信息
        new Thread(new Runnable() {
            public void run() {
                try {
                    // getGroupFromServer is a blocking network call, hence the worker thread; its
                    // result is stored in the group field and checked on the UI thread.
                    group = EMClient.getInstance().groupManager().getGroupFromServer(pid);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Log.e("jionGroup", group.getOwner() + "    " + group.getGroupName() + "    " + group.getMembers().toString());
                            // Joins only when the current chat user is missing from the member
                            // list; if the user is already a member, nothing further happens.
                            if (!group.getMembers().contains(EMClient.getInstance().getCurrentUser()))
                                joinGroup(group, pid, reason);
                        }
                    });

                } catch (final HyphenateException e) {
                    // A failed fetch is logged and its message shown on the UI thread; no join is
                    // attempted.
                    LogUtils2.logException(e);
                    runOnUiThread(new Runnable() {
                        public void run() {
                            ToastUtils.showMessage(e.getMessage());
                        }
                    });
                }

            }
        }).start();
    }


    @Override
    protected void onNewIntent(Intent intent) {
        // A new intent that lacks userId or chat finishes this instance and starts that intent
        // afresh; an intent carrying both goes to the base class.
        String userId = intent.getStringExtra("userId");
        String chat = intent.getStringExtra("chat");
        if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(chat)) {
            finish();
            startActivity(intent);
        } else {
            super.onNewIntent(intent);
        }
    }

    /**
     * 加入群聊，仅限成员的群提交入群申请
     */
    public void joinGroup(final EMGroup group, final String pid, final String reason) {
        new Thread(new Runnable() {
            public void run() {
                try {
                    // Members-only groups get an application with the given reason, while open
                    // groups are joined at once; the toast on the UI thread tells which path was
                    // taken.
                    if (group.isMembersOnly()) {
                        EMClient.getInstance().groupManager().applyJoinToGroup(pid, reason);
                    } else {
                        EMClient.getInstance().groupManager().joinGroup(pid);
                    }
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (group.isMembersOnly()) {
                                Toast.makeText(TeamConsultationRecordActivity.this, "导诊申请已提交", Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(TeamConsultationRecordActivity.this, "导诊初始化成功，可与患者对话", Toast.LENGTH_SHORT).show();
                            }
                        }
                    });

                } catch (final HyphenateException e) {
                    // On failure, the toast shows the library's error message instead of a success
                    // text.
                    LogUtils2.logException(e);
                    runOnUiThread(new Runnable() {
                        public void run() {
                            ToastUtils.showMessage(e.getMessage());
                        }
                    });
                }

            }
        }).start();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads the list every time the screen returns to the foreground, so changes made on
        // other screens appear without a manual refresh.
        findViews();

    }

    @Override
    public void onStart() {
        super.onStart();
        // Registered once, guarded by the receiver being null, and unregistered in onDestroy; the
        // adapter it is given already exists, because onCreate builds it before onStart runs.
        if (conversationReceiver == null) {
            filter = new IntentFilter("7");
            conversationReceiver = new UpdateConversationReceiver("7", adapter);
            this.registerReceiver(conversationReceiver, filter);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        this.unregisterReceiver(conversationReceiver);
    }

    /**
     * 获取会诊列表
     */
    private void findViews() {
        RequestParams params = new RequestParams("https://api.clinic.example/wenzhen-api/v1/doctor/inquiry/consult/list");
        // Asks only for records of consult type DoctorConsult.
        params.addBodyParameter("doctorConsultType", "DoctorConsult");
        HttpRequestUtils.request(HttpMethod.GET, resultHandler, params, 1, true, null);
    }

    /**
     * 加载更多上拉
     */
    @Override
    protected void loadNextPage() {
        // No further page is requested; the load indicator is only stopped.
        super.loadNextPage();
        stopRefreshing();
    }

    /**
     * 下拉刷新
     */
    @Override
    protected void refresh() {
        super.refresh();
        findViews();
        // The indicator stops right after the request is sent, not when its reply arrives.
        stopRefreshing();
    }

    /*******************************************
     * 结果返回处理
     ********************************************/
    private Handler resultHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // 网络访问失败
                case 0:
                    ToastUtils.showNetError();
                    break;
                case 1:
                    Type type = new TypeToken<CommentData<List<DoctorConsulltation>>>() {
                    }.getType();
                    // A successful reply with null data leaves the current rows as they are;
                    // otherwise dataList is replaced and conversations is rebuilt in the same
                    // order, with one lookup per row by group id.
                    CommentData<List<DoctorConsulltation>> data = new Gson().fromJson(msg.obj.toString(), type);
                    if (data.isSuccess()) {
                        if (data.getData() != null) {
                            dataList.clear();
                            List<DoctorConsulltation> myTeamConsultationList = data.getData();
                            dataList.addAll(myTeamConsultationList);
                            //获取会话
                            conversations.clear();
                            for (int i = 0; i < dataList.size(); i++) {
                                conversations.add(ChatUtils.getConversation(dataList.get(i).getEasemobGroupId()));
                            }
                            adapter.notifyDataSetChanged();
                        }
                    } else {
                        // A failed reply shows the server message and keeps the old rows.
                        ToastUtils.showMessage(data.getMessage());
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 初始化界面控件
     **/
    private void initViews() {
        noDataView = (NotDataView) findViewById(R.id.no_data_view);
        headView = (AppHeadView) findViewById(R.id.headview);
        headView.setVisibilityHead(View.VISIBLE, View.GONE, View.GONE, View.GONE, View.VISIBLE,
                View.GONE);
        headView.setImageOnClickListenerLeft(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TeamConsultationRecordActivity.this.finish();
            }
        });
        headView.setTextCenter("我的咨询");
    }
}
