/*
 * Shows the settings of a chat discussion group: its name, a grid of member doctors, and an
 * end/exit button. The intent extra "isReal" picks the group type, the extra object the group id
 * and owner come from, and the endpoint used to load the members. Every server reply comes back to
 * the single handler, keyed by request code. Whether the signed-in user (PreferenceHelper
 * "userId") equals ownerId decides, through applyOwnerViews, if the name can be edited, the
 * confirm header item shows and the grid ends with an invite entry. The inquiry-list reply can
 * replace ownerId and re-apply these views.
 */
package come.yifeng.huaqiao_doctor.activity.physician_visits;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMGroup;
import com.hyphenate.easeui.model.ChatModel;
import com.hyphenate.easeui.model.InquiryConsulationList;
import com.hyphenate.exceptions.HyphenateException;

import come.yifeng.huaqiao_doctor.R;
import come.yifeng.huaqiao_doctor.adapter5.DoctorListAdapter;
import come.yifeng.huaqiao_doctor.activity.BaseActivity;
import come.yifeng.huaqiao_doctor.activity.myinquiry.DoctorDetailActivity;
import come.yifeng.huaqiao_doctor.activity.personcenter.PersonSignAddAssistantActivity;
import come.yifeng.huaqiao_doctor.inquirychat.ConsultationChatActivity;
import come.yifeng.huaqiao_doctor.model.CommentData;
import come.yifeng.huaqiao_doctor.model.InquiryReal;
import come.yifeng.huaqiao_doctor.model.InquiryRealDoctorList;
import come.yifeng.huaqiao_doctor.utils.ApiUrls;
import come.yifeng.huaqiao_doctor.utils.HttpRequestUtils;
import come.yifeng.huaqiao_doctor.utils.IntentUtils;
import come.yifeng.huaqiao_doctor.utils.LogUtils2;
import come.yifeng.huaqiao_doctor.utils.PreferenceHelper;
import come.yifeng.huaqiao_doctor.utils.ToastUtils;
import come.yifeng.huaqiao_doctor.widget.AppHeadView;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;

public class DiscussionGroupsSettingActivity extends BaseActivity implements View.OnClickListener {
    private AppHeadView headView;
    private GridView gridView;
    private TextView finishButton;
    private EditText nameEdit;

    private DoctorListAdapter adapter;
    private LinkedList<InquiryRealDoctorList> doctorList;

    private EMGroup emGroup;
    private InquiryConsulationList consultationList;
    private ChatModel chatModel;
    /**
     * Starts as "" so the equals checks work before initData sets it; onClick sends no finish
     * request while it is still empty.
     */
    private String ownerId = "";
    private String groupId;
    private String unusedValue;
    /**
     * The launching intent must carry "isReal", since initData and several handlers call equals on
     * it directly.
     */
    private String isReal;// 讨论组类型: "0"、"1"、"2"、"3"

    /**
     * These codes come back as Message.what. They avoid 0, which the handler shows as a network
     * error, and 1, which finishInquiry's reply uses.
     */
    private static final int requestCodeModifyName = 201;
    private static final int requestCodeLoadInquiry = 202;
    private static final int requestCodeLoadDoctors = 203;
    private static final int requestCodeFinishBooking = 204;

