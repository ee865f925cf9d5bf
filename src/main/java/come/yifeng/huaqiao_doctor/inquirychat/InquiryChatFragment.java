/*
 * Runs a doctor-side consultation chat screen on top of EaseChatFragment. The header, title bar
 * and extend-menu items depend on the consult type in the chat field: "6" and "7" show a patient
 * header filled by a consult-detail request, and "8" adds diagnose and quick-text tools. Each HTTP
 * call gives responseHandler a request code, and the handler's switch on msg.what parses the JSON
 * for that code and updates views, saved preferences or the host activity. Results from the
 * message context menu and the video and file pickers come back through onActivityResult. A
 * receiver registered between onStart and onStop opens the diagnosis result page on a
 * stop_diagnose broadcast, and a nested provider gives voice and video call messages their own row
 * types.
 */
package come.yifeng.huaqiao_doctor.inquirychat;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMGroup;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.easeui.ui.EaseChatFragment;
import com.hyphenate.easeui.utils.FileUtil;
import com.hyphenate.easeui.utils.ImageLoaderUtils;
import com.hyphenate.easeui.widget.chatrow.EaseChatRow;
import com.hyphenate.easeui.widget.chatrow.EaseCustomChatRowProvider;
import com.hyphenate.easeui.widget.emojicon.EaseEmojiconMenu;
import com.hyphenate.util.EasyUtils;
import com.hyphenate.util.PathUtil;

import come.yifeng.huaqiao_doctor.R;
import come.yifeng.huaqiao_doctor.adapter5.FastResponseAdapter;
import come.yifeng.huaqiao_doctor.activity.diagnose.DisgnoseActivity;
import come.yifeng.huaqiao_doctor.activity.main.InviteTeamDoctorActivity;
import come.yifeng.huaqiao_doctor.activity.main.MainActivity;
import come.yifeng.huaqiao_doctor.activity.manager.ManagerBasicInfoActivity;
import come.yifeng.huaqiao_doctor.activity.myinquiry.InquiryDetailActivity;
import come.yifeng.huaqiao_doctor.activity.myinquiry.NetResultDetailActivity;
import come.yifeng.huaqiao_doctor.dialog.DialogFactory;
import come.yifeng.huaqiao_doctor.im.ImHelper;
import come.yifeng.huaqiao_doctor.im.domain.DefaultEmojicons;
import come.yifeng.huaqiao_doctor.im.domain.RobotUser;
import come.yifeng.huaqiao_doctor.im.ui.ChatRoomDetailsActivity;
import come.yifeng.huaqiao_doctor.im.ui.ContextMenuActivity;
import come.yifeng.huaqiao_doctor.im.ui.ForwardMessageActivity;
import come.yifeng.huaqiao_doctor.im.ui.GroupDetailsActivity;
import come.yifeng.huaqiao_doctor.im.ui.ImageGridActivity;
import come.yifeng.huaqiao_doctor.im.ui.VideoCallActivity;
import come.yifeng.huaqiao_doctor.im.ui.VoiceCallActivity;
import come.yifeng.huaqiao_doctor.im.widget.CallChatRow;
import come.yifeng.huaqiao_doctor.model.CommentData;
import come.yifeng.huaqiao_doctor.model.FastResponse;
import come.yifeng.huaqiao_doctor.model.PatienDescribe;
import come.yifeng.huaqiao_doctor.model.TeamCreate;
import come.yifeng.huaqiao_doctor.utils.ApiUrls;
import come.yifeng.huaqiao_doctor.utils.BottomPopupWindow;
import come.yifeng.huaqiao_doctor.utils.CommonUtils;
import come.yifeng.huaqiao_doctor.utils.HttpRequestUtils;
import come.yifeng.huaqiao_doctor.utils.IntentUtils;
import come.yifeng.huaqiao_doctor.utils.LogUtils2;
import come.yifeng.huaqiao_doctor.utils.PreferenceHelper;
import come.yifeng.huaqiao_doctor.utils.ToastUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;

/**
 * Registers itself as the base fragment's listener in setUpView, so callbacks such as
 * onSetMessageAttributes, onAvatarClick, onMessageBubbleLongClick and onExtendMenuItemClick reach
 * the overrides below.
 */
