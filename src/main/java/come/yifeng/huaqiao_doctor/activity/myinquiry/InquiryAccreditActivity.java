/*
 * Shows a list of team members for the consultation-choice screen. onCreate finds the views before
 * setupData, because setupData configures the title bar and list found there. The members are five
 * fixed names built locally, not loaded from the network. A child activity that returns result
 * code 1 closes this screen as well.
 */
package come.yifeng.huaqiao_doctor.activity.myinquiry;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import come.yifeng.huaqiao_doctor.R;
import come.yifeng.huaqiao_doctor.adapter3.TeamMemberAdapter;
import come.yifeng.huaqiao_doctor.activity.BaseActivity;
import come.yifeng.huaqiao_doctor.model.TeamMembers;
import come.yifeng.huaqiao_doctor.widget.AppHeadView;

import java.util.ArrayList;
import java.util.List;

public class InquiryAccreditActivity extends BaseActivity implements View.OnClickListener {

	private TeamMemberAdapter memberAdapter;
	private ListView listView;
	private AppHeadView headView;
	
	private List<TeamMembers> members;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.inquiry_accredit_activity);
		findViews();
		initOptionalViews();
		setupData();
	}

	private void initOptionalViews() {
		
	}

	private void setupData() {
      //头部文件信息
        headView.setVisibilityHead(View.VISIBLE, View.GONE, View.GONE, View.GONE, View.VISIBLE, View.GONE);
        headView.setImageOnClickListenerLeft(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InquiryAccreditActivity.this.finish();
            }
        });
        headView.setTextCenter("咨询选择");
		// The list is rebuilt on every call. Because setupData runs once from onCreate, the
		// adapter is created and attached on that first pass, and the notify branch is reached
		// only if setupData is called again.
		members =new ArrayList<>();
        members.add(new TeamMembers("张三"));
        members.add(new TeamMembers("李四"));
        members.add(new TeamMembers("王五"));
        members.add(new TeamMembers("赵六"));
        members.add(new TeamMembers("孙七"));
		
		if (memberAdapter == null) {
            // The third argument, 1, is passed to TeamMemberAdapter unchanged, and its meaning
            // lies in that adapter.
            memberAdapter = new TeamMemberAdapter(this, members, 1);
			listView.setAdapter(memberAdapter);
		} else {
			memberAdapter.notifyDataSetChanged();
		}
	}

	private void findViews() {
		headView = (AppHeadView) findViewById(R.id.headview);
		listView = (ListView) findViewById(R.id.lv_manager);

	}

	@Override
	public void onClick(View v) {
		v.getId();
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Result code 1 from a child activity also finishes this one, so both screens close
		// together.
		if (resultCode == 1) {
			finish();
		}
	}

}