    /**
     * Receives every HTTP reply from HttpRequestUtils and routes it by request code to the
     * matching parse method.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case requestCodeFinishBooking:
                    CommentData datas = new Gson().fromJson(msg.obj.toString(), CommentData.class);
                    if (datas.isSuccess()) {
                        // Result 100 is set only for a non-owner; the owner closes the screen
                        // without setting a result.
                        if (!ownerId.equals(PreferenceHelper.getString("userId"))) {
                            setResult(100);
                        }
                        finish();
                    } else {
                        ToastUtils.showMessage(datas.getMessage());
                    }

                    break;
                case requestCodeLoadDoctors:
                case requestCodeLoadInquiry:
                    handleLoadResult(msg.obj.toString(), msg.what);
                    break;
                case 0:
                    ToastUtils.showNetError();
                    break;
                case requestCodeModifyName:
                    handleUpdateNameResult(msg.obj.toString());
                    break;
                // Code 1 is the request code finishInquiry passes, so the end-inquiry reply is
                // parsed here as an exit result.
                case 1:
                    handleExitResult(msg.obj.toString());
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.discussiongroup_setting_activity);
        initViews();

        initData();

        bindListeners();
    }

    private void bindListeners() {
        // For the owner the last grid position is the invite placeholder that handleLoadResult
        // appends. With 3 doctors the list holds 4 items, so position 3 opens the invite screen
        // and positions 0–2 open that doctor's details. For a non-owner every position is a
        // doctor.
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View convertView, final int position,
                                    long arg3) {

                Map<String, Object> map;
                if (ownerId.equals(PreferenceHelper.getString("userId"))) {
                    if (position == doctorList.size() - 1) {//最后一项为邀请组员
                        map = new HashMap<String, Object>();
                        map.put("title", "邀请组员");
                        map.put("isReal", isReal);
                        // Only types "0" and "1" pass an inquiry id; for "2"/"3" the invite screen
                        // gets no "inquiry" key.
                        if (isReal.equals("0")) {
                            map.put("inquiry", chatModel.getInquiryId());
                        } else if (isReal.equals("1")) {
                            map.put("inquiry", consultationList.getInquiryId());
                        }
                        map.put("conlustionId", groupId);
                        IntentUtils.startActivity(DiscussionGroupsSettingActivity.this, PersonSignAddAssistantActivity.class, map);
                    } else {
                        map = new HashMap<String, Object>();
                        map.put("userId", doctorList.get(position).getDoctorUserId());
                        IntentUtils.startActivityWithFlag(DiscussionGroupsSettingActivity.this, DoctorDetailActivity.class, false, map);
                    }
                } else {
                    map = new HashMap<String, Object>();
                    map.put("userId", doctorList.get(position).getDoctorUserId());
                    IntentUtils.startActivityWithFlag(DiscussionGroupsSettingActivity.this, DoctorDetailActivity.class, false, map);
                }
            }
        });
        finishButton.setOnClickListener(this);
    }

    private void initData() {
        doctorList = new LinkedList<>();
        isReal = getIntent().getStringExtra("isReal");
        // For type "0" the signed-in user is taken as owner at first. The inquiry-list reply later
        // replaces this with the owner the server reports.
        if (isReal.equals("0")) {
            chatModel = (ChatModel) getIntent().getSerializableExtra("ChatModel");
            groupId = chatModel.getId();
            nameEdit.setText(chatModel.getGroupName());
            loadInquiryList(groupId);
            ownerId = PreferenceHelper.getString("userId");
        } else if (isReal.equals("1")) {
            consultationList = (InquiryConsulationList) getIntent().getSerializableExtra("InquiryConsulation");
            nameEdit.setText(consultationList.getGroupName());
            groupId = consultationList.getId();
            ownerId = consultationList.getDoctorUserId();
            loadInquiryList(groupId);
        } else if (isReal.equals("2") || isReal.equals("3")) {
            consultationList = (InquiryConsulationList) getIntent().getSerializableExtra("InquiryConsulation");
            nameEdit.setText(consultationList.getGroupName());
            groupId = consultationList.getId();
            ownerId = consultationList.getDoctorUserId();
            loadDoctorList(groupId);
        }

        headView.setImageOnClickListenerLeft(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        headView.setTextCenter("讨论组设置");
        // Applies the owner or non-owner layout from the ownerId known so far. This call also
        // creates the grid adapter over doctorList, which the load reply later fills.
        applyOwnerViews(ownerId.equals(PreferenceHelper.getString("userId")));
    }

    private void initViews() {
        headView = (AppHeadView) findViewById(R.id.headview);
        gridView = (GridView) findViewById(R.id.gv_assistant);
        finishButton = (TextView) findViewById(R.id.tv_over);
        nameEdit = (EditText) findViewById(R.id.edt_name);

    }


    private void exitGroup(final String groupId) {
        // Leaves the Hyphenate group on a worker thread. On success it returns to the UI thread to
        // set RESULT_OK (-1), close this screen and close any open ConsultationChatActivity. On
        // failure it runs an empty UI runnable, so the user sees nothing.
        final String st1 = getResources().getString(R.string.Exit_the_group_chat_failure);

        new Thread(new Runnable() {
            public void run() {
                try {
                    // 退出群
                    EMClient.getInstance().groupManager().leaveGroup(groupId);// 需异步处理
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            setResult(-1);
                            finish();
                            if (ConsultationChatActivity.instance != null)
                                ConsultationChatActivity.instance.finish();
                        }
                    });
                } catch (Exception e) {
                    runOnUiThread(new Runnable() {
                        public void run() {
                        }
                    });
                }

            }
        }).start();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_over://结束会诊
                if (!TextUtils.isEmpty(ownerId)) {
                    if (isReal.equals("0") || isReal.equals("1")) {
                        finishInquiry(groupId);
                    } else {
                        finishBookingConsultation(groupId);
                    }
                }
                break;
        }
    }

    /**
     * 医生结束问诊会诊
     */
    private void finishInquiry(String userId) {
        // The group id from onClick is appended as the last path segment.
        RequestParams params = new RequestParams("https://api.clinic.example/wenzhen-api/v1/doctor/inquiry/consultation/finish/" + userId);
        HttpRequestUtils.request(HttpMethod.POST, handler, params, 1, true, null);
    }

