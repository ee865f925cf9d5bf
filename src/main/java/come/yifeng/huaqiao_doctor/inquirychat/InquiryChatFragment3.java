/*
 * Shows a follow-up chat with one patient on top of the EaseUI chat screen, with a patient header,
 * a finish-follow-up action, a quick-answer popup, log upload and custom rows for call messages.
 * setUpView registers this fragment as its own chat listener, runs the base setup and then
 * overrides the title bar and header. Every HTTP call passes a numeric code to
 * HttpRequestUtils.request, and responseHandler switches on that same code when the reply arrives.
 * The quick-answer lists are shared between the popup adapters and the response handler, so the
 * adapter has to exist before its request is sent. Results from started activities come back
 * through onActivityResult, keyed by request and result codes.
 */
package come.yifeng.huaqiao_doctor.inquirychat;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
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
import com.hyphenate.easeui.EaseConstant;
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
import come.yifeng.huaqiao_doctor.activity.main.InviteTeamDoctorActivity;
import come.yifeng.huaqiao_doctor.activity.main.MainActivity;
import come.yifeng.huaqiao_doctor.activity.manager.ManagerBasicInfoActivity;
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
 * 问诊聊天
 */

public class InquiryChatFragment3 extends EaseChatFragment implements EaseChatFragment.EaseChatFragmentListener {
    /**
     * Used both as the `what` code for the log upload request and as the responseHandler case that
     * closes the progress dialog.
     */
    public static final int LOG_UPLOAD_REQUEST = 300;
    /**
     * Each of these codes is passed to HttpRequestUtils.request and comes back as the handler's
     * `what`. 203 against 204 decides which quick-answer list handleQuickAnswerResponse refills.
     */
    private static final int QUICK_ANSWER_BIG_REQUEST = 203;
    private static final int QUICK_ANSWER_SMALL_REQUEST = 204;
    private static final int TEAM_LIST_REQUEST = 205;
    private static final int FINISH_VISIT_REQUEST = 206;

    /**
     * Activity request codes and extend-menu item ids. PICK_FILE_REQUEST is both the menu id
     * handled in onExtendMenuItemClick and the request code pickFile starts with.
     */
    private static final int PICK_IMAGE_REQUEST = 11;
    private static final int PICK_FILE_REQUEST = 12;
    private static final int CHAT_DETAILS_REQUEST = 13;
    private static final int MESSAGE_MENU_REQUEST = 14;
    /**
     * Item ids registered in registerExtendMenuItem. They return as itemId in
     * onExtendMenuItemClick.
     */
    private static final int QUICK_QUESTION_MENU_ITEM = 15;
    private static final int FEEDBACK_MENU_ITEM = 25;
    // constant start from 11 to avoid conflict with constant in base class
    private static final int RECORD_VIDEO_REQUEST = 11;
    /**
     * These hold the same values (12, 13, 14) as the constants above. A result started with
     * PICK_FILE_REQUEST (12) is therefore matched in onActivityResult by PICK_FILE_ALT_REQUEST
     * (12).
     */
    private static final int PICK_FILE_ALT_REQUEST = 12;
    private static final int CHAT_DETAILS_ALT_REQUEST = 13;
    private static final int MESSAGE_MENU_ALT_REQUEST = 14;

    /**
     * Result codes returned by ContextMenuActivity. Only 1 to 3 are acted on, and only when the
     * request code is MESSAGE_MENU_ALT_REQUEST.
     */
    private static final int RESULT_COPY = 1;
    private static final int RESULT_DELETE = 2;
    private static final int RESULT_FORWARD = 3;
    private static final int RESULT_CODE_FOUR = 4;
    private static final int RESULT_CODE_FIVE = 5;
    private static final int RESULT_CODE_SIX = 6;

    protected String patientId;

    /**
     * These list objects are the ones handed to the adapters, so responses clear and refill them
     * in place instead of replacing them. Replacing them would leave the adapters showing stale
     * data.
     */
    private List<FastResponse> bigQuickAnswers = new ArrayList<>();
    private List<FastResponse> smallQuickAnswers = new ArrayList<>();

    /**
     * Created lazily the first time its popup type is shown, then reused by every later popup.
     */
    private

