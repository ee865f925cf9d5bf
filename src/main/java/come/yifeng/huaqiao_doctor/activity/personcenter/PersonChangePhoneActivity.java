/*
 * Changes the phone number bound to the account in two steps: first request a verification code
 * for the new number, then submit the password, number and code together. Both clicks validate
 * input first, and the replies return to the handler under SEND_CODE_WHAT or CHANGE_PHONE_WHAT.
 * Sending a code disables the send view and starts a 60-second CountDownTimer whose finish
 * re-enables it; onDestroy cancels that timer. A successful change finishes all registered
 * activities and opens the login screen.
 */
package come.yifeng.huaqiao_doctor.activity.personcenter;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import come.yifeng.huaqiao_doctor.R;
import come.yifeng.huaqiao_doctor.activity.BaseActivity;
import come.yifeng.huaqiao_doctor.activity.LoginActivity;
import come.yifeng.huaqiao_doctor.model.CommentData;
import come.yifeng.huaqiao_doctor.utils.ActivityHandler;
import come.yifeng.huaqiao_doctor.utils.ActivityRegistry;
import come.yifeng.huaqiao_doctor.utils.CryptoUtils;
import come.yifeng.huaqiao_doctor.utils.DateUtils;
import come.yifeng.huaqiao_doctor.utils.HttpRequestUtils;
import come.yifeng.huaqiao_doctor.utils.IntentUtils;
import come.yifeng.huaqiao_doctor.utils.LogUtils2;
import come.yifeng.huaqiao_doctor.utils.ToastUtils;
import come.yifeng.huaqiao_doctor.widget.AppHeadView;

import java.lang.reflect.Type;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;

