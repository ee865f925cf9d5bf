/*
 * Extends the library chat fragment to run a doctor-side consultation chat, with a patient header,
 * quick responses and log feedback. setUpView reads the inherited isReal flag and fills the title
 * and header either from the passed-in consulationList or from an inquiry detail fetched over
 * HTTP. Every HTTP call posts its result to responseHandler with its request code as msg.what, and
 * the handler updates patientInfo, the quick-response lists or the progress dialog. Extend-menu
 * items open a bottom popup of quick questions or replies whose chosen text is broadcast as
 * "FAST_ANSWER", pick a video or file, or upload the SDK log. A receiver registered in onCreate
 * and removed in onDestroy keeps consulationList current when a group name changes.
 */
package come.yifeng.huaqiao_doctor.inquirychat;

import android.app.Activity;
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
import android.support.annotation.Nullable;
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
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMGroup;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.easeui.model.InquiryConsulationList;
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
import come.yifeng.huaqiao_doctor.activity.myinquiry.InquiryDetailActivity;
import come.yifeng.huaqiao_doctor.activity.physician_visits.DiscussionGroupsSettingActivity;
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
 * 环信的聊天界面
 * 
 */
public class InquiryChatFragment2 extends EaseChatFragment implements EaseChatFragment.EaseChatFragmentListener {
	/**
	 * REQUEST_PICK_VIDEO is also the extend-menu item id registered in registerExtendMenuItem, so
	 * onExtendMenuItemClick matches it directly; REQUEST_CONTEXT_MENU is checked in
	 * onActivityResult against the ACTION_ result codes.
	 */
	private static final int REQUEST_PICK_VIDEO = 11;
	private static final int REQUEST_PICK_FILE = 12;
	private static final int REQUEST_CHAT_DETAILS = 13;
	private static final int REQUEST_CONTEXT_MENU = 14;

	/**
	 * 患者信息
	 */
	private PatienDescribe patientInfo;
	
	/**
	 * These codes are passed as the what value to HttpRequestUtils.request, so responseHandler
	 * tells responses apart by them; they must stay distinct from each other and from 0 and 1,
	 * which the handler uses for failure and for the inquiry detail.
	 */
	public static final int REQUEST_UPLOAD_LOG = 300;
	private static final int REQUEST_QUICK_QUESTION = 203;
	private static final int REQUEST_QUICK_REPLY = 204;
	private static final int REQUEST_TEAM_LIST = 205;
	
	/**
	 * Extend-menu item ids switched on in onExtendMenuItemClick; MENU_FEEDBACK is registered by
	 * registerExtendMenuItem below.
	 */
	private static final int MENU_QUICK_QUESTION = 15;
	private static final int MENU_QUICK_REPLY = 19;
	private static final int MENU_FEEDBACK = 25;

	/**
	 * Compared with requestCode in onActivityResult when the result is RESULT_OK; RESULT_VIDEO and
	 * RESULT_FILE hold the same values as REQUEST_PICK_VIDEO and REQUEST_PICK_FILE, so a pick
	 * returns into the matching case.
	 */
	private static final int RESULT_VIDEO = 11;
	private static final int RESULT_FILE = 12;
	private static final int RESULT_DETAILS = 13;
	private static final int RESULT_CONTEXT_MENU = 14;
	
	/**
	 * Result codes ContextMenuActivity returns for a long-pressed message: 1 copies its text, 2
	 * deletes it from the conversation, 3 forwards it.
	 */
	private static final int ACTION_COPY = 1;
	private static final int ACTION_DELETE = 2;
	private static final int ACTION_FORWARD = 3;

	/**
	 * Created by uploadLog and dismissed by responseHandler on the upload result or on code 0; it
	 * is null until the first upload, hence the null checks.
	 */
	private ProgressDialog progressDialog;

	/**
	 * Custom chat row types
	 */
	private static final int ROW_TYPE_VIDEO_RECEIVED = 4;
	private static final int ROW_TYPE_UNUSED = 5;
	
	/**
	 * Number of custom row types reported by ChatRowProvider; getCustomChatRowType returns values
	 * from 0 to 4, which stay below this count.
	 */
	private static final int ROW_TYPE_COUNT = 6;
	
