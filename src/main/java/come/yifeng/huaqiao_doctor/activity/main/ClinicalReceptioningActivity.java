/*
 * Shows the doctor's in-progress consultations and opens a chat for a tapped row. onCreate binds
 * views, sets the row handler, fills inquiries with ten empty MainDoctorInquiry objects, then
 * sends a GET with account, token, state flags and app version. The reply reaches handler under
 * request code 200, which builds the list adapter on the first reply and only redraws it after
 * that. A tap sends a detail request under code 201 and opens ChatActivity with the tapped
 * inquiry, chat type "1" and a fixed user id.
 */
package come.yifeng.huaqiao_doctor.activity.main;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import come.yifeng.huaqiao_doctor.R;
import come.yifeng.huaqiao_doctor.activity.BaseActivity;
import come.yifeng.huaqiao_doctor.adapter.MainInquiryAdapter;
import come.yifeng.huaqiao_doctor.im.ui.ChatActivity;
import come.yifeng.huaqiao_doctor.model.InterrogationRecordList;
import come.yifeng.huaqiao_doctor.model.MainDoctorInquiry;
import come.yifeng.huaqiao_doctor.utils.CommonUtils;
import come.yifeng.huaqiao_doctor.utils.HttpRequestUtils;
import come.yifeng.huaqiao_doctor.utils.IntentUtils;
import come.yifeng.huaqiao_doctor.utils.LogUtils3;
import come.yifeng.huaqiao_doctor.utils.PreferenceHelper;
import come.yifeng.huaqiao_doctor.widget.AppHeadView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;

/**
 * 正在接诊
 */

public class ClinicalReceptioningActivity extends BaseActivity implements View.OnClickListener {

	private AppHeadView headView;
	private ListView listView;
	private List<MainDoctorInquiry> inquiries;
	/**
	 * Passed as the request code to HttpRequestUtils.request and matched against msg.what in
	 * handler, so each reply is routed by this value.
	 */
	private final int requestCodeList = 200;
	private final int requestCodeDetail = 201;
	private MainInquiryAdapter inquiryAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_visittip_activity);
		findViews();
		setItemClick();
		setupHead();
		requestInquiryList();
	}

	/**
	 * 问诊列表
	 */
	private void requestInquiryList() {
		RequestParams params = new RequestParams("");
		params.addBodyParameter("account", PreferenceHelper.getString("account"));
		// Both state flags are sent as "1", together with the stored account and token.
		params.addBodyParameter("doctor_state", "1");
		params.addBodyParameter("nurse_state", "1");
		params.addBodyParameter("token", PreferenceHelper.getString("token"));
		params.addBodyParameter("app_version", CommonUtils.getVersionName(ClinicalReceptioningActivity.this));
		params.addBodyParameter("mobile_os", "android");
		
		// 只记录地址，不记录参数中的token
		LogUtils3.logClinicalReceptioning("ClinicalReceptioningActivity:"+params.getUri());
		HttpRequestUtils.request(HttpMethod.GET, handler, params, requestCodeList, false, null);
	}

	/**
	 * 获取聊天记录详情
	 */
	private void requestRecordDetail() {
		RequestParams params = new RequestParams("");
		params.addBodyParameter("account", PreferenceHelper.getString("account"));
		params.addBodyParameter("interrogation_id", "");
		params.addBodyParameter("serial_number", "");
		params.addBodyParameter("token", PreferenceHelper.getString("token"));
		params.addBodyParameter("app_version", CommonUtils.getVersionName(ClinicalReceptioningActivity.this));
		params.addBodyParameter("mobile_os", "android");
		HttpRequestUtils.request(HttpMethod.GET, handler, params, requestCodeDetail, false, null);
	}

	/**
	 * Runs on the main thread, so the adapter and ListView can be touched directly inside it.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// 问诊列表
			case requestCodeList:
				LogUtils3.logClinicalReceptioning("获取网络问诊列表ClinicalReceptioningActivity:"+(String) msg.obj);
				Type listType = new TypeToken<InterrogationRecordList> () {
				}.getType();
				// The reply is parsed into InterrogationRecordList, while the adapter is bound to
				// the inquiries list filled in setupHead.
				InterrogationRecordList dataSource = new Gson().fromJson((String) msg.obj, listType);
				
				// Only the first reply creates and sets the adapter; later replies only ask it to
				// redraw.
				if(inquiryAdapter!=null){
					inquiryAdapter.notifyDataSetChanged();
				}else{
					inquiryAdapter = new MainInquiryAdapter(ClinicalReceptioningActivity.this, inquiries, new ArrayList<>());
					listView.setAdapter(inquiryAdapter);
				}
				break;
			// 聊天记录详情
			case requestCodeDetail:
				new TypeToken<InterrogationRecordList> () {
				}.getType();
				break;
			default:
				break;
			}
		}
	};

	private void setItemClick() {
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// 聊天记录详情
				requestRecordDetail();

				Map<String, Object> maps = new HashMap<String, Object>();
				// The row position indexes inquiries, which holds the ten entries added in
				// setupHead.
				maps.put("consultativeContent", inquiries.get(position));
				maps.put("chat", "1");// 会话类型
				maps.put("userId", "test_user");

				IntentUtils.openActivity(ClinicalReceptioningActivity.this, ChatActivity.class, false, maps);
			}
		});
	}

	private void setupHead() {
		headView.setVisibilityHead(View.VISIBLE, View.GONE, View.VISIBLE, View.GONE, View.VISIBLE, View.GONE);
		headView.setImageOnClickListenerLeft(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		headView.setTextCenter("正在接诊");

		// Ten empty entries give the list its rows and give the row handler something to index.
		inquiries = new ArrayList<MainDoctorInquiry>();
		for (int i = 0; i < 10; i++) {
			inquiries.add(new MainDoctorInquiry());
		}
	}

	private void findViews() {
		headView = (AppHeadView) findViewById(R.id.headview);
		listView = (ListView) findViewById(R.id.lv_data);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		default:
			break;
		}
	}
}