public class InquiryChatFragment extends EaseChatFragment implements EaseChatFragment.EaseChatFragmentListener {
    /**
     * Codes 0xcb to 0xcf (203 to 207) and 0x12C (300) go as the fourth argument of
     * HttpRequestUtils.request and are matched as msg.what in responseHandler. They must stay
     * distinct from each other and from the code 1 used by requestConsultDetail.
     */
    private static final int REQUEST_FAST_RESPONSE = 0x000000cb;// 快速回答
    private static final int REQUEST_FAST_QUESTION = 0x000000cc;// 快速提问
    private static final int REQUEST_TEAM_LIST = 0x000000cd;// 团队列表
    private static final int REQUEST_END_CONSULT = 0x000000ce;// 结束咨询
    private static final int REQUEST_CLOSE_CONSULT = 0x000000cf;// 同意结束
    public static final int REQUEST_UPLOAD_LOG = 0x0000012C;//上传日志
    private IntentFilter receiverFilter;
    private PatienDescribe patientDescribe;
    private ProgressDialog progressDialog;
    private ImageView imageView;
    // constant start from 11 to avoid conflict with constant in base class
    private static final int REQUEST_PICK_VIDEO = 11;
    /**
     * REQUEST_PICK_VIDEO and REQUEST_PICK_FILE serve twice: as extend-menu ids seen in
     * onExtendMenuItemClick, and as the activity request codes of the video picker and
     * openFilePicker.
     */
    private static final int REQUEST_PICK_FILE = 12;
    private static final int REQUEST_CHAT_DETAILS = 13;
    /**
     * Links the long-press launch of ContextMenuActivity to the onActivityResult branch that reads
     * resultCode as a chosen action.
     */
    private static final int REQUEST_CONTEXT_MENU = 14;

    // 快速提问
    private static final int MENU_QUICK_QUESTION = 15;
    // 快速回复
    private static final int MENU_QUICK_REPLY = 19;
    // 诊断
    private static final int MENU_DIAGNOSE = 22;
    // 问题反馈
    private static final int MENU_FEEDBACK = 25;

    /**
     * RESULT_VIDEO and RESULT_FILE are compared with requestCode, not resultCode, in
     * onActivityResult. They match the pickers only because they equal REQUEST_PICK_VIDEO and
     * REQUEST_PICK_FILE (11 and 12).
     */
    private static final int RESULT_VIDEO = 11;
    private static final int RESULT_FILE = 12;
    private static final int RESULT_DETAILS = 13;

    private static final int RESULT_CONTEXT_MENU = 14;

    // 消息菜单操作
    private static final int ACTION_COPY = 1;
    /**
     * ACTION_* values are compared with the resultCode that ContextMenuActivity returns under
     * REQUEST_CONTEXT_MENU: 1 copies text, 2 deletes, 3 forwards.
     */
    private static final int ACTION_DELETE = 2;
    private static final int ACTION_FORWARD = 3;
    private static final int ACTION_RESULT_FOUR = 4;
    private static final int ACTION_RESULT_FIVE = 5;
    private static final int ACTION_RESULT_SIX = 6;

    /**
     * Backing lists for the two FastResponseAdapters. handleFastResponses refills them in place,
     * so each adapter keeps the same list across every popup it is attached to.
     */
    private List<FastResponse> quickReplies = new ArrayList<>();
    private List<FastResponse> quickQuestions = new ArrayList<>();
    private FastResponseAdapter quickReplyAdapter, quickQuestionAdapter;
    private BottomPopupWindow answerPopup;
    private LinearLayout popupContainer;
    private boolean isAutoLoad = true;
    /**
     * Decided once in setUpView, for single chats whose peer appears in ImHelper's robot map; read
     * by onSetMessageAttributes.
     */
    private boolean isRobotChat = false;// 这里表示是否是机器人聊天

