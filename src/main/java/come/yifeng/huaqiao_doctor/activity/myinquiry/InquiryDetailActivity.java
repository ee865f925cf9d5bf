/*
 * Shows a patient's inquiry details from up to two serializable intent extras. A PatienDescribe
 * fills the start time, inquiry time, doctor, department, description, guide result and an image
 * grid. An InquiryConsulationList is applied afterwards, so when both extras are present it
 * overrides the shared text fields. onCreate runs initHead, initViews and loadData in that order,
 * because loadData writes into the views that initViews looks up. Tapping an image opens
 * ImgPageActivity with the tapped position and the report list.
 */
package come.yifeng.huaqiao_doctor.activity.myinquiry;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hyphenate.easeui.model.InquiryConsulationList;

import come.yifeng.huaqiao_doctor.R;
import come.yifeng.huaqiao_doctor.adapter4.ImageGridAdapter;
import come.yifeng.huaqiao_doctor.activity.BaseActivity;
import come.yifeng.huaqiao_doctor.activity.information.ImgPageActivity;
import come.yifeng.huaqiao_doctor.model.PatienDescribe;
import come.yifeng.huaqiao_doctor.utils.DateUtils;
import come.yifeng.huaqiao_doctor.widget.AppHeadView;
import come.yifeng.huaqiao_doctor.widget.MGridView;

import org.json.JSONArray;

public class InquiryDetailActivity extends BaseActivity {


	private TextView tvStart,tvInquiry,tvDoctor,tvDescribe,tvDepartment,tvDescribeAssistant;

	private LinearLayout linearLead,relativeApp;

	private AppHeadView headView;

	private LinearLayout linearImg;
	private MGridView gdImg;
	private ImageGridAdapter reportAdapter;
	/**
	 * Read from the isReal extra. A non-empty value hides the time, doctor and relative_app rows
	 * in the consultation branch of loadData.
	 */
	private String realFlag;

	private PatienDescribe describe;

	protected InquiryConsulationList consultation;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.inquiry_detail_activity);
		initHead();
		initViews();
		loadData();
	}

	private void initViews(){
		tvStart = (TextView) findViewById(R.id.tv_start);
		tvInquiry = (TextView) findViewById(R.id.tv_inquiry);
		tvDoctor = (TextView) findViewById(R.id.tv_doctor);
		tvDescribe = (TextView) findViewById(R.id.tv_describe);
		tvDepartment = (TextView) findViewById(R.id.tv_department);
		tvDescribeAssistant = (TextView) findViewById(R.id.tv_describe_assistent);

		linearLead = (LinearLayout) findViewById(R.id.linear_lead);
		relativeApp = (LinearLayout) findViewById(R.id.relative_app);

		linearImg = (LinearLayout) findViewById(R.id.linear_img);
		gdImg = (MGridView) findViewById(R.id.gd_img);
	}

	private void loadData(){
		// The three extras are read in order inside one try. If isReal is absent, its toString
		// throws and the catch swallows it. describe and consultation keep the values already
		// read, and realFlag stays null, which loadData then treats the same as an empty flag.
		try {
			describe = (PatienDescribe) getIntent().getSerializableExtra("info");
			consultation  = (InquiryConsulationList) getIntent().getSerializableExtra("infoconsulation");
			realFlag = getIntent().getSerializableExtra("isReal").toString();
		}catch (Exception e){

		}
		if(describe!=null) {
			// Dates arrive in yyyy-MM-dd'T'HH:mm:ss form. The start time keeps its seconds, while
			// the inquiry date drops its time part and has the separate booking time string
			// appended.
			tvStart.setText("发起时间:" + DateUtils.formatDate(describe.getCreateTime(), "yyyy-MM-dd'T'HH:mm:ss", "yyyy-MM-dd HH:mm:ss"));
			tvInquiry.setText("问诊时间:" + DateUtils.formatDate(describe.getBookingDate(), "yyyy-MM-dd'T'HH:mm:ss", "yyyy-MM-dd") + " " + describe.getBookingTime());
			tvDoctor.setText("医生:" + describe.getDoctorName());
			tvDepartment.setText("问诊科室:"+describe.getDoctorDepartment());

			tvDescribe.setText(describe.getIllnessDescribe() == null ? "" : describe.getIllnessDescribe().toString());
			// With no guide result, both the lead block and the assistant text are hidden.
			// Otherwise only the lead block is made visible, and the assistant text keeps its
			// layout visibility.
			if (TextUtils.isEmpty(describe.getGuideResult())) {
				linearLead.setVisibility(View.GONE);
				tvDescribeAssistant.setVisibility(View.GONE);
			} else {
				linearLead.setVisibility(View.VISIBLE);
				tvDescribeAssistant.setText(describe.getGuideResult());
			}

			// Reports are shown only when the list is non-null and non-empty. The grid adapter
			// receives that same list.
			if (describe.getIllnessReports() != null && describe.getIllnessReports().size() > 0) {
				linearImg.setVisibility(View.VISIBLE);
				reportAdapter = new ImageGridAdapter(describe.getIllnessReports(), this);
				gdImg.setAdapter(reportAdapter);
			} else {
				linearImg.setVisibility(View.GONE);
				gdImg.setVisibility(View.GONE);
			}
		}
		// This runs after the describe block, so for the views both blocks touch, the consultation
		// values win, and the guide rows end up hidden either way.
		if(consultation!=null){
			if (!TextUtils.isEmpty(realFlag)) {
				tvInquiry.setVisibility(View.GONE);
				relativeApp.setVisibility(View.GONE);
				tvDoctor.setVisibility(View.GONE);
				tvStart.setVisibility(View.GONE);
			} else {
				tvStart.setVisibility(View.GONE);
				tvInquiry.setText("问诊时间:" + DateUtils.formatDate(consultation.getBookingTime(), "yyyy-MM-dd'T'HH:mm:ss", "yyyy-MM-dd HH:mm:ss") );
				tvDoctor.setText("医生:" + consultation.getDoctorUserName());
			}
			tvDescribe.setText(consultation.getIllnessDescription());
			tvDescribeAssistant.setVisibility(View.GONE);
			linearLead.setVisibility(View.GONE);
		}

		// The listener is set whichever extras arrived. It serializes the report list to a JSON
		// array string and sends the tapped position as a string for the image pager.
		gdImg.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(InquiryDetailActivity.this, ImgPageActivity.class);// 通过Intent对象启动另外一个Activity
				intent.putExtra("position", String.valueOf(position));
				intent.putExtra("url", new JSONArray(describe.getIllnessReports()).toString());
				startActivity(intent);
			}
		});
	}

	private void initHead() {
		headView = (AppHeadView) findViewById(R.id.headview);
		// 0 and 8 are the values of View.VISIBLE and View.GONE. The same argument pattern is used
		// by the other detail screens here.
		headView.setVisibilityHead(0, 8, 8, 8, 0, 8);
		headView.setImageOnClickListenerLeft(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		headView.setTextCenter("患者描述");
	}
}
