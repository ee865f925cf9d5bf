/*
 * Shows one inquiry chat by reading the chat kind and peer id from the starting intent and handing
 * them, with the inquiry extras, to a new InquiryChatFragment added to the container. userId and
 * chatType stay in fields so that a later intent for the same conversation reuses this screen,
 * while one for another conversation restarts it.
 */
package come.yifeng.huaqiao_doctor.im.ui;

import android.content.Intent;
import android.os.Bundle;

import com.hyphenate.util.EasyUtils;

import come.yifeng.huaqiao_doctor.R;
import come.yifeng.huaqiao_doctor.activity.BaseFragmentActivity;
import come.yifeng.huaqiao_doctor.activity.main.MainActivity;

/**
 * Hosts the inquiry chat (InquiryChatFragment). The "chat" and "userId" extras are required; the
 * inquiry's "inquiryId", "type" and "status" are handed on when the caller gives them.
 */
public class ChatActivity extends BaseFragmentActivity {
    String userId;
    String chatType;
    private InquiryChatFragment chatFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.em_activity_chat);
        // If the "chat" or "userId" extra is missing, toString throws here.
        chatType = getIntent().getSerializableExtra("chat").toString();
        userId = getIntent().getSerializableExtra("userId").toString();
        chatFragment = new InquiryChatFragment();

        Bundle args = new Bundle();
        args.putString("userId", userId);
        args.putString("chat", chatType);
        // getStringExtra returns null for an absent extra, so the fragment then receives null.
        args.putString("inquiryId", getIntent().getStringExtra("inquiryId"));
        args.putString("type", getIntent().getStringExtra("type"));
        args.putString("status", getIntent().getStringExtra("status"));
        chatFragment.setArguments(args);
        getSupportFragmentManager().beginTransaction().add(R.id.container, chatFragment).commit();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // 同一会话沿用当前页面，否则关闭后重新打开
        String username = intent.getStringExtra("userId");
        String chtype = intent.getStringExtra("chat");
        // A null or different "userId" fails this test, so the screen restarts and onCreate reads
        // the new extras.
        if (userId.equals(username) && chatType.equals(chtype)) {
            super.onNewIntent(intent);
        } else {
            finish();
            startActivity(intent);
        }
    }

    @Override
    public void onBackPressed() {
        chatFragment.onBackPressed();
        // MainActivity is started after the fragment's back handling only when this is the single
        // activity in its task.
        if (EasyUtils.isSingleActivity(this)) {
            startActivity(new Intent(this, MainActivity.class));
        }
    }
}
