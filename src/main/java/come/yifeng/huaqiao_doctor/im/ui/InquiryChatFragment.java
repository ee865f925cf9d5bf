/*
 * Runs the chat screen for an online inquiry on top of the base chat fragment, adding the
 * inquiry's own workflow to it. Every server call goes through HttpRequestUtils.request with
 * messageHandler and a request code, and the handler parses the JSON reply for that code on the
 * fragment's thread. The patient-info reply fills patientInfo, sets the title bar's right button
 * and chooses whether sent messages reach the patient (sendAllMessage with "1" or "2"). The
 * extend-menu actions are then gated on rightButtonText. A broadcast receiver, registered in
 * onStart and unregistered in onStop, reloads that info when other screens report changes, and a
 * row provider draws call and inquiry-note messages.
 */
package come.yifeng.huaqiao_doctor.im.ui;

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
import android.text.TextUtils;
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
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMGroup;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.easeui.EaseConstant;
import com.hyphenate.easeui.model.ChatModel;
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
import come.yifeng.huaqiao_doctor.activity.WebActivity;
import come.yifeng.huaqiao_doctor.activity.diagnose.DisgnoseActivity;
import come.yifeng.huaqiao_doctor.activity.main.DoctorAdviceActivity;
import come.yifeng.huaqiao_doctor.activity.main.InviteSignDoctorActivity;
import come.yifeng.huaqiao_doctor.activity.main.InviteTeamDoctorActivity;
import come.yifeng.huaqiao_doctor.activity.main.MainActivity;
import come.yifeng.huaqiao_doctor.activity.main.RealTimeConsultationActivity;
import come.yifeng.huaqiao_doctor.activity.manager.ManagerBasicInfoActivity;
import come.yifeng.huaqiao_doctor.activity.myinquiry.InquiryConsultChooseActivity;
import come.yifeng.huaqiao_doctor.activity.myinquiry.InquiryDetailActivity;
import come.yifeng.huaqiao_doctor.activity.myinquiry.InquiryPrescriptionAdviceActivity;
import come.yifeng.huaqiao_doctor.activity.myinquiry.NetResultDetailActivity;
import come.yifeng.huaqiao_doctor.activity.prescription.DoctorPrescriptionActivity;
import come.yifeng.huaqiao_doctor.dialog.DialogFactory;
import come.yifeng.huaqiao_doctor.im.ImHelper;
import come.yifeng.huaqiao_doctor.im.domain.DefaultEmojicons;
import come.yifeng.huaqiao_doctor.im.domain.RobotUser;
import come.yifeng.huaqiao_doctor.im.widget.CallChatRow;
import come.yifeng.huaqiao_doctor.im.widget.InquiryChatRow;
import come.yifeng.huaqiao_doctor.inquirychat.AdvisoryChatActivity;
import come.yifeng.huaqiao_doctor.inquirychat.ConsultationChatActivity;
import come.yifeng.huaqiao_doctor.model.CommentData;
import come.yifeng.huaqiao_doctor.model.FastResponse;
import come.yifeng.huaqiao_doctor.model.InquiryAssistantConsult;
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
 * Registers itself as its own EaseChatFragmentListener in setUpView, so the base fragment's
 * avatar, bubble, extend-menu, message-attribute and row-provider callbacks come back to the
 * overrides below.
 */
