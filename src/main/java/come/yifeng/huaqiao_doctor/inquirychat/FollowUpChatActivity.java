/*
 * Hosts an InquiryChatFragment3 in R.id.container and passes it the chat type, the user id, and
 * the patient and sender details from the launching intent as string arguments. It registers no
 * broadcast receiver, so the fragment stays until onNewIntent restarts the activity for a
 * different userId or chat type.
 */
package come.yifeng.huaqiao_doctor.inquirychat;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.hyphenate.easeui.ui.EaseChatFragment;
import com.hyphenate.util.EasyUtils;

import come.yifeng.huaqiao_doctor.R;
import come.yifeng.huaqiao_doctor.activity.BaseFragmentActivity;
import come.yifeng.huaqiao_doctor.activity.main.MainActivity;

public class FollowUpChatActivity extends BaseFragmentActivity {
    public static FollowUpChatActivity instance;
    String userId;
    String   chatType;
    private EaseChatFragment chatFragment;
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.em_activity_chat);
        instance=this;
        //get chat type and user id
        chatType=getIntent().getSerializableExtra("chat").toString();
        userId = getIntent().getSerializableExtra("userId").toString();
        chatFragment = new InquiryChatFragment3();

        //arguments
        Bundle args = new Bundle();
        args.putString("userId", userId);
        args.putString("chat",chatType);
        // All eight extras read here and above must be present, since calling toString on a
        // missing one throws NullPointerException; each value is passed on as a string whatever
        // its serialized type.
        args.putString("userName",getIntent().getSerializableExtra("userName").toString());
        args.putString("userSex",getIntent().getSerializableExtra("userSex").toString());
        args.putString("userAge",getIntent().getSerializableExtra("userAge").toString());
        args.putString("userAvaterId",getIntent().getSerializableExtra("userAvaterId").toString());
        args.putString("sendId",getIntent().getSerializableExtra("sendId").toString());
        args.putString("sendType",getIntent().getSerializableExtra("sendType").toString());
        chatFragment.setArguments(args);
        getSupportFragmentManager().beginTransaction().add(R.id.container, chatFragment).commit();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cleared only if it still points here, so destroying an older instance leaves a newer one
        // reachable.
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
        if (userId.equals(username) && chatType.equals(chtype))
            super.onNewIntent(intent);
        else {
            finish();
            startActivity(intent);
        }

    }

    @Override
    public void onBackPressed() {
        // Back goes to the fragment; with no super call, the fragment decides whether to close,
        // and MainActivity is opened if this is the only activity left.
        chatFragment.onBackPressed();
        if (EasyUtils.isSingleActivity(this)) {
            startActivity(new Intent(this, MainActivity.class));
        }
    }

    public String getChatUserId() {
        return userId;
    }


}
