/*
 * Shows a list of team members: it builds a fixed list of five TeamMembers and binds it to a
 * TeamMemberAdapter created in mode 1. Both the header's back icon and its right-hand text only
 * close the page. No request is made and no result is returned to the caller.
 */
package come.yifeng.huaqiao_doctor.activity.team;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ListView;

import come.yifeng.huaqiao_doctor.R;
import come.yifeng.huaqiao_doctor.adapter3.TeamMemberAdapter;
import come.yifeng.huaqiao_doctor.activity.BaseActivity;
import come.yifeng.huaqiao_doctor.model.TeamMembers;
import come.yifeng.huaqiao_doctor.widget.AppHeadView;

import java.util.ArrayList;
import java.util.List;

public class ScheduleDocotrActivity extends BaseActivity implements
        OnClickListener {

    private AppHeadView headView;
    private ListView listView;
    private TeamMemberAdapter adapter;
    private List<TeamMembers> members;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.schedule_doctor_activity);

        findViews();
        initOptional();
        setupContent();
    }

    private void initOptional() {
    }

    private void setupContent() {
        // The first, fifth and sixth header slots are shown, which leaves the back icon, the title
        // and the right-hand text.
        headView.setVisibilityHead(View.VISIBLE, View.GONE, View.GONE, View.GONE, View.VISIBLE, View.VISIBLE);
        headView.setImageOnClickListenerLeft(new OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        headView.setTextCenter("医生姓名");
        headView.setTextRight("完成");
        // The right-hand text closes the page the same way the back icon does, without setting a
        // result.
        headView.setTextOnClickListenerRight(new OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        List<String> list = new ArrayList<>();
        for (int i = 0; i < 10; i++) {
            list.add("");
        }
        // A new list is built on each call, and its members are always in the same fixed order.
        members = new ArrayList<>();
        members.add(new TeamMembers("张三"));
        members.add(new TeamMembers("李四"));
        members.add(new TeamMembers("王五"));
        members.add(new TeamMembers("赵六"));
        members.add(new TeamMembers("钱七"));
        // On the call from onCreate the adapter is still null, so it is created here with this
        // member list and mode 1 and bound to the list.
        if (adapter == null) {
            adapter = new TeamMemberAdapter(this, members, 1);
            listView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    private void findViews() {
        headView = (AppHeadView) findViewById(R.id.headview);
        listView = (ListView) findViewById(R.id.lv_manager);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            default:
                break;
        }
    }
}