public class InquiryChatFragment extends EaseChatFragment implements EaseChatFragment.EaseChatFragmentListener {
    /**
     * Request codes for startActivityForResult, matched again in onActivityResult.
     * REQUEST_CONTEXT_MENU differs from the others because its reply carries the chosen action in
     * resultCode, not in data.
     */
    private static final int REQUEST_VIDEO=11;
    private static final int REQUEST_FILE=12;
    private static final int REQUEST_GROUP_DETAILS = 13;
    private static final int REQUEST_CONTEXT_MENU = 14;
    /**
     * Result codes the context-menu screen returns for REQUEST_CONTEXT_MENU. They are positive, so
     * they can never equal Activity.RESULT_OK (-1), and a context-menu reply never enters the
     * video or file branch of onActivityResult.
     */
    private static final int MENU_COPY_TEXT=1;
    private static final int MENU_DELETE_MESSAGE=2;
    private static final int MENU_FORWARD_MESSAGE=3;
    private static final int MENU_CODE_4 =4;
    private static final int MENU_CODE_5 =5;
    private static final int MENU_CODE_6 =6;
    /**
     * Item ids passed to inputMenu.registerExtendMenuItem and handed back through
     * onExtendMenuItemClick. Some share numbers with the request codes above (11, 12, 13), but the
     * two sets are never compared with each other.
     */
    private static final int MENU_SHORT_VIDEO = 11;
    private static final int MENU_SEND_FILE = 12;
    private static final int MENU_GROUP_DETAILS = 13;
    private static final int MENU_CODE_14 = 14;
    private static final int MENU_QUICK_QUESTION = 15;
    private static final int MENU_PRESCRIPTION_ADVICE = 17;
    private static final int MENU_PRESCRIPTION = 18;
    private static final int MENU_QUICK_ANSWER = 19;
    private static final int MENU_ENTRUST = 20;
    private static final int MENU_CONSULTATION = 21;
    private static final int MENU_DIAGNOSE = 22;
    private static final int MENU_ADVISORY = 23;
    private static final int MENU_CHAT = 24;
    private static final int MENU_UPLOAD_LOG = 25;
    private static final int MENU_DOCTOR_ADVICE = 26;
    /**
     * Codes passed to request that come back as msg.what. They must differ from each other and
     * from 0 and 1, which the handler uses for error and patient info.
     */
    private static final int START_INQUIRY_REQUEST = 201;
    private static final int END_INQUIRY_REQUEST = 202;
    private static final int QUICK_QUESTION_REQUEST = 203;
    private static final int QUICK_ANSWER_REQUEST = 204;
    private static final int TEAM_REQUEST = 205;
    private static final int ENTRUST_END_REQUEST = 206;
    private static final int ASSISTANT_REQUEST = 207;
    /**
     * Public, unlike the other request codes, and routed to the UPLOAD_LOG_REQUEST case of
     * messageHandler once the log upload replies.
     */
    public static final int UPLOAD_LOG_REQUEST = 300;
    /**
     * Built again on every onStart, so each registration of actionReceiver uses a fresh filter
     * with the same nine actions.
     */
    private IntentFilter receiverFilter;
    private PatienDescribe patientInfo;
    private ImageView avatarView;
    /**
     * The adapters in showQuickReplyPopup wrap these two list objects directly.
     * handleQuickReplyData therefore refills them with clear and addAll instead of assigning new
     * lists, which would leave an adapter showing stale entries.
     */
    private List<FastResponse> quickQuestions = new ArrayList<>();
    private List<FastResponse> quickAnswers = new ArrayList<>();
    /**
     * Recreated in every onStart together with popupContainer. The adapters, in contrast, survive
     * and are bound again to the new popup's list view each time it is shown.
     */
    private BottomPopupWindow quickReplyPopup;
    private LinearLayout popupContainer;
    /**
     * Created on first use in showQuickReplyPopup and then reused for the life of the fragment.
     */
    private FastResponseAdapter quickQuestionAdapter, quickAnswerAdapter;
    /**
     * Shared by submitInquiryAction and uploadLogFile. Each call replaces the reference, and the
     * handler's error case, handleStatusResponse, the upload case and onDestroy dismiss whichever
     * dialog it holds.
     */
    private ProgressDialog loadingDialog;
    private boolean isFirstLoad = true;
    /**
     * Set in setUpView when a single chat's partner is in the robot list, and copied onto each
     * outgoing message in onSetMessageAttributes.
     */
    private boolean isRobotChat = false;
    /**
     * Replaced whenever an UPDATE_GROUPNAME_ACTION broadcast arrives. The consultation menu item
     * reads its group name, and it stays null until such a broadcast is received.
     */
    private ChatModel chatModel;
    /**
     * Mirrors the title bar's right text and gates the extend menu: "开始接诊" means the inquiry is
     * not yet accepted. It starts as "开始接诊", so until the first patient-info response arrives, the
     * checks against "开始接诊" block.
     */
    private String rightButtonText = "开始接诊";
    /**
     * Taken from the latest patient-info reply and sent by showCancelEntrustDialog when delegation
     * is ended. It stays empty until that reply arrives.
     */
    private String authorizationId = "";
    private String pendingText = "";
    /**
     * Built with the no-argument constructor, so it is bound to the looper of the thread that
     * creates the fragment. All response parsing and view updates below run there. msg.what is the
     * request code given to HttpRequestUtils.request, with 0 for a network error and 1 for
     * patient info.
     */
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Every branch parses msg.obj as the JSON text of the reply. The case labels are the
            // request codes the senders below pass to HttpRequestUtils.request.
            switch (msg.what) {
                case 0://onError
                    ToastUtils.showNetError();
                    if (loadingDialog != null)
                        loadingDialog.dismiss();
                    break;
                case 1://patient info
                    // The reply wraps a PatienDescribe in CommentData. The TypeToken keeps the
                    // generic argument, so Gson builds a PatienDescribe instead of a map.
                    String data = msg.obj.toString();
                    Type type = new TypeToken<CommentData<PatienDescribe>>() {
                    }.getType();
                    CommentData<PatienDescribe> result = new Gson().fromJson(data, type);
                    if (result.isSuccess()) {
                        patientInfo = result.getData();
                        // Stores the status ahead of updateTitleState, which reads it again from
                        // patientInfo and maps it to the title bar state.
                        status = patientInfo.getStatus();
                        // Fills the header's avatar and illness text, which are views of the base
                        // fragment, from the same reply.
                        ImageLoaderUtils.displayImage302(ApiUrls.userAvatarUrl(patientInfo.getUserId()),
                                iv_avater, R.mipmap.icon_user_defult, true);
                        tv_content.setText(patientInfo.getIllnessDescribe());
                        // Persisted so other screens and the MENU_CHAT item can read the group ids
                        // back from preferences without a new request.
                        PreferenceHelper.putString("assistantGroupId", patientInfo.getAssistantGroupId());
                        PreferenceHelper.putString("patientGroupId", patientInfo.getPatientGroupId());
                        PreferenceHelper.putString("Authorization_Doctor_Name",patientInfo.getDoctorName());
                        authorizationId = patientInfo.getAuthorizationId();
                        //问诊结束后移除接诊按钮
                        updateTitleState();
                        // Chat "4" is the assistant's group chat, titled with the assistant's
                        // name. Chat "1" is the patient inquiry itself.
                        if (chat.equals("4")) {
                            titleBar.setTitle(patientInfo.getAssistantName());
                        }
                        if (chat.equals("1")) {
                            titleBar.setTitle(patientInfo.getUserName() + "患者问诊");
                            // The only path that hides outgoing messages from the patient ("2") is
                            // an inquiry chat whose button still reads "开始接诊". Every other branch,
                            // nested or not, ends in "1". For example, an inquiry with status
                            // "待接诊" gets "开始接诊" from updateTitleState and lands here.
                            if (rightButtonText.equals("开始接诊")) {
                                sendAllMessage("2");
                                isSendMessage = "2";
                            } else if (InquiryChatFragment.this.type.equals("授权接收")) {
                                sendAllMessage("1");
                                isSendMessage = "1";
                            } else {
                                if ("0".equals(patientInfo.getIsHaveAuthorization()) &&
                                        !TextUtils.isEmpty(patientInfo.getAuthorizationEndFlag())) {
                                    if (PreferenceHelper.getString("userId")
                                            .equals(patientInfo.getAuthorizationToUserId())) {
                                        sendAllMessage("1");
                                        isSendMessage = "1";
                                    } else if ("1".equals(patientInfo.getAuthorizationEndFlag())) {
                                        //授权关闭
                                        sendAllMessage("1");
                                        isSendMessage = "1";
                                    } else {
                                        sendAllMessage("1");
                                        isSendMessage = "1";
                                    }
                                } else if (patientInfo.getIsHaveAuthorization().equals("1")) {
                                    //已授权
                                    if (PreferenceHelper.getString("userId")
                                            .equals(patientInfo.getAuthorizationToUserId())) {
                                        sendAllMessage("1");
                                        isSendMessage = "1";
                                    } else if ("1".equals(patientInfo.getAuthorizationEndFlag())) {
                                        //授权关闭
                                        sendAllMessage("1");
                                        isSendMessage = "1";
                                    } else {
                                        sendAllMessage("1");
                                        isSendMessage = "1";
                                    }
                                } else if (!TextUtils.isEmpty(patientInfo.getAuthorizationEndFlag()) &&
                                        "0".equals(patientInfo.getAuthorizationEndFlag())) {
                                    sendAllMessage("1");
                                    isSendMessage = "1";
                                } else {
                                    sendAllMessage("1");
                                    isSendMessage = "1";
                                }
                            }
                        } else {
                            sendAllMessage("1");
                            isSendMessage = "1";
                        }
                    } else {
                        // A failed reply only shows the error toast. patientInfo, the title bar
                        // and the message visibility keep their previous values.
                        ToastUtils.showNetError();

                    }
                    break;
                // Both accept and end replies share one parser, and the request code tells it
                // which transition succeeded.
                case START_INQUIRY_REQUEST://开始接诊
                    handleStatusResponse(msg.obj.toString(), START_INQUIRY_REQUEST);
                    break;
                case END_INQUIRY_REQUEST://结束接诊
                    handleStatusResponse(msg.obj.toString(), END_INQUIRY_REQUEST);
                    break;
                case QUICK_QUESTION_REQUEST://快速提问
                    handleQuickReplyData(QUICK_QUESTION_REQUEST, msg.obj.toString());
                    break;
                case QUICK_ANSWER_REQUEST://快速回答
                    handleQuickReplyData(QUICK_ANSWER_REQUEST, msg.obj.toString());
                    break;
                // Reply to loadTeamList. It reads patientInfo, so it assumes a patient-info reply
                // has already arrived. The doctor is sent to the team-invite screen only when they
                // belong to at least one team and no delegation exists ("0").
                case TEAM_REQUEST:
                    Type typeTeam = new TypeToken<CommentData<List<TeamCreate>>>() {
                    }.getType();
                    CommentData<List<TeamCreate>> teamResult = new Gson().fromJson(msg.obj.toString(), typeTeam);
                    if (teamResult.isSuccess()) {
                        if (teamResult.getData().size() > 0) {
                            if (patientInfo.getIsHaveAuthorization().equals("0")) {
                                Map<String, Object> maps = new HashMap<>();
                                maps.put("inquiryId", inquiryId);
                                maps.put("source", "accredit");
                                IntentUtils.startActivityWithExtras(getActivity(), InviteTeamDoctorActivity.class, false, maps);

                            } else {
                                // When a delegation already exists, end flag "1" means it has
                                // finished, and any other flag means it is still running.
                                if (patientInfo.getAuthorizationEndFlag().equals("1")) {
                                    ToastUtils.showToast("委托已结束", 1000);
                                } else {
                                    ToastUtils.showToast("正在委托中", 1000);
                                }
                            }
                        } else {
                            ToastUtils.showToast("您尚未加入任何团队", 1000);
                        }
                    } else {
                        ToastUtils.showMessage(teamResult.getMessage());
                    }
                    break;
                case ENTRUST_END_REQUEST://结束委托
                    // Parsed with the raw CommentData type, so the data part is not built as a
                    // PatienDescribe. Only isSuccess and getMessage are read.
                    Type entrustType = new TypeToken<CommentData>() {
                    }.getType();
                    CommentData<PatienDescribe> entrustResult = new Gson().fromJson(msg.obj.toString(), entrustType);
                    if (entrustResult.isSuccess()) {
                        if (getActivity() != null && !getActivity().isFinishing()) {

                            // The inquiry's own doctor keeps the chat and gets the end button
                            // back. The "委托" broadcast also reaches this fragment's own receiver,
                            // which reloads the patient info. A delegate instead refreshes the
                            // inquiry list and leaves the screen.
                            if (patientInfo.getDoctorId().equals(PreferenceHelper.getString("userId"))) {
                                titleBar.setRightText("结束接诊");
                                getActivity().sendBroadcast(new Intent("委托"));
                            } else {
                                //被委托人结束委托直接退出问诊窗，列表消失
                                getActivity().sendBroadcast(new Intent("UPDATE_INQUIRY_ACTION"));
                                getActivity().finish();
                            }


                        }
                    } else {
                        // The server refuses with this exact message when no doctor advice has
                        // been written yet, so the advice screen is opened instead of a toast.
                        if ("医生没有开建议".equals(entrustResult.getMessage())) {
                            Intent intent = new Intent(getActivity(), DoctorAdviceActivity.class);
                            intent.putExtra("id", inquiryId);
                            startActivity(intent);
                        } else {
                            ToastUtils.showMessage(entrustResult.getMessage());
                        }
                    }
                    break;
                // Reply to loadAssistantConsult. It opens the assistant group as a chat of kind
                // "4", passing the group id as userId, and the true flag is passed through to
                // IntentUtils.
                case ASSISTANT_REQUEST:
                    Type typeAssistant = new TypeToken<CommentData<InquiryAssistantConsult>>() {
                    }.getType();
                    CommentData<InquiryAssistantConsult> resultAssistant = new Gson().fromJson(msg.obj.toString(), typeAssistant);
                    if (resultAssistant.isSuccess()) {
                        Map<String, Object> maps = new HashMap<>();
                        maps.put("userId", resultAssistant.getData().getAssistantGroupId());
                        maps.put("chat", "4");
                        maps.put("inquiryId", inquiryId);
                        IntentUtils.startActivityWithExtras(getActivity(), ChatActivity.class, true, maps);
                    } else {
                        ToastUtils.showToast(resultAssistant.getMessage(), 1000);
                    }
                    break;

                // The dialog is dismissed here only when the reply reports success. A network
                // error reaches case 0 instead, which also dismisses it.
                case UPLOAD_LOG_REQUEST:
                    Type fileType = new TypeToken<CommentData>() {
                    }.getType();
                    CommentData<String> fileResult = new Gson().fromJson(msg.obj.toString(), fileType);
                    if (fileResult.isSuccess()) {
                        if (loadingDialog != null)
                            loadingDialog.dismiss();
                    }
                    break;
                default:
                    break;
            }

        }
    };
    private BroadcastReceiver actionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Switches on the action string. Its case labels cover the nine actions that onStart
            // adds to receiverFilter.
            switch (intent.getAction()) {
                // These four actions, plus "consult_refresh_action" and "委托", all just refetch the
                // patient info, so the title bar and menu gates follow changes made on other
                // screens.
                case "UPDATE_CHAT_MESSAGE_ACTION":
                    loadInquiryInfo();
                    break;
                case "UPDATE_AUTHORAZITION_ACTION":
                    loadInquiryInfo();
                    break;
                case "consultation":
                    loadInquiryInfo();
                    break;
                // Opens the result screen for the diagnosis id carried by the broadcast.
                case "stop_diagnose":
                    Intent intent1 = new Intent(getActivity(), NetResultDetailActivity.class);
                    intent1.putExtra("diagnosisId", intent.getStringExtra("diagnosisId"));
                    startActivity(intent1);
                    break;
                // The test and inspection broadcasts open the same web page and differ only in the
                // title passed.
                case "stop_test":
                    Map<String, Object> testMap = new HashMap<>();
                    testMap.put("url", "http://static.clinic-service.example/demo/settle/settleList.html");
                    testMap.put("title", "检查单");
                    IntentUtils.startActivityWithExtras(getActivity(), WebActivity.class, false, testMap);
                    break;
                case "stop_inspection":
                    Map<String, Object> inspectionMap = new HashMap<>();
                    inspectionMap.put("url", "http://static.clinic-service.example/demo/settle/settleList.html");
                    inspectionMap.put("title", "检验单");
                    IntentUtils.startActivityWithExtras(getActivity(), WebActivity.class, false, inspectionMap);
                    break;
                // Keeps the latest group model so a later consultation chat can reuse its group
                // name.
                case "UPDATE_GROUPNAME_ACTION":
                    chatModel = (ChatModel) intent.getSerializableExtra("chatModel");
                    break;
                case "consult_refresh_action":
                    loadInquiryInfo();
                    break;
                case "委托":
                    loadInquiryInfo();
                    break;
            }

        }
    };


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /**
     * Registered here and unregistered in onStop, so the receiver is live only while the fragment
     * is started, and each start registers it exactly once.
     */
    @Override
    public void onStart() {
        super.onStart();
        receiverFilter = new IntentFilter();
        receiverFilter.addAction("UPDATE_CHAT_MESSAGE_ACTION");
        receiverFilter.addAction("UPDATE_AUTHORAZITION_ACTION");
        receiverFilter.addAction("consultation");
        receiverFilter.addAction("stop_diagnose");
        receiverFilter.addAction("stop_test");
        receiverFilter.addAction("stop_inspection");
        receiverFilter.addAction("委托");
        receiverFilter.addAction("UPDATE_GROUPNAME_ACTION");
        receiverFilter.addAction("consult_refresh_action");
        // API 33 added the export flag. Apps targeting API 34 or later must pass one for receivers
        // of non-system broadcasts, and RECEIVER_NOT_EXPORTED limits delivery to this app's own
        // broadcasts. The receiver is unregistered in onStop.
        if (Build.VERSION.SDK_INT >= 33) {
            getActivity().registerReceiver(actionReceiver, receiverFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            getActivity().registerReceiver(actionReceiver, receiverFilter);
        }
        // Both quick-reply lists are fetched again on every start. The replies arrive
        // asynchronously, so a menu tap before they land finds an empty list and shows the "not
        // set" toast.
        loadQuickReplies(QUICK_QUESTION_REQUEST, "BIG_QUICK_QUESTION");
        loadQuickReplies(QUICK_ANSWER_REQUEST, "BIG_QUICK_REPLY");
        // A new popup is built on each start, and popupContainer is taken from it for the slide-in
        // animation in handleExtendMenuClick.
        quickReplyPopup = new BottomPopupWindow(getActivity(), R.layout.inquiry_answer_question_activity, true);
        popupContainer = quickReplyPopup.getPopupLayout();

    }

    /**
     * 问诊列表进去接诊的处理
     */
    private void handleRightButtonClick() {
        // Only inquiry ("1") and assistant ("4") chats react, and the current button text picks
        // the action. "终止委托" asks before ending delegation, and "开始接诊" posts the accept at once
        // without a dialog. Any other text, such as "结束接诊", asks for confirmation before posting
        // the end.
        if ("1".equals(chat) || ("4".equals(chat))) {
            //如果是委托组会话，点击右上角弹出撤销委托弹窗
            if ("终止委托".equals(titleBar.getRightText().toString()))
                showCancelEntrustDialog();
            else if (titleBar.getRightText().equals("开始接诊")) {
                //点击开始接诊，后台修改状态
                submitInquiryAction(true, START_INQUIRY_REQUEST);
            } else {

                //点击结束接诊，后台修改状态
                final Dialog dialog = DialogFactory.showTwoButtonDialog((Context) getActivity(), "是否结束接诊");
                // The end request is sent only from the confirm button, and the dialog closes
                // right after the request is queued, before any reply.
                dialog.findViewById(R.id.tv_sure).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        submitInquiryAction(false, END_INQUIRY_REQUEST);
                        dialog.dismiss();
                    }
                });
                dialog.show();
            }
        }
    }

    /**
     * 更新顶部栏样式
     */
    private void updateTitleState() {
        // Precondition: patientInfo is non-null. It is called only after a successful patient-info
        // reply. Only inquiry chats get a button label, assistant chats lose the right layout, and
        // chat "2" loses the right view.
        status = patientInfo.getStatus();
        if ("1".equals(this.chat) || ("4".equals(chat))) {
            if (this.chat.equals("1")) {
                // Example: status "待接诊" sets "开始接诊" and hidden messages. "已归档" hides both the
                // right layout and the input bar. "接诊完成" hides only the right layout. Otherwise
                // the delegation flags decide, and authorization "1" with end flag "0" gives
                // "终止委托".
                if ("待接诊".equals(status)) {
                    isSendMessage = "2";
                    titleBar.setRightText("开始接诊");
                } else if (status.equals("已归档")) {
                    titleBar.setRightLayoutVisibility(View.GONE);
                    inputMenu.setVisibility(View.GONE);
                } else if (status.equals("接诊完成")) {
                    titleBar.setRightLayoutVisibility(View.GONE);
                } else if ("1".equals(patientInfo.getIsHaveAuthorization()) && "1".equals(patientInfo.getAuthorizationEndFlag())) {
                    titleBar.setRightText("结束接诊");
                    isSendMessage = "1";
                } else if ("1".equals(patientInfo.getIsHaveAuthorization()) && "0".equals(patientInfo.getAuthorizationEndFlag())) {
                    //授权开启但未关闭，可以终止
                    titleBar.setRightText("终止委托");
                    isSendMessage = "1";
                } else {
                    titleBar.setRightText("结束接诊");
                    isSendMessage = "1";
                }
            } else {
                titleBar.setRightLayoutVisibility(View.GONE);
            }
        }
        // Copied even when the right layout was just hidden, so rightButtonText keeps whatever
        // text the title bar last held, and the menu gates follow that.
        rightButtonText = titleBar.getRightText();
        if ("2".equals(this.chat)) {
            titleBar.setRightVisibility(View.GONE);
        }

    }

    @Override
    protected void setUpView() {
        // The listener has to be set here, because the base fragment calls its methods for
        // avatars, bubbles, the extend menu and message attributes.
        setChatFragmentListener(this);
        //检测是否是机器人
        if (chatType == EaseConstant.CHATTYPE_SINGLE) {
            // The robot check applies only to single chats. A null robot map simply leaves
            // isRobotChat false.
            Map<String, RobotUser> robotUsers = ImHelper.getInstance().getRobotList();
            if (robotUsers != null && robotUsers.containsKey(toChatUsername))
                isRobotChat = true;
        }
        // Attached before super.setUpView. Each tap delegates to handleRightButtonClick, which
        // reads the title text at click time.
        titleBar.setRightLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleRightButtonClick();
            }
        });
        super.setUpView();
        //获取患者基本信息
        loadInquiryInfo();
        titleBar.setLeftLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When this is the only activity left in the task, the main screen is started
                // first, so going back does not leave the app.
                if (EasyUtils.isSingleActivity(getActivity())) {
                    Intent intent = new Intent(getActivity(), MainActivity.class);
                    startActivity(intent);
                }

                getActivity().finish();
            }
        });

        //使用自定义默认表情
        ((EaseEmojiconMenu) inputMenu.getEmojiconMenu()).addEmojiconGroup(DefaultEmojicons.getData());
        // Opens the inquiry detail with the current patientInfo. Before the first reply arrives,
        // that value is still null.
        relative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (chat.equals("1") || chat.equals("4")) {
                    Map<String, Object> maps = new HashMap<>();
                    maps.put("info", patientInfo);
                    IntentUtils.startActivityWithExtras(getActivity(), InquiryDetailActivity.class, false, maps);
                }
            }
        });
        iv_avater.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Ignores taps until patient info has loaded, because the profile screen needs the
                // patient's user id.
                if (patientInfo == null)
                    return;
                Intent intent = new Intent(getActivity(), ManagerBasicInfoActivity.class);
                intent.putExtra("userId", (Serializable) patientInfo.getUserId());
                startActivity(intent);
            }
        });
        titleBar.setRightImageClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
    }

    /**
     * 结束委托弹窗
     */
    private void showCancelEntrustDialog() {
        // The confirm button is relabelled "确定". It sends the end-delegation action with the
        // authorizationId from the latest reply, and the result comes back as ENTRUST_END_REQUEST.
        final Dialog dialog = DialogFactory.showTwoButtonDialog((Context) getActivity(), "是否结束委托问诊");
        final TextView commit = (TextView) dialog.findViewById(R.id.tv_sure);
        commit.setText("确定");
        commit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cancelEntrust(authorizationId);
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * 获取当前问诊的信息
     */
    private void loadInquiryInfo() {
        // The reply comes back under request code 1, the patient-info case of messageHandler.
        // Broadcasts, onResume and handleStatusResponse all call this, so it must stay safe to
        // repeat.
        RequestParams params = new RequestParams(ApiUrls.inquiryPatientInfoPathUrl(inquiryId));
        HttpRequestUtils.request(HttpMethod.GET, messageHandler, params, 1, true, null);
    }

    /**
     * 开始或结束接诊
     *
     * @param isBegin 是否开始接诊
     */
    private void submitInquiryAction(boolean isBegin, int request) {
        // The progress dialog goes up before the request and is dismissed in handleStatusResponse,
        // or in the handler's error case if the network fails.
        loadingDialog = ProgressDialog.show(getActivity(), null, getString(R.string.loading_up));
        RequestParams params = new RequestParams(ApiUrls.inquiryBeginEndUrl(inquiryId, isBegin));
        // The request code passed here, START or END, is the only thing that tells
        // handleStatusResponse which transition it is handling.
        HttpRequestUtils.request(HttpMethod.POST, messageHandler, params, request, true, null);

    }

    /**
     * 获取快速回复快速提问数据
     */
    private void loadQuickReplies(int requestCode, String type) {
        // The big type is fixed. The small type picks questions or replies, and the request code
        // makes handleQuickReplyData fill the matching list.
        RequestParams params = new RequestParams("https://api.clinic-service.example/wenzhen-api/v1/replytemplate/");
        params.addBodyParameter("filter.bigtype", "NETWORK_INQUIRY");
        params.addBodyParameter("filter.smalltype", type);
        HttpRequestUtils.request(HttpMethod.GET, messageHandler, params, requestCode, true, null);
    }

    /**
     * 加载团队列表
     */
    private void loadTeamList() {
        // Its reply is handled in the TEAM_REQUEST case, which decides whether the doctor can
        // invite a team doctor for delegation.
        RequestParams params = new RequestParams("https://api.clinic-service.example/doctor-team/v1/team/");
        HttpRequestUtils.request(HttpMethod.GET, messageHandler, params, TEAM_REQUEST, true, null);
    }

    /**
     * 终止委托
     */
    private void cancelEntrust(String authorizationId) {
        // Posts action 3 on the authorization. The ENTRUST_END_REQUEST case then either restores
        // the doctor's end button or closes the screen for a delegate.
        RequestParams params = new RequestParams(ApiUrls.inquiryAuthorizationActionUrl(authorizationId, 3));
        HttpRequestUtils.request(HttpMethod.POST, messageHandler, params, ENTRUST_END_REQUEST, true, null);
    }

    /**
     * 加载问诊的助理信息
     */
    private void loadAssistantConsult() {
        // Its reply is handled in ASSISTANT_REQUEST, which opens the assistant group chat.
        RequestParams params = new RequestParams(ApiUrls.inquiryConsultAssistantUrl(inquiryId));
        HttpRequestUtils.request(HttpMethod.POST, messageHandler, params, ASSISTANT_REQUEST, true, null);
    }


    /**
     * 解析快速提问或快速回答数据
     */
    private void handleQuickReplyData(int requestCode, String data) {
        Type type = new TypeToken<CommentData<List<FastResponse>>>() {
        }.getType();
        // The TypeToken keeps the List<FastResponse> argument, so each entry is parsed as a
        // FastResponse with its content text.
        CommentData<List<FastResponse>> result = new Gson().fromJson(data, type);
        if (result.isSuccess()) {
            List<FastResponse> resultList = result.getData();
            Log.e("EaseChatFragment", "dealData: " + resultList);
            // A null or empty list leaves the previous entries in place. For example, if the
            // server returns three questions and later returns none, the three stay shown.
            if (resultList != null && resultList.size() > 0) {
                // Any code other than QUICK_QUESTION_REQUEST fills the answer list. The only other
                // caller passes QUICK_ANSWER_REQUEST.
                if (requestCode == QUICK_QUESTION_REQUEST) {
                    quickQuestions.clear();
                    quickQuestions.addAll(resultList);
                } else {
                    quickAnswers.clear();
                    quickAnswers.addAll(resultList);
                }
            }
        } else {
            ToastUtils.showMessage(result.getMessage());
        }
    }

    /**
     * 开始或结束接诊请求的结果处理
     */
    private void handleStatusResponse(String data, int whichAction) {
        // The data part is not needed, so the raw CommentData type is enough to read the success
        // flag and the message.
        Type type = new TypeToken<CommentData>() {
        }.getType();
        CommentData result = new Gson().fromJson(data, type);
        if (result.isSuccess()) {
            // Accepting relabels the button, makes later messages visible to the patient and
            // broadcasts UPDATE_INQUIRY_ACTION so inquiry lists refresh.
            if (whichAction == START_INQUIRY_REQUEST) {
                titleBar.setRightText("结束接诊");
                rightButtonText = titleBar.getRightText();
                //设置发的消息可以让患者看到
                sendAllMessage("1");
                isSendMessage = "1";
                getActivity().sendBroadcast(new Intent("UPDATE_INQUIRY_ACTION"));
            } else {
                // Ending hides the button, resets the text and visibility to the unaccepted state,
                // refreshes lists and closes the screen if the activity is still alive.
                titleBar.setRightLayoutVisibility(View.GONE);
                titleBar.setRightText("开始接诊");
                rightButtonText = titleBar.getRightText();
                sendAllMessage("2");
                isSendMessage = "2";
                if (getActivity() != null && !getActivity().isFinishing()) {
                    getActivity().sendBroadcast(new Intent("UPDATE_INQUIRY_ACTION"));
                    getActivity().finish();
                }
            }
            //修改状态后刷新一次
            loadInquiryInfo();

        } else {
            // This message still shows as a toast after the advice screen has been opened.
            if ("医生没有开建议".equals(result.getMessage())) {
                startActivity(new Intent(getActivity(), DoctorAdviceActivity.class).putExtra("id", inquiryId));
            }
            ToastUtils.showMessage(result.getMessage());
        }
        // Runs on success and on failure alike. The activity check skips dismissal when the
        // fragment is detached.
        if (loadingDialog != null && getActivity() != null)
            loadingDialog.dismiss();

    }

    @Override
    public void onResume() {
        super.onResume();
        // Only inquiry chats refetch on resume, so returning from prescription, delegation or
        // consultation screens shows the latest status.
        if ("1".equals(chat)) {
            loadInquiryInfo();
        }

    }

    @Override
    public void onStop() {
        super.onStop();
        // Pairs with the registration in onStart. Unregistering a receiver that is not registered
        // throws, so the two must stay in matching lifecycle calls.
        getActivity().unregisterReceiver(actionReceiver);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dismisses a progress dialog still showing from an unfinished accept, end or upload
        // request.
        if (loadingDialog != null)
            loadingDialog.dismiss();
        // The receiver registered in onStart is released in onStop.
        inputMenu.destoryBroadcast();
    }

    @Override
    protected void registerExtendMenuItem() {
        // The base items are registered first, and the inquiry items are appended after them in
        // the order written here.
        super.registerExtendMenuItem();
        // Inquiry chats get video, quick answer and quick question, then the inquiry's own work.
        // Assistant chats ("4") get only video. Other chats keep only the base items.
        if ("1".equals(chat)) {
            if (type.equals("授权接收")) {
                inputMenu.registerExtendMenuItem("短视频", R.mipmap.ic_video, MENU_SHORT_VIDEO, extendMenuItemClickListener);
                inputMenu.registerExtendMenuItem("快速回答", R.mipmap.ic_answer, MENU_QUICK_ANSWER, extendMenuItemClickListener);
                inputMenu.registerExtendMenuItem("快速提问", R.mipmap.ic_quesion, MENU_QUICK_QUESTION, extendMenuItemClickListener);
            } else {
                inputMenu.registerExtendMenuItem("短视频", R.mipmap.ic_video, MENU_SHORT_VIDEO, extendMenuItemClickListener);
                inputMenu.registerExtendMenuItem("快速回答", R.mipmap.ic_answer, MENU_QUICK_ANSWER, extendMenuItemClickListener);
                inputMenu.registerExtendMenuItem("快速提问", R.mipmap.ic_quesion, MENU_QUICK_QUESTION, extendMenuItemClickListener);
            }
            if (isAutoAuthorization) {
            }
            // the inquiry's own work: orders, delegation (not for an inquiry delegated to me),
            // consultation, diagnosis, consult and advice
            inputMenu.registerExtendMenuItem("处方建议", R.mipmap.ic_prescription_advice, MENU_PRESCRIPTION_ADVICE, extendMenuItemClickListener);
            inputMenu.registerExtendMenuItem("电子处方", R.mipmap.ic_prescription, MENU_PRESCRIPTION, extendMenuItemClickListener);
            // "授权接收" is the type passed for an inquiry delegated to this doctor.
            if (!type.equals("授权接收")) {
                inputMenu.registerExtendMenuItem("委托", R.mipmap.ic_entrust, MENU_ENTRUST, extendMenuItemClickListener);
            }
            inputMenu.registerExtendMenuItem("会诊", R.mipmap.ic_consultation, MENU_CONSULTATION, extendMenuItemClickListener);
            inputMenu.registerExtendMenuItem("诊断", R.mipmap.icon_diagnose, MENU_DIAGNOSE, extendMenuItemClickListener);
            inputMenu.registerExtendMenuItem("咨询", R.mipmap.ic_advisory, MENU_ADVISORY, extendMenuItemClickListener);
            inputMenu.registerExtendMenuItem("医生建议", R.mipmap.ic_doctor_advice, MENU_DOCTOR_ADVICE, extendMenuItemClickListener);
        } else if ("4".equals(chat)) {
            // Assistant chats get the video item registered, but onExtendMenuItemClick acts only
            // for chat "1".
            inputMenu.registerExtendMenuItem("短视频", R.mipmap.ic_video, MENU_SHORT_VIDEO, extendMenuItemClickListener);
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // For this request the action sits in resultCode. contextMenuMessage is the message whose
        // bubble was long-pressed.
        if (requestCode == REQUEST_CONTEXT_MENU) {
            switch (resultCode) {
                case MENU_COPY_TEXT:
                    // The copy action assumes the message has a text body. Any other body type
                    // would fail the cast.
                    clipboard.setText(((EMTextMessageBody) contextMenuMessage.getBody()).getMessage());
                    break;
                case MENU_DELETE_MESSAGE:
                    // Removes the message from the local conversation and refreshes the list so
                    // the bubble disappears at once.
                    conversation.removeMessage(contextMenuMessage.getMsgId());
                    messageList.refresh();
                    break;
                case MENU_FORWARD_MESSAGE:
                    Intent i = new Intent(getActivity(), ForwardMessageActivity.class);
                    i.putExtra("forward_msg_id", contextMenuMessage.getMsgId());
                    startActivity(i);
                    break;
                default:
                    break;
            }
        }
        // Only RESULT_OK replies reach the video and file cases. A cancelled picker does nothing.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQUEST_VIDEO:
                    if (data != null) {
                        // Duration and path are extras set by the video picker, and the duration
                        // defaults to 0 when it is missing.
                        int duration = data.getIntExtra("dur", 0);
                        String videoPath = data.getStringExtra("path");
                        // The thumbnail is saved under the image path with a millisecond timestamp
                        // in its name, so each pick gets a new file.
                        File file = new File(PathUtil.getInstance().getImagePath(), "thvideo" + System.currentTimeMillis());
                        try {
                            FileOutputStream fos = new FileOutputStream(file);
                            try {
                                Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(videoPath, 3);
                                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                            } finally {
                                // The stream is closed even if making or compressing the thumbnail
                                // throws. The exception is then logged, and no video message is
                                // sent.
                                fos.close();
                            }
                            sendVideoMessage(videoPath, file.getAbsolutePath(), duration);
                        } catch (Exception e) {
                            LogUtils2.logException(e);
                        }
                    }
                    break;
                case REQUEST_FILE:
                    if (data != null) {
                        // The file is sent only when the picker returned a content uri.
                        Uri uri = data.getData();
                        if (uri != null) {
                            sendFileByUri(uri);
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onSetMessageAttributes(EMMessage message) {
        // Only robot chats carry this attribute. Other messages are sent unchanged.
        if (isRobotChat) {
            message.setAttribute("em_robot_message", isRobotChat);
        }


    }

    @Override
    public EaseCustomChatRowProvider onSetCustomChatRowProvider() {
        // A new provider is returned on every call, and it supplies the call and inquiry-note
        // rows.
        return new CallChatRowProvider();
    }

    @Override
    public void onEnterToChatDetails() {
        // Group chats need the group to be known locally, and a missing group shows a toast
        // instead of opening the details screen.
        if (chatType == EaseConstant.CHATTYPE_GROUP) {
            EMGroup group = EMClient.getInstance().groupManager().getGroup(toChatUsername);
            if (group == null) {
                Toast.makeText(getActivity(), R.string.gorup_not_found, Toast.LENGTH_SHORT).show();
                return;
            }
            startActivityForResult(new Intent(getActivity(), GroupDetailsActivity.class).putExtra("groupId", toChatUsername),
                    REQUEST_GROUP_DETAILS);
        } else if (chatType == EaseConstant.CHATTYPE_CHATROOM) {
            // Chat rooms open their own details screen under the same request code.
            startActivityForResult(new Intent(getActivity(), ChatRoomDetailsActivity.class).putExtra("roomId", toChatUsername),
                    REQUEST_GROUP_DETAILS);
        }
    }

    @Override
    public void onAvatarClick(String username) {
        // Only in inquiry chats, and only for the patient's own avatar, is the profile opened.
        // Other avatars do nothing.
        if (chat.equals("1")) {
            //如果不是本人，不跳转
            if (patientInfo != null && username.equals(patientInfo.getUserId())) {
                Intent intent = new Intent(getActivity(), ManagerBasicInfoActivity.class);
                intent.putExtra("userId", (Serializable) patientInfo.getUserId());
                startActivity(intent);

            }

        }

    }

    @Override
    public boolean onMessageBubbleClick(EMMessage message) {
        // Returns false, so this fragment does not consume bubble clicks.
        return false;
    }

    @Override
    public void onMessageBubbleLongClick(EMMessage message) {
        // The chosen action returns through onActivityResult under REQUEST_CONTEXT_MENU.
        startActivityForResult(new Intent(getActivity(), ContextMenuActivity.class).putExtra("message", message),REQUEST_CONTEXT_MENU);
    }

    @Override
    public boolean onExtendMenuItemClick(int itemId, View view) {
        // Only inquiry chats run the menu actions. In every case the result is false.
        if (chat.equals("1")) {
            handleExtendMenuClick(itemId, view);
        }
        return false;
    }

    /**
     * 点击发起各类聊天会话--图片，视频，快捷提问，电子处方等
     */
    private void handleExtendMenuClick(int itemId, View view) {
        // Every item except log upload and doctor advice is refused with "请先为患者接诊" while
        // rightButtonText is "开始接诊". The caller already ensures chat is "1", so that half of each
        // check is always true.
        switch (itemId) {
            case MENU_SHORT_VIDEO:
                if (rightButtonText.equals("开始接诊") && chat.equals("1")) {
                    ToastUtils.showToast("请先为患者接诊", 1000);
                } else {
                    startActivityForResult(new Intent(getActivity(), ImageGridActivity.class), REQUEST_VIDEO);
                }
                break;
            case MENU_SEND_FILE:
                if (rightButtonText.equals("开始接诊") && chat.equals("1")) {
                    ToastUtils.showToast("请先为患者接诊", 1000);
                } else {
                    openFilePicker();
                }
                break;
            case MENU_QUICK_QUESTION:
                if (rightButtonText.equals("开始接诊") && chat.equals("1")) {
                    ToastUtils.showToast("请先为患者接诊", 1000);
                } else {
                    // Empty until the quick-reply request started in onStart has returned at least
                    // one entry.
                    if (quickQuestions.isEmpty()) {
                        ToastUtils.showToast("暂未设置快速提问", 1000);
                    } else {
                        // Binds the list to the popup first, then starts the slide-in on its
                        // layout and shows it at the bottom of the screen.
                        showQuickReplyPopup(QUICK_QUESTION_REQUEST, "BIG_QUICK_QUESTION");
                        popupContainer.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.translate_bottom_in));
                        quickReplyPopup.showAtLocation(view, Gravity.BOTTOM, 0, 0);
                    }

                }
                break;
            case MENU_QUICK_ANSWER:
                if (rightButtonText.equals("开始接诊") && chat.equals("1")) {
                    ToastUtils.showToast("请先为患者接诊", 1000);

                } else {
                    if (quickAnswers.isEmpty())
                        ToastUtils.showToast("暂未设置快速回答", 1000);
                    else {
                        showQuickReplyPopup(QUICK_ANSWER_REQUEST, "BIG_QUICK_REPLY");
                        popupContainer.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.translate_bottom_in));
                        quickReplyPopup.showAtLocation(view, Gravity.BOTTOM, 0, 0);
                    }

                }
                break;
            //处方建议
            case MENU_PRESCRIPTION_ADVICE:
                if (rightButtonText.equals("开始接诊") && chat.equals("1")) {
                    ToastUtils.showToast("请先为患者接诊", 1000);
                } else {
                    IntentUtils.startActivity(getActivity(), InquiryPrescriptionAdviceActivity.class, false);
                }
                break;
            //电子处方
            case MENU_PRESCRIPTION:
                if (rightButtonText.equals("开始接诊") && chat.equals("1")) {
                    ToastUtils.showToast("请先为患者接诊", 1000);
                } else {
                    Map<String, Object> maps = new HashMap<>();
                    maps.put("groupId", toChatUsername);
                    // Reads patientInfo, so it relies on a patient-info reply having arrived.
                    maps.put("userId", patientInfo.getUserId());
                    IntentUtils.startActivityWithExtras(getActivity(), DoctorPrescriptionActivity.class, false, maps);
                }

                break;
            //委托
            case MENU_ENTRUST:
                if (rightButtonText.equals("开始接诊") && chat.equals("1")) {
                    ToastUtils.showToast("请先为患者接诊", 1000);

                } else {
                    // Example: authorization "0" opens the invite screen. End flag "1" says the
                    // delegation has ended, and a flag that is neither "1" nor "0" says to wait
                    // for a reply. Flag "0" (delegation running) shows nothing.
                    if ("0".equals(patientInfo.getIsHaveAuthorization())) {
                        Map<String, Object> maps = new HashMap<>();
                        maps.put("inquiryId", inquiryId);
                        maps.put("source", "accredit");
                        maps.put("name", "邀请委托医生");
                        IntentUtils.startActivityWithExtras(getActivity(), InviteSignDoctorActivity.class, false, maps);
                    } else {
                        if ("1".equals(patientInfo.getAuthorizationEndFlag())) {
                            ToastUtils.showToast("委托已结束", 1000);
                        } else if (!"0".equals(patientInfo.getAuthorizationEndFlag())) {
                            ToastUtils.showToast("请等待对方回复", 1000);
                        }
                    }
                }
                break;
            //会诊
            case MENU_CONSULTATION:
                // This gate is written inverted, but it refuses the same unaccepted state.
                // Consultation flag "0" starts one, and flag "1" with an empty end flag means
                // waiting for a reply.
                if (!rightButtonText.equals("开始接诊") && chat.equals("1")) {
                    if ("0".equals(patientInfo.getIsHaveConsultation())) {
                        Map<String, Object> maps = new HashMap<>();
                        maps.put("userId", toChatUsername);
                        maps.put("source", "1");
                        maps.put("inquiryId", inquiryId);
                        //发起会诊
                        IntentUtils.startActivityWithExtras(getActivity(), RealTimeConsultationActivity.class, false, maps);

                    } else if ("1".equals(patientInfo.getIsHaveConsultation()) &&
                            TextUtils.isEmpty(patientInfo.getConsultationEndFlag())) {
                        ToastUtils.showToast("请等待对方回复...", 1000);

                    } else if ("1".equals(patientInfo.getIsHaveConsultation())) {
                        // A running consultation ("0") opens its group chat as kind "3". Any other
                        // end flag means it has finished.
                        if ("0".equals(patientInfo.getConsultationEndFlag())) {
                            Intent intent = new Intent(getActivity(), ConsultationChatActivity.class);
                            intent.putExtra("userId", patientInfo.getConsultationGroupId());
                            intent.putExtra("isReal", "0");
                            intent.putExtra("chat", "3");
                            // The chat model is built from the consultation ids, and the group
                            // name is taken from the last UPDATE_GROUPNAME_ACTION broadcast when
                            // one has arrived.
                            ChatModel chatModel1 = new ChatModel();
                            chatModel1.setGroupId(patientInfo.getConsultationGroupId());
                            chatModel1.setInquiryId(inquiryId);
                            chatModel1.setId(patientInfo.getConsultationId());
                            if (chatModel != null)
                                chatModel1.setGroupName(chatModel.getGroupName());
                            intent.putExtra("ChatModel", chatModel1);
                            startActivity(intent);
                        } else
                            ToastUtils.showToast("会诊已结束", 1000);
                    }
                } else {
                    ToastUtils.showToast("请先为患者接诊", 1000);
                }
                break;
            //诊断
            case MENU_DIAGNOSE:
                if (rightButtonText.equals("开始接诊") && chat.equals("1")) {
                    ToastUtils.showToast("请先为患者接诊", 1000);
                } else {
                    Map<String, Object> maps = new HashMap<>();
                    maps.put("businessId", inquiryId);
                    maps.put("userId", patientInfo.getUserId());
                    maps.put("name", patientInfo.getUserName());
                    maps.put("userAge", patientInfo.getUserAge());
                    maps.put("userSex", patientInfo.getUserSex());
                    maps.put("businessType","NetworkInquiry");
                    IntentUtils.startActivityWithExtras(getActivity(), DisgnoseActivity.class, false, maps);
                }
                break;

            //咨询
            case MENU_ADVISORY:
                if (!rightButtonText.equals("开始接诊") && chat.equals("1")) {
                    // Consult flag "0" starts a consult. Flag "1" with end flag "0" opens the
                    // chat, "1" reports it ended, and any other end flag means waiting.
                    if ("0".equals(patientInfo.getIsHaveConsult())) {
                        Map<String, Object> maps = new HashMap<>();
                        maps.put("inquiryId", inquiryId);
                        maps.put("source", "2");
                        IntentUtils.startActivityWithExtras(getActivity(), InquiryConsultChooseActivity.class, false, maps);
                    } else if ("1".equals(patientInfo.getIsHaveConsult())) {
                        if ("0".equals(patientInfo.getDoctorConsultEndFlag())) {
                            // The chat is opened only when a consult id exists. Otherwise the tap
                            // does nothing.
                            if (!TextUtils.isEmpty(patientInfo.getDoctorConsultId())) {
                                Intent intent = new Intent(getActivity(), AdvisoryChatActivity.class);
                                intent.putExtra("userId", patientInfo.getDoctorConsultGroupId());
                                // The chat kind goes in as an int here (6 for team consults, 7 for
                                // others), unlike the string kinds used elsewhere.
                                if (patientInfo.getDoctorConsultType().equals("TeamConsult")) {
                                    intent.putExtra("chat", 6);
                                } else {
                                    intent.putExtra("chat", 7);
                                }
                                intent.putExtra("inquiryId", inquiryId);
                                intent.putExtra("consulationgId", patientInfo.getDoctorConsultId());
                                intent.putExtra("createUserId", PreferenceHelper.getString("userId"));
                                intent.putExtra("doctorUserName", patientInfo.getDoctorConsultUserName());
                                startActivity(intent);
                            }
                        } else if ("1".equals(patientInfo.getDoctorConsultEndFlag())) {
                            ToastUtils.showToast("咨询已结束", 1000);
                        } else {
                            ToastUtils.showToast("请等待对方回复", 1000);

                        }

                    }

                } else {
                    ToastUtils.showToast("请先为患者接诊", 1000);
                }
                break;
            //聊天
            case MENU_CHAT:
                if (rightButtonText.equals("开始接诊") && chat.equals("1")) {
                    ToastUtils.showToast("请先为患者接诊", 1000);
                } else {
                    Map<String, Object> maps = new HashMap<>();
                    // Uses the group id saved from the last patient-info reply, plus the type and
                    // status values read from preferences.
                    maps.put("userId", PreferenceHelper.getString("patientGroupId"));
                    maps.put("chat", "1");
                    maps.put("inquiryId", inquiryId);
                    maps.put("type", PreferenceHelper.getString("type"));
                    maps.put("status", PreferenceHelper.getString("status"));
                    IntentUtils.startActivityWithExtras(getActivity(), ChatActivity.class, true, maps);
                }
                break;
            case  MENU_UPLOAD_LOG:
                String EASEMOB_APPKEY = null;
                try {
                    // Reads the chat SDK app key from the manifest meta-data. If the package
                    // lookup fails, the key stays null and becomes part of the path.
                    ApplicationInfo appInfo = getActivity().getPackageManager().getApplicationInfo(getActivity().getPackageName(), PackageManager.GET_META_DATA);
                    EASEMOB_APPKEY = appInfo.metaData.getString("EASEMOB_APPKEY");
                    Log.e("Tag"," app key : " + EASEMOB_APPKEY);
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }

                // The log is uploaded only while external storage is mounted. Otherwise the tap
                // does nothing.
                String state = Environment.getExternalStorageState();
                if (state.equals(Environment.MEDIA_MOUNTED)) {
                    // The log sits beside the app's external files folder. For example, if that
                    // folder is /X/files, the path is /X/<app key>/core_log/easemob.log.
                    String logPath = getActivity().getExternalFilesDir(null).getParent()
                                 + File.separator+ EASEMOB_APPKEY
                                 +File.separator + "core_log" + File.separator+ "easemob.log";
                    File file = new File(logPath);
                    uploadLogFile(file);
                }
                break;

            case MENU_DOCTOR_ADVICE:
                // Not gated on accepting the inquiry, unlike the other items.
                Intent intent =  new Intent(getActivity(), DoctorAdviceActivity.class);
                intent.putExtra("id",inquiryId);
                startActivity(intent);
                break;
        }
    }

    private void uploadLogFile(File file) {
        //显示对话框
        loadingDialog = ProgressDialog.show(getActivity(), null, getString(R.string.loading_up));
        // Outside touches cannot close the dialog, so it stays until the upload reply or a network
        // error dismisses it.
        loadingDialog.setCanceledOnTouchOutside(false);
        try {
            FileUtil.getFileSize(file);
        } catch (Exception e) {
            LogUtils2.logException(e);
        }
        RequestParams params = new RequestParams("https://api.clinic-service.example/common/v1/app/logs/");
        // Multipart form carrying the app version name and the log file. The reply arrives under
        // UPLOAD_LOG_REQUEST.
        params.setMultipart(true);
        params.addBodyParameter("version", CommonUtils.getVersionName(getActivity()));
        params.addBodyParameter("file",file);

        HttpRequestUtils.request(HttpMethod.POST, messageHandler, params, UPLOAD_LOG_REQUEST, true,null);
    }

    /**
     * 展示快捷回复的提示框
     */
    private void showQuickReplyPopup(final int menuType, String smallType) {

        // The list view comes from the current popup, which onStart may have rebuilt, so the
        // adapter is bound to it again on every call.
        final ListView quickListView = (ListView) quickReplyPopup.getPopupLayout().findViewById(R.id.listview);
        if (menuType == QUICK_QUESTION_REQUEST) {
            if (quickQuestionAdapter == null) {
                quickQuestionAdapter = new FastResponseAdapter(quickQuestions, getActivity());
            }
            quickListView.setAdapter(quickQuestionAdapter);

        } else {
            if (quickAnswerAdapter == null) {
                quickAnswerAdapter = new FastResponseAdapter(quickAnswers, getActivity());
            }
            quickListView.setAdapter(quickAnswerAdapter);

        }
        // Set again on each call, so the listener always reads from the list matching the menuType
        // of the latest opening.
        quickListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                quickReplyPopup.dismiss();
                Intent intent = new Intent();
                // The position indexes the same list the adapter shows, since the adapter wraps
                // that list object.
                String content = menuType == QUICK_QUESTION_REQUEST ? quickQuestions.get(position).getContent() :
                        quickAnswers.get(position).getContent();
                intent.putExtra("content", content);
                intent.setAction("FAST_ANSWER");
                // The chosen text leaves this fragment only as a "FAST_ANSWER" broadcast carrying
                // the content extra.
                getActivity().sendBroadcast(intent);

            }
        });
        // The close icon is looked up through getLayoutView, not the popup layout used for the
        // list.
        final ImageView imageView = (ImageView) quickReplyPopup.getLayoutView().findViewById(R.id.ic_dismiss);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                quickReplyPopup.dismiss();
            }
        });
    }

    protected void openFilePicker() {
        Intent intent;
        // Before API 19 any openable file can be picked. From API 19 the picker is limited to
        // images in the media store. The result returns as REQUEST_FILE.
        if (Build.VERSION.SDK_INT < 19) {
            intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("*/*");
            intent.addCategory(Intent.CATEGORY_OPENABLE);
        } else {
            intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        }
        startActivityForResult(intent, REQUEST_FILE);
    }

    protected void startVoiceCall() {
        // Duration 0 is Toast.LENGTH_SHORT. The call screen opens only while connected, and the
        // extend menu is hidden after it starts.
        if (!EMClient.getInstance().isConnected())
            Toast.makeText(getActivity(), R.string.not_connect_to_server, 0).show();
        else {
            startActivity(new Intent(getActivity(), VoiceCallActivity.class).putExtra("username", toChatUsername)
                    .putExtra("isComingCall", false));
            inputMenu.hideExtendMenuContainer();
        }
    }

    protected void startVideoCall() {
        // Same flow as the voice call, but it opens the video call screen.
        if (!EMClient.getInstance().isConnected())
            Toast.makeText(getActivity(), R.string.not_connect_to_server, 0).show();
        else {
            startActivity(new Intent(getActivity(), VideoCallActivity.class).putExtra("username", toChatUsername)
                    .putExtra("isComingCall", false));
            inputMenu.hideExtendMenuContainer();
        }
    }

    private final class CallChatRowProvider implements EaseCustomChatRowProvider {
        @Override
        public int getCustomChatRowTypeCount() {
            // Matches the six values, 0 to 5, that getCustomChatRowType can return.
            return 6;
        }

        @Override
        public int getCustomChatRowType(EMMessage message) {
            // Only text messages are checked, and their boolean attributes pick the row type. A
            // message flagged for both calls is typed as a voice call.
            if (message.getType() == EMMessage.Type.TXT) {
                if (message.getBooleanAttribute("is_voice_call", false)) {
                    // Voice calls use 1 (sent) and 2 (received), video calls 3 and 4, the
                    // service's inquiry start/end notes 5. Every other message gets 0.
                    return message.direct() == EMMessage.Direct.RECEIVE ? 2 : 1;
                } else if (message.getBooleanAttribute("is_video_call", false)) {
                    return message.direct() == EMMessage.Direct.RECEIVE ? 4 : 3;
                } else if (message.getBooleanAttribute("is_inquiry", false)) {
                    return 5;
                }
            }
            return 0;
        }

        @Override
        public EaseChatRow getCustomChatRow(EMMessage message, int position, BaseAdapter adapter) {
            // Checks the attributes in the same order as getCustomChatRowType, so a message always
            // gets the row matching its type number.
            if (message.getType() == EMMessage.Type.TXT) {
                // 语音通话 or 视频通话
                if (message.getBooleanAttribute("is_voice_call", false) ||
                        message.getBooleanAttribute("is_video_call", false)) {
                    return new CallChatRow(getActivity(), message, position, adapter);
                } else if (message.getBooleanAttribute("is_inquiry", false)) {
                    return new InquiryChatRow(getActivity(), message, position, adapter);
                }
            }
            // Returning null leaves all other messages to the base rows.
            return null;
        }
    }
}