public class PersonChangePhoneActivity extends BaseActivity implements
		View.OnClickListener {
	private AppHeadView headView;
	private EditText phoneEdit;
	private TextView sendCodeView;
	private EditText codeEdit;
	private EditText passwordEdit;
	private Button submitButton;
	/**
	 * Only one timer runs at a time, because the send view stays disabled from sendVerifyCode
	 * until onFinish enables it again.
	 */
	private CountDownTimer countDownTimer;

	private static final int SEND_CODE_WHAT = 200;
	private static final int CHANGE_PHONE_WHAT = 201;

	private ActivityHandler handler = new ActivityHandler(this) {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				ToastUtils.showNetError();
				break;
			case SEND_CODE_WHAT:
				PersonChangePhoneActivity.this.handleSendCodeResult(msg.obj.toString());
				break;
			case CHANGE_PHONE_WHAT:
				// Plain CommentData is enough here, since only isSuccess and getMessage are read.
				Type objectType = new TypeToken<CommentData>() {
				}.getType();
				final CommentData data = new Gson().fromJson(msg.obj.toString(),
						objectType);
				if (data.isSuccess()) {
					ToastUtils
							.showToastResource(R.string.changephone_success, 1000);
					// Success finishes every registered activity and then starts the login screen.
					ActivityRegistry.finishAll();
					IntentUtils.startActivity(
							PersonChangePhoneActivity.this,
							LoginActivity.class, false);
				} else {
					// Skips the toast when isFinish() reports true, for example when the user has
					// already left before the reply arrives.
					if(!PersonChangePhoneActivity.this.isFinish()){
						ToastUtils.showMessage(data.getMessage());
					}
				}
				break;
			default:
				break;
			}// end switch
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.person_changephone_activity);
		initViews();
		initData();
		bindListeners();
	}

	private void bindListeners() {
		sendCodeView.setOnClickListener(this);
		submitButton.setOnClickListener(this);
	}

	private void initViews() {
		headView = (AppHeadView) findViewById(R.id.headview);
		sendCodeView = (TextView) findViewById(R.id.tv_send_code);
		submitButton = (Button) findViewById(R.id.btn_sure);
		passwordEdit = (EditText) findViewById(R.id.edt_password);
		phoneEdit = (EditText) findViewById(R.id.edt_phone);
		codeEdit = (EditText) findViewById(R.id.edt_code);
	}

	private void initData() {
		headView.setVisibilityHead(View.VISIBLE, View.GONE, View.GONE,
				View.GONE, View.VISIBLE, View.GONE);
		headView.setImageOnClickListenerLeft(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PersonChangePhoneActivity.this.finish();
			}
		});
		headView.setTextCenter(R.string.set_change_bind);
	}

	/**
	 * Counts down in one-second ticks. onTick casts the remaining milliseconds to int before
	 * dividing, so 59,500 ms shows "59秒后获取".
	 */
	private void startCountDown(int timer) {
		countDownTimer = new CountDownTimer(timer * 1000, 1000) {
			@Override
			public void onTick(long millisUntilFinished) {
				sendCodeView.setText((int) millisUntilFinished / 1000 + "秒后获取");
			}

			@Override
			public void onFinish() {
				sendCodeView.setEnabled(true);
				sendCodeView.setText(getString(R.string.get_code));
				sendCodeView
						.setBackgroundResource(R.drawable.shape_maincolor_round10);
			}
		}.start();
	}

	// 发送验证码
	private void sendVerifyCode() {
		// The view is locked and the countdown starts as soon as the request is queued, whatever
		// the reply; a failed send only shows a toast, so the user must wait out the 60 seconds
		// before retrying.
		RequestParams params = new RequestParams(
				"https://api.clinic.example/passport/v1/verifyCode");
		params.addBodyParameter("phone", phoneEdit.getText().toString());
		HttpRequestUtils.request(HttpMethod.POST, handler, params,
				SEND_CODE_WHAT,false, null);
		sendCodeView.setEnabled(false);
		sendCodeView.setBackgroundResource(R.drawable.shape_greybg_round10);
		startCountDown(60);
	}

	private void handleSendCodeResult(String result) {
		Type type = new TypeToken<CommentData>() {
		}.getType();
		CommentData data = new Gson().fromJson(result, type);
		if (data.isSuccess()) {
			ToastUtils.showToast("验证码发送成功。", 1000);
		} else {
			ToastUtils.showToast("验证码发送失败。", 1000);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_sure:
			// The password must be 6 to 20 characters after trimming, the phone must pass
			// DateUtils.isPhoneNumber, and the code must be exactly 6 trimmed characters. The
			// first check that fails shows its toast, and nothing is sent.
			if (passwordEdit.getText().toString().trim().length() < 6
					|| passwordEdit.getText().toString().trim().length() > 20) {
				ToastUtils
						.showToastResource(R.string.login_pwd_length, 1000);
			} else if (!DateUtils.isPhoneNumber(phoneEdit.getText()
					.toString())) {
				ToastUtils.showToastResource(R.string.login_phone_wrong,
						1000);
			} else if (codeEdit.getText().toString().trim().length() != 6) {
				ToastUtils.showToastResource(
						R.string.login_code_not_true, 1000);
			} else {
				try {
					submitChangePhone();
				} catch (JSONException e) {
					LogUtils2.logError(e);
				}
			}// end if
			break;
		case R.id.tv_send_code:
			// Same password and phone checks as submit but without the code check, so a code is
			// only requested once the other fields are valid.
			if (passwordEdit.getText().toString().trim().length() < 6
					|| passwordEdit.getText().toString().trim().length() > 20) {
				ToastUtils
						.showToastResource(R.string.login_pwd_length, 1000);
			} else if (!DateUtils.isPhoneNumber(phoneEdit.getText()
					.toString())) {
				ToastUtils.showToastResource(R.string.login_phone_wrong,
						1000);
			} else {
				sendVerifyCode();
			}
			break;
		default:
			break;
		}// end switch

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops onTick and onFinish from touching views after destruction; the field is still null
		// if no code was ever requested.
		if (countDownTimer != null) {
			countDownTimer.cancel();
		}
	}


	// 提交修改手机号码
	private void submitChangePhone() throws JSONException {
		// Sent as a JSON string body: the password as its CryptoUtils.md5 hash, the phone as
		// typed, and the code trimmed. A JSONException from put is caught and logged by onClick.
		JSONObject params = new JSONObject();
		params.put("password", CryptoUtils.md5(passwordEdit.getText().toString()));
		params.put("phone", phoneEdit.getText().toString());
		params.put("authcode", codeEdit.getText().toString().trim());
		RequestParams request = new RequestParams(
				"https://api.clinic.example/passport/v1/user/phone");
		HttpRequestUtils.request(HttpMethod.POST, handler, request,
				CHANGE_PHONE_WHAT, true, params.toString());
	}

}