    private void finishBookingConsultation(String userId) {
        RequestParams params = new RequestParams("https://api.clinic.example/wenzhen-api/v1/doctor/bookingConsultation/finish/" + userId);
        HttpRequestUtils.request(HttpMethod.POST, handler, params, requestCodeFinishBooking, true, null);
    }


    /**
     * 修改讨论组名称("0"、"1")
     */
    private void updateGroupName(String groupId, String groupName) {
        // Sends the edited name as a form body field; the reply comes back as
        // requestCodeModifyName to handleUpdateNameResult.
        RequestParams params = new RequestParams(ApiUrls.inquiryChangeGroupNameUrl(groupId));
        params.addBodyParameter("groupName", groupName);
        HttpRequestUtils.request(HttpMethod.POST, handler, params, requestCodeModifyName, true, null);
    }

    /**
     * 修改讨论组名称("2"、"3",同上,只是url不一样)
     */
    private void updateRealGroupName(String groupId, String groupName) {
        RequestParams params = new RequestParams(ApiUrls.doctorChangeGroupNameUrl(groupId));
        params.addBodyParameter("groupName", groupName);
        HttpRequestUtils.request(HttpMethod.POST, handler, params, requestCodeModifyName, true, null);
    }

    /**
     * 加载讨论组信息("0"、"1")
     */
    private void loadInquiryList(String userId) {
        // Called with the group id; the reply returns as requestCodeLoadInquiry and is parsed by
        // handleLoadResult.
        RequestParams params = new RequestParams("https://api.clinic.example/wenzhen-api/v1/doctor/inquiry/list/" + userId);
        HttpRequestUtils.request(HttpMethod.GET, handler, params, requestCodeLoadInquiry, true, null);
    }

    /**
     * 加载讨论组信息("2"、"3")
     */
    private void loadDoctorList(String userId) {
        // Reply returns as requestCodeLoadDoctors, which handleLoadResult handles without touching
        // ownerId.
        RequestParams params = new RequestParams("https://api.clinic.example/wenzhen-api/v1/doctor/list/" + userId);
        HttpRequestUtils.request(HttpMethod.GET, handler, params, requestCodeLoadDoctors, true, null);
    }

    /**
     * Both load replies share the CommentData<InquiryReal> shape. A non-empty server group name
     * overwrites the name field. The member list is then appended to doctorList, which the adapter
     * shows, followed by the invite placeholder when the user owns the group. On failure only the
     * server message is shown.
     */
    private void handleLoadResult(String s, int requestCode) {
        Type type = new TypeToken<CommentData<InquiryReal>>() {
        }.getType();
        CommentData<InquiryReal> data = new Gson().fromJson(s, type);
        if (data.isSuccess()) {
            if (!TextUtils.isEmpty(data.getData().getGroupInfo().getGroupName()))
                nameEdit.setText(data.getData().getGroupInfo().getGroupName());
            switch (requestCode) {
                case requestCodeLoadInquiry:
                    if (data.getData().getDoctorList() != null) {
                        // The server's group owner overrides the ownerId from initData, so the
                        // owner-dependent views are re-derived here.
                        ownerId = data.getData().getGroupInfo().getGroupUserId();
                        // Runs before the members are added, so the rebuilt adapter is in place
                        // when notifyDataSetChanged fires below.
                        applyOwnerViews(ownerId.equals(PreferenceHelper.getString("userId")));

                        List<InquiryRealDoctorList> list1 = data.getData().getDoctorList();
                        doctorList.addAll(list1);

                        // The placeholder must be the last item, because bindListeners treats
                        // position size()-1 as the invite entry for the owner.
                        if (ownerId.equals(PreferenceHelper.getString("userId")))
                            doctorList.addLast(new InquiryRealDoctorList("邀请组员"));
                        adapter.notifyDataSetChanged();
                    }
                    break;
                case requestCodeLoadDoctors:
                    if (data.getData().getDoctorList() != null) {
                        List<InquiryRealDoctorList> list1 = data.getData().getDoctorList();
                        doctorList.addAll(list1);
                        if (ownerId.equals(PreferenceHelper.getString("userId")))
                            doctorList.addLast(new InquiryRealDoctorList("邀请组员"));
                        adapter.notifyDataSetChanged();
                    }
                    break;
            }

        } else {
            ToastUtils.showMessage(data.getMessage());
        }
    }