    /**
     * msg.what carries the request code given to HttpRequestUtils.request, and msg.obj is read as
     * JSON text that each case parses with Gson into CommentData.
     */
    private Handler responseHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Code 0 only closes progressDialog, which uploadLogFile opens; the null check
                // covers the case where no upload has been started.
                case 0:
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    break;
                // On success the avatar and description are shown and three ids are stored in
                // PreferenceHelper; requestEndConsult later reads doctorConsultId back from there.
                // On failure only a network-error toast appears and patientDescribe stays as it
                // was.
                case 1: {// 主述
                    Type type = new TypeToken<CommentData<PatienDescribe>>() {
                    }.getType();
                    CommentData data = new Gson().fromJson(msg.obj.toString(), type);
                    if (data.isSuccess()) {
                        patientDescribe = (PatienDescribe) data.getData();
                        ImageLoaderUtils.displayImage302(ApiUrls.getUserAvatarUrl(patientDescribe.getUserId()),
                                iv_avater, R.mipmap.icon_user_defult, true);
                        tv_content.setText("\n" + patientDescribe.getIllnessDescribe());
                        PreferenceHelper.putString("assistantGroupId", patientDescribe.getAssistantGroupId());
                        PreferenceHelper.putString("patientGroupId", patientDescribe.getPatientGroupId());
                        PreferenceHelper.putString("doctorConsultId", patientDescribe.getDoctorConsultId());
                        break;
                    }
                    ToastUtils.showNetError();
                    break;
                }
                case REQUEST_FAST_RESPONSE:
                    handleFastResponses(REQUEST_FAST_RESPONSE, msg.obj.toString());
                    break;
                case REQUEST_FAST_QUESTION:
                    handleFastResponses(REQUEST_FAST_QUESTION, msg.obj.toString());
                    break;
                // A non-empty team list opens InviteTeamDoctorActivity with the inquiry id and
                // source accredit. An empty list toasts that no team has been joined, and a failed
                // response shows the server message.
                case REQUEST_TEAM_LIST: {
                    Type type = new TypeToken<CommentData<List<TeamCreate>>>() {
                    }.getType();
                    CommentData data = new Gson().fromJson(msg.obj.toString(), type);
                    if (data.isSuccess()) {
                        if (((List) data.getData()).size() > 0) {
                            Map<String, Object> params = new HashMap<>();
                            params.put("inquiryId", inquiryId);
                            params.put("source", "accredit");
                            IntentUtils.startActivity(getActivity(), InviteTeamDoctorActivity.class, false, params);
                            break;
                        }
                        ToastUtils.showToast("您尚未加入任何团队", 1000);
                        break;
                    }
                    ToastUtils.showMessage(data.getMessage());
                    break;
                }
                // Result of requestEndConsult for types 6 and 7: success finishes the host
                // activity at once; failure only shows the server message.
                case REQUEST_END_CONSULT: {
                    Type type = new TypeToken<CommentData>() {
                    }.getType();
                    CommentData data = new Gson().fromJson(msg.obj.toString(), type);
                    if (data.isSuccess()) {
                        ToastUtils.showToast("咨询已结束", 1000);
                        getActivity().finish();
                        break;
                    }
                    ToastUtils.showMessage(data.getMessage());
                    break;
                }
                // Result of requestCloseConsult for type 8: same outcome as the end-consult case,
                // but finish is called only when the activity is not already finishing.
                case REQUEST_CLOSE_CONSULT: {
                    Type type = new TypeToken<CommentData>() {
                    }.getType();
                    CommentData data = new Gson().fromJson(msg.obj.toString(), type);
                    if (data.isSuccess()) {
                        ToastUtils.showToast("咨询已结束", 1000);
                        if (!getActivity().isFinishing()) {
                            getActivity().finish();
                        }
                        break;
                    }
                    ToastUtils.showMessage(data.getMessage());
                    break;
                }
                // Here the upload dialog closes only on a successful response; a failed response
                // leaves it open in this case.
                case REQUEST_UPLOAD_LOG: {
                    Type type = new TypeToken<CommentData>() {
                    }.getType();
                    if (((CommentData) new Gson().fromJson(msg.obj.toString(), type)).isSuccess()
                            && progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /**
     * For types 6 and 7 confirmation only calls the status API. For 8 the text stop_consult is
     * sent first and the close API is called after. Any other type just closes the dialog.
     */
    private void showEndConsultDialog() {
        final Dialog dialog = DialogFactory.createTipDialog(getActivity(), "是否结束咨询？");
        dialog.findViewById(R.id.tv_sure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 点击确定时，网络咨询向对方发送消息stop_consult
                if (chat.equals("7")
                        || chat.equals("6")) {
                    requestEndConsult();
                } else if (chat.equals("8")) {
                    sendTextMessage("stop_consult");
                    requestCloseConsult();
                }
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * 不同咨询类型显示的顶部
     */
    private void initChatHeader() {
        // For types 6 and 7 the header panel shows for everyone, but the end-consult action only
        // shows when createUserId equals the stored userId; other users get the right layout
        // hidden. Example: type "6" opened by its creator gets the title 咨询 + doctorUserName + 团队,
        // while a non-creator sees doctorUserName + 发起咨询.
        if (chat.equals("7")
                || chat.equals("6")) {
            if (createUserId.equals(PreferenceHelper.getString("userId"))) {// 当前用户是否为咨询发起人
                titleBar.setRightText("结束咨询");
                titleBar.setRightVisibility(View.VISIBLE);
                relative.setVisibility(View.VISIBLE);
                tv_content.setVisibility(View.VISIBLE);
                tv_describe.setVisibility(View.VISIBLE);
                tv_detail.setVisibility(View.VISIBLE);
                iv_avater.setVisibility(View.VISIBLE);
            } else {
                relative.setVisibility(View.VISIBLE);
                tv_content.setVisibility(View.VISIBLE);
                tv_describe.setVisibility(View.VISIBLE);
                tv_detail.setVisibility(View.VISIBLE);
                iv_avater.setVisibility(View.VISIBLE);
                titleBar.setRightLayoutVisibility(View.GONE);
            }
            if (PreferenceHelper.getString("userId").equals(createUserId)) {
                if (chat.equals("7")) {
                    titleBar.setTitle("咨询" + doctorUserName);// 显示 咨询xx
                } else {
                    titleBar.setTitle("咨询" + doctorUserName + "团队");
                }
            } else {
                titleBar.setTitle(doctorUserName + "发起咨询");
            }
            // Fills the header asynchronously through responseHandler case 1; until then
            // patientDescribe may be null.
            requestConsultDetail(inquiryId);
        } else if (chat.equals("8")) {
            // Type 8 hides the header panel and uses userName as the title. The right text is set,
            // but its visibility is not changed here.
            relative.setVisibility(View.GONE);
            titleBar.setTitle(userName);
            // title上增加“结束咨询”
            titleBar.setRightText("结束咨询");
        }
        // The click reads patientDescribe through getUserIdFromPhoto, so it depends on the
        // consult-detail response, which only types 6 and 7 request.
        iv_avater.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Map<String, Object> params = new HashMap<>();
                params.put("userId", getUserIdFromPhoto());
                IntentUtils.startActivity(getActivity(), ManagerBasicInfoActivity.class,
                        false, params);
            }
        });
    }

    /**
     * 从头像地址中截取用户id
     */
    private String getUserIdFromPhoto() {
        String str = patientDescribe.getUserPhoto();
        String[] arr = str.split("/");
        return arr[6];
    }

    @Override
    protected void setUpView() {
        // The listener is set and isRobotChat decided before anything else here, so base callbacks
        // and message attributes already see this fragment's state.
        setChatFragmentListener(this);
        if (chatType == 1) {// 单聊
            // A null robot map is treated as having no robots; only the peer name toChatUsername
            // is checked.
            Map<String, RobotUser> robotMap = ImHelper.getInstance().getRobotList();
            if (robotMap != null && robotMap.containsKey(toChatUsername)) {
                isRobotChat = true;
            }
        }
        //发送所有消息
        sendAllMessage("1");
        // set click listener
        titleBar.setRightLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 结束咨询
                showEndConsultDialog();
            }
        });
        super.setUpView();
        initChatHeader();
        // When EasyUtils reports this activity as the only one, MainActivity is started before
        // finishing, so leaving the chat lands on the main screen.
        titleBar.setLeftLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (EasyUtils.isSingleActivity(getActivity())) {
                    Intent intent = new Intent(getActivity(), MainActivity.class);
                    startActivity(intent);
                }
                getActivity().finish();
            }
        });
        // 添加自定义表情组
        ((EaseEmojiconMenu) inputMenu.getEmojiconMenu()).addEmojiconGroup(DefaultEmojicons.getData());
        // The detail link works only for types 6 and 7 and passes the loaded patientDescribe under
        // info; for other types the click does nothing.
        tv_detail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (chat.equals("7")
                        || chat.equals("6")) {
                    Map map = new HashMap();
                    map.put("info", patientDescribe);
                    IntentUtils.startActivity(getActivity(), InquiryDetailActivity.class,
                            false, map);
                }

            }
        });
    }

    /**
     * 获取主述
     *
     * @param consultId
     */
    private void requestConsultDetail(String consultId) {
        RequestParams params = new RequestParams(ApiUrls.getConsultDetailUrl(consultId));
        // The response is handled as msg.what 1 in responseHandler.
        HttpRequestUtils.request(HttpMethod.GET, responseHandler,
                params, 1, true, null);
    }

    /**
     * 快速提问,快速回复
     *
     * @param requestCode
     */
    private void requestReplyTemplates(int requestCode, String content) {
        // 快速提问,快速回复
        RequestParams params = new RequestParams("https://api.service.example/wenzhen-api/v1/replytemplate/");
        // bigtype is fixed. smalltype carries the content argument, BIG_QUICK_QUESTION or
        // BIG_QUICK_REPLY from onExtendMenuItemClick. The reply returns under requestCode, which
        // tells handleFastResponses which list to fill.
        params.addBodyParameter("filter.bigtype", "NETWORK_INQUIRY");
        params.addBodyParameter("filter.smalltype", content);
        HttpRequestUtils.request(HttpMethod.GET, this.responseHandler, params, requestCode, true, null);
    }

    /**
     * 团队列表
     */
    private void requestTeamList() {
        RequestParams params = new RequestParams("https://api.service.example/doctor-team/v1/team/");
        // Answered in responseHandler under REQUEST_TEAM_LIST, which decides whether to open the
        // invite screen.
        HttpRequestUtils.request(HttpMethod.GET, this.responseHandler, params, REQUEST_TEAM_LIST, true, null);
    }

    /**
     * 结束咨询
     */
    private void requestEndConsult() {
        // The id is whatever PreferenceHelper last stored under doctorConsultId, written by
        // responseHandler case 1 when the consult detail arrived.
        RequestParams params = new RequestParams(ApiUrls.getConsultStatusUrl(PreferenceHelper.getString("doctorConsultId"), 3));// 类型：3是结束咨询
        HttpRequestUtils.request(HttpMethod.POST, this.responseHandler, params, REQUEST_END_CONSULT, true, null);
    }

    /**
     * 网络咨询确定结束
     */
    private void requestCloseConsult() {
        // Uses the consulationgId field rather than the id saved in preferences, unlike
        // requestEndConsult.
        RequestParams params = new RequestParams(
                ApiUrls.getCloseNetConsultUrl(consulationgId));
        HttpRequestUtils.request(HttpMethod.POST, responseHandler, params, REQUEST_CLOSE_CONSULT,
                true, null);
    }

    /**
     * 解析快速回答/快速提问列表
     */
    private void handleFastResponses(int requestCode, String content) {
        // A null or empty list leaves the previous items in place. The adapters are non-null here
        // because showFastResponsePopup creates them before sending the request whose response
        // leads here.
        Type type = new TypeToken<CommentData<List<FastResponse>>>() {
        }.getType();
        CommentData data = new Gson().fromJson(content.toString(), type);
        if (data.isSuccess()) {
            List<FastResponse> fastResponses = (List<FastResponse>) data.getData();
            if (fastResponses != null && fastResponses.size() > 0) {
                if (requestCode == REQUEST_FAST_RESPONSE) {
                    quickReplies.clear();
                    quickReplies.addAll(fastResponses);
                    quickReplyAdapter.notifyDataSetChanged();
                } else {
                    quickQuestions.clear();
                    quickQuestions.addAll(fastResponses);
                    quickQuestionAdapter.notifyDataSetChanged();
                }
            }
        } else {
            ToastUtils.showMessage(data.getMessage());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
        //注册广播
        receiverFilter = new IntentFilter();
        receiverFilter.addAction("stop_diagnose");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            getActivity().registerReceiver(diagnoseReceiver, receiverFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            getActivity().registerReceiver(diagnoseReceiver, receiverFilter);
        }
    }

    @Override
    public void onStop() {
        // Balances the registration made in onStart; each start/stop cycle registers and
        // unregisters exactly once.
        getActivity().unregisterReceiver(diagnoseReceiver);
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        inputMenu.destoryBroadcast();
    }

    /**
     * stop_diagnose is the only registered action, so it is the only case; its diagnosisId extra
     * is passed unchanged to NetResultDetailActivity.
     */
    private BroadcastReceiver diagnoseReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            switch (intent.getAction()) {
                case "stop_diagnose":// 结束诊断
                    Intent intent1 = new Intent(getActivity(), NetResultDetailActivity.class);
                    intent1.putExtra("diagnosisId", intent.getStringExtra("diagnosisId"));
                    startActivity(intent1);
                    break;
            }
        }
    };

    @Override
    protected void registerExtendMenuItem() {
        // Items are added after the base ones, and the id given to each is the itemId that
        // onExtendMenuItemClick receives. Video and feedback appear for every type; diagnose,
        // quick reply and quick question appear only for type 8.
        super.registerExtendMenuItem();
        inputMenu.registerExtendMenuItem("发视频", R.mipmap.ic_video,
                REQUEST_PICK_VIDEO, extendMenuItemClickListener);// 发视频
        if (chat.equals("8")) {
            inputMenu.registerExtendMenuItem("诊断", R.mipmap.icon_diagnose,
                    MENU_DIAGNOSE, extendMenuItemClickListener);// 诊断
            inputMenu.registerExtendMenuItem("快速回答", R.mipmap.ic_answer,
                    MENU_QUICK_REPLY, extendMenuItemClickListener);//快速回复
            inputMenu.registerExtendMenuItem("快速提问", R.mipmap.ic_quesion,
                    MENU_QUICK_QUESTION, extendMenuItemClickListener);//快速提问
        }
        inputMenu.registerExtendMenuItem("问题反馈", R.mipmap.ic_feedback,
                MENU_FEEDBACK, extendMenuItemClickListener);// 反馈
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Copy and delete act on the base field contextMenuMessage, not on an intent extra. Copy
        // casts the body to EMTextMessageBody, so it expects a text message.
        if (requestCode == REQUEST_CONTEXT_MENU) {
            switch (resultCode) {
                case ACTION_COPY: // 复制消息
                    EMMessage copyMsg = ((EMMessage) contextMenuMessage);
                    clipboard.setText(((EMTextMessageBody) copyMsg.getBody()).getMessage());
                    break;

                case ACTION_DELETE: // 删除消息
                    EMMessage deleteMsg = (EMMessage) contextMenuMessage;
                    // Removed from the stored conversation first, then the list is refreshed so it
                    // no longer shows the message.
                    conversation.removeMessage(deleteMsg.getMsgId());
                    messageList.refresh();
                    break;
                case ACTION_FORWARD:
                    Intent intent = new Intent(getActivity(), ForwardMessageActivity.class);
                    intent.putExtra("forward_msg_id", contextMenuMessage.getMsgId());
                    startActivity(intent);
                    break;
                // A resultCode of 22 opens the diagnose page with the same parameters as the
                // diagnose item in onExtendMenuItemClick.
                case MENU_DIAGNOSE:
                    Map<String, Object> params = new HashMap<>();
                    params.put("businessId", consulationgId);
                    params.put("userId",  createUserId);
                    params.put("name", userName);
                    params.put("businessType", "ConsultingDoctor");
                    IntentUtils.startActivity(
                            getActivity(), DisgnoseActivity.class, false, params);
                    break;
                default:
                    break;
            }
        }
        // Picker results count only on RESULT_OK, so a cancelled pick does nothing. A context-menu
        // result also reaches this switch, but 14 matches neither case.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case RESULT_VIDEO:
                    if (data != null) {
                        int duration = data.getIntExtra("dur", 0);
                        String videoPath = data.getStringExtra("path");
                        // The thumbnail file is named thvideo followed by
                        // System.currentTimeMillis() and placed in the SDK's video folder, so each
                        // send gets its own file.
                        File file = new File(PathUtil.getInstance().getVideoPath(), "thvideo" + System.currentTimeMillis());
                        try {
                            FileOutputStream fos = new FileOutputStream(file);
                            try {
                                Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(videoPath, 3);
                                // The thumbnail, when one can be made, is written as JPEG at full
                                // quality (100) before the video message is sent. Any exception
                                // skips the send and is only logged.
                                if (bitmap != null) {
                                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                                }
                            } finally {
                                // Closing in finally releases the stream even when compress
                                // throws. It runs before sendVideoMessage, so the thumbnail file
                                // is complete when its path is sent.
                                fos.close();
                            }
                            // send video message
                            sendVideoMessage(videoPath, file.getAbsolutePath(), duration);
                        } catch (Exception e) {
                            LogUtils2.printException(e);
                        }
                    }
                    break;

                case RESULT_FILE:
                    if (data != null) {
                        // A null intent or a null Uri sends nothing.
                        Uri uri = data.getData();
                        if (uri != null) {
                            sendFileByUri(uri);
                        }
                    }
                    break;
            }
        }

    }

    private void uploadLogFile(File file) {
        // ProgressDialog.show with only a title and message makes the dialog non-cancelable, and
        // outside touches are blocked too. Only responseHandler closes it, on code 0 or a
        // successful REQUEST_UPLOAD_LOG.
        progressDialog = ProgressDialog.show(getActivity(), null, getString(R.string.loading_up));
        progressDialog.setCanceledOnTouchOutside(false);
        //上传日志
        try {
            FileUtil.getFileSize(file);
        } catch (Exception e) {
            LogUtils2.printException(e);
        }

        RequestParams params = new RequestParams("https://api.service.example/common/v1/app/logs/");
        // Multipart POST carrying the app version name and the log file as the file part.
        params.setMultipart(true);
        params.addBodyParameter("version", CommonUtils.getVersionName(getActivity()));
        params.addBodyParameter("file", file);
        HttpRequestUtils.request(HttpMethod.POST, responseHandler, params, REQUEST_UPLOAD_LOG, true, null);
    }

    @Override
    public void onSetMessageAttributes(EMMessage message) {
        // Only robot chats tag messages; other messages get no robot attribute at all.
        if (isRobotChat) {
            message.setAttribute("em_robot_message", isRobotChat);
        }
    }

    @Override
    public EaseCustomChatRowProvider onSetCustomChatRowProvider() {
        // Gives the base list the provider that maps voice and video call messages to CallChatRow.
        return new CallChatRowProvider();
    }

    @Override
    public void onEnterToChatDetails() {
        // Type 2 opens group details only when the group manager knows the group, and toasts
        // otherwise. Type 3 opens chat room details. Other types do nothing.
        if (chatType == 2) {// 群聊
            EMGroup group = EMClient.getInstance().groupManager().getGroup(toChatUsername);
            if (group == null) {
                Toast.makeText(getActivity(), R.string.gorup_not_found, Toast.LENGTH_SHORT).show();
                return;
            }
            startActivityForResult(
                    (new Intent(getActivity(), GroupDetailsActivity.class).putExtra("groupId", toChatUsername)),
                    REQUEST_CHAT_DETAILS);
        } else if (chatType == 3) {// 聊天室
            startActivityForResult(new Intent(getActivity(), ChatRoomDetailsActivity.class).putExtra("roomId", toChatUsername),
                    REQUEST_CHAT_DETAILS);
        }
    }

    @Override
    public void onAvatarClick(String username) {
        //handling when user click avatar
        if (chat.equals("8")) {
            // Only type 8 reacts. Tapping any avatar other than the current user's opens
            // createUserId's info, whichever username was tapped.
            if (!username.equals(PreferenceHelper.getString("userId"))) {
                Intent intent = new Intent(getActivity(), ManagerBasicInfoActivity.class);
                intent.putExtra("userId", (Serializable) createUserId);
                startActivity(intent);
            }
        }
    }

    @Override
    public boolean onMessageBubbleClick(EMMessage message) {
        //消息框点击事件，这里不做覆盖，如需覆盖，return true
        return false;
    }

    @Override
    public void onMessageBubbleLongClick(EMMessage message) {
        // 长按消息，可复制，删除，转发
        startActivityForResult(new Intent(getActivity(), ContextMenuActivity.class).putExtra("message", message),
                REQUEST_CONTEXT_MENU);
    }

    @Override
    public boolean onExtendMenuItemClick(int itemId, View view) {
        switch (itemId) {
            case REQUEST_PICK_VIDEO:// 发送视频文件
                startActivityForResult(new Intent(getActivity(), ImageGridActivity.class), REQUEST_PICK_VIDEO);
                break;
            case REQUEST_PICK_FILE:
                openFilePicker();
                break;
            case MENU_QUICK_QUESTION:
                // Each quick-text item uses its own request code and smalltype sent to the
                // server.
                showFastResponsePopup(REQUEST_FAST_QUESTION, "BIG_QUICK_QUESTION");
                // showFastResponsePopup assigns answerPopup and popupContainer, so it must run
                // before these two lines. Every call builds a new popup.
                popupContainer.startAnimation(AnimationUtils.loadAnimation(getActivity(),
                        R.anim.translate_bottom_in));
                answerPopup.showAtLocation(view, Gravity.BOTTOM, 0, 0);
                break;
            case MENU_QUICK_REPLY:
                showFastResponsePopup(REQUEST_FAST_RESPONSE, "BIG_QUICK_REPLY");
                popupContainer.startAnimation(AnimationUtils.loadAnimation(getActivity(),
                        R.anim.translate_bottom_in));
                answerPopup.showAtLocation(view, Gravity.BOTTOM, 0, 0);
                break;
            case MENU_DIAGNOSE:
                Map<String, Object> params = new HashMap<>();
                params.put("businessId", consulationgId);
                params.put("userId",  createUserId);
                params.put("name", userName);
                params.put("businessType", "ConsultingDoctor");
                IntentUtils.startActivity(
                        getActivity(), DisgnoseActivity.class, false, params);
                break;
            case MENU_FEEDBACK:// 反馈日志
                // The app-key meta-data value names a folder under the parent of the external
                // files dir, and the log path runs through that folder, then core_log, then the
                // log file. The upload happens only while external storage is mounted; otherwise
                // the item does nothing.
                String APPKEY = null;

                try {
                    ApplicationInfo info = getActivity().getPackageManager().getApplicationInfo(getActivity().getPackageName(), PackageManager.GET_META_DATA);
                    APPKEY = info.metaData.getString("EASEMOB_APPKEY");
                    Log.e("Tag", " app key : " + APPKEY);
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
                if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                    String logPath;
                    logPath = getActivity().getExternalFilesDir(null).getParent() + File.separator + APPKEY + File.separator + "core_log" + File.separator + "easemob.log";
                    File file = new File(logPath);
                    uploadLogFile(file);
                }
                break;
            default:
                break;
        }
        // Returns false for every item, whichever branch ran.
        return false;
    }

    /**
     * 显示快速回答或者快速提问
     *
     * @param requestCode
     */
    private void showFastResponsePopup(final int requestCode, String content) {
        // Builds a new BottomPopupWindow on each call but reuses the adapters, so a reopened list
        // shows the last loaded items until the new request refreshes them.
        answerPopup = new BottomPopupWindow(getActivity(),
                R.layout.inquiry_answer_question_activity, true);
        popupContainer = answerPopup.getPopupLayout();
        ListView listView = (ListView) answerPopup.getPopupLayout().findViewById(R.id.listview);
        if (requestCode == REQUEST_FAST_RESPONSE) {// 申请快速回答
            if (quickReplyAdapter == null) {
                quickReplyAdapter = new FastResponseAdapter(quickReplies, getActivity());
            } else {
                quickReplyAdapter.notifyDataSetChanged();
            }
            listView.setAdapter(quickReplyAdapter);
        } else {// 申请快速提问
            if (quickQuestionAdapter == null) {
                quickQuestionAdapter = new FastResponseAdapter(quickQuestions, getActivity());
            } else {
                quickQuestionAdapter.notifyDataSetChanged();
            }
            listView.setAdapter(quickQuestionAdapter);
        }
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                answerPopup.dismiss();
                Intent intent = new Intent();
                // position indexes the list behind the adapter chosen by requestCode. The chosen
                // text goes out as a FAST_ANSWER broadcast with extra content rather than being
                // sent as a message here.
                intent.putExtra("content", requestCode == REQUEST_FAST_RESPONSE ? quickReplies.get(position).getContent()
                        : quickQuestions.get(position).getContent());
                intent.setAction("FAST_ANSWER");
                getActivity().sendBroadcast(intent);
            }
        });

        ImageView imageDismiss = (ImageView) answerPopup.getLayoutView().findViewById(R.id.ic_dismiss);
        imageDismiss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                answerPopup.dismiss();
            }
        });
        // The request is sent only after the adapter is attached, so handleFastResponses always
        // finds it.
        requestReplyTemplates(requestCode, content);
    }

    protected void openFilePicker() {
        Intent intent;
        // Below API 19 any openable file type can be picked; from 19 on, the picker offers only
        // images from external media storage. Either way the Uri returns under REQUEST_PICK_FILE
        // and is sent by sendFileByUri.
        if (Build.VERSION.SDK_INT < 19) {
            intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("*/*");
            intent.addCategory(Intent.CATEGORY_OPENABLE);

        } else {
            intent = new Intent(Intent.ACTION_PICK,
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        }
        startActivityForResult(intent, REQUEST_PICK_FILE);
    }

    /**
     * 发起语音通话
     */
    protected void startVoiceCall() {
        // Starts the call screen only when EMClient reports a connection, passing the peer as
        // username and isComingCall false; otherwise only a toast is shown.
        if (!EMClient.getInstance().isConnected()) {
            Toast.makeText(getActivity(), R.string.not_connect_to_server, Toast.LENGTH_SHORT).show();
        } else {
            startActivity(new Intent(getActivity(), VoiceCallActivity.class).putExtra("username", toChatUsername)
                    .putExtra("isComingCall", false));
            inputMenu.hideExtendMenuContainer();
        }
    }

    /**
     * 发起视频通话
     */
    protected void startVideoCall() {
        // Same connection check and extras as startVoiceCall, but opens VideoCallActivity.
        if (!EMClient.getInstance().isConnected()) {
            Toast.makeText(getActivity(), R.string.not_connect_to_server, Toast.LENGTH_SHORT).show();
        } else {
            startActivity(new Intent(getActivity(), VideoCallActivity.class).putExtra("username", toChatUsername)
                    .putExtra("isComingCall", false));
            inputMenu.hideExtendMenuContainer();
        }
    }

    /**
     * Row types: 1 is a sent voice call, 2 a received voice call, 3 a sent video call, 4 a
     * received video call, 0 anything else. The count of 6 must stay above the highest type used.
     */
    private final class CallChatRowProvider implements EaseCustomChatRowProvider {
        @Override
        public int getCustomChatRowTypeCount() {
            return 6;
        }

        @Override
        public int getCustomChatRowType(EMMessage message) {
            // Example: a received text message with is_voice_call true yields 2, and the same
            // message sent yields 1. When both flags are set the voice branch wins.
            if (message.getType() == EMMessage.Type.TXT) {
                //voice call
                if (message.getBooleanAttribute("is_voice_call", false)) {
                    return message.direct() == EMMessage.Direct.RECEIVE ? 2 : 1;
                } else if (message.getBooleanAttribute("is_video_call", false)) {
                    //video call
                    return message.direct() == EMMessage.Direct.RECEIVE ? 4 : 3;
                }
            }
            return 0;
        }

        @Override
        public EaseChatRow getCustomChatRow(EMMessage message, int position, BaseAdapter adapter) {
            // Both call kinds share CallChatRow; any other message gets null from this provider.
            if (message.getType() == EMMessage.Type.TXT) {
                if (message.getBooleanAttribute("is_voice_call", false)
                        || message.getBooleanAttribute("is_video_call", false)) {
                    return new CallChatRow(getActivity(), message, position, adapter);
                }
            }
            return null;
        }
    }
}
