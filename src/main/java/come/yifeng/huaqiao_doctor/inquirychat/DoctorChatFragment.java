/*
 * Runs a doctor's inquiry chat on top of the inherited chat fragment. It flags chats with robot
 * users, adds video and feedback items to the extend menu, shows bottom popups of canned questions
 * or replies loaded from the server, uploads the chat SDK log file, and routes long-press, picker
 * and call actions back into the conversation. Each network call passes responseHandler a request
 * code, and the handler's switch parses the JSON in msg.obj into CommentData and updates views,
 * preferences, lists or the activity. The quick-response lists belong to the fragment and are
 * handed by reference to their adapters, so a refresh mutates a list in place and then notifies
 * its adapter.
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
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;

/**
 * Chat screen built on EaseChatFragment that also acts as its own listener. Every network reply
 * comes back through responseHandler, with msg.what set to the request code given to request.
 */
public class DoctorChatFragment extends EaseChatFragment implements EaseChatFragment.EaseChatFragmentListener {
    // constant start from 11
    private static final int REQUEST_IMAGE_GRID = 11;
    private static final int REQUEST_VIDEO_SEND = 11;
    private static final int REQUEST_PICK_FILE = 12;
    private static final int REQUEST_CHAT_DETAILS = 13;
    private static final int REQUEST_VOICE_CALL = 12;
    private static final int REQUEST_GROUP_DETAILS = 13;
    private static final int REQUEST_ROOM_DETAILS = 14;
    private static final int REQUEST_CONTEXT_MENU = 14;
    private static final int REQUEST_QUICK_QUESTION_MENU = 15;
    private static final int REQUEST_QUICK_REPLY_MENU = 19;

    /**
     * Item id of the feedback entry added in registerExtendMenuItem; onExtendMenuItemClick answers
     * it by uploading the SDK log.
     */
    private static final int REQUEST_FEEDBACK = 25;

    /**
     * Codes from here down are passed to HttpRequestUtils and come back as msg.what in
     * responseHandler; they are never used as activity result codes.
     */
    private static final int REQUEST_QUICK_QUESTION = 203;
    private static final int REQUEST_QUICK_REPLY = 204;
    private static final int REQUEST_TEAM_LIST = 205;
    private static final int REQUEST_END_CONSULT = 206;
    private static final int REQUEST_CLOSE_INQUIRY = 207;
    public static final int REQUEST_UPLOAD_LOG = 300;

    private static final int RESULT_TEMPLATE_FETCH = 1;

    private static final int TYPE_QUICK_REPLY_TEMPLATE = 2;
    private static final int TYPE_QUICK_REPLY_TEMPLATE_ALT = 3;
    private static final int TYPE_QUICK_REPLY_TEMPLATE_EXTRA = 4;
    private static final int TYPE_QUICK_REPLY_TEMPLATE_LAST = 5;
    private static final int TYPE_QUICK_REPLY_TEMPLATE_END = 6;

    /**
     * Backing list shared by reference with quickQuestionAdapter, so handleFastResponses must
     * clear and refill this same instance rather than assign a new list.
     */
    private List<FastResponse> quickQuestions = new ArrayList<FastResponse>();
    private List<FastResponse> quickReplies = new ArrayList<FastResponse>();
    private FastResponseAdapter quickQuestionAdapter;
    private FastResponseAdapter quickReplyAdapter;
    /**
     * Replaced by a new window on every showFastResponsePopup call; popupContent is that window's
     * root layout and gets the slide-in animation when it is shown.
     */
    private BottomPopupWindow popupWindow;
    private LinearLayout popupContent;
    private boolean unusedFlag = true;
    private ImageView bottomImage;
    /**
     * Set once in setUpView when the single-chat partner is in the robot list;
     * onSetMessageAttributes reads it for every outgoing message.
     */
    private boolean robotMessage = false;
    /**
     * Null until uploadLogs first runs, which is why each dismiss in responseHandler is guarded by
     * a null check.
     */
    private ProgressDialog loadingDialog;

