/*
 * Sends invitations to a group of doctors for one consultation. initData reads the doctor list as
 * JSON text, the isReal flag and the consultation id from Intent extras, then wires the send
 * button and prefills the invite text with the stored user name. On send, isReal picks the
 * real-time or booking endpoint. Each endpoint builds its own JSON body from the id and the parsed
 * doctor array, and both report to one handler with what 1. A successful response shows a toast
 * and closes the screen; a failure shows the server's message.
 */
package come.yifeng.huaqiao_doctor.activity.personcenter;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import come.yifeng.huaqiao_doctor.R;
import come.yifeng.huaqiao_doctor.activity.BaseActivity;
import come.yifeng.huaqiao_doctor.model.CommentData;
import come.yifeng.huaqiao_doctor.utils.PreferenceHelper;
import come.yifeng.huaqiao_doctor.utils.HttpRequestUtils;
import come.yifeng.huaqiao_doctor.utils.LogUtils2;
import come.yifeng.huaqiao_doctor.utils.ToastUtils;
import come.yifeng.huaqiao_doctor.widget.AppHeadView;

import java.lang.reflect.Type;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;

public class PersonSendInviteActivity extends BaseActivity implements View.OnClickListener {

	private AppHeadView headView;
	private EditText inviteText;

	/**
	 * Must parse as a JSON array after the quote cleanup in the send methods.
	 */
	private String doctorListJson;// 医生列表的json形式
	private String isReal;// 区分是预约还是实时
	private String consultationId;// 问诊单号（预约或实时的问诊单号）

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.person_sendinvite_activity);

		findViews();
		bindListeners();
		initData();
	}

	/**
	 * Throws if the doctor list cannot be parsed as an array; the send button catches it, logs it
	 * and sends nothing.
	 */
	private void sendBookingInvite() throws JSONException {
		// 预约问诊的多医生邀请
		RequestParams params = new RequestParams("https://api.clinic.example/wenzhen-api/v1/doctor/bookingConsultation/add/");
		JSONObject jobj = new JSONObject();
		jobj.put("bookingConsultationId", consultationId);
		// 去除数组外多出的双引号
		JSONArray jobjA = new JSONArray(doctorListJson.replace("\"[", "[").replace("]\"", "]"));
		// The booking endpoint expects the array under "doctors", while the real-time one expects
		// "doctorList".
		jobj.put("doctors", jobjA);
		HttpRequestUtils.request(HttpMethod.POST, handler, params, 1, true, jobj.toString());
	}

	private void sendConsultationInvite() throws JSONException {
		// 实时问诊的多医生邀请
		RequestParams params = new RequestParams("https://api.clinic.example/wenzhen-api/v1/doctor/inquiry/consultation/add/");
		JSONObject jobj = new JSONObject();
		jobj.put("consultationId", consultationId);
		// 去除数组外多出的双引号
		JSONArray jobjA = new JSONArray(doctorListJson.replace("\"[", "[").replace("]\"", "]"));
		jobj.put("doctorList", jobjA);
		HttpRequestUtils.request(HttpMethod.POST, handler, params, 1, true, jobj.toString());
	}

	private void handleInviteResult(String result) {
		// The raw CommentData type is used because only success and message are read here.
		Type type = new TypeToken<CommentData>() {
		}.getType();

		CommentData data = new Gson().fromJson(result, type);
		if (data.isSuccess()) {
			ToastUtils.showToast("邀请发送成功", 1000);
			finish();
		} else {
			ToastUtils.showMessage(data.getMessage());
		}
	}

	/**
	 * what 0 is a network failure and what 1 carries the response body in obj.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				ToastUtils.showNetError();
				break;
			case 1:
				handleInviteResult(msg.obj.toString());
				break;
			default:
				break;
			}
		}
	};

	private void bindListeners() {

	}

	private void initData() {
		// All three extras are required; a missing one makes getSerializableExtra return null and
		// toString throw.
		doctorListJson = getIntent().getSerializableExtra("doctorList").toString();
		isReal = getIntent().getSerializableExtra("isReal").toString();
		// The key is read as "conlustionId", so the sender must use exactly that spelling.
		consultationId = getIntent().getSerializableExtra("conlustionId").toString();

		headView.setVisibilityHead(View.VISIBLE, View.GONE, View.GONE, View.GONE, View.VISIBLE, View.VISIBLE);
		headView.setImageOnClickListenerLeft(new View.OnClickListener() {
			public void onClick(View v) {
				PersonSendInviteActivity.this.finish();
			}
		});
		headView.setTextCenter("发送邀请");
		headView.setTextRight("发送");
		headView.setTextOnClickListenerRight(new View.OnClickListener() {
			public void onClick(View v) {
				try {
					// The values "0" and "1" both mean a real-time consultation; any other value
					// goes to the booking endpoint. isReal itself must not be null.
					if (isReal.equals("0") || isReal.equals("1")) {// 实时
						sendConsultationInvite();
					} else {// 预约
						sendBookingInvite();
					}
				} catch (JSONException e) {
					LogUtils2.logException(e);
				}
			}
		});

		// The prefilled text uses the name kept in PreferenceHelper under "name".
		inviteText.setText("我是" + PreferenceHelper.getString("name") + "，诚邀您作为我的组员");
	}

	private void findViews() {
		headView = (AppHeadView) findViewById(R.id.headview);
		inviteText = (EditText) findViewById(R.id.edt_send_data);
	}

	public void onClick(View v) {
		switch (v.getId()) {
		default:
			break;
		}
	}

}
