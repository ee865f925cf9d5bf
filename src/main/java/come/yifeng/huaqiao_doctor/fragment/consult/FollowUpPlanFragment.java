/*
 * Lists doctor consultation records from the consult/list endpoint and pairs each record with the
 * chat conversation of its group. The whole list is fetched again on every onResume and the rows
 * are replaced. Tapping a row opens AdvisoryChatActivity with chat type "7" and that row's ids. An
 * UpdateConversationReceiver for action "7" is created again on each onStart and removed in
 * onDestroy. joinGroup and applyJoinGroup look up a chat group on background threads, then join it
 * directly or apply to join, and report the result as toasts on the UI thread.
 */
package come.yifeng.huaqiao_doctor.fragment.consult;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMGroup;
import com.hyphenate.exceptions.HyphenateException;

import come.yifeng.huaqiao_doctor.R;
import come.yifeng.huaqiao_doctor.adapter2.TeamConsultRecordAdapter;
import come.yifeng.huaqiao_doctor.fragment.BaseFragment;
import come.yifeng.huaqiao_doctor.inquirychat.AdvisoryChatActivity;
import come.yifeng.huaqiao_doctor.model.CommentData;
import come.yifeng.huaqiao_doctor.model.DoctorConsulltation;
import come.yifeng.huaqiao_doctor.receiver.UpdateConversationReceiver;
import come.yifeng.huaqiao_doctor.utils.ChatUtils;
import come.yifeng.huaqiao_doctor.utils.HttpRequestUtils;
import come.yifeng.huaqiao_doctor.utils.LogUtils2;
import come.yifeng.huaqiao_doctor.utils.ToastUtils;
import come.yifeng.huaqiao_doctor.widget.NotDataView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;

/**
 * @Description: 会诊记录
 */
@SuppressLint("ValidFragment")
public class FollowUpPlanFragment extends BaseFragment {

    /**
     * Inflated only once and reused when the view is created again.
     */
    private View rootView;

    private ListView listView;

    private NotDataView noDataView;

    private TeamConsultRecordAdapter adapter;

    /**
     * consultations and conversations are parallel lists: the entry at index i of each belongs to
     * the same record.
     */
    private List<DoctorConsulltation> consultations;
    private List<EMConversation> conversations;

    private IntentFilter intentFilter;
    private UpdateConversationReceiver receiver;

