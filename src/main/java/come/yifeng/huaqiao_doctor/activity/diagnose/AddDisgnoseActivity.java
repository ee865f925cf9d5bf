/*
 * Form screen for adding or editing one diagnosis entry with three fields: diagnosis type, whether
 * it is pending checks, and disease name. Type and pending status are picked from a bottom popup
 * list. The name comes back from ChooseSicknessActivity through onActivityResult. When the intent
 * carries a DiagnoseList under data, its values fill the form and the title switches to edit.
 * Saving sends a new DiagnoseList and the caller's position back to the caller, with the result
 * code that the caller put in the intent.
 */
package come.yifeng.huaqiao_doctor.activity.diagnose;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.zhy.autolayout.AutoLinearLayout;

import come.yifeng.huaqiao_doctor.R;
import come.yifeng.huaqiao_doctor.adapter.BlackTextAdapter;
import come.yifeng.huaqiao_doctor.activity.BaseActivity;
import come.yifeng.huaqiao_doctor.model.DiagnoseList;
import come.yifeng.huaqiao_doctor.utils.BottomPopupWindow;
import come.yifeng.huaqiao_doctor.utils.IntentUtils;
import come.yifeng.huaqiao_doctor.utils.ToastUtils;
import come.yifeng.huaqiao_doctor.widget.AppHeadView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AddDisgnoseActivity extends BaseActivity implements View.OnClickListener {
	private static final int TYPE_FIRST = 1;
	private static final int TYPE_SECOND = 2;

	private AppHeadView headView;
	private TextView diagnoseTypeView;
	private TextView investigatedView;
	private TextView sicknessNameView;

	private AutoLinearLayout diagnoseTypeLayout;
	private AutoLinearLayout investigatedLayout;
	private AutoLinearLayout sicknessNameLayout;

	private View rootView;
	/**
	 * Filled from the result extra and passed unchanged to setResult.
	 */
	private int resultCode = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		rootView = LayoutInflater.from(this).inflate(R.layout.adddisgnose_activity, null);
		setContentView(rootView);
		findViews();
		bindClickListeners();
		initHeadView();
	}

	private void bindClickListeners() {
		diagnoseTypeLayout.setOnClickListener(this);
		investigatedLayout.setOnClickListener(this);
		sicknessNameLayout.setOnClickListener(this);
	}

	/**
	 * 展示弹框
	 */
	private void showOptionPopup(final List<String> options, final TextView target) {
		// Each call builds a new popup and adapter on the shared list popup layout.
		final BottomPopupWindow popup = new BottomPopupWindow(this, R.layout.pop_list_layout, false);
		final ListView listView = (ListView) popup.getPopupLayout().findViewById(R.id.lv_data);
		BlackTextAdapter adapter = new BlackTextAdapter(options, this);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Tapping a row closes the popup and copies that option's text into the target
				// field, e.g. position 1 of the type list writes 其他诊断.
				popup.dismiss();
				target.setText(options.get(position));
			}
		});
		popup.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
	}

	private void initHeadView() {
		// The result extra is required: it is unboxed to int, so a missing value throws.
		resultCode=(Integer) getIntent().getSerializableExtra("result");
		
		headView.setVisibilityHead(View.VISIBLE, View.GONE, View.GONE, View.GONE, View.VISIBLE, View.VISIBLE);
		headView.setImageOnClickListenerLeft(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				finish();
			}
		});
		headView.setTextCenter("添加诊断");
		headView.setTextRight("保存");

		headView.setTextOnClickListenerRight(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Only the disease name is required; type and pending status may be saved empty.
				if(TextUtils.isEmpty(sicknessNameView.getText().toString()))
				{
					ToastUtils.showToast("请输入疾病名称", 1000);
				}else
				{
					DiagnoseList item=new DiagnoseList();
					item.setIsWaitCheck(investigatedView.getText().toString());
					item.setDiagnosisTypeEnum(diagnoseTypeView.getText().toString());
					item.setDiseaseName(sicknessNameView.getText().toString());
					Intent intent=new Intent ();
					Bundle b=new Bundle();
					b.putSerializable("data", item);
					// position is copied from the incoming intent, or 0 if absent, and returned
					// with the item inside one bundle under data.
					b.putInt("position", getIntent().getIntExtra("position", 0));
					intent.putExtra("data", b);
					setResult(resultCode, intent);
					finish();
				}
			}
		});
		
		// With no DiagnoseList under data the cast yields null and the first getter throws; the
		// catch then leaves the screen in add mode with empty fields.
		try{
			Intent intent=getIntent();
			
			DiagnoseList  item=(DiagnoseList) intent.getSerializableExtra("data");
			diagnoseTypeView.setText(item.getDiagnosisTypeEnum());
			sicknessNameView.setText(item.getDiseaseName());
			investigatedView.setText(item.getIsWaitCheck());
			headView.setTextCenter("编辑诊断");
		}catch(Exception e)
		{
			
		} 

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any non-null result is read as a chosen disease name in its data string extra; the
		// request and result codes are not checked.
		if (data != null) {
			sicknessNameView.setText(data.getStringExtra("data"));
		}
	}

	private void findViews() {
		headView = (AppHeadView) findViewById(R.id.headview);
		diagnoseTypeView = (TextView) findViewById(R.id.tv_disgnose_type);
		investigatedView = (TextView) findViewById(R.id.tv_yet_tobe_investigated);
		sicknessNameView = (TextView) findViewById(R.id.tv_sickness_name);

		diagnoseTypeLayout = (AutoLinearLayout) findViewById(R.id.ll_disgnose_type);
		investigatedLayout = (AutoLinearLayout) findViewById(R.id.ll_yet_tobe_investigated);
		sicknessNameLayout = (AutoLinearLayout) findViewById(R.id.ll_sickness_name);
	}

	@Override
	public void onClick(View v) {
		// A fresh option list is built on each click, so the clear calls below act on an empty
		// list.
		List<String> list = new ArrayList<String>();
		HashMap<String, String> map = new HashMap<>();
		switch (v.getId()) {
		case R.id.ll_disgnose_type:
			list.clear();
			list.add("主要诊断");
			list.add("其他诊断");
			showOptionPopup(list, diagnoseTypeView);
			break;
		case R.id.ll_yet_tobe_investigated:
			list.clear();
			list.add("是");
			list.add("否");
			showOptionPopup(list, investigatedView);
			break;
		case R.id.ll_sickness_name:
			// No name is picked here; it arrives later through onActivityResult.
			IntentUtils.startActivity(this, ChooseSicknessActivity.class);
			break;

		default:
			break;
		}
	}
}
