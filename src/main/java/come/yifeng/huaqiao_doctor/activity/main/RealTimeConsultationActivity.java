/*
 * Collects a consultation group name, a purpose and a set of invited doctors, then posts them as a
 * consultation for the inquiry named by the launching intent. Invited doctors come from two
 * places. Team members arrive through the UPDATE_TEAM_ACTION broadcast into invitedIds. Other
 * doctors are read from the static selection in DoctorSelectAdapter each time the screen resumes.
 * Both network calls reply to resultHandler, keyed by message code: 1 for the submit result,
 * TEAM_LIST_CODE for the team check and 0 for a network failure. The isClick flag blocks a second
 * submit until a reply or failure arrives.
 */
package come.yifeng.huaqiao_doctor.activity.main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.hyphenate.easeui.model.ChatModel;
import com.zhy.autolayout.AutoLinearLayout;

import come.yifeng.huaqiao_doctor.R;
import come.yifeng.huaqiao_doctor.adapter3.DoctorSelectAdapter;
import come.yifeng.huaqiao_doctor.activity.BaseFragmentActivity;
import come.yifeng.huaqiao_doctor.model.CommentData;
import come.yifeng.huaqiao_doctor.model.TeamCreate;
import come.yifeng.huaqiao_doctor.utils.HttpRequestUtils;
import come.yifeng.huaqiao_doctor.utils.AppConstants;
import come.yifeng.huaqiao_doctor.utils.IntentUtils;
import come.yifeng.huaqiao_doctor.utils.ToastUtils;
import come.yifeng.huaqiao_doctor.widget.AppHeadView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;

/**
 * 实时会诊界面
 */