    /**
     * Written by the background thread in joinGroup and read on the UI thread in the Runnable it
     * posts.
     */
    private EMGroup group;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.team_consultation_record_fragment, container,
                    false);
        }
        initViews();
        initData();
        return rootView;
    }

    private void initViews() {
        listView = (ListView) rootView.findViewById(R.id.lv_data);
        noDataView = (NotDataView) rootView.findViewById(R.id.no_data_view);
    }

    private void initData() {
        consultations = new ArrayList<>();
        conversations = new ArrayList<>();
        // The adapter holds these same list objects, so the handler only has to notify it.
        adapter = new TeamConsultRecordAdapter(consultations, getActivity(), conversations);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getActivity(), AdvisoryChatActivity.class);
                intent.putExtra("chat", "7");
                // The row's Easemob group id is sent under the userId key.
                intent.putExtra("userId", consultations.get(position).getEasemobGroupId());
                intent.putExtra("inquiryId", consultations.get(position).getInquiryId());
                intent.putExtra("consulationgId", consultations.get(position).getId());
                intent.putExtra("createUserId", consultations.get(position).getCreateUserId());
                intent.putExtra("doctorUserName", consultations.get(position).getDoctorUserName());
                startActivity(intent);
            }
        });

        // Shown through setEmptyView whenever the adapter has no rows.
        noDataView.setDataText(getResources().getString(R.string.not_data_doctor_consulting));
        listView.setEmptyView(noDataView);
    }

    /**
     * 加入组
     */
    public void joinGroup(final String groupId, final String reason) {
        // 需异步处理
        new Thread(new Runnable() {
            public void run() {
                try {
                    // A server round trip, which is why it runs on this thread rather than the UI
                    // thread.
                    group = EMClient.getInstance().groupManager().getGroupFromServer(groupId);
                    getActivity().runOnUiThread(new Runnable() {
                        public void run() {
                            Log.e("jionGroup", group.getOwner() + "    " + group.getGroupName() + "    " + group.getMembers().toString());
                            // Only a user who is not already in the member list tries to join; an
                            // existing member gets nothing.
                            if (!group.getMembers().contains(EMClient
                                    .getInstance().getCurrentUser())) {
                                applyJoinGroup(group, groupId, reason);
                            }
                        }
                    });
                } catch (final HyphenateException e) {
                    LogUtils2.logException(e);
                    getActivity().runOnUiThread(new Runnable() {
                        public void run() {
                            ToastUtils.showMessage(e.getMessage());
                        }
                    });
                }
            }
        }).start();
    }

    public void applyJoinGroup(final EMGroup emGroup, final String groupId, final String reason) {
        new Thread(new Runnable() {
            public void run() {
                try {
                    // A members-only group takes an application that carries the reason. Any other
                    // group is joined directly.
                    if (emGroup.isMembersOnly()) {
                        EMClient.getInstance().groupManager().applyJoinToGroup(groupId, reason);
                    } else {
                        EMClient.getInstance().groupManager().joinGroup(groupId);
                    }
                    // This is reached only when the join call returned without a
                    // HyphenateException; a failure is logged and its message shown to the user.
                    getActivity().runOnUiThread(new Runnable() {
                        public void run() {
                            // The same members-only test picks the toast that matches the call
                            // just made.
                            if (emGroup.isMembersOnly()) {
                                Toast.makeText(getActivity(), "导诊申请已提交", 0).show();
                            } else {
                                Toast.makeText(getActivity(), "导诊初始化成功，可与患者对话", 0).show();
                            }
                        }
                    });
                } catch (final HyphenateException e) {
                    LogUtils2.logException(e);
                    getActivity().runOnUiThread(new Runnable() {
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
        // Runs on every resume, so returning from a chat reloads the records.
        requestConsultations();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Removes the receiver from an earlier onStart first, so at most one instance stays
        // registered.
        if (receiver != null) {
            getActivity().unregisterReceiver(receiver);
        }
        intentFilter = new IntentFilter("7");
        // A new receiver is built each time, bound to the current adapter.
        receiver = new UpdateConversationReceiver("7", adapter);
        getActivity().registerReceiver(receiver, intentFilter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the receiver registered by the last onStart.
        getActivity().unregisterReceiver(receiver);
    }

    private void requestConsultations() {
        RequestParams params = new RequestParams("https://api.clinic.example/wenzhen-api/v1/doctor/inquiry/consult/list");
        // There are no paging parameters; each request returns the whole list.
        params.addBodyParameter("doctorConsultType", "DoctorConsult");
        HttpRequestUtils.request(HttpMethod.GET, handler, params, 1, true, null);
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // On a network error only a toast is shown, and the rows are kept.
                case 0:
                    ToastUtils.showNetError();
                    break;

                case 1:
                    Type type = new TypeToken<CommentData<List<DoctorConsulltation>>>() {
                    }.getType();
                    CommentData<List<DoctorConsulltation>> data = new Gson().fromJson(msg.obj.toString(), type);
                    if (data.isSuccess()) {
                        // A successful reply with null data leaves the current rows as they are;
                        // otherwise both lists are replaced.
                        if (data.getData() != null) {
                            consultations.clear();
                            conversations.clear();
                            List<DoctorConsulltation> datas = data.getData();
                            consultations.addAll(datas);
                            for (int i = 0; i < consultations.size(); i++) {
                                // One conversation is looked up per record, in the same order, to
                                // keep the two lists parallel.
                                conversations.add(ChatUtils.getConversation(consultations.get(i).getEasemobGroupId()));
                            }
                            adapter.notifyDataSetChanged();
                        }
                    } else {
                        ToastUtils.showMessage(data.getMessage());
                    }
                    break;
            }
        }
    };
}
