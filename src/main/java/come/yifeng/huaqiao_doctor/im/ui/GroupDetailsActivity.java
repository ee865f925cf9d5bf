/*
 * Looks up the group by the "groupId" extra in the SDK's group manager and fills in its name,
 * owner and member list. When no group is found, the name and owner keep their layout text and the
 * member list is empty.
 */
package come.yifeng.huaqiao_doctor.im.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMGroup;

import come.yifeng.huaqiao_doctor.R;
import come.yifeng.huaqiao_doctor.activity.BaseActivity;
import come.yifeng.huaqiao_doctor.widget.AppHeadView;

import java.util.ArrayList;
import java.util.List;

/**
 * The details of a chat group (extra "groupId") the user belongs to: its name, owner and members.
 */
public class GroupDetailsActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.em_activity_group_details);
        AppHeadView headView = (AppHeadView) findViewById(R.id.headview);
        headView.setVisibilityHead(View.VISIBLE, View.GONE, View.GONE, View.GONE, View.VISIBLE, View.GONE);
        headView.setTextCenter("群组信息");
        headView.setImageOnClickListenerLeft(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        EMGroup group = EMClient.getInstance().groupManager().getGroup(getIntent().getStringExtra("groupId"));
        List<String> members = new ArrayList<String>();
        // A null group skips all three fields, so an unknown id shows an empty list instead of
        // failing.
        if (group != null) {
            ((TextView) findViewById(R.id.tv_group_name)).setText(group.getGroupName());
            ((TextView) findViewById(R.id.tv_owner)).setText("群主：" + group.getOwner());
            // Members are copied into a new list, so the adapter holds its own list.
            members.addAll(group.getMembers());
        }
        ((ListView) findViewById(R.id.lv_members)).setAdapter(
                new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, members));
    }
}