    FastResponseAdapter bigQuickAnswerAdapter;

    private FastResponseAdapter smallQuickAnswerAdapter;
    private ImageView avatarImage;
    private boolean enabled = true;
    /**
     * Set once in setUpView for single chats with a known robot. It decides whether
     * onSetMessageAttributes tags outgoing messages.
     */
    private boolean isRobotChat = false;
    //快速提问popupwindow
    private BottomPopupWindow quickAnswerPopup;
    /**
     * Root layout of the most recently built popup. onExtendMenuItemClick animates it just before
     * showing the popup.
     */
    private LinearLayout popupContainer;
    /**
     * Assigned only by uploadLogs. The null checks in responseHandler cover replies that arrive
     * before any upload has started.
     */
    private ProgressDialog progressDialog;
    /**
     * Forwarded to InviteTeamDoctorActivity when the team list response is non-empty.
     */
    protected String inquiryId;

    /**
     * The no-argument Handler binds to the looper of the thread that builds the fragment, so the
     * HTTP callbacks run there. The `what` values are the codes passed to request: 1 patient
     * info, 203/204 quick answers, 205 team list, 206 finish visit, 300 log upload, 0 a failed
     * request.
     */
    private Handler responseHandler = new Handler() {
        public void handleMessage(Message rsmsg) {
            super.handleMessage(rsmsg);
            CommentData comment = null;
            switch (rsmsg.what) {
                case 1://请求患者信息
                    // The TypeToken keeps the generic parameter, so Gson builds a PatienDescribe
                    // inside getData() instead of a plain map.
                    Type type = new TypeToken<CommentData<PatienDescribe>>() {
                    }.getType();
                    comment = new Gson().fromJson(rsmsg.obj.toString(), type);
                    if (comment.isSuccess()) {
                        PatienDescribe describe = (PatienDescribe) comment.getData();
                        ImageLoaderUtils.displayImage302(ApiUrls.getAvatarUrl(describe.getUserId()), iv_avater, R.mipmap.icon_user_defult, true);
                        // Replaces the name/sex/age text written by initPatientInfo with the
                        // illness description and guide result, separated by a newline.
                        tv_content.setText(describe.getIllnessDescribe() + "\n" + describe.getGuideResult());
                        // Both group ids are stored in preferences, where they can be read outside
                        // this fragment.
                        PreferenceHelper.putString("assistantGroupId", describe.getAssistantGroupId());
                        PreferenceHelper.putString("patientGroupId", describe.getPatientGroupId());

                    } else {
                        ToastUtils.showNetError();
                    }
                    break;
                case 203:
                case 204://快捷问题返回
                    handleQuickAnswerResponse(rsmsg.what, rsmsg.obj.toString());
                    break;
                case 205://团队列表返回
                    Type team = new TypeToken<CommentData<List<TeamCreate>>>() {
                    }.getType();
                    comment = new Gson().fromJson(rsmsg.obj.toString(), team);
                    if (comment.isSuccess()) {
                        List<TeamCreate> create = (List<TeamCreate>) comment.getData();
                        // An empty team list shows a one-second toast instead of opening the
                        // invite screen. Any other size opens InviteTeamDoctorActivity with this
                        // inquiryId and source "accredit".
                        if (create.size() > 0) {
                            Map<String, Object> map = new HashMap<>();
                            map.put("inquiryId", inquiryId);
                            map.put("source", "accredit");
                            IntentUtils.startActivity(getActivity(), InviteTeamDoctorActivity.class, false, map);
                        } else {
                            ToastUtils.showToast("您尚未加入任何团队", 1000);
                        }
                    } else {
                        ToastUtils.showMessage(comment.getMessage());
                    }
                    break;
                case FINISH_VISIT_REQUEST://结束随访请求
                    Type teamdoctortype = new TypeToken<CommentData>() {
                    }.getType();
                    comment = new Gson().fromJson(rsmsg.obj.toString(), teamdoctortype);
                    if (comment.isSuccess()) {
                        // The broadcast is sent before finish() so that listeners for this action
                        // can refresh while the activity closes.
                        getActivity().sendBroadcast(new Intent("UPDATE_FOLLOW_VISIT_ACTION"));
                        getActivity().finish();
                    } else {
                        ToastUtils.showToast(comment.getMessage(), 1000);
                    }
                    break;
                case LOG_UPLOAD_REQUEST:
                    Type log = new TypeToken<CommentData>() {
                    }.getType();
                    comment = new Gson().fromJson(rsmsg.obj.toString(), log);
                    // Success and failure both only close the dialog. The reply body is not
                    // otherwise used.
                    if (comment.isSuccess()) {
                        if (null != progressDialog) {
                            progressDialog.dismiss();
                        }
                    } else {
                        if (null != progressDialog) {
                            progressDialog.dismiss();
                        }
                    }
                    break;
                // A failed request also closes the log-upload dialog. Otherwise the dialog is
                // closed only by a LOG_UPLOAD_REQUEST response.
                case 0:
                    ToastUtils.showNetError();
                    if (null != progressDialog) {
                        progressDialog.dismiss();
                    }
                    break;
            }

        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }


    /**
     * 初始化问病人的信息，在聊天窗口顶部显示;
     */
    private void initPatientInfo() {
        //隐藏聊天下方简述/详情切换控件
        tv_describe.setVisibility(View.GONE);

        // Only this send type gets the text action "结束随访" on the right, whose click listener in
        // setUpView calls finishVisit. For every other type the right side is hidden.
        if (sendType.equals("身体指标高危预警")) {
            titleBar.setRightVisibility(View.VISIBLE);
            titleBar.setRightText("结束随访");
        } else {
            titleBar.setRightVisibility(View.GONE);
            titleBar.setRightImageVisibility(View.GONE);
            titleBar.setRightImageResource(R.mipmap.icon_send);
        }

        tv_content.setMaxLines(3);//设置内容最大三行
        // Starts with a leading newline and joins name, sex and age, for example "\n张三   男 45岁".
        // setMaxLines(3) above caps the header height.
        tv_content.setText("\n" + userName + "   " + userSex + " " + userAge + "岁");
        tv_content.setTextColor(getActivity().getResources().getColor(R.color.black));

        tv_detail.setVisibility(View.GONE);
        // Loads the avatar with a default user icon as placeholder. The same userAvaterId is
        // opened by the avatar click listener in setUpView.
        ImageLoaderUtils.displayImage302(ApiUrls.getAvatarUrl(userAvaterId), iv_avater, R.mipmap.icon_user_defult, true);
    }

    @Override
    protected void setUpView() {
        // Registered before super.setUpView() so that the base setup can already call back into
        // this fragment.
        setChatFragmentListener(this);
        // Robot detection applies only to single chats whose partner id is a key of the helper's
        // robot map. Group and chat room chats keep isRobotChat false.
        if (chatType == EaseConstant.CHATTYPE_SINGLE) {
            Map<String, RobotUser> robotMap = ImHelper.getInstance().getRobotList();
            if (robotMap != null && robotMap.containsKey(toChatUsername)) {
                isRobotChat = true;
            }
        }
        sendAllMessage("1");
        super.setUpView();
        // Runs after super.setUpView() so that its title-bar and header settings are applied last
        // and are not overwritten by the base setup.
        initPatientInfo();
        titleBar.setLeftLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 仅剩当前界面时返回主界面
                if (EasyUtils.isSingleActivity(getActivity())) {
                    Intent intent = new Intent(getActivity(), MainActivity.class);
                    startActivity(intent);
                }
                getActivity().finish();
            }
        });
        titleBar.setRightLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //结束随访返回
                finishVisit();
            }
        });

        ((EaseEmojiconMenu) inputMenu.getEmojiconMenu()).addEmojiconGroup(DefaultEmojicons.getData());
        // Set after the base setup, so this title replaces whatever the base assigned.
        titleBar.setTitle("随访详细");
        //跳转到个人信息界面
        iv_avater.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), ManagerBasicInfoActivity.class);
                // The cast selects the Serializable overload of putExtra.
                intent.putExtra("userId", (Serializable) userAvaterId);
                startActivity(intent);
            }
        });
    }

    private void requestPatientInfo(String patientId) {
        RequestParams params = new RequestParams(ApiUrls.getPatientDescribeUrl(patientId));
        // Code 1 routes the reply to the patient-info case of responseHandler.
        HttpRequestUtils.request(HttpMethod.GET, responseHandler, params, 1, true, null);
    }

    /**
     * `what` (203 or 204) travels with the request and selects the target list on return. bigtype
     * is fixed, while smalltype is whatever the caller passes, for example "BIG_QUICK_QUESTION".
     */
    private void loadQuickAnswers(final int what, String smalltype) {
        RequestParams params = new RequestParams("https://api.clinic.example/wenzhen-api/v1/replytemplate/");
        params.addBodyParameter("filter.bigtype", "NETWORK_INQUIRY");
        params.addBodyParameter("filter.smalltype", smalltype);
        HttpRequestUtils.request(HttpMethod.GET, responseHandler, params, what, true, null);
    }

    /**
     * 请求团队列表
     */
    private void requestTeamList() {
        RequestParams params = new RequestParams("https://api.clinic.example/doctor-team/v1/team/");
        // Code 205 makes responseHandler open the invite screen only when the doctor has at least
        // one team.
        HttpRequestUtils.request(HttpMethod.GET, responseHandler, params, 205, true, null);
    }

    /**
     * 结束随访请求
     */
    private void finishVisit() {
        // Posts to the finish-visit endpoint for sendId. Code 206 makes a successful reply
        // broadcast the update and close the activity.
        String url = ApiUrls.getFinishVisitUrl(sendId);
        RequestParams params = new RequestParams(url);
        HttpRequestUtils.request(HttpMethod.POST, responseHandler, params, 206, true, null);
    }

    /**
     * Parses the reply and, on success with at least one item, replaces the chosen list and
     * notifies its adapter. A null or empty list leaves the previous entries shown. A failure
     * shows the server message.
     */
    private void handleQuickAnswerResponse(int what, String response) {
        Type type = new TypeToken<CommentData<List<FastResponse>>>() {
        }.getType();
        CommentData comment = new Gson().fromJson(response, type);
        if (comment.isSuccess()) {
            List<FastResponse> list = (List<FastResponse>) comment.getData();
            if (list != null && list.size() > 0) {
                //请求大分类，绑定到bigquickAnswer(适配器)
                if (what == QUICK_ANSWER_BIG_REQUEST) {
                    bigQuickAnswers.clear();
                    bigQuickAnswers.addAll(list);
                    // notifyDataSetChanged needs the adapter already built. showQuickAnswerPopup
                    // guarantees this by creating it before calling loadQuickAnswers.
                    bigQuickAnswerAdapter.notifyDataSetChanged();
                } else {
                    smallQuickAnswers.clear();
                    smallQuickAnswers.addAll(list);
                    smallQuickAnswerAdapter.notifyDataSetChanged();
                }
            }
        } else {
            ToastUtils.showMessage(comment.getMessage());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        inputMenu.destoryBroadcast();
    }

    @Override
    protected void registerExtendMenuItem() {
        super.registerExtendMenuItem();
        // The menu id equals RECORD_VIDEO_REQUEST, so the same number is the click id and the
        // request code for the video picker.
        inputMenu.registerExtendMenuItem("发视频", R.mipmap.ic_video, RECORD_VIDEO_REQUEST, extendMenuItemClickListener);

        inputMenu.registerExtendMenuItem("快速提问", R.mipmap.ic_quesion, QUICK_QUESTION_MENU_ITEM, extendMenuItemClickListener);
        inputMenu.registerExtendMenuItem("问题反馈", R.mipmap.ic_feedback, FEEDBACK_MENU_ITEM, extendMenuItemClickListener);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Context-menu results are checked without requiring RESULT_OK, because
        // ContextMenuActivity answers with codes 1 to 3.
        if (requestCode == MESSAGE_MENU_ALT_REQUEST) {
            switch (resultCode) {
                case RESULT_COPY:
                    // Copy reads the body as a text body, so it relies on the long-pressed message
                    // being a text message.
                    clipboard.setText(((EMTextMessageBody) contextMenuMessage.getBody()).getMessage());
                    break;
                case RESULT_DELETE:
                    conversation.removeMessage(contextMenuMessage.getMsgId());
                    // The refresh is needed because removing from the conversation does not by
                    // itself update the visible list.
                    messageList.refresh();
                    break;
                case RESULT_FORWARD:
                    Intent intent = new Intent(getActivity(), ForwardMessageActivity.class);
                    intent.putExtra("forward_msg_id", contextMenuMessage.getMsgId());
                    startActivity(intent);
                default:
                    break;
            }
        }
        // Activity.RESULT_OK is -1, so context-menu results (1 to 3) never reach this second
        // switch.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case RECORD_VIDEO_REQUEST:
                    if (data != null) {
                        // A missing "dur" extra becomes duration 0.
                        int duration = data.getIntExtra("dur", 0);
                        String videoPath = data.getStringExtra("path");
                        // The thumbnail file name carries the current millisecond time, so each
                        // recorded video gets its own thumbnail file in the video directory.
                        File file = new File(PathUtil.getInstance().getVideoPath(), "thvideo" + System.currentTimeMillis());
                        FileOutputStream fos = null;
                        try {
                            fos = new FileOutputStream(file);
                            Bitmap ThumbBitmap = ThumbnailUtils.createVideoThumbnail(videoPath, 3);
                            // Quality 100 writes the thumbnail as full-quality JPEG into the file
                            // opened above.
                            ThumbBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                            fos.close();
                            // Sent only after the stream is closed, so the thumbnail file is
                            // complete. If thumbnail creation or writing throws, the exception is
                            // logged, the stream is closed and no video message is sent.
                            sendVideoMessage(videoPath, file.getAbsolutePath(), duration);
                        } catch (Exception e) {
                            LogUtils2.logException(e);
                            if (fos != null) {
                                try {
                                    fos.close();
                                } catch (Exception ignored) {
                                }
                            }
                        }
                    }
                    break;
                case PICK_FILE_ALT_REQUEST:
                    if (data != null) {
                        Uri uri = data.getData();
                        // A result without a data URI is ignored and nothing is sent.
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

    /**
     * 为了区别是否为机器人消息
     */
    @Override
    public void onSetMessageAttributes(EMMessage message) {
        // Only robot chats get the "em_robot_message" attribute. Other messages go out without it.
        if (isRobotChat) {
            message.setAttribute("em_robot_message", isRobotChat);
        }
    }

    @Override
    public EaseCustomChatRowProvider onSetCustomChatRowProvider() {
        return new ChatRowProvider();
    }

    @Override
    public void onEnterToChatDetails() {
        // Single chats do nothing here. Groups need a locally known EMGroup: if it is missing, a
        // toast is shown and no screen opens.
        if (chatType == EaseConstant.CHATTYPE_GROUP) {
            EMGroup group = EMClient.getInstance().groupManager().getGroup(toChatUsername);
            if (group == null) {
                Toast.makeText(getActivity(), R.string.gorup_not_found, Toast.LENGTH_SHORT).show();
                return;
            }
            startActivityForResult(
                    (new Intent(getActivity(), GroupDetailsActivity.class).putExtra("groupId", toChatUsername)),
                    CHAT_DETAILS_REQUEST);
        } else if (chatType == EaseConstant.CHATTYPE_CHATROOM) {
            startActivityForResult(new Intent(getActivity(), ChatRoomDetailsActivity.class).putExtra("roomId", toChatUsername), CHAT_DETAILS_REQUEST);
        }
    }

    @Override
    public void onAvatarClick(String username) {
        //头像点击事件
        if (!username.equals(PreferenceHelper.getString("userId"))) {
            Intent intent = new Intent(getActivity(), ManagerBasicInfoActivity.class);
            intent.putExtra("userId", (Serializable) userAvaterId);
            startActivity(intent);
        }
    }

    @Override
    public boolean onMessageBubbleClick(EMMessage message) {
        //消息框点击事件，return true 表示此点击事件由用户自己处理
        return false;
    }

    @Override
    public void onMessageBubbleLongClick(EMMessage message) {
        //消息框长按点击事件
        startActivityForResult(new Intent(getActivity(), ContextMenuActivity.class).putExtra("message", message),
                MESSAGE_MENU_ALT_REQUEST);
    }

    @Override
    public boolean onExtendMenuItemClick(int itemId, View view) {
        switch (itemId) {
            case RECORD_VIDEO_REQUEST:
                startActivityForResult(new Intent(getActivity(), ImageGridActivity.class),
                        RECORD_VIDEO_REQUEST);
                break;
            case PICK_FILE_REQUEST:
                pickFile();
                break;
            case QUICK_QUESTION_MENU_ITEM://快速提问
                // Must run before the two lines below, because it replaces quickAnswerPopup and
                // popupContainer with a newly built popup.
                showQuickAnswerPopup(QUICK_ANSWER_BIG_REQUEST, "BIG_QUICK_QUESTION");
                popupContainer.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.translate_bottom_in));
                quickAnswerPopup.showAtLocation(view, Gravity.BOTTOM, 0,0);
                break;
            case FEEDBACK_MENU_ITEM:
                String key = null;
                try {
                    // The chat SDK app key from manifest metadata names the folder that holds the
                    // SDK log. If the lookup fails, key stays null and the path contains "null".
                    ApplicationInfo ai = getActivity().getPackageManager().getApplicationInfo(getActivity().getPackageName(), PackageManager.GET_META_DATA);
                    Bundle bundle = ai.metaData;
                    key = bundle.getString("EASEMOB_APPKEY");
                    Log.e("Tag", " app key : " + key);
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
                // The upload is attempted only when external storage is mounted. Otherwise the
                // click does nothing.
                if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                    String file_str = getActivity().getExternalFilesDir(null).getParent() + File.separator + key + File.separator + "core_log" + File.separator + "easemob.log";
                    File uploadFile = new File(file_str);
                    uploadLogs(uploadFile);
                }
            default:
                break;
        }
        //不覆盖已有的点击事件
        return false;
    }

    private void uploadLogs(File file) {
        // The dialog cannot be dismissed by touching outside it. It closes only through the
        // responseHandler cases 300 or 0.
        progressDialog = ProgressDialog.show(getActivity(), null,
                getString(R.string.loading_up));
        progressDialog.setCanceledOnTouchOutside(false);
        try {
            FileUtil.getFileSize(file);
        } catch (Exception e) {
            LogUtils2.logException(e);
        }
        String url = "https://api.clinic.example/common/v1/app/logs/";
        RequestParams params = new RequestParams(url);
        // Multipart is required to send the file together with the app version name.
        params.setMultipart(true);
        params.addBodyParameter("version", CommonUtils.getVersionName(getActivity()));
        params.addBodyParameter("file", file);
        HttpRequestUtils.request(HttpMethod.POST, responseHandler, params, LOG_UPLOAD_REQUEST, true, null);
    }

    /**
     * 查询后显示popupwindow快速回复
     */
    private void showQuickAnswerPopup(final int requestType, final String bigType) {
        //初始化快速提问弹窗
        quickAnswerPopup = new BottomPopupWindow(getActivity(), R.layout.inquiry_answer_question_activity, true);
        // A new popup is built on every call. Only the adapters and their lists carry over from
        // earlier popups.
        popupContainer = quickAnswerPopup.getPopupLayout();
        //绑定listView
        ListView lv = (ListView) quickAnswerPopup.getPopupLayout().findViewById(R.id.listview);
        // Calling notifyDataSetChanged on a reused adapter shows the entries left from the
        // previous load until the new reply replaces them.
        if (requestType == QUICK_ANSWER_BIG_REQUEST) {//请求大分类，bigquickAnswer绑定到listview
            if (null == bigQuickAnswerAdapter) {
                bigQuickAnswerAdapter = new FastResponseAdapter(bigQuickAnswers, getActivity());
            } else {
                bigQuickAnswerAdapter.notifyDataSetChanged();
            }
            lv.setAdapter(bigQuickAnswerAdapter);
        } else {//请求完小分类，绑定到smallquickAnswer
            if (null == smallQuickAnswerAdapter) {
                smallQuickAnswerAdapter = new FastResponseAdapter(smallQuickAnswers, getActivity());
            } else {
                smallQuickAnswerAdapter.notifyDataSetChanged();
            }
            lv.setAdapter(smallQuickAnswerAdapter);
        }
        //选择快速提问中的某一条，替换到文字框中
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The popup is closed first. The chosen text is then broadcast with action
                // "FAST_ANSWER" and extra "content", instead of being written into the input field
                // here.
                quickAnswerPopup.dismiss();
                Intent i = new Intent();
                String content = null;
                if (requestType == QUICK_ANSWER_BIG_REQUEST) {
                    // position indexes the same list the adapter displays, so it always refers to
                    // the row that was tapped.
                    content = bigQuickAnswers.get(position).getContent();
                } else {
                    content = smallQuickAnswers.get(position).getContent();
                }
                i.putExtra("content", content);
                i.setAction("FAST_ANSWER");
                getActivity().sendBroadcast(i);

            }
        });
        //取消
        ImageView iv = (ImageView) quickAnswerPopup.getLayoutView().findViewById(R.id.ic_dismiss);
        iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                quickAnswerPopup.dismiss();
            }
        });
        //请求快速回复列表
        loadQuickAnswers(requestType, bigType);

    }




    protected void pickFile() {
        Intent intent = new Intent();
        // Below API 19 any openable file type can be picked. From 19 on, only images from the
        // MediaStore are offered. Both return under code 12.
        if (Build.VERSION.SDK_INT < 19) {
            intent.setAction(Intent.ACTION_GET_CONTENT);
            intent.setType("*/*");
            intent.addCategory(Intent.CATEGORY_OPENABLE);
        } else {
            intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        }
        startActivityForResult(intent, PICK_FILE_REQUEST);
    }

    protected void startVoiceCall() {
        // Calls start only while connected to the chat server. isComingCall false marks the call
        // as outgoing.
        if (!EMClient.getInstance().isConnected()) {
            Toast.makeText(getActivity(), R.string.not_connect_to_server, Toast.LENGTH_SHORT).show();
        } else {
            startActivity(new Intent(getActivity(), VoiceCallActivity.class).putExtra("username", toChatUsername)
                    .putExtra("isComingCall", false));
            inputMenu.hideExtendMenuContainer();
        }
    }

    protected void startVideoCall() {
        // Same connection check as startVoiceCall. The video call screen gets the chat partner's
        // id.
        if (!EMClient.getInstance().isConnected()) {
            Toast.makeText(getActivity(), R.string.not_connect_to_server, Toast.LENGTH_SHORT).show();
        } else {
            startActivity(new Intent(getActivity(), VideoCallActivity.class).putExtra("username", toChatUsername)
                    .putExtra("isComingCall", false));
            inputMenu.hideExtendMenuContainer();
        }
    }

    private final class ChatRowProvider implements EaseCustomChatRowProvider {
        @Override
        public int getCustomChatRowTypeCount() {
            // Declares six custom row types, of which getCustomChatRowType uses 1 to 4.
            return 6;
        }

        @Override
        public int getCustomChatRowType(EMMessage message) {
            // Only text messages flagged as voice or video calls get a custom type. A sent voice
            // call is 1 and a received one 2, a sent video call 3 and a received one 4, and
            // everything else 0. For example, a received text with is_video_call true gives 4.
            if (message.getType() == EMMessage.Type.TXT) {
                if (message.getBooleanAttribute("is_voice_call", false)) {
                    return message.direct() == EMMessage.Direct.RECEIVE ? 2 : 1;
                } else if (message.getBooleanAttribute("is_video_call", false)) {
                    return message.direct() == EMMessage.Direct.RECEIVE ? 4 : 3;
                }
            }
            return 0;
        }

        @Override
        public EaseChatRow getCustomChatRow(EMMessage message, int position, BaseAdapter adapter) {
            if (message.getType() == EMMessage.Type.TXT) {
                if (message.getBooleanAttribute("is_voice_call", false)
                        || message.getBooleanAttribute("is_video_call", false)) {
                    // Voice and video call records share CallChatRow. Every other message gets
                    // null here.
                    return new CallChatRow(getActivity(), message, position, adapter);
                }
            }
            return null;
        }
    }
}
