/*
 * Loads the message named by the "forward_msg_id" extra and lists the ids of all local
 * conversations. A tap makes a new outgoing message with the same type and body, addresses it to
 * the tapped id as a group chat, sends it and closes. When no message was found, the screen still
 * opens, and the first tap shows a toast and closes.
 */
package come.yifeng.huaqiao_doctor.im.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;

import come.yifeng.huaqiao_doctor.R;
import come.yifeng.huaqiao_doctor.activity.BaseActivity;
import come.yifeng.huaqiao_doctor.utils.ToastUtils;
import come.yifeng.huaqiao_doctor.widget.AppHeadView;

import java.util.ArrayList;
import java.util.List;

/**
 * Forwards a chat message (extra "forward_msg_id") to another of the user's conversations, picked
 * from the list; the copy goes out as a new message of the user to that group.
 */
public class ForwardMessageActivity extends BaseActivity {

    private EMMessage forwardMessage;
    private final List<String> conversationIds = new ArrayList<String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.em_activity_forward_message);
        AppHeadView headView = (AppHeadView) findViewById(R.id.headview);
        headView.setVisibilityHead(View.VISIBLE, View.GONE, View.GONE, View.GONE, View.VISIBLE, View.GONE);
        headView.setTextCenter("转发到");
        headView.setImageOnClickListenerLeft(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        forwardMessage = EMClient.getInstance().chatManager().getMessage(getIntent().getStringExtra("forward_msg_id"));
        // The keys are conversation ids; rows show them as they are, in the map's iteration order.
        conversationIds.addAll(EMClient.getInstance().chatManager().getAllConversations().keySet());
        ListView listView = (ListView) findViewById(R.id.lv_data);
        listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, conversationIds));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                forwardTo(conversationIds.get(position));
            }
        });
    }

    private void forwardTo(String groupId) {
        if (forwardMessage == null) {
            ToastUtils.showMessage("消息不存在");
            finish();
            return;
        }
        // Only type and body are taken from the original; its attributes and recipient are not
        // carried over.
        EMMessage message = EMMessage.createSendMessage(forwardMessage.getType());
        message.addBody(forwardMessage.getBody());
        message.setTo(groupId);
        // Every target is sent as a group chat, whatever kind of conversation the id names.
        message.setChatType(EMMessage.ChatType.GroupChat);
        EMClient.getInstance().chatManager().sendMessage(message);
        // The toast follows the send call directly, without waiting for a send result.
        ToastUtils.showMessage("已转发");
        finish();
    }
}