    /**
     * Switches the screen between owner and member mode. The button reads end or exit, the name
     * field is editable only for the owner, and the owner gets a "确定" header item that saves the
     * name through the type-specific endpoint. Each call builds a new adapter over the same
     * doctorList, so the grid always renders in the current mode.
     */
    private void applyOwnerViews(boolean isOwner) {
        finishButton.setVisibility(View.VISIBLE);
        finishButton.setText(isOwner ? "结束" : "退出");
        nameEdit.setEnabled(isOwner);
        // The last argument shows the right header item only for the owner.
        headView.setVisibilityHead(0, View.GONE, View.GONE, View.GONE, 0, isOwner ? 0 : View.GONE);
        if (isOwner) {
            headView.setTextRight("确定");
            headView.setTextOnClickListenerRight(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isReal.equals("0") || isReal.equals("1")) {
                        updateGroupName(groupId, nameEdit.getText().toString());
                    } else {
                        updateRealGroupName(groupId, nameEdit.getText().toString());
                    }
                }
            });
        }
        adapter = new DoctorListAdapter(doctorList, DiscussionGroupsSettingActivity.this, isOwner);
        gridView.setAdapter(adapter);
    }

    private void handleExitResult(String s) {
        Type type = new TypeToken<CommentData>() {
        }.getType();
        CommentData data = new Gson().fromJson(s, type);
        // On success the caller gets result 100 after a 1000 ms toast; on failure the screen stays
        // open with the server message.
        if (data.isSuccess()) {
            ToastUtils.showToast("您已退出会诊", 1000);
            setResult(100);
            finish();
        } else {
            ToastUtils.showMessage(data.getMessage());
        }
    }

    private void handleUpdateNameResult(String s) {
        Type type = new TypeToken<CommentData>() {
        }.getType();
        CommentData data = new Gson().fromJson(s, type);
        // On success the edited name is written into whichever model this type uses. That model is
        // broadcast as UPDATE_GROUPNAME_ACTION under "consulationList" or "chatModel", and then
        // the screen closes.
        if (data.isSuccess()) {
            Intent intent = new Intent("UPDATE_GROUPNAME_ACTION");
            if (isReal.equals("1") || isReal.equals("2") || isReal.equals("3")) {
                consultationList.setGroupName(nameEdit.getText().toString());
                intent.putExtra("consulationList", consultationList);
            } else if (isReal.equals("0")) {
                chatModel.setGroupName(nameEdit.getText().toString());
                intent.putExtra("chatModel", chatModel);
            }

            sendBroadcast(intent);
            finish();
        } else {
            ToastUtils.showToast(data.getMessage(), 1000);

        }
    }


    /**
     * Fetches the group from the Hyphenate server on a worker thread, because getGroupFromServer
     * blocks. The finish button shows only if the returned owner is the signed-in user. On a
     * HyphenateException the error is logged and the button is left as it was.
     */
    public void refreshExitButton(final String groupId) {

        new Thread(new Runnable() {
            public void run() {
                try {
                    emGroup = EMClient.getInstance().groupManager().getGroupFromServer(groupId);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (!emGroup.getOwner().equals(PreferenceHelper.getString("userId")))
                                finishButton.setVisibility(View.GONE);//不是群主
                            else {
                                finishButton.setVisibility(View.VISIBLE);//是群主
                            }
                        }
                    });
                } catch (HyphenateException e) {
                    LogUtils2.logException(e);
                }

            }
        }).start();
    }


}