	/**
	 * Backing lists for the two FastResponseAdapters; handleFastResponses replaces their contents
	 * in place, so adapters built once over these same list objects see the new data.
	 */
	private List<FastResponse> questionList = new ArrayList<>();

	private List<FastResponse> replyList = new ArrayList<>();

	private FastResponseAdapter questionAdapter;
	
	private FastResponseAdapter replyAdapter;

	/**
	 * Rebuilt on every showFastResponsePopup call; popupContainer is its layout, which is animated
	 * in just before the popup is shown.
	 */
	private BottomPopupWindow quickPopup;
	
	private LinearLayout popupContainer;
	
	/**
	 * Receives HTTP results with msg.what set to the request code given to
	 * HttpRequestUtils.request and msg.obj holding the response text; it is bound to the looper of
	 * the thread that builds the fragment, so it can update views.
	 */
	private Handler responseHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// Inquiry detail from loadInquiryDetail: on success stores patientInfo, which the
			// avatar and detail clicks read, loads the avatar, shows the illness description after
			// a leading newline and saves both group ids to preferences.
			case 1:
				Type type1 = new TypeToken<CommentData<PatienDescribe>>(){}.getType();
				CommentData<PatienDescribe> data = new Gson().fromJson(msg.obj.toString(), type1);
				if (data.isSuccess()) {
					patientInfo = data.getData();
					ImageLoaderUtils.displayImage302(ApiUrls.getAvatarUrl(patientInfo.getUserId()),
							iv_avater, R.mipmap.icon_user_defult, true);

					tv_content.setText("\n" + patientInfo.getIllnessDescribe());
					PreferenceHelper.putString("assistantGroupId", patientInfo.getAssistantGroupId());
					PreferenceHelper.putString("patientGroupId", patientInfo.getPatientGroupId());
				} else {
					ToastUtils.showNetError();
				}
				break;
			// Team list: if the doctor belongs to at least one team, opens
			// InviteTeamDoctorActivity with the stored inquiryId and source "accredit"; an empty
			// list shows a toast for 1000 ms instead.
			case REQUEST_TEAM_LIST:
				Type type2 = new TypeToken<CommentData<List<TeamCreate>>>(){}.getType();
				CommentData<List<TeamCreate>> data2 = new Gson().fromJson(msg.obj.toString(), type2);
				if (data2.isSuccess()) {
					List<TeamCreate> teamList = data2.getData();
					if (teamList.size() > 0) {
						Map<String, Object> peramas = new HashMap<>();
						peramas.put("inquiryId", PreferenceHelper.getString("inquiryId"));
						peramas.put("source", "accredit");
						IntentUtils.startActivityWithParams(getActivity(), InviteTeamDoctorActivity.class, false, peramas);
					} else {
						ToastUtils.showToast("您尚未加入任何团队", 1000);
					}
				} else {
					ToastUtils.showMessage(data2.getMessage());
				}
				break;
			// Code 0 is handled as a failed request: a network error toast, and the upload dialog
			// is closed if one exists.
			case 0:
				ToastUtils.showNetError();
				if (progressDialog != null)
					progressDialog.dismiss();
				break;
			// Log upload result: the dialog closes in every case, and a message appears only when
			// the server reports failure.
			case REQUEST_UPLOAD_LOG:
				Type type3 = new TypeToken<CommentData>(){}.getType();
				CommentData data3 = new Gson().fromJson(msg.obj.toString(), type3);
				if (progressDialog != null)
					progressDialog.dismiss();
				if (!data3.isSuccess()) {
					ToastUtils.showMessage(data3.getMessage());
				}
				break;
			// Both quick-response codes share one parser, which uses msg.what to choose the list
			// to refill.
			case REQUEST_QUICK_QUESTION:
			case REQUEST_QUICK_REPLY:
				handleFastResponses(msg.what, msg.obj.toString());
				break;
			}
		}
	};

	private boolean allowDetails = true;
	
	/**
	 * Set in setUpView when a one-to-one peer is in the robot list; onSetMessageAttributes then
	 * tags each outgoing message.
	 */
	private boolean isRobotChat = false;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return super.onCreateView(inflater, container, savedInstanceState);
	}
	
	@Override
	protected void setUpView() {
		// Registers this fragment for the listener callbacks below: message attributes, custom
		// rows, avatar, bubble and extend-menu clicks.
		setChatFragmentListener(this);
		// Robot detection looks up the peer name in ImHelper's robot map, which may be null, and
		// applies only when chatType is 1.
		if (chatType == 1) {
			Map<String, RobotUser> robotMap = ImHelper.getInstance().getRobotList();
			if(robotMap != null && robotMap.containsKey(toChatUsername)){
			    isRobotChat = true;
			}
		}
		
		sendAllMessage("1");

		titleBar.setRightLayoutClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onTitleRightClick();
			}
		});
		
		super.setUpView();
		updateHeaderView();
		// Back button: when this activity is alone in its task, MainActivity is started first, so
		// finishing does not close the app.
		titleBar.setLeftLayoutClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (EasyUtils.isSingleActivity(getActivity())) {
					Intent intent = new Intent(getActivity(), MainActivity.class);
					startActivity(intent);
				}
				getActivity().finish();
			}
		});

		((EaseEmojiconMenu)inputMenu.getEmojiconMenu()).addEmojiconGroup(DefaultEmojicons.getData());
		
		// Detail button: isReal "0" and "1" both pass patientInfo, which is null until
		// responseHandler stores it; any other value passes consulationList together with isReal.
		tv_detail.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (isReal.equals("0")) {
					Map<String, Object> peramas = new HashMap<>();
					peramas.put("info", patientInfo);
					IntentUtils.startActivityWithParams(getActivity(), InquiryDetailActivity.class, false, peramas);
				} else if (isReal.equals("1")) {
					Map<String, Object> peramas = new HashMap<>();
					peramas.put("info", patientInfo);
					IntentUtils.startActivityWithParams(getActivity(), InquiryDetailActivity.class, false, peramas);
				} else {
					Map<String, Object> peramas = new HashMap<>();
					peramas.put("infoconsulation", consulationList);
					peramas.put("isReal", isReal);
					IntentUtils.startActivityWithParams(getActivity(), InquiryDetailActivity.class, false, peramas);
				}
			}
		});

		// Settings icon: consultation groups "1" to "3" pass consulationList and "0" passes
		// chatModel; it is started from the activity with request code 1, so the result goes to
		// the activity's onActivityResult.
		titleBar.setRightImageClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), DiscussionGroupsSettingActivity.class);
				intent.putExtra("isReal", isReal);
				if (isReal.equals("1") || isReal.equals("2") || isReal.equals("3")) {
					intent.putExtra("InquiryConsulation", consulationList);
				} else if(isReal.equals("0")) {
					intent.putExtra("ChatModel", chatModel);
				}
				getActivity().startActivityForResult(intent, 1);
			}
		});
	}

	/**
	 * Fetches the inquiry detail under request code 1; the result lands in responseHandler case 1.
	 */
	private void loadInquiryDetail(String inquiryId) {
		RequestParams params = new RequestParams(ApiUrls.getInquiryDetailUrl(inquiryId));
		HttpRequestUtils.request(HttpMethod.GET, responseHandler, params, 1, true, null);
	}

	/**
	 * Empty, so a click on the right title layout does nothing; updateHeaderView also hides that
	 * layout.
	 */
	private void onTitleRightClick() {
	}

	/**
	 * Requests templates of bigtype NETWORK_INQUIRY and the given small type; item is reused as
	 * the handler code, so it must be REQUEST_QUICK_QUESTION or REQUEST_QUICK_REPLY for the result
	 * to be parsed.
	 */
	private void loadReplyTemplates(final int item, String smallType) {
		RequestParams params = new RequestParams("https://api.clinic.example/wenzhen-api/v1/replytemplate/");
		params.addBodyParameter("filter.bigtype", "NETWORK_INQUIRY");
		params.addBodyParameter("filter.smalltype", smallType);
		HttpRequestUtils.request(HttpMethod.GET, responseHandler, params, item, true, null);					
	}

	private void loadTeamList() {
		RequestParams params = new RequestParams("https://api.clinic.example/doctor-team/v1/team/");
		HttpRequestUtils.request(HttpMethod.GET, responseHandler, params, REQUEST_TEAM_LIST, true, null);
	}
	
	/**
	 * Parses a list of FastResponse: item REQUEST_QUICK_QUESTION refills questionList and any
	 * other item refills replyList; null or empty data leaves the current list unchanged, and an
	 * unsuccessful response shows the server message.
	 */
	private void handleFastResponses(int item, String result) {
		Type type1 = new TypeToken<CommentData<List<FastResponse>>>(){}.getType();
		CommentData<List<FastResponse>> data = new Gson().fromJson(result, type1);
		if (data.isSuccess()) {
			List<FastResponse> responseList = data.getData();
			if (responseList != null && responseList.size() > 0) {
				if (item == REQUEST_QUICK_QUESTION) {
					questionList.clear();
					questionList.addAll(responseList);
					// showFastResponsePopup creates the adapter before it requests templates, so
					// the adapter exists by the time a response arrives.
					questionAdapter.notifyDataSetChanged();
				} else {
					replyList.clear();
					replyList.addAll(responseList);
					replyAdapter.notifyDataSetChanged();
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

	/**
	 * The receiver is registered on the host activity here and unregistered in onDestroy, which
	 * keeps the two paired over the fragment's lifetime.
	 */
	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		filter = new IntentFilter("UPDATE_GROUPNAME_ACTION");
		getActivity().registerReceiver(groupNameReceiver,filter);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		inputMenu.destoryBroadcast();
		getActivity().unregisterReceiver(groupNameReceiver);
	}
	
	/**
	 * Adds the video and feedback entries after the base items, under ids REQUEST_PICK_VIDEO and
	 * MENU_FEEDBACK.
	 */
	@Override
	protected void registerExtendMenuItem() {
		super.registerExtendMenuItem();
		inputMenu.registerExtendMenuItem("发视频", R.mipmap.ic_video, REQUEST_PICK_VIDEO,  extendMenuItemClickListener);
		inputMenu.registerExtendMenuItem("问题反馈", R.mipmap.ic_feedback, MENU_FEEDBACK, extendMenuItemClickListener);
	}
	
	/**
	 * Context-menu results arrive with custom result codes instead of RESULT_OK, so they are
	 * handled apart from the RESULT_OK switch. Copy casts the body to EMTextMessageBody, so it
	 * expects a text message.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_CONTEXT_MENU) {
			switch (resultCode) {
			case ACTION_COPY: //copy
				clipboard.setText(((EMTextMessageBody) contextMenuMessage.getBody()).getMessage());
				break;
			case ACTION_DELETE: //delete
				// Removes the message from the local conversation, then refreshes the list so the
				// row disappears.
				conversation.removeMessage(contextMenuMessage.getMsgId());
				messageList.refresh();
				break;
			case ACTION_FORWARD: //forward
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
			// Writes a JPEG thumbnail of the picked video into the SDK video directory under a
			// time-stamped name, then sends the video path, thumbnail path and duration (extra
			// "dur", default 0); on any exception it logs, closes the stream and sends nothing.
			case RESULT_VIDEO: //发送视频
				if (data != null) {
					int duration = data.getIntExtra("dur", 0);
					String videoPath = data.getStringExtra("path");
					File file = new File(PathUtil.getInstance().getVideoPath(), "thvideo" + System.currentTimeMillis());
					FileOutputStream fos = null;
					try {
						fos = new FileOutputStream(file);
						Bitmap ThumbBitmap = ThumbnailUtils.createVideoThumbnail(videoPath, 3);
						ThumbBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
						fos.close();
						// Sent only after fos.close, so the thumbnail file is fully written when
						// its path goes out.
						sendVideoMessage(videoPath, file.getAbsolutePath(), duration);
					} catch (Exception e) {
						LogUtils2.logException(e);
						if (fos != null) {
							try {
								fos.close();
							} catch (Exception e2) {
								LogUtils2.logException(e2);
							}
						}
					}

				}
				break;
			// The picked content URI is sent as is; a null intent or URI is ignored.
			case RESULT_FILE: //文件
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
	
	/**
	 * Adds the robot flag attribute to outgoing messages, but only in robot chats.
	 */
	@Override
	public void onSetMessageAttributes(EMMessage message) {
		if(isRobotChat){
		    //设置消息extension
		    message.setAttribute("em_robot_message", isRobotChat);
		}
	}
	
	/**
	 * Supplies the custom row provider, so call records render with CallChatRow.
	 */
	@Override
	public EaseCustomChatRowProvider onSetCustomChatRowProvider() {
		return new ChatRowProvider();
	}
	
	/**
	 * Group chats (type 2) open group details once the group is found locally, and chat rooms
	 * (type 3) open room details; other types do nothing.
	 */
	@Override
	public void onEnterToChatDetails() {
		if (chatType == 2) {
			EMGroup group = EMClient.getInstance().groupManager().getGroup(toChatUsername);
			if (group == null) {
				Toast.makeText(getActivity(), R.string.gorup_not_found, Toast.LENGTH_SHORT).show();
				return;
			}
			startActivityForResult((new Intent(getActivity(), GroupDetailsActivity.class).putExtra("groupId", toChatUsername)),
					REQUEST_CHAT_DETAILS);
		} else if (chatType == 3) {
			startActivityForResult(
					(new Intent(getActivity(), ChatRoomDetailsActivity.class).putExtra("roomId", toChatUsername)),
					REQUEST_CHAT_DETAILS);
		}
	}
	
	/**
	 * Acts only in a real inquiry ("1"), only after patientInfo is loaded, and only for the
	 * patient's own avatar; other avatars are ignored.
	 */
	@Override
	public void onAvatarClick(String username) {
		if (isReal.equals("1") && patientInfo != null && username.equals(patientInfo.getUserId())) {
			Intent intent = new Intent(getActivity(), ManagerBasicInfoActivity.class);
			intent.putExtra("userId", (Serializable) patientInfo.getUserId());
			startActivity(intent);
		}
	}
	
	/**
	 * Returns false, so this listener does not handle bubble clicks.
	 */
	@Override
	public boolean onMessageBubbleClick(EMMessage message) {
		//消息框点击事件，不做处理
		return false;
	}
	
	/**
	 * Opens ContextMenuActivity with the message; its answer returns to onActivityResult under
	 * REQUEST_CONTEXT_MENU.
	 */
	@Override
	public void onMessageBubbleLongClick(EMMessage message) {
		//消息框长按
		startActivityForResult((new Intent(getActivity(), ContextMenuActivity.class)
				.putExtra("message", message)), REQUEST_CONTEXT_MENU);
	}
	
	/**
	 * Quick question and reply build a fresh popup and start loading templates before animating
	 * and showing it at the bottom, so the list fills in when the response arrives. Returns false
	 * for every item.
	 */
	@Override
	public boolean onExtendMenuItemClick(int itemId, View view) {
		switch (itemId) {
		case MENU_QUICK_QUESTION:
			showFastResponsePopup(REQUEST_QUICK_QUESTION, "BIG_QUICK_QUESTION");
			popupContainer.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.translate_bottom_in));
			quickPopup.showAtLocation(view, Gravity.BOTTOM, 0, 0);
			break;
		case MENU_QUICK_REPLY:
			showFastResponsePopup(REQUEST_QUICK_REPLY, "BIG_QUICK_REPLY");
			popupContainer.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.translate_bottom_in));
			quickPopup.showAtLocation(view, Gravity.BOTTOM, 0, 0);
			break;
		case REQUEST_PICK_VIDEO:
			startActivityForResult(new Intent(getActivity(), ImageGridActivity.class), REQUEST_PICK_VIDEO);
			break;
		
		case REQUEST_PICK_FILE:
			openFilePicker();
			break;
		// Reads the app key from manifest meta-data and builds the path
		// parent-of-external-files-dir/appKey/core_log/easemob.log, uploading it only when
		// external storage is mounted; if the lookup throws, appKey stays null and string
		// concatenation writes "null" into the path.
		case MENU_FEEDBACK:
			String appKey = null;
			try {
				ApplicationInfo appInfo = getActivity().getPackageManager()
						.getApplicationInfo(getActivity().getPackageName(), PackageManager.GET_META_DATA);
				appKey = appInfo.metaData.getString("EASEMOB_APPKEY");
				Log.e("Tag", " app key : " + appKey);
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
			// 日志文件目录
			if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
				String logFilePath = getActivity().getExternalFilesDir(null).getParent() + File.separator + appKey
						+ File.separator + "core_log" + File.separator + "easemob.log";
				File logFile = new File(logFilePath);
				uploadLog(logFile);
			}
			break;
		default:
			break;
		}
		return false;
	}

	/**
	 * Shows a progress dialog that outside touches cannot dismiss, then posts the file as
	 * multipart with the app version; responseHandler closes the dialog on the result.
	 */
	private void uploadLog(File file) {
		progressDialog = ProgressDialog.show(getActivity(), null, getString(R.string.loading_up));
		progressDialog.setCanceledOnTouchOutside(false);
		
		try {
			FileUtil.getFileSize(file);
		} catch (Exception e) {
			LogUtils2.logException(e);
		}
		RequestParams params = new RequestParams("https://api.clinic.example/common/v1/app/logs/");
		params.setMultipart(true);
		params.addBodyParameter("version", CommonUtils.getVersionName(getActivity()));
		params.addBodyParameter("file", file);
		HttpRequestUtils.request(HttpMethod.POST, responseHandler, params, REQUEST_UPLOAD_LOG, true, null);
	}
	
	/**
	 * Each call builds a new popup, but the adapters are created once and reused, bound to
	 * questionList or replyList. A clicked item closes the popup and broadcasts its content as the
	 * "content" extra of "FAST_ANSWER". Templates are requested last, so the list first shows
	 * whatever was loaded before.
	 */
	private void showFastResponsePopup(final int requestCode, final String smallType) {
		quickPopup = new BottomPopupWindow(getActivity(), R.layout.inquiry_answer_question_activity, true);
		popupContainer = quickPopup.getPopupLayout();
		ListView listView = (ListView) quickPopup.getPopupLayout().findViewById(R.id.listview);
		if (requestCode == REQUEST_QUICK_QUESTION) {
			if (questionAdapter == null) {
				questionAdapter = new FastResponseAdapter(questionList, getActivity());
			} else {
				questionAdapter.notifyDataSetChanged();
			}
			listView.setAdapter(questionAdapter);
		} else {
			if (replyAdapter == null) {
				replyAdapter = new FastResponseAdapter(replyList, getActivity());
			} else {
				replyAdapter.notifyDataSetChanged();
			}
			listView.setAdapter(replyAdapter);
		}
		// position indexes the list that matches requestCode, the same list the adapter above was
		// built on.
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				quickPopup.dismiss();
				Intent intent = new Intent();
				intent.putExtra("content", requestCode == REQUEST_QUICK_QUESTION ? questionList.get(position).getContent()
						: replyList.get(position).getContent());
				intent.setAction("FAST_ANSWER");
				getActivity().sendBroadcast(intent);
				
			}
		});
		ImageView dismiss = (ImageView) quickPopup.getLayoutView().findViewById(R.id.ic_dismiss);
		dismiss.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				quickPopup.dismiss();
			}
		});
		loadReplyTemplates(requestCode, smallType);
	}

	/**
	 * Below API 19 it asks ACTION_GET_CONTENT for any openable type; from 19 on it picks from
	 * external images. The result returns under REQUEST_PICK_FILE, which equals RESULT_FILE.
	 */
	protected void openFilePicker() {
		Intent intent;
		if (Build.VERSION.SDK_INT < 19) {
			intent = new Intent(Intent.ACTION_GET_CONTENT);
			intent.setType("*/*");
			intent.addCategory(Intent.CATEGORY_OPENABLE);
		} else {
			intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		}
		startActivityForResult(intent, REQUEST_PICK_FILE);
	}
	
	/**
	 * Needs a live connection, otherwise it shows a toast and stays; starts an outgoing call with
	 * isComingCall false, then hides the extend menu.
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
	 * Same flow as startVoiceCall, but opens VideoCallActivity.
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
	 * 群名称更新广播过滤器
	 */
	private IntentFilter filter;

	protected String groupTitle;
	private ImageView headerImage;

	/**
	 * Replaces consulationList when the group-name broadcast arrives; the header is not redrawn
	 * here, so the new value appears through the detail and settings clicks.
	 */
	private BroadcastReceiver groupNameReceiver = new BroadcastReceiver(){

		@Override
		public void onReceive(Context context, Intent intent) {
			switch (intent.getAction()) {
			case "UPDATE_GROUPNAME_ACTION":
				consulationList = (InquiryConsulationList) intent.getSerializableExtra("consulationList"); 
				break;
			default:
				break;
			}
		}
		
	};
	
	/**
	 * isReal "1" and "2" set a fixed title and "3" uses the group name; "2" and "3" build the
	 * header from consulationList; "1" fetches the detail by its inquiryId; "0" fetches by
	 * chatModel's inquiryId when that is non-empty. Other values fill nothing but still set up the
	 * right icon.
	 */
	private void updateHeaderView() {
		//判定是否为真实的问诊连与非真实的问诊
		if (isReal.equals("1") || isReal.equals("2") || isReal.equals("3")) {
			if (isReal.equals("1") || isReal.equals("2")) {
				titleBar.setTitle("会诊组");
			} else {
				titleBar.setTitle(consulationList.getGroupName());
			}
			
			if (isReal.equals("2") || isReal.equals("3")) {
				relative.setVisibility(0);
				iv_avater.setImageResource(R.mipmap.icon_user_defult);

				// Example: name "A", sex "M", age 30 give "A  M  30岁\n" followed by the
				// description. An empty name or sex is skipped, but the age is always appended.
				StringBuilder describe = new StringBuilder();
				if (!TextUtils.isEmpty(consulationList.getPatientName()))
				describe.append(consulationList.getPatientName());

				if (!TextUtils.isEmpty(consulationList.getPatientSex()))
				describe.append("  " + consulationList.getPatientSex() + "  ");

				describe.append(consulationList.getPatientAge() + "岁\n");

				if (!TextUtils.isEmpty(consulationList.getIllnessDescription()))
				describe.append(consulationList.getIllnessDescription());
				tv_content.setText(describe.toString());
				
			} else if (isReal.equals("1")) {
				loadInquiryDetail(consulationList.getInquiryId());
			}
			
		} else if (isReal.equals("0")) {//判定会诊组为假的情况
			String inquiryId = chatModel.getInquiryId();
			titleBar.setTitle("会诊组");
			if (!TextUtils.isEmpty(inquiryId)) {
				loadInquiryDetail(inquiryId);
			}
		}
		// Hides the right text layout and shows the discussion image, whose click opens settings.
		titleBar.setRightVisibility(View.GONE);
		titleBar.setRightImageVisibility(View.VISIBLE);
		titleBar.setRightImageResource(R.mipmap.ic_discuss);
		
		// The avatar opens the patient profile only for "1" and "0", and does nothing until
		// patientInfo is loaded.
		if (isReal.equals("1") || isReal.equals("0")) {
			iv_avater.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if (patientInfo == null) {
						return;
					}
					Intent intent4 = new Intent(getActivity(), ManagerBasicInfoActivity.class);
					intent4.putExtra("userId", (Serializable) patientInfo.getUserId());
					startActivity(intent4);
				}
			});
		}
	}
	
	/**
	 * Maps voice-call messages to 1 when sent and 2 when received, and video-call messages to 3
	 * when sent and ROW_TYPE_VIDEO_RECEIVED when received; everything else gets 0.
	 */
	private final class ChatRowProvider implements EaseCustomChatRowProvider {

		@Override
		public int getCustomChatRowTypeCount() {
			return ROW_TYPE_COUNT;
		}

		@Override
		public int getCustomChatRowType(EMMessage message) {
			if(message.getType() == EMMessage.Type.TXT){
				//voice call
				if(message.getBooleanAttribute("is_voice_call", false)){
				    return message.direct() == EMMessage.Direct.RECEIVE ? 2 : 1;
				}else if(message.getBooleanAttribute("is_video_call", false)){       
					return message.direct() == EMMessage.Direct.RECEIVE ? ROW_TYPE_VIDEO_RECEIVED : 3;
				}
			}
			return 0;
		}

		/**
		 * Both call kinds share CallChatRow; null is returned for any other message.
		 */
		@Override
		public EaseChatRow getCustomChatRow(EMMessage message, int position, BaseAdapter adapter) {
			if(message.getType() == EMMessage.Type.TXT){
				if(message.getBooleanAttribute("is_voice_call", false) ||
						message.getBooleanAttribute("is_video_call", false)){
				    return new CallChatRow(getActivity(), message, position, adapter);
				}
			}
			return null;
		}
		
	}
	
}
