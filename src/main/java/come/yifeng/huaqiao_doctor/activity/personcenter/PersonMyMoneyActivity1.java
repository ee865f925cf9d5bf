/*
 * Shows the same fee table as a grid instead of a list. onCreate inflates the layout, looks up the
 * header and grid, then fills them. The table is flattened into one list of strings read in groups
 * of four, with a header group first. bindListeners registers nothing.
 */
package come.yifeng.huaqiao_doctor.activity.personcenter;

import android.os.Bundle;
import android.view.View;
import android.widget.GridView;

import come.yifeng.huaqiao_doctor.R;
import come.yifeng.huaqiao_doctor.adapter5.MyMoneyAdapter;
import come.yifeng.huaqiao_doctor.activity.BaseActivity;
import come.yifeng.huaqiao_doctor.widget.AppHeadView;

import java.util.ArrayList;
import java.util.List;

public class PersonMyMoneyActivity1 extends BaseActivity {
	private View rootView;

	private AppHeadView headView;
	/**
	 * Receives the flattened cells from initData through MyMoneyAdapter.
	 */
	private GridView gridView;

	private MyMoneyAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		rootView = getLayoutInflater().inflate(R.layout.person_mymoney_activity1,null);
		setContentView(rootView);

		findViews();
		initData();
		bindListeners();
	}

	private void bindListeners() {

	}

	private void initData() {
		// Same header setup as the list version: back image and centre title shown, with back
		// closing the screen.
		headView.setVisibilityHead(View.VISIBLE, View.GONE, View.GONE,
				View.GONE, View.VISIBLE, View.GONE);
		headView.setImageOnClickListenerLeft(new View.OnClickListener() {
			public void onClick(View v) {
				PersonMyMoneyActivity1.this.finish();
			}
		});
		headView.setTextCenter("我的诊金");

		// Cells go in row order, four per row: name, count, unit price, total. Adding a row means
		// adding four strings in that order, or every later cell shifts into the wrong column.
		List<String> list = new ArrayList<String>();
		list.add("名称");
		list.add("服务人数");
		list.add("单价");
		list.add("合计");
		list.add("网络问诊");
		list.add("10人");
		list.add("25元/次");
		list.add("250元");
		list.add("上门面诊");
		list.add("10人");
		list.add("25元/次");
		list.add("250元");
		list.add("巡诊");
		list.add("10人");
		list.add("25元/次");
		list.add("250元");
		list.add("家庭医生");
		list.add("10人");
		list.add("25元/次");
		list.add("250元");

		// The adapter gets plain strings here, one per grid cell, rather than row objects.
		adapter = new MyMoneyAdapter(list, this);
		gridView.setAdapter(adapter);

	}

	private void findViews() {
		headView = (AppHeadView) findViewById(R.id.headview);
		gridView = (GridView) findViewById(R.id.gv_money);
	}
}
