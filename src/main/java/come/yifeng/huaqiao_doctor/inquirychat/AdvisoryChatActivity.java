/*
 * Hosts an InquiryChatFragment in R.id.container and passes it arguments from the launching
 * intent, with the extra keys chosen by chat type. While the activity exists, a "Consultation"
 * broadcast swaps in a fresh fragment built only from the broadcast's chat and name extras, and
 * userId and chatType are updated to match. onNewIntent compares those two fields with an incoming
 * intent to keep or restart the screen. The receiver is registered in onCreate and unregistered in
 * onDestroy; the static instance points at the most recently created activity until that activity
 * is destroyed.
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

public class AdvisoryChatActivity extends BaseFragmentActivity {
    public static AdvisoryChatActivity instance;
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
        // userId, like chat above, must be present, or toString throws NullPointerException.
        userId = getIntent().getSerializableExtra("userId").toString();

            chatFragment = new InquiryChatFragment();

        //arguments
        Bundle args = new Bundle();
        args.putString("userId", userId);
        args.putString("chat",chatType);

        // Types "7" and "6" copy four string extras, any of which may be null; type "8" is handled
        // below; any other type gives the fragment only userId and chat.
        if(chatType.equals("7")||chatType.equals("6")){
            args.putString("inquiryId", getIntent().getStringExtra("inquiryId"));
            args.putString("consulationgId", getIntent().getStringExtra("consulationgId"));
            args.putString("createUserId", getIntent().getStringExtra("createUserId"));
            args.putString("doctorUserName", getIntent().getStringExtra("doctorUserName"));
        }else if(chatType.equals("8")){
            // For type "8", consultingId and userName must be present. The consulting id goes to
            // the fragment as "consulationgId", the argument the chat reads for both kinds.
            args.putString("consulationgId", getIntent().getSerializableExtra("consultingId").toString());
            args.putString("userName", getIntent().getSerializableExtra("userName").toString());
            args.putString("createUserId", getIntent().getStringExtra("createUserId"));
        }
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
                // The new fragment gets only userId and chat, so type-specific arguments such as
                // inquiryId are absent; commitAllowingStateLoss lets the swap go through even
                // after the activity's state has been saved.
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
            instance = null;
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // 同一会话沿用当前页面，否则关闭后重新打开
        String username = intent.getStringExtra("userId");
        String chtype = intent.getStringExtra("chat");
        Log.e("onNewIntent", String.valueOf(username));
        // Example: while showing user a in chat 7, an intent for user a in chat 8 fails the check,
        // so this activity finishes and restarts with that intent; a missing userId extra also
        // fails.
        if (userId.equals(username) && chatType.equals(chtype))
            super.onNewIntent(intent);
        else {
            finish();
            startActivity(intent);
        }

    }

    @Override
    public void onBackPressed() {
        // Back is handled by the fragment first; super is not called, so closing is left to it,
        // and MainActivity is started only when this is the task's sole activity.
        chatFragment.onBackPressed();
        if (EasyUtils.isSingleActivity(this)) {
            startActivity(new Intent(this, MainActivity.class));
        }
    }

    public String getChatUserId() {
        return userId;
    }


}
