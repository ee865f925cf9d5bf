/*
 * Shows a fixed menu of order categories and sends each tap to the screen that builds that kind of
 * entry. onCreate inflates the layout, then runs initViews before initListeners and initData,
 * because both of those use the views it looks up. The first row opens the common-sets tabs, and
 * the next rows open the detail-setting screen with a type code and an empty id. When a screen
 * started from here returns result code 200 or RESULT_OK, this menu closes as well.
 */
package come.yifeng.huaqiao_doctor.activity.prescription;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.ListView;

import come.yifeng.huaqiao_doctor.R;
import come.yifeng.huaqiao_doctor.adapter.prescription.ProjectNameAdapter;
import come.yifeng.huaqiao_doctor.activity.BaseActivity;
import come.yifeng.huaqiao_doctor.utils.IntentUtils;
import come.yifeng.huaqiao_doctor.widget.AppHeadView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 开医嘱
 */
public class AddDoctorPrescriptionActivity extends BaseActivity implements OnClickListener{

	
	private View rootView;
	private ListView listView;
	private AppHeadView headView;
	private List<String> typeList;
	private ProjectNameAdapter adapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		rootView=LayoutInflater.from(this).inflate(R.layout.project_query_activity, null);
		setContentView(rootView);
		
		initViews();
		initListeners();
		initData();
	}
	/**
	 * The tapped row position picks the target. Row 0 opens the common-sets tabs, row 1 passes
	 * type "06" and row 2 passes type "05", in the order the labels are added in initData.
	 */
	private void initListeners() {
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				Map<String, Object> values = new HashMap<String, Object>();
				if (arg2 == 0) {
					IntentUtils.startActivity(AddDoctorPrescriptionActivity.this,CommonParamActivity.class);
				}else if (arg2 == 1) {
					values.put("type", "06");
					values.put("id", "");
					IntentUtils.startActivity(AddDoctorPrescriptionActivity.this, DoctorPrescriptionDetailSettingActivity.class, false,values);
				}else if(arg2 == 2) {
					values.put("type", "05");
					values.put("id", "");
					IntentUtils.startActivity(AddDoctorPrescriptionActivity.this, DoctorPrescriptionDetailSettingActivity.class, false,values);
				}else if(arg2 == 3) {
					values.put("type", "herbs");
					values.put("id", "");
					IntentUtils.startActivity(AddDoctorPrescriptionActivity.this, DoctorPrescriptionDetailSettingActivity.class, false,values);
				}
				
			}
		});
		
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// RESULT_OK is -1, so two different codes, 200 and -1, both close this menu and drop the
		// user back to the screen beneath it.
		if (resultCode == 200) {
			
			finish();
		}else if (resultCode == RESULT_OK) {
			finish();
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		
		default:
			break;
		}
	}
	
	private void initData() {
		// The arguments are View visibility constants, one per header part: 0 is VISIBLE and 8 is
		// GONE.
		headView.setVisibilityHead(0, 8, 8, 8, 0, 8);
		headView.setImageOnClickListenerLeft(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				AddDoctorPrescriptionActivity.this.finish();
			}
		});
		headView.setTextCenter("添加医嘱");
		
		typeList=new ArrayList<String>();
		typeList.add("常用组套");
		typeList.add("检查");
		typeList.add("检验");
		// The adapter gets this same list, so each label's index is the row position that
		// onItemClick switches on.
		adapter=new ProjectNameAdapter(typeList,this);
		listView.setAdapter(adapter);
		
	}

	private void initViews() {
		headView=(AppHeadView) findViewById(R.id.headview);
		listView=(ListView) findViewById(R.id.lv_data);
	}

}
