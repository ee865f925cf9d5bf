package come.yifeng.huaqiao_doctor.im.ui;

import android.content.Intent;
import android.os.Bundle;

import com.hyphenate.util.EasyUtils;

import come.yifeng.huaqiao_doctor.R;
import come.yifeng.huaqiao_doctor.activity.BaseFragmentActivity;
import come.yifeng.huaqiao_doctor.activity.main.MainActivity;

import java.io.Serializable;

/**
 * Hosts the inquiry chat (InquiryChatFragment). Extras: "userId" (the IM group) and "chat" are
 * required; "inquiryId", "type" and "status" are handed on when present.
 * Opening the chat that is already shown keeps this page; another chat replaces it.
 */
public class ChatActivity extends BaseFragmentActivity {
    String userId;
    String chatType;
    private InquiryChatFragment chatFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.em_activity_chat);
        chatType = getIntent().getSerializableExtra("chat").toString();
        userId = getIntent().getSerializableExtra("userId").toString();
        chatFragment = new InquiryChatFragment();

        Bundle args = new Bundle();
        args.putString("userId", userId);
        args.putString("chat", chatType);
        args.putString("inquiryId", extra(getIntent(), "inquiryId"));
        args.putString("type", extra(getIntent(), "type"));
        args.putString("status", extra(getIntent(), "status"));
        chatFragment.setArguments(args);
        getSupportFragmentManager().beginTransaction().add(R.id.container, chatFragment).commit();
    }

    /** The extra as text, null when absent. */
    private static String extra(Intent intent, String key) {
        Serializable value = intent.getSerializableExtra(key);
        return value == null ? null : value.toString();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        Serializable username = intent.getSerializableExtra("userId");
        Serializable chat = intent.getSerializableExtra("chat");
        if (username != null && userId.equals(username.toString()) && chat != null && chatType.equals(chat.toString())) {
            super.onNewIntent(intent);
        } else {
            finish();
            startActivity(intent);
        }
    }

    @Override
    public void onBackPressed() {
        chatFragment.onBackPressed();
        // When this is the task's only activity, the home screen is opened so back does not leave
        // the app.
        if (EasyUtils.isSingleActivity(this)) {
            startActivity(new Intent(this, MainActivity.class));
        }
    }
}
