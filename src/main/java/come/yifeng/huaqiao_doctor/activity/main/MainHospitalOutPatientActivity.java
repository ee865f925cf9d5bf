/*
 * Shows the hospital outpatient screen: a header with a back button, a list bound to an empty
 * adapter list that falls back to a no-data view, and a count line fixed at "0". Nothing here
 * fills the list, and list-item taps and count taps have no effect. The screen finishes when a
 * screen started from it returns result code 1.
 */
package come.yifeng.huaqiao_doctor.activity.main;

import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.TextAppearanceSpan;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TextView.BufferType;

import come.yifeng.huaqiao_doctor.R;
import come.yifeng.huaqiao_doctor.adapter.OutPatientAdapter;
import come.yifeng.huaqiao_doctor.activity.BaseActivity;
import come.yifeng.huaqiao_doctor.widget.AppHeadView;
import come.yifeng.huaqiao_doctor.widget.NotDataView;

import java.util.ArrayList;
import java.util.List;

/**
 * 医院门诊
 * 
 * 
 */
public class MainHospitalOutPatientActivity extends BaseActivity implements
		OnClickListener {
	private TextView countText;
	private AppHeadView headView;
	private ListView listView;
	private OutPatientAdapter adapter;
	/** 查询结果为空时显示的提示UI。*/
	private NotDataView noDataView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.inquiryhospital_outpatient_activity);
		findViews();
		bindClickListeners();
		setupViews();
	}

	/* 绑定事件监听器 */
	private void bindClickListeners() {
		// Clicks go to onClick, which has only a default branch.
		countText.setOnClickListener(this);
	}
	
	private void setupViews(){
		headView.setVisibilityHead(View.VISIBLE, View.GONE,View.GONE, View.GONE,
				View.VISIBLE, View.GONE);
		headView.setImageOnClickListenerLeft(new OnClickListener() {

			@Override
			public void onClick(View view) {
				finish();
			}
		});
		headView.setTextCenter("医院门诊");
		noDataView.setDataText(getResources().getString(R.string.not_data_order_outpatient));
		listView.setEmptyView(noDataView);
		
		// The adapter gets a new empty list, so the no-data view is what appears.
		List<String> outPatientDatas = new ArrayList<String>();
		adapter = new OutPatientAdapter(outPatientDatas, MainHospitalOutPatientActivity.this);
		listView.setAdapter(adapter);
		// The span starts at index 7, just after the seven characters of "预约门诊总数：", so only "0人"
		// gets the data_warn2 style; a different prefix would need a different start index.
		SpannableString spannableStringBtn = new SpannableString("预约门诊总数：0人");
		spannableStringBtn.setSpan(new TextAppearanceSpan(this,R.style.data_warn2),
				7, "预约门诊总数：0人".length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		countText.setText(spannableStringBtn, BufferType.SPANNABLE);
		
		listView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
			}
		});
	}

	private void findViews() {
		countText = (TextView) findViewById(R.id.tv_num);
		headView = (AppHeadView) findViewById(R.id.headview);
		listView = (ListView) findViewById(R.id.lv_person);
		noDataView = (NotDataView) findViewById(R.id.no_data_view);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		default:
			break;
		}

	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// Any child returning result code 1 closes this screen as well; the request code is not
		// checked.
		if (resultCode == 1) {
			finish();
		}
	}

}
