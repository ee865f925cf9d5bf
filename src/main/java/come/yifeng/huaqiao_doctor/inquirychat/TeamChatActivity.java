/*
 * Team chat screen that first hosts a DoctorChatFragment given the team name from the launching
 * intent. A "Consultation" broadcast, received from onCreate until onDestroy, replaces it with an
 * InquiryChatFragment given only the broadcast's chat and name extras, and userId and chatType
 * follow that change. onNewIntent compares those fields with the new intent to keep or restart the
 * screen.
 */
package come.yifeng.huaqiao_doctor.inquirychat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;

import com.hyphenate.easeui.ui.EaseChatFragment;
import com.hyphenate.util.EasyUtils;

import come.yifeng.huaqiao_doctor.R;
import come.yifeng.huaqiao_doctor.activity.BaseFragmentActivity;
import come.yifeng.huaqiao_doctor.activity.main.MainActivity;

/**
 * 聊天界面
 * 
 */
public class TeamChatActivity extends BaseFragmentActivity {
	public static TeamChatActivity instance;
	String userId;
	String   chatType;
	private EaseChatFragment chatFragment;
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.em_activity_chat);
		instance=this;
		registerReceiver(receiver, new IntentFilter("Consultation"));
		//get chat type and user id
		chatType=getIntent().getSerializableExtra("chat").toString();
		userId = getIntent().getSerializableExtra("userId").toString();
		chatFragment = new DoctorChatFragment();

		//arguments
		Bundle args = new Bundle();
		args.putString("userId", userId);
		args.putString("chat",chatType);
		// TeamName, like chat and userId, must be present in the intent; a missing extra makes
		// toString throw NullPointerException.
		args.putString("TeamName",getIntent().getSerializableExtra("TeamName").toString());
		chatFragment.setArguments(args);
		getSupportFragmentManager().beginTransaction().add(R.id.container, chatFragment).commit();
	}

	protected BroadcastReceiver receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if ("Consultation".equals(action)) {
				chatType = intent.getStringExtra("chat");
				userId = intent.getStringExtra("name");
				// The replacement carries no TeamName argument, only userId and chat.
				chatFragment = new InquiryChatFragment();
				Bundle args = new Bundle();
				args.putString("userId", userId);
				args.putString("chat", chatType);
				chatFragment.setArguments(args);
				getSupportFragmentManager().beginTransaction().replace(R.id.container, chatFragment).commitAllowingStateLoss();
			}
		}
	};
	@Override
	protected void onResume() {
		super.onResume();
	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(receiver);
		if (instance == this) {
			instance=null;
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		// 同一会话沿用当前页面，否则关闭后重新打开
		String username = intent.getStringExtra("userId");
		String chtype = intent.getStringExtra("chat");
		Log.e("onNewIntent", String.valueOf(username));
		// The check uses the fields as last updated by a broadcast, so after a swap, an intent
		// that matches the original chat no longer counts as the same conversation.
		if (userId.equals(username) && chatType.equals(chtype))
			super.onNewIntent(intent);
		else {
			finish();
			startActivity(intent);
		}

	}

	@Override
	public void onBackPressed() {
		chatFragment.onBackPressed();
		if (EasyUtils.isSingleActivity(this)) {
			startActivity(new Intent(this, MainActivity.class));
		}
	}

	/**
	 * Returns the current peer id, which a Consultation broadcast may have changed since creation.
	 */
	public String getChatUserId() {
		return userId;
	}


}
