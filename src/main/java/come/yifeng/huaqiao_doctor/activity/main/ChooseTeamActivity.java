/*
 * Lists team names and returns the tapped one to the caller. onCreate looks up the head view and
 * list, attaches the item handler, then fills the list with ten copies of one fixed name and binds
 * the adapter. A tap finishes the screen with result code 1 and the chosen name under the
 * "team_name" extra.
 */
package come.yifeng.huaqiao_doctor.activity.main;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import come.yifeng.huaqiao_doctor.R;
import come.yifeng.huaqiao_doctor.activity.BaseActivity;
import come.yifeng.huaqiao_doctor.adapter2.ChooseTeamAdapter;
import come.yifeng.huaqiao_doctor.widget.AppHeadView;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择团队
 */

public class ChooseTeamActivity extends BaseActivity implements View.OnClickListener {

	private AppHeadView headView;
	private ListView listView;
	private ChooseTeamAdapter teamAdapter;
	/**
	 * Filled in setupHead and read by the item handler, so the list positions map straight to
	 * these names.
	 */
	private List<String> teamNames;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_visittip_activity);
		findViews();
		setItemClick();
		setupHead();
	}

	private void setItemClick() {
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent i = new Intent();
				// teamNames is built after this listener is set, but it is only read when a row is
				// tapped, by which point onCreate has filled it.
				i.putExtra("team_name", teamNames.get(position));
				setResult(1, i);
				finish();
			}
		});
	}

	private void setupHead() {
		headView.setVisibilityHead(View.VISIBLE, View.GONE, View.VISIBLE, View.GONE, View.VISIBLE, View.GONE);
		// The left head icon closes the screen without setting a result.
		headView.setImageOnClickListenerLeft(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		headView.setTextCenter("选择团队");

		teamNames = new ArrayList<String>();
		for(int i=0;i<10;i++){
			teamNames.add("李华团队");
		}
		teamAdapter = new ChooseTeamAdapter(teamNames, ChooseTeamActivity.this);
		listView.setAdapter(teamAdapter);
	}

	private void findViews() {
		headView = (AppHeadView) findViewById(R.id.headview);
		listView = (ListView) findViewById(R.id.lv_data);
	}

	@Override
	public void onClick(View v) {
		// No view ids are handled here; the screen's clicks go through the inline listeners.
		switch (v.getId()) {
		default:
			break;
		}
	}
}