public class RealTimeConsultationActivity extends BaseFragmentActivity implements View.OnClickListener {
    /**
     * Message code for the team-list reply; it differs from 0 (network failure) and 1 (submit
     * result), so resultHandler can tell the three replies apart.
     */
    private static final int TEAM_LIST_CODE = 200;
    /**
     * 界面控件定义
     */
    private AppHeadView headView;
    private TextView baseInfoView;
    private EditText baseInfoEdit, nameEdit;
    private AutoLinearLayout inviteTeamLayout, inviteOtherLayout;
    private TextView inviteTeamText, inviteOtherText;
    private EditText introEdit;
    /**
     * 会诊id，组队的所有医生id
     */
    private String inquiryId = "";
    /**
     * Ids of the team doctors picked on the team screen, in the order the broadcast map yielded
     * them; each broadcast replaces the whole list, and submitConsultation merges it into
     * doctorList.
     */
    private List<String> invitedIds;
    /**
     * 广播接收器
     */
    private IntentFilter filter;
    /**
     * Receives the team selection as a map of doctor id to name, rebuilds invitedIds and shows the
     * names joined with commas; for a map {x→"A", y→"B"} the text becomes "A,B" and invitedIds
     * becomes [x, y], in the map's iteration order.
     */
    private BroadcastReceiver teamUpdateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("UPDATE_TEAM_ACTION")) {
                String names = "";
                Map<String, String> temp = (Map<String, String>) intent.getSerializableExtra("map");
                // Cleared first so that a later selection replaces an earlier one instead of
                // adding to it.
                invitedIds.clear();
                // The first name is taken bare and each later one is prefixed with a comma, so the
                // text has no leading or trailing separator.
                for (Map.Entry<String, String> entry : temp.entrySet()) {
                    //遍历拼接
                    if (names.equals("")) {
                        names = entry.getValue();
                    } else {
                        names = names + "," + entry.getValue();
                    }
                    invitedIds.add(entry.getKey());//一并将id存入集合
                }
                inviteTeamText.setText(names);
            }

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.real_time_consultation_activity);
        // Views must be looked up before initData and bindClickListeners run, because both use
        // headView and the layouts.
        findViews();
        initData();
        bindClickListeners();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // DoctorSelectAdapter holds the other-doctor selection statically, so a return from the
        // picker is picked up here; keys are doctor ids and values are display names, joined as in
        // the receiver. When nothing has been checked (null), the text is left as it was.
        if (DoctorSelectAdapter.getChecked() != null) {
            String names = "";
            Map<String, Object> temp = DoctorSelectAdapter.getChecked();
            for (Map.Entry<String, Object> entry : temp.entrySet()) {
                //遍历拼接
                if (names.equals("")) {
                    names = (String) entry.getValue();
                } else {
                    names = names + "," + entry.getValue();
                }
            }
            inviteOtherText.setText(names);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The filter doubles as a register-once flag: onStart runs on every return to the
        // foreground, but only the first call registers the receiver, and it stays registered
        // until onDestroy.
        if (filter == null) {
            filter = new IntentFilter("UPDATE_TEAM_ACTION");
            RealTimeConsultationActivity.this.registerReceiver(teamUpdateReceiver, filter);
        }
    }

    private void bindClickListeners() {
        inviteOtherLayout.setOnClickListener(this);
        inviteTeamLayout.setOnClickListener(this);
    }

    private void initData() {
        invitedIds = new ArrayList<>();
        // The launching intent must carry an inquiryId extra; if it is absent, toString is called
        // on null and throws, and the activity fails to start.
        inquiryId = getIntent().getSerializableExtra("inquiryId").toString();
        headView.setVisibilityHead(View.VISIBLE, View.GONE, View.VISIBLE, View.GONE, View.VISIBLE, View.VISIBLE);
        headView.setTextCenter("实时会诊");
        headView.setTextRight("确定");
        headView.setImageOnClickListenerLeft(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                RealTimeConsultationActivity.this.finish();
            }
        });
        headView.setTextOnClickListenerRight(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // isClick is cleared once a submit request is sent and set again when
                // resultHandler gets a reply or a network failure, so taps in between are ignored.
                if (isClick) {
                    try {
                        submitConsultation();
                    } catch (JSONException e) {

                    }
                }

            }
        });
    }

    private void findViews() {
        headView = (AppHeadView) findViewById(R.id.headview);
        baseInfoView = (TextView) findViewById(R.id.tv_base_info);
        baseInfoEdit = (EditText) findViewById(R.id.edt_base_info);
        inviteTeamText = (TextView) findViewById(R.id.tv_invite_team);
        inviteOtherText = (TextView) findViewById(R.id.tv_invite_other);
        inviteTeamLayout = (AutoLinearLayout) findViewById(R.id.ll_invite_team);
        inviteOtherLayout = (AutoLinearLayout) findViewById(R.id.ll_invite_other);
        introEdit = (EditText) findViewById(R.id.edt_intrdution);
        nameEdit = (EditText) findViewById(R.id.edt_name);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Opens the other-doctor picker with its title and the inquiry id; the checked doctors
            // come back through DoctorSelectAdapter and are read in onResume.
            case R.id.ll_invite_other:
                Map<String, Object> otherDoctorMap = new HashMap<>();
                otherDoctorMap.put("name", "邀请会诊医生");
                otherDoctorMap.put("inquiryId", inquiryId);
                IntentUtils.startActivity(RealTimeConsultationActivity.this, InviteSignDoctorActivity.class, false, otherDoctorMap);
                break;
            case R.id.ll_invite_team:
                // The team screen is not opened directly: the team list is fetched first, and
                // resultHandler opens the screen only if the doctor belongs to at least one team.
                requestTeamList();
                break;
            default:
                break;
        }
    }

    /**
     * 发布会诊
     */
    private void submitConsultation() throws JSONException {
        // Checks run in order: group name, then purpose, then at least one invited doctor. The
        // first check that fails shows a toast and nothing is sent.
        if (TextUtils.isEmpty(nameEdit.getText().toString())) {
            ToastUtils.showToast("请输入会诊组名", 1000);
        } else {
            if (TextUtils.isEmpty(introEdit.getText().toString())) {
                ToastUtils.showToast("请输入预约说明", 1000);
            } else {
                RequestParams params = new RequestParams(
                        "https://api.clinic.example/wenzhen-api/v1/doctor/inquiry/consultation");
                //拼实体
                JSONObject object = new JSONObject();
                object.put("inquiryId", inquiryId);
                object.put("inquiryGroupName", nameEdit.getText().toString());
                object.put("purpose", introEdit.getText().toString());
                // doctorList gets the checked other doctors first, then the team ids; with one
                // doctor checked and two team doctors picked, it holds three ids, the checked one
                // first.
                JSONArray array = new JSONArray();
                if (DoctorSelectAdapter.getChecked() != null) {
                    Map<String, Object> temp = DoctorSelectAdapter.getChecked();
                    for (Map.Entry<String, Object> item : temp.entrySet()) {
                        array.put(item.getKey().toString());
                    }
                }
                if (inviteTeamText.getText().length() > 0) {
                    for (int i = 0; i < invitedIds.size(); i++) {
                        array.put(invitedIds.get(i));
                    }
                }
                if (array.length()==0){
                    ToastUtils.showToast("请选择需要邀请的医生",1000);
                }else {
                    object.put("doctorList", array);
                    // Posts the JSON body under code 1, so the reply lands in resultHandler's
                    // submit branch.
                    HttpRequestUtils.request(HttpMethod.POST, resultHandler, params, 1, true, object.toString());
                    isClick = false;
                }
            }
        }
    }

    /**
     * 获取组队列表
     */
    private void requestTeamList() {
        RequestParams params = new RequestParams(
                "https://api.clinic.example/doctor-team/v1/team/");
        HttpRequestUtils.request(HttpMethod.GET, resultHandler, params, TEAM_LIST_CODE, true, null);
    }

    /***********************
     * 请求结果处理器
     *****************/
    private Handler resultHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Network failure for either request; setting isClick again lets the doctor retry
                // the submit.
                case 0:
                    ToastUtils.showNetError();
                    isClick = true;

                    break;
                case 1:
                    Type type = new TypeToken<CommentData<ChatModel>>() {
                    }.getType();
                    CommentData<ChatModel> data = new Gson().fromJson(msg.obj.toString(), type);
                    // On success, UPDATE_CHAT_MESSAGE_ACTION is broadcast before this screen
                    // closes.
                    if (data.isSuccess()) {
                        sendBroadcast(new Intent("UPDATE_CHAT_MESSAGE_ACTION"));
                        RealTimeConsultationActivity.this.finish();
                        ToastUtils.showToast("会诊发起成功,请等待回复", 1000);
                    } else {
                        // Error code 201 gets its own message; any other failure shows the
                        // server's message text.
                        if (data.getErrcode() == 201) {
                            ToastUtils.showToast("您还未注册医生", 1000);
                        } else {
                            ToastUtils.showToast(data.getMessage(), 1000);
                        }
                    }
                    // Set again after both a successful and a failed submit reply.
                    isClick = true;
                    break;
                case TEAM_LIST_CODE:
                    Type teamType = new TypeToken<CommentData<List<TeamCreate>>>() {
                    }.getType();
                    CommentData<List<TeamCreate>> teamData = new Gson().fromJson(msg.obj.toString(), teamType);
                    // An empty team list means the doctor has no team, so the team screen stays
                    // closed; when it does open, the chosen members return later through
                    // UPDATE_TEAM_ACTION.
                    if (teamData.isSuccess()) {
                        if (teamData.getData().size() > 0) {
                            //去组队界面
                            Map<String, Object> teamMap = new HashMap<>();
                            teamMap.put("source", "real");
                            IntentUtils.startActivity(RealTimeConsultationActivity.this, InviteTeamDoctorActivity.class, false, teamMap);
                        } else {
                            ToastUtils.showToast("您尚未加入任何团队", 1000);
                        }
                    } else {
                        ToastUtils.showMessage(teamData.getMessage());
                    }
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // When this screen goes away, it clears the shared AppConstants.cacheMap if present and
        // unregisters the receiver that onStart registered.
        if (AppConstants.cacheMap != null) {
            AppConstants.cacheMap.clear();
        }
        RealTimeConsultationActivity.this.unregisterReceiver(teamUpdateReceiver);
    }


}
