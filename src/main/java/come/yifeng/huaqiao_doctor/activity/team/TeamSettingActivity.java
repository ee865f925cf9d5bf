/*
 * Shows a consultation team's settings screen for either the team's creator or an ordinary member,
 * chosen by the "isCreate" intent extra. onCreate binds the views, reads the team passed in the
 * "message" extra (a list for creators, a single TeamCreate for members), then requests the member
 * list. Every network reply comes back through one Handler keyed by msg.what; 0 means a connection
 * failure and the request codes select how the Gson-parsed CommentData reply updates the member
 * list, the open-invite checkbox or the leave/disband button. The chat row shows the group
 * conversation's unread count and last message, refreshed on each resume and on every broadcast
 * with action "2".
 */
package come.yifeng.huaqiao_doctor.activity.team;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.easeui.utils.ImageLoaderUtils;
import com.hyphenate.easeui.widget.CircleImageView;
import com.zhy.autolayout.AutoLinearLayout;

import come.yifeng.huaqiao_doctor.R;
import come.yifeng.huaqiao_doctor.activity.BaseActivity;
import come.yifeng.huaqiao_doctor.adapter.team.TeamDoctorAdapter;
import come.yifeng.huaqiao_doctor.dialog.DialogFactory;
import come.yifeng.huaqiao_doctor.inquirychat.TeamChatActivity;
import come.yifeng.huaqiao_doctor.model.CommentData;
import come.yifeng.huaqiao_doctor.model.TeamCreate;
import come.yifeng.huaqiao_doctor.model.TeamMembers;
import come.yifeng.huaqiao_doctor.utils.ActivityRegistry;
import come.yifeng.huaqiao_doctor.utils.ApiUrls;
import come.yifeng.huaqiao_doctor.utils.ChatUtils;
import come.yifeng.huaqiao_doctor.utils.DateUtils;
import come.yifeng.huaqiao_doctor.utils.HttpRequestUtils;
import come.yifeng.huaqiao_doctor.utils.HttpRequester;
import come.yifeng.huaqiao_doctor.utils.IntentUtils;
import come.yifeng.huaqiao_doctor.utils.LogUtils2;
import come.yifeng.huaqiao_doctor.utils.PreferenceHelper;
import come.yifeng.huaqiao_doctor.utils.ToastUtils;
import come.yifeng.huaqiao_doctor.widget.AppHeadView;
import come.yifeng.huaqiao_doctor.widget.MListView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;

/**会诊团队设置界面
 *
 *
 */
public class TeamSettingActivity extends BaseActivity implements View.OnClickListener {

    private AppHeadView headView;

    /**
     * Request codes double as Handler msg.what values, so each must stay distinct and non-zero,
     * because 0 is handled as a network failure; LEAVE_TEAM_REQUEST is also returned to the caller
     * as a result code.
     */
    public static final int DISBAND_TEAM_REQUEST=201;
    public static final int LEAVE_TEAM_REQUEST=202;
    //查询会诊团队成员接口请求标识
    public static final int LOAD_MEMBERS_REQUEST=203;
    //修改开放邀请请求标识
    private static final int UPDATE_TEAM_REQUEST=204;
    private static final int QUIT_TEAM_REQUEST=205;
    private ScrollView scrollView;
    private TextView tvSchedule;
    private TextView tvDismissTeam;

    private AutoLinearLayout linearOpenInvite;
    private TextView tvMoneyAllocation;
    private MListView listView;
    private CircleImageView icon;
    private TextView tvName;
    private TextView tvPersonNum;
    private TextView tvMoney;
    private TextView tvState;
    //群主
    private boolean isCreate;
    /**
     * Filled only on the creator path; only element 0 is read, and its openState is changed in
     * place when the checkbox is toggled.
     */
    private List<TeamCreate> createdTeams;


    //是否开放
    private CheckBox checkboxTip;

    /**
     * The adapter holds the members and conversations lists created in initData, which is why the
     * Handler clears and refills those same lists instead of assigning new ones.
     */
    private TeamDoctorAdapter memberAdapter;

    //团队成员信息
    private List<TeamMembers> members;

    private List<EMConversation> conversations;
    private RelativeLayout relativeChat;

