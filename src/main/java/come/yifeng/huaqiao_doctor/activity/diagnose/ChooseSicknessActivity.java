/*
 * Screen listing disease categories, with a header search button that opens
 * SearchSicknessActivity. The list is a fixed set of ten names shown through
 * SicknessSearchAdapter. Any result returned to this screen with data is passed straight back to
 * its own caller before it closes. That way a selection made on a later screen reaches whoever
 * opened this one.
 */
package come.yifeng.huaqiao_doctor.activity.diagnose;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import come.yifeng.huaqiao_doctor.R;
import come.yifeng.huaqiao_doctor.adapter.sickness.SicknessSearchAdapter;
import come.yifeng.huaqiao_doctor.activity.BaseActivity;
import come.yifeng.huaqiao_doctor.utils.IntentUtils;
import come.yifeng.huaqiao_doctor.widget.AppHeadView;

import java.util.ArrayList;
import java.util.List;

public class ChooseSicknessActivity extends BaseActivity implements View.OnClickListener {
	private View rootView;
	private AppHeadView headView;
	private ListView listView;
	private List<String> sicknessNames;
	private SicknessSearchAdapter adapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		rootView = LayoutInflater.from(this).inflate(R.layout.choose_sickness_activity, null);
		setContentView(rootView);
		findViews();
		bindClickListeners();
		initHeadAndData();
	}
	
	private void bindClickListeners()
	{
	}

	private void initHeadAndData() {
		headView.setVisibilityHead(View.VISIBLE, View.GONE, View.GONE, View.GONE, View.VISIBLE, View.VISIBLE);
		headView.setImageOnClickListenerLeft(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				finish();
			}
		});
		headView.setTextCenter("选择疾病");
		headView.setTextRight("搜索");
		headView.setTextOnClickListenerRight(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				IntentUtils.startActivity(ChooseSicknessActivity.this, SearchSicknessActivity.class);
			}
		});
		// Ten hard-coded entries, not loaded from the server; several names repeat, so a name does
		// not identify a single row.
		sicknessNames = new ArrayList<>();
		sicknessNames.add("呼吸系统");
		sicknessNames.add("心脑血管系统");
		sicknessNames.add("消化系统");
		sicknessNames.add("泌尿系统");
		sicknessNames.add("内分泌系统");
		sicknessNames.add("呼吸系统");
		sicknessNames.add("肢体经络");
		sicknessNames.add("消化系统");
		sicknessNames.add("内分泌系统");
		sicknessNames.add("呼吸系统");
		adapter = new SicknessSearchAdapter(sicknessNames, this);
		listView.setAdapter(adapter);
	}

	private void findViews()
	{
		headView = (AppHeadView) findViewById(R.id.headview);
		listView = (ListView) findViewById(R.id.lv_data);
	}
	

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A non-null data intent is forwarded with the same result code and the screen finishes,
		// so the caller receives the child's answer directly; null data leaves this screen open.
		if (data != null) {
			setResult(resultCode, data);
			finish();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		}
	}
}