    /**
     * Built with the no-argument Handler constructor, so it is bound to the looper of the thread
     * that creates the fragment, and replies are handled on that thread.
     */
    private Handler responseHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Reply to loadUrl, which sends request code 1. It fills the header avatar and
                // text and stores three ids in preferences for later requests.
                case 1:
                    Type mType6 = new TypeToken<CommentData<PatienDescribe>>() {}.getType();
                    Gson gson6 = new Gson();

                    CommentData<PatienDescribe> mData6 = gson6.fromJson(msg.obj.toString(), mType6);
                    if (mData6.isSuccess()) {
                        PatienDescribe describe = mData6.getData();
                        ImageLoaderUtils.displayImage302(ApiUrls.userAvatarUrl(describe
                                .getUserId()), iv_avater,
                                R.mipmap.icon_user_defult, true);
                        // Shows the illness description and the guide result on two separate lines
                        // of the same view.
                        tv_content.setText(describe.getIllnessDescribe() + "\n"
                                + describe.getGuideResult());

                        // 添加存储
                        PreferenceHelper.putString("assistantGroupId",
                                describe.getAssistantGroupId());
                        PreferenceHelper.putString("patientGroupId", describe.getPatientGroupId());
                        // endConsult builds its URL from this stored value, so ending a consult
                        // uses whichever id the last successful reply saved.
                        PreferenceHelper.putString("doctorConsultId",
                                describe.getDoctorConsultId());
                    } else {
                        ToastUtils.showNetError();
                    }
                    break;
                // Reply to loadTeamList. With at least one team, the invite screen opens with this
                // inquiryId and source "accredit". An empty list shows a "no team" toast, and a
                // failed reply shows the server's message.
                case REQUEST_TEAM_LIST : {
                    Type mType9 = new TypeToken<CommentData<List<TeamCreate>>>() {}.getType();
                    Gson gson9 = new Gson();

                    CommentData<List<TeamCreate>> mData9 = gson9.fromJson(msg.obj.toString(), mType9);
                    if (mData9.isSuccess()) {
                        if (mData9.getData().size() > 0) {
                            Map<String, Object> mParams2 = new HashMap<>();
                            mParams2.put("inquiryId", inquiryId);
                            mParams2.put("source", "accredit");
                            IntentUtils.startActivity(getActivity(), InviteTeamDoctorActivity.class, false,
                                    mParams2);

                        } else {
                            ToastUtils.showToast("您尚未加入任何团队", 1000);
                        }
                    } else {
                        ToastUtils.showMessage(mData9.getMessage());
                    }
                    break;
                }
                // Parsed with the raw CommentData type because only the success flag and message
                // are read. On success the hosting activity finishes unless it is already
                // finishing.
                case REQUEST_END_CONSULT : {
                    Type mType10 = new TypeToken<CommentData>() {}.getType();
                    Gson gson10 = new Gson();

                    CommentData mData10 = gson10.fromJson(msg.obj.toString(), mType10);
                    if (mData10.isSuccess()) {
                        ToastUtils.showToast("咨询已结束", 1000);
                        if (!getActivity().isFinishing()) {
                            getActivity().finish();
                        }
                    } else {
                        ToastUtils.showMessage(mData10.getMessage());
                    }
                    break;
                }
                // Reply to closeInquiry, handled exactly like the end-consult reply: toast, then
                // finish the activity.
                case REQUEST_CLOSE_INQUIRY: {
                    Type mType10 = new TypeToken<CommentData>() {}.getType();
                    Gson gson10 = new Gson();

                    CommentData mData10 = gson10.fromJson(msg.obj.toString(), mType10);
                    if (mData10.isSuccess()) {
                        ToastUtils.showToast("咨询已结束", 1000);
                        if (!getActivity().isFinishing()) {
                            getActivity().finish();
                        }
                    } else {
                        ToastUtils.showMessage(mData10.getMessage());
                    }
                    break;
                }
                // Each case passes its own code so handleFastResponses knows whether to refill the
                // question list or the reply list.
                case REQUEST_QUICK_QUESTION:
                    handleFastResponses(REQUEST_QUICK_QUESTION, msg.obj.toString());
                    break;
                case REQUEST_QUICK_REPLY:
                    handleFastResponses(REQUEST_QUICK_REPLY, msg.obj.toString());
                    break;
                // The loading dialog from uploadLogs is dismissed on success and on failure; only
                // a failure shows the server's message.
                case REQUEST_UPLOAD_LOG:
                    Type mType8 = new TypeToken<CommentData>() {}.getType();
                    Gson gson8 = new Gson();
                    CommentData mData8 = gson8.fromJson(msg.obj.toString(), mType8);
                    if (mData8.isSuccess()) {
                        if (loadingDialog != null) {
                            loadingDialog.dismiss();
                        }

                    } else {
                        if (loadingDialog != null) {
                            loadingDialog.dismiss();
                        }
                        ToastUtils.showMessage(mData8.getMessage());
                    }
                    break;
                // Treated as a network failure: the network error toast is shown and any pending
                // upload dialog is closed, so the dialog cannot stay up after a failed upload.
                case 0:
                    ToastUtils.showNetError();
                    if (loadingDialog != null) {
                        loadingDialog.dismiss();
                    }
                    break;

            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    protected void setUpView() {
        // Registers the fragment as its own listener before super.setUpView runs, and the robot
        // flag is decided before any message can be sent.
        setChatFragmentListener(this);
        // The robot check applies only to single chats; group and chatroom conversations never set
        // robotMessage.
        if (chatType == EaseConstant.CHATTYPE_SINGLE) {
            Map<String, RobotUser> robotMap = ImHelper.getInstance().getRobotList();
            //设置是否为机器人消息
            if (robotMap != null && robotMap.containsKey(toChatUsername)) {
                robotMessage = true;
            }
        }
        sendAllMessage("1");
        titleBar.setRightLayoutVisibility(View.GONE);
        relative.setVisibility(View.GONE);

        super.setUpView();
        //设置标题栏左侧按钮的点击事件
        titleBar.setLeftLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When isSingleActivity reports true, MainActivity is started before finishing, so
                // closing the chat returns to the main screen instead of leaving the app.
                if (EasyUtils.isSingleActivity(getActivity())) {
                    Intent intent = new Intent(getActivity(), MainActivity.class);
                    startActivity(intent);
                }
                getActivity().finish();
            }
        });

        ((EaseEmojiconMenu) inputMenu.getEmojiconMenu()).addEmojiconGroup(DefaultEmojicons.getData());

        // The click does nothing, and the right layout is hidden earlier in this method.
        titleBar.setRightImageClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        //设置标题title
        titleBar.setTitle(teamName);
    }


    /**
     * Uses request code 1, which is the bare case 1 in responseHandler that fills the patient
     * header and stores the group and consult ids.
     */
    private void loadUrl(String url) {
        RequestParams mParams = new RequestParams(ApiUrls.inquiryPatientInfoPathUrl(url));
        HttpRequestUtils.request(HttpMethod.GET, responseHandler, mParams, 1, true, null);
    }

    /**
     * Filters templates by the fixed big type NETWORK_INQUIRY and the given small type. reqCode
     * decides which of the two lists the reply refills.
     */
    private void loadReplyTemplates(int reqCode, String smallType) {
        RequestParams mParams = new RequestParams("https://api.clinic.example/wenzhen-api/v1/replytemplate/");
        mParams.addBodyParameter("filter.bigtype", "NETWORK_INQUIRY");
        mParams.addBodyParameter("filter.smalltype", smallType);
        HttpRequestUtils.request(HttpMethod.GET, responseHandler, mParams, reqCode, true, null);
    }

    /**
     * The reply arrives as REQUEST_TEAM_LIST and decides whether the team-doctor invite screen
     * opens.
     */
    private void loadTeamList() {
        RequestParams mParams = new RequestParams("https://api.clinic.example/doctor-team/v1/team/");
        HttpRequestUtils.request(HttpMethod.GET, responseHandler, mParams, REQUEST_TEAM_LIST, true,
                null);
    }

    /**
     * Posts consult action 3 for the doctorConsultId stored by the case 1 reply, and finishes the
     * activity on success.
     */
    private void endConsult() {
        RequestParams mParams = new RequestParams(ApiUrls.inquiryConsultActionUrl(PreferenceHelper
                .getString("doctorConsultId"), 3));
        HttpRequestUtils.request(HttpMethod.POST, responseHandler, mParams, REQUEST_END_CONSULT,
                true, null);
    }

    /**
     * 咨询结束逻辑
     */
    private void closeInquiry() {
        // Ends the family-doctor consult named by the inherited consulationgId; the reply is
        // handled by REQUEST_CLOSE_INQUIRY.
        RequestParams mParams = new RequestParams(ApiUrls.familyDoctorConsultEndUrl(consulationgId));
        HttpRequestUtils.request(HttpMethod.POST, responseHandler, mParams, REQUEST_CLOSE_INQUIRY,
                true, null);
    }


    /**
     * A null or empty result leaves the current list and adapter unchanged, so an empty server
     * answer keeps showing earlier entries. The notify calls depend on showFastResponsePopup
     * creating the adapter before it calls loadReplyTemplates.
     */
    private void handleFastResponses(int resultCode, String objStr) {
        Type mType11 = new TypeToken<CommentData<List<FastResponse>>>() {}.getType();
        Gson gson11 = new Gson();
        CommentData<List<FastResponse>> mData11 = gson11.fromJson(objStr, mType11);
        if (mData11.isSuccess()) {
            List<FastResponse> mResult = mData11.getData();
            if (mResult != null && mResult.size() > 0) {
                if (resultCode == REQUEST_QUICK_QUESTION) {
                    this.quickQuestions.clear();
                    this.quickQuestions.addAll(mResult);
                    quickQuestionAdapter.notifyDataSetChanged();
                } else {
                    this.quickReplies.clear();
                    this.quickReplies.addAll(mResult);
                    quickReplyAdapter.notifyDataSetChanged();

                }
            }
        } else {
            ToastUtils.showMessage(mData11.getMessage());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Tears down the input menu's broadcast registration after the base class has finished its own
     * destroy work.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        //注销
        //如果订阅了这个广播，确保在onDestroy中注销
        inputMenu.destoryBroadcast();
    }

    /**
     * Adds two items after the base class's items. Their ids (11 and 25) are the values
     * onExtendMenuItemClick switches on.
     */
    @Override
    protected void registerExtendMenuItem() {
        super.registerExtendMenuItem();
        inputMenu.registerExtendMenuItem("发视频", R.mipmap.ic_video, REQUEST_IMAGE_GRID, extendMenuItemClickListener);
        inputMenu.registerExtendMenuItem("问题反馈", R.mipmap.ic_feedback, REQUEST_FEEDBACK, extendMenuItemClickListener);
    }


    /**
     * Context-menu results are read from resultCode values 1 to 3 and are handled whether or not
     * RESULT_OK was returned. Only the video and file cases below require RESULT_OK.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CONTEXT_MENU) {
            switch (resultCode) {
                case 1: // 复制消息
                    // Copying casts the body to a text body, so it expects the long-pressed
                    // message to be a text message.
                    clipboard.setText(((EMTextMessageBody) contextMenuMessage.getBody()).getMessage());
                    break;
                case 2: // 删除消息
                    // Removes the message from the stored conversation first, then refreshes the
                    // list so the row disappears.
                    conversation.removeMessage(contextMenuMessage.getMsgId());
                    messageList.refresh();
                    break;

                case 3: // 转发消息
                    Intent intent = new Intent(getActivity(), ForwardMessageActivity.class);
                    intent.putExtra("forward_msg_id", contextMenuMessage.getMsgId());
                    startActivity(intent);

                    break;
                default:
                    break;
            }
        }
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                // Writes a JPEG thumbnail at quality 100 into the SDK image folder, named
                // "thvideo" plus the current millisecond time, then sends the video with the
                // duration from the "dur" extra (0 if missing).
                case REQUEST_VIDEO_SEND:
                    if (data != null) {
                        int duration = data.getIntExtra("dur", 0);
                        String videoPath = data.getStringExtra("path");
                        File file = new File(PathUtil.getInstance().getImagePath(), "thvideo" + System.currentTimeMillis());
                        FileOutputStream fos = null;
                        try {
                            fos = new FileOutputStream(file);
                            // Thumbnail kind 3 is MediaStore.Images.Thumbnails.MICRO_KIND, the
                            // smallest thumbnail size.
                            Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(videoPath, 3);
                            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                            fos.close();
                            // Clearing fos after the close means the catch block deletes the
                            // thumbnail only when writing it failed; an exception thrown by
                            // sendVideoMessage leaves the file in place.
                            fos = null;
                            sendVideoMessage(videoPath, file.getAbsolutePath(), duration);
                        } catch (Exception e) {
                            LogUtils2.logException(e);
                            if (fos != null) {
                                try {
                                    fos.close();
                                } catch (Exception ignored) {
                                }
                                file.delete();
                            }
                        }

                    }
                    break;
                // Sends the picked content by its Uri; a result without data or without a Uri is
                // ignored.
                case REQUEST_PICK_FILE:
                    if (data != null) {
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
        // The attribute is added only for robot chats, so other messages carry no em_robot_message
        // key at all.
        if (robotMessage) {
            message.setAttribute("em_robot_message", robotMessage);
        }
    }

    @Override
    public EaseCustomChatRowProvider onSetCustomChatRowProvider() {
        //设置自定义chatrow提供者
        return new CallChatRowProvider();
    }

    /**
     * Groups open their detail screen only if the SDK still knows the group; otherwise a toast is
     * shown. Chatrooms open the room screen, and single chats do nothing.
     */
    @Override
    public void onEnterToChatDetails() {
        if (chatType == EaseConstant.CHATTYPE_GROUP) {
            EMGroup group = EMClient.getInstance().groupManager().getGroup(toChatUsername);
            if (group == null) {
                Toast.makeText(getActivity(), R.string.gorup_not_found, Toast.LENGTH_SHORT).show();
                return;
            }
            startActivityForResult(new Intent(getActivity(), GroupDetailsActivity.class).putExtra("groupId", toChatUsername),
                    REQUEST_GROUP_DETAILS);
        } else if (chatType == EaseConstant.CHATTYPE_CHATROOM) {
            startActivityForResult(new Intent(getActivity(), ChatRoomDetailsActivity.class).putExtra("roomId", toChatUsername),
                    REQUEST_CHAT_DETAILS);
        }
    }

    @Override
    public void onAvatarClick(String username) {
    }

    @Override
    public boolean onMessageBubbleClick(EMMessage message) {
        //消息框点击事件，如需覆盖，return true
        return false;
    }

    /**
     * Opens the context menu for the pressed message; its choice comes back in onActivityResult
     * through REQUEST_CONTEXT_MENU.
     */
    @Override
    public void onMessageBubbleLongClick(EMMessage message) {
        //消息框长按
        startActivityForResult(new Intent(getActivity(), ContextMenuActivity.class).putExtra("message", message),
                REQUEST_CONTEXT_MENU);
    }

    /**
     * Every branch returns false.
     */
    @Override
    public boolean onExtendMenuItemClick(int itemId, View view) {
        switch (itemId) {
            case REQUEST_IMAGE_GRID:
                // 选择视频
                startActivityForResult(new Intent(getActivity(), ImageGridActivity.class), REQUEST_VIDEO_SEND);

                break;
            // showFastResponsePopup must run before the animation and show calls, because it
            // creates the popupWindow and popupContent they use.
            case REQUEST_QUICK_QUESTION_MENU: {
                /**
                 * 显示所有的问题集合
                 */
                showFastResponsePopup(REQUEST_QUICK_QUESTION, "BIG_QUICK_QUESTION");
                popupContent.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.translate_bottom_in));
                popupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
                break;

            }
            case REQUEST_QUICK_REPLY_MENU: {
                /**
                 * 请求网络获取数据
                 */
                showFastResponsePopup(REQUEST_QUICK_QUESTION, "BIG_QUICK_REPLY");
                popupContent.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.translate_bottom_in));
                popupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
                break;
            }
            case REQUEST_PICK_FILE:
                pickFile();
                break;
            // Builds the log path from the EASEMOB_APPKEY metadata. For an external files dir of
            // /sdcard/Android/data/pkg/files, the path is
            // /sdcard/Android/data/pkg/<appKey>/core_log/easemob.log. If the lookup throws, appKey
            // stays null and the literal "null" ends up in the path.
            case REQUEST_FEEDBACK:
                // 上传环信日志文件
                String appKey = null;
                try {
                    ApplicationInfo appInfo = getActivity().getPackageManager().getApplicationInfo(getActivity().getPackageName(), PackageManager.GET_META_DATA);
                    appKey = appInfo.metaData.getString("EASEMOB_APPKEY");
                    Log.e("Tag", " app key : " + appKey);
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
                // The upload is started only when external storage is mounted; otherwise the menu
                // click does nothing.
                if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                    String imPaths = getActivity().getExternalFilesDir(null).getParent() + File.separator + appKey
                            + File.separator + "core_log" + File.separator + "easemob.log";
                    File file = new File(imPaths);
                    uploadLogs(file);
                }

                break;

            default:
                break;
        }
        return false;
    }

    private void uploadLogs(File file) {
        // Not cancelable by touching outside. The handler dismisses it on any
        // REQUEST_UPLOAD_LOG reply or on what 0.
        loadingDialog = ProgressDialog.show(getActivity(), null, getString(R.string.loading_up));
        loadingDialog.setCanceledOnTouchOutside(false);
        try {
            FileUtil.getFileSize(file);
        } catch (Exception e) {
            LogUtils2.logException(e);
        }

        RequestParams mParams7 = new RequestParams("https://api.clinic.example/common/v1/app/logs/");
        // Sends a multipart POST with the app version name and the log file; the reply is
        // REQUEST_UPLOAD_LOG, which closes the dialog.
        mParams7.setMultipart(true);
        mParams7.addBodyParameter("version", CommonUtils.getVersionName(getActivity()));
        mParams7.addBodyParameter("file", file);
        HttpRequestUtils.request(HttpMethod.POST, responseHandler, mParams7, REQUEST_UPLOAD_LOG, true, null);
    }

    /**
     * Builds a fresh popup on every call but creates each adapter only once, reusing it later with
     * a notify. Tapping a row closes the popup and broadcasts the row's content under action
     * FAST_ANSWER. The template fetch runs last, so its reply refills a list whose adapter already
     * exists.
     */
    private void showFastResponsePopup(int resultCode, String smallType) {
        popupWindow = new BottomPopupWindow(getActivity(), R.layout.inquiry_answer_question_activity, true);
        popupContent = popupWindow.getPopupLayout();
        ListView listView = (ListView) popupWindow.getPopupLayout().findViewById(R.id.listview);
        if (resultCode == REQUEST_QUICK_QUESTION) {
            if (quickQuestionAdapter == null) {
                quickQuestionAdapter = new FastResponseAdapter(quickQuestions, getActivity());
            } else
                quickQuestionAdapter.notifyDataSetChanged();

            listView.setAdapter(quickQuestionAdapter);
        } else {
            if (quickReplyAdapter == null) {
                quickReplyAdapter = new FastResponseAdapter(quickReplies, getActivity());
            } else
                quickReplyAdapter.notifyDataSetChanged();
            listView.setAdapter(quickReplyAdapter);
        }
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                popupWindow.dismiss();
                Intent intent = new Intent();
                // position indexes the same list the chosen adapter displays, so the content
                // matches the tapped row.
                intent.putExtra("content", (resultCode == REQUEST_QUICK_QUESTION) ? quickQuestions.get(position).getContent() : quickReplies.get(position).getContent());
                intent.setAction("FAST_ANSWER");
                getActivity().sendBroadcast(intent);
            }
        });
        ImageView mImageView = (ImageView) popupWindow.getLayoutView().findViewById(R.id.ic_dismiss);
        mImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });

        //加载问题data
        loadReplyTemplates(resultCode, smallType);
    }

    /**
     * Before KitKat any openable file type can be picked; from KitKat on the picker is limited to
     * images in external MediaStore.
     */
    protected void pickFile() {
        Intent intent;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("*/*");  //把可以选取的文件类型设置成所有类型
            intent.addCategory(Intent.CATEGORY_OPENABLE);
        } else {
            intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        }
        startActivityForResult(intent, REQUEST_PICK_FILE);
    }


    /**
     * Calls start only while the chat client is connected; otherwise a toast is shown and the
     * extend menu stays open.
     */
    protected void startVoiceCall() {
        if (!EMClient.getInstance().isConnected())
            Toast.makeText(getActivity(), R.string.not_connect_to_server, Toast.LENGTH_SHORT).show();
        else {
            startActivity(new Intent(getActivity(), VoiceCallActivity.class).putExtra("username", toChatUsername)
                    .putExtra("isComingCall", false));
            inputMenu.hideExtendMenuContainer();
        }
    }

    /**
     * Same connection check as startVoiceCall, but it opens the video call screen.
     */
    protected void startVideoCall() {
        if (!EMClient.getInstance().isConnected())
            Toast.makeText(getActivity(), R.string.not_connect_to_server, Toast.LENGTH_SHORT).show();
        else {
            startActivity(new Intent(getActivity(), VideoCallActivity.class).putExtra("username", toChatUsername)
                    .putExtra("isComingCall", false));
            inputMenu.hideExtendMenuContainer();
        }
    }

    /**
     * Declares 6 custom row types, but getCustomChatRowType returns only 1 to 4 for calls and 0
     * for everything else. For example, a received text message flagged as a video call gets type
     * 4, and a sent voice call gets type 1.
     */
    private final class CallChatRowProvider implements EaseCustomChatRowProvider {
        @Override
        public int getCustomChatRowTypeCount() {
            //音, 视频通话发送、接收
            return 6;
        }

        @Override
        public int getCustomChatRowType(EMMessage message) {
            if (message.getType() == EMMessage.Type.TXT) {
                if (message.getBooleanAttribute(EaseConstant.MESSAGE_ATTR_IS_VOICE_CALL, false)) {
                    return message.direct() == EMMessage.Direct.RECEIVE ? 2 : 1;
                } else if (message.getBooleanAttribute(EaseConstant.MESSAGE_ATTR_IS_VIDEO_CALL, false)) {
                    return message.direct() == EMMessage.Direct.RECEIVE ? 4 : 3;
                }
            }
            return 0;
        }

        @Override
        public EaseChatRow getCustomChatRow(EMMessage message, int position, BaseAdapter adapter) {
            // Uses the same test as getCustomChatRowType, so every message given type 1 to 4 gets
            // a CallChatRow, and all other messages get null.
            if(message.getType() == EMMessage.Type.TXT && (message.getBooleanAttribute(EaseConstant.MESSAGE_ATTR_IS_VOICE_CALL, false) || message.getBooleanAttribute(EaseConstant.MESSAGE_ATTR_IS_VIDEO_CALL, false)))
                return new CallChatRow(getActivity(), message, position, adapter);
            return null;
        }
    }
}