    private TextView tvTime;
    private TextView tvContent;
    private String chatGroupId;
    private String teamName;
    private TextView tvUnreadPoint;
    /**
     * Stays null when no chat group id was obtained, in which case refreshLastMessage leaves the
     * chat row untouched.
     */
    private EMConversation conversation;
    private TeamCreate teamCreate;
    private IntentFilter intentFilter;

    /**
     * Cached by refreshLastMessage from the conversation; not read anywhere else in this class.
     */
    private int unreadCount = 0;
    /**
     * Empty until initData copies the id from the intent extra, so loadMembers must run after
     * initData or the members URL would be built from an empty id.
     */
    private String teamId = "";//团队ID
    //开放邀请状态修改请求是否在进行中
    private boolean updatingOpenState = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.team_setting_activity);

        // findViews must come first because setListeners and initData dereference the view fields
        // it assigns.
        findViews();
        setListeners();
        initData();
        loadMembers();


        ActivityRegistry.register(TeamChatActivity.class.getName());
        // Broadcasts with action "2" trigger refreshLastMessage; the matching unregisterReceiver
        // is in onDestroy.
        intentFilter = new IntentFilter("2");
        registerReceiver(refreshReceiver, intentFilter);

    }

    private void setListeners() {
        relativeChat.setOnClickListener(this);
        tvSchedule.setOnClickListener(this);
        tvMoneyAllocation.setOnClickListener(this);
        checkboxTip.setOnClickListener(this);
        tvDismissTeam.setOnClickListener(this);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener(){

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            }
        });
    }

    private void initData() {
        scrollView.smoothScrollTo(0, 20);
        // Defaults to true when the extra is missing, so the creator path, which reads a List from
        // "message", is taken unless the caller explicitly passes false.
        isCreate=getIntent().getBooleanExtra("isCreate",true);
        if(isCreate){
            createdTeams= (List<TeamCreate>) getIntent().getSerializableExtra("message");
            // If this throws, chatGroupId stays null. The check before getConversation then skips
            // the chat preview.
            try {
                chatGroupId=createdTeams.get(0).getChatgroupId();
            }catch (Exception e){}
            // From here on the creator path requires a non-null, non-empty list in the "message"
            // extra, since element 0 is read outside any try.
            teamName=createdTeams.get(0).getName();
            //是否开放团队邀请
            if(createdTeams.get(0).isOpenState()){
                // The checkbox starts out mirroring the team's stored openState; onClick later
                // flips that same object before sending the change.
                checkboxTip.setChecked(true);
            }else {
                checkboxTip.setChecked(false);
            }
            tvName.setText(createdTeams.get(0).getName());
            tvPersonNum.setText("团队成员：" + createdTeams.get(0).getCurMemberCount() + "人");
            teamId = createdTeams.get(0).getId();
            // The team id is written to preferences under the key "teamId" on both paths.
            PreferenceHelper.putString("teamId",teamId);
            // A "disbandPending" state disables the button and shows the state label; "normal"
            // only sets the label text, and any other state leaves the layout's own text.
            if (createdTeams.get(0).getTeamState().equals("disbandPending")) {
                tvDismissTeam.setText("解散团队");
                tvDismissTeam.setEnabled(false);
                tvDismissTeam.setTextColor(getResources().getColor(R.color.gray));
                tvState.setVisibility(View.VISIBLE);
            } else if (createdTeams.get(0).getTeamState().equals("normal")) {
                tvDismissTeam.setText("解散团队");
            }
            //实现"邀请成员"字样的点击监听事件
            headView.setTextRight("邀请成员");
            // The invite screen receives only the team id, under the key "teamId".
            headView.setTextOnClickListenerRight(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Map<String, Object> map = new HashMap<>();
                    map.put("teamId", teamId);
                    IntentUtils.startActivityWithParams(TeamSettingActivity.this, InviteTeamMemberActivity.class, false, map);
                }
            });

            //获取群主医生头像
            ImageLoaderUtils.displayImage302(ApiUrls.userAvatarUrl(PreferenceHelper.getString("userId")), icon, R.mipmap.icon_doctor_defult, true);
        }
        //非群主
        else{
            // On the member path "message" must hold a single TeamCreate, the other type the
            // creator path reads.
            teamCreate= (TeamCreate) getIntent().getSerializableExtra("message");
            try {
                chatGroupId=teamCreate.getChatgroupId();
            }catch (Exception e){}
            teamName=teamCreate.getName();
            PreferenceHelper.putString("teamId",teamCreate.getId());
            tvName.setText(teamName);
            tvPersonNum.setText("团队成员："+teamCreate.getCurMemberCount()+"人");
            teamId=teamCreate.getId();
            // Hiding the open-invite row keeps the checkbox out of reach for members, whose
            // createdTeams list is never filled.
            linearOpenInvite.setVisibility(View.GONE);
            tvDismissTeam.setText("退出团队");
            // Members see the team administrator's avatar, looked up by the admin doctor id.
            ImageLoaderUtils.displayImage302(ApiUrls.userAvatarUrl(teamCreate.getAdminDoctorId()),icon,R.mipmap.icon_doctor_defult,true);

        }
        members=new ArrayList<>();
        conversations=new ArrayList<>();
        // Both lists start empty and are filled by the LOAD_MEMBERS_REQUEST reply.
        memberAdapter=new TeamDoctorAdapter(members,TeamSettingActivity.this,conversations);
        listView.setAdapter(memberAdapter);
        headView.setVisibilityHead(View.VISIBLE,View.GONE,View.GONE,View.GONE,View.VISIBLE,View.VISIBLE);

        headView.setImageOnClickListenerLeft(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back arrow returns result code 2, distinct from the 202 sent after a
                // successful leave.
                setResult(2);
                finish();
            }
        });
        headView.setTextCenter("团队设置");

        // The conversation is looked up only once here, so a chat group id missing at creation
        // leaves the chat row blank for the screen's lifetime.
        if(!TextUtils.isEmpty(chatGroupId))
            conversation= ChatUtils.getConversation(chatGroupId);
    }

    private void findViews() {
        headView= (AppHeadView) findViewById(R.id.headview);
        scrollView= (ScrollView) findViewById(R.id.scr_view);
        tvSchedule= (TextView) findViewById(R.id.tv_schedule);
        tvDismissTeam= (TextView) findViewById(R.id.tv_dismiss_team);
        linearOpenInvite= (AutoLinearLayout) findViewById(R.id.linear_open_invite);
        tvMoneyAllocation= (TextView) findViewById(R.id.tv_money_allocation);

        listView= (MListView) findViewById(R.id.lv_data);
        icon= (CircleImageView) findViewById(R.id.iv_icon);
        tvName= (TextView) findViewById(R.id.tv_name);
        tvPersonNum= (TextView) findViewById(R.id.tv_person_num);
        tvMoney= (TextView) findViewById(R.id.tv_money);
        checkboxTip= (CheckBox) findViewById(R.id.checkbox_tip);
        tvState= (TextView) findViewById(R.id.tv_state);
        relativeChat= (RelativeLayout) findViewById(R.id.relative_chat);
        tvContent= (TextView) findViewById(R.id.tv_content);
        tvTime= (TextView) findViewById(R.id.tv_time);
        tvUnreadPoint= (TextView) findViewById(R.id.tv_point);
    }

    @Override
    public void onClick(View v) {
        Map<String, Object> map;
        switch (v.getId()){
            case R.id.relative_chat:
                //进入群聊
                map  = new HashMap<>();
                // The chat screen receives the group id under the key "userId" and the team name
                // under "TeamName".
                map.put("chat","2");
                map.put("userId",chatGroupId);
                map.put("TeamName",teamName);
                IntentUtils.startActivityWithParams(this,TeamChatActivity.class,false,map);
                break;
            case R.id.checkbox_tip:
                //切换团队的开放邀请状态
                if (createdTeams.get(0).isOpenState()) {
                    // The stored state is flipped before the request so the checkbox and model
                    // agree; for example stored true becomes false and a PATCH with openState
                    // false is sent, and if it fails revertOpenState sets it back to true.
                    createdTeams.get(0).setOpenState(false);
                    updateOpenState(false);
                } else {
                    createdTeams.get(0).setOpenState(true);
                    updateOpenState(true);
                }
                break;
            case R.id.tv_money_allocation:
                //经费分配
                IntentUtils.startActivity(this, MoneyAlocationActivity.class,false);
                break;
            case R.id.tv_dismiss_team:
                //群主解散团队，非群主退出团队
                if(isCreate){
                    showDisbandDialog();
                }else{
                    showLeaveDialog();
                }
                break;
            case R.id.tv_schedule:
                // The schedule screen gets the team id from whichever source this role filled,
                // plus the isCreate flag.
                map=new HashMap<>();
                if(isCreate){
                    //会诊排班
                    map.put("teamId",createdTeams.get(0).getId());
                }else{
                    //会诊排班
                    map.put("teamId",teamCreate.getId());
                }
                map.put("isCreate",isCreate);
                IntentUtils.startActivityWithParams(TeamSettingActivity.this, ScheduleTeamActivity.class,false,map);
                break;
        }
    }
    private void loadMembers() {
        showLoading(R.string.loading_up);
        // GET on the team's "/members" path; the reply is delivered to the Handler as
        // LOAD_MEMBERS_REQUEST.
        RequestParams params=new RequestParams(ApiUrls.teamUrlWithSuffix(teamId,"/members"));
        HttpRequestUtils.send(HttpMethod.GET, handler, params, LOAD_MEMBERS_REQUEST, true, null);
    }
    /**
     * 显示退出团队的弹窗
     */
    private void showLeaveDialog(){
        // The confirm dialog's layout must contain a tv_sure view, which is wired here to send the
        // request.
        final Dialog dialog= DialogFactory.createConfirmDialog((Context) this, "是否确定退出该团队？");
        TextView tvSure= (TextView) dialog.findViewById(R.id.tv_sure);
        tvSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLoading(R.string.loading_up);
                // POST to the team's "/leave" path; on success handleResult closes the screen with
                // result code 202.
                RequestParams params=new RequestParams(ApiUrls.teamUrlWithSuffix(teamId,"/leave"));
                HttpRequestUtils.send(HttpMethod.POST, handler, params, LEAVE_TEAM_REQUEST, true, null);
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * 在群聊期间退出团队
     */
    private void quitTeam(){
        showLoading(R.string.loading_up);
        // POST to the team's "/quit" path with the current user's id as the quitDoctorId query
        // parameter; the reply arrives as QUIT_TEAM_REQUEST.
        RequestParams params=new RequestParams(ApiUrls.teamUrlWithSuffix(teamId,"/quit"));
        params.addQueryStringParameter("quitDoctorId",PreferenceHelper.getString("userId"));
        HttpRequestUtils.send(HttpMethod.POST, handler, params, QUIT_TEAM_REQUEST, true, null);
    }

    //修改该团队的开放邀请状态
    private void updateOpenState(boolean isOpen){
        showLoading(R.string.loading_up);
        // Marks a pending PATCH so that a connection failure (msg.what 0) knows the checkbox must
        // be rolled back.
        updatingOpenState=true;
        // The team id is appended to the team endpoint, so an empty teamId would address the
        // collection path instead of one team.
        String url="https://api.hospital.example/doctor-team/v1/team/"+teamId;
        JSONObject object=new JSONObject();
        try {
            // The body is a JSON object with the single field openState; if put fails the error is
            // only logged and an empty object is sent.
            object.put("openState",isOpen);
        } catch (JSONException e) {
            LogUtils2.logError(e);
        }
        // This request goes through HttpRequester, which supports PATCH, while the other requests
        // use HttpRequestUtils; both report to the same Handler.
        HttpRequester.request(HttpRequester.HttpMethod2.PATCH, url, handler, UPDATE_TEAM_REQUEST, object.toString(),null);
    }

    //修改失败时恢复原来的开放邀请状态
    private void revertOpenState(){
        updatingOpenState=false;
        // Relies on onClick having already flipped the stored value, so negating it restores the
        // value from before the click.
        boolean previous=!createdTeams.get(0).isOpenState();
        createdTeams.get(0).setOpenState(previous);
        checkboxTip.setChecked(previous);
    }
    /**
     * 显示解散团队的弹窗
     */
    private void showDisbandDialog(){
        final Dialog dialog= DialogFactory.createConfirmDialog((Context) this, "是否确定解散该团队？");
        TextView tvSure= (TextView) dialog.findViewById(R.id.tv_sure);
        tvSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // POST to the team's "/disband" path; on success handleResult shows a toast and
                // finishes the screen.
                RequestParams params=new RequestParams(ApiUrls.teamUrlWithSuffix(teamId,"/disband"));
                HttpRequestUtils.send(HttpMethod.POST, handler, params, DISBAND_TEAM_REQUEST, true, null);
                dialog.dismiss();
                showLoading(R.string.loading_up);
            }
        });
        dialog.show();
    }

    /**
     * Created during field initialisation on the UI thread, so handleMessage runs on the UI thread
     * and may touch views.
     */
    private Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Type type;
            switch (msg.what){
                case 0:
                    // Only the open-invite toggle is rolled back on a connection failure; other
                    // requests just drop the loading indicator.
                    ToastUtils.showToast("网络连接异常，请检查网络。",1000);
                    if(updatingOpenState){
                        revertOpenState();
                    }
                    dismissLoading();
                    break;
                case DISBAND_TEAM_REQUEST:
                    handleResult(msg.obj, "解散申请已提交，请耐心等待。", DISBAND_TEAM_REQUEST);
                    break;
                case LEAVE_TEAM_REQUEST:
                    handleResult(msg.obj,null,LEAVE_TEAM_REQUEST);
                    break;
                case LOAD_MEMBERS_REQUEST:
                    if(!isFinishing()){
                        dismissLoading();
                    }
                    type=new TypeToken<CommentData<List<TeamMembers>>>(){}.getType();
                    // Replies are wrapped in CommentData, whose isSuccess flag decides between
                    // using getData and toasting getMessage.
                    CommentData<List<TeamMembers>> dataMembers=new Gson().fromJson(msg.obj.toString(),type);
                    if(dataMembers.isSuccess()){
                        members.clear();
                        members.addAll(dataMembers.getData());
                             //修改"退出团队"板块
                        if(!isCreate){
                            // Members recompute the leave button from their own entry in the fresh
                            // list.
                            updateMemberButtons(members);
                        }

                        conversations.clear();
                        // One conversation is fetched per non-null member, looked up by member id,
                        // so a null entry makes conversations shorter than members.
                        for(int i=0;i<members.size();i++){
                            if(members.get(i)!=null){
                                conversations.add(ChatUtils.getConversation(members.get(i).getId()));
                            }
                        }
                        //在添加完成员后更新
                        if(memberAdapter!=null){
                            // One notify after both lists are rebuilt keeps the adapter from
                            // drawing a member list out of step with its conversations.
                            memberAdapter.notifyDataSetChanged();
                        }
                    }else{
                        ToastUtils.showMessage(dataMembers.getMessage());
                    }
                    dismissLoading();
                    break;
                case UPDATE_TEAM_REQUEST:
                    type=new TypeToken<CommentData<TeamCreate>>(){}.getType();
                    CommentData<TeamCreate> data2=new Gson().fromJson(msg.obj.toString(),type);
                    // The pending flag is cleared before the result is checked, so a later
                    // connection failure will not revert a second time.
                    updatingOpenState=false;
                    if(!data2.isSuccess()){
                        ToastUtils.showMessage(data2.getMessage());
                        revertOpenState();
                    }
                    dismissLoading();
                    break;
                case QUIT_TEAM_REQUEST:
                    // On success the button is recomputed from the members list already held, not
                    // from the data in this reply.
                    CommentData<List<TeamMembers>> commentData=new Gson().fromJson(msg.obj.toString(),new TypeToken<CommentData<List<TeamMembers>>>(){}.getType());
                    if(commentData.isSuccess()){
                        //修改"退出团队"板块
                        if(!isCreate){
                            updateMemberButtons(members);
                        }
                    }
                    break;
            }
        }
    };
    /**
     * 更新退出团队布局内的相关信息
     * param list:团队成员数据
     */

    private void updateMemberButtons(List<TeamMembers> list){
        dismissLoading();
        // Scans for the entry whose id equals the stored "userId"; the scan stops at the first
        // null entry, so members after it are not checked.
        for(int i=0;i<list.size();i++){
            if(list.get(i)==null){
                break;
            }else{
                if(list.get(i).getId().equals(PreferenceHelper.getString("userId"))){
                    // Status 1 shows the pending label and disables the button; any other status
                    // only resets the button text.
                    if(list.get(i).getMemberStatus()==1){
                        //退出审核中状态
                        tvDismissTeam.setText("退出团队");
                        tvState.setVisibility(View.VISIBLE);
                        tvState.setText("退出审核中...");

                        tvDismissTeam.setTextColor(getResources().getColor(R.color.white));
                        tvDismissTeam.setBackgroundColor(getResources().getColor(R.color.tu_gray));
                        tvDismissTeam.setEnabled(false);

                    }else{
                        //未退出状态
                        tvDismissTeam.setText("退出团队");

                    }
                }
            }
        }
    }

    /**在数据返回后，对数据进行统一处理
     * param obj：要处理的数据
     * param message：要显示的提示信息
     * param code：请求标识
     */
    private void handleResult(Object obj,String message,int code){
        if(!isFinishing()){
            dismissLoading();
        }
        // Parsed as a raw CommentData because only isSuccess and getMessage are used here.
        Type type=new TypeToken<CommentData>(){}.getType();
        CommentData data=new Gson().fromJson(obj.toString(),type);
        if(data.isSuccess()){
            if(!TextUtils.isEmpty(message)){
                ToastUtils.showToast(message,1000);
            }
            // finish() only schedules the close, so the view updates that follow still run on the
            // finishing screen.
            if(code==DISBAND_TEAM_REQUEST){
                tvDismissTeam.setText("解散团队");
                finish();
                tvDismissTeam.setClickable(false);
                tvState.setVisibility(View.VISIBLE);
                tvState.setText("解散审核中...");

                tvDismissTeam.setTextColor(getResources().getColor(R.color.white));
                tvDismissTeam.setTextColor(getResources().getColor(R.color.gray));
                tvDismissTeam.setEnabled(false);
            }else if(code==LEAVE_TEAM_REQUEST){
                // The caller receives 202 as the result code and can tell a leave apart from the
                // back arrow's 2.
                setResult(LEAVE_TEAM_REQUEST);
                finish();
            }
        }else{
            ToastUtils.showMessage(data.getMessage());
        }
    }
    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-reads the conversation on each return to the foreground, since the unread count and
        // last message may have changed while the screen was hidden.
        refreshLastMessage();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(refreshReceiver);
    }

    /**
     * 刷新最新一条消息
     */
    private void refreshLastMessage() {
        //获取最新一条消息
        if (conversation != null) {
            //获取未读消息个数
            unreadCount = conversation.getUnreadMsgCount();
            //超过99显示99+
            if (unreadCount > 99) {
                // Counts above 99 show "99+" and zero hides the badge; for example 150 shows
                // "99+", 7 shows "7" and 0 hides it.
                tvUnreadPoint.setText("99+");
                tvUnreadPoint.setVisibility(View.VISIBLE);
            } else {
                if (unreadCount == 0) {
                    tvUnreadPoint.setVisibility(View.GONE);
                } else {
                    tvUnreadPoint.setVisibility(View.VISIBLE);
                    tvUnreadPoint.setText(unreadCount + "");
                }
            }
            if (conversation.getLastMessage() != null) {
                // The message time is in epoch milliseconds; it is formatted with the pattern
                // yyyy-MM-dd'T'HH:mm:ss and the resulting string is passed back with the same
                // pattern to getTimeDisplay for the display text.
                long time = conversation.getLastMessage().getMsgTime();
                String times = DateUtils.formatDate(new Date(time), "yyyy-MM-dd'T'HH:mm:ss");
                tvTime.setText(DateUtils.getTimeDisplay(times, "yyyy-MM-dd'T'HH:mm:ss"));

                // Only text, file, image, video and voice messages set the preview text; any other
                // type keeps whatever text was shown before.
                EMMessage.Type type = conversation.getLastMessage().getType();

                if (type == EMMessage.Type.TXT) {
                    //文本消息。
                    EMTextMessageBody textMessageBody = (EMTextMessageBody) conversation.getLastMessage().getBody();
                    tvContent.setText(textMessageBody.getMessage());
                } else if (type == EMMessage.Type.FILE) {
                    //文件消息。
                    tvContent.setText("[文件]");

                } else if (type == EMMessage.Type.IMAGE) {
                    //图片消息。
                    tvContent.setText("[图片]");
                } else if (type == EMMessage.Type.VIDEO) {
                    //视频消息。
                    tvContent.setText("[视频]");
                } else if (type == EMMessage.Type.VOICE) {
                    //语音消息。
                    tvContent.setText("[语音]");
                }
            }
        }
    }

    /**
     * Refreshes the chat row whenever a broadcast matching the action "2" filter registered in
     * onCreate arrives.
     */
    private BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            refreshLastMessage();
        }
    };
}
