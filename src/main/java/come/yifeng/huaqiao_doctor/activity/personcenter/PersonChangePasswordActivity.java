/*
 * Lets a doctor change either the login password or the doctor password, chosen by the
 * "password_type" intent extra that initData reads. The header's right-hand text runs
 * validateAndSubmit, which checks the three fields and then starts one of two network flows.
 * Replies to both flows come back through the shared handler, which routes them by message code.
 * The login flow posts the old and new hashes once and, on success, finishes every registered
 * activity and opens the login screen. The doctor flow first verifies the old password, and only a
 * successful check sends the new one, after which just this screen closes.
 */
package come.yifeng.huaqiao_doctor.activity.personcenter;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import come.yifeng.huaqiao_doctor.R;
import come.yifeng.huaqiao_doctor.activity.BaseActivity;
import come.yifeng.huaqiao_doctor.activity.FindDoctorPasswordActivity;
import come.yifeng.huaqiao_doctor.activity.FindPasswordActivity;
import come.yifeng.huaqiao_doctor.activity.LoginActivity;
import come.yifeng.huaqiao_doctor.model.CommentData;
import come.yifeng.huaqiao_doctor.utils.ActivityRegistry;
import come.yifeng.huaqiao_doctor.utils.CryptoUtils;
import come.yifeng.huaqiao_doctor.utils.HttpRequestUtils;
import come.yifeng.huaqiao_doctor.utils.IntentUtils;
import come.yifeng.huaqiao_doctor.utils.JsonUtils;
import come.yifeng.huaqiao_doctor.utils.PreferenceHelper;
import come.yifeng.huaqiao_doctor.utils.ToastUtils;
import come.yifeng.huaqiao_doctor.widget.AppHeadView;

import java.lang.reflect.Type;

import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;

/**
 * 医生端修改密码：登录密码、医生密码均在此处修改
 * 
 */
public class PersonChangePasswordActivity extends BaseActivity implements View.OnClickListener {
	private AppHeadView headView;
	private EditText oldPasswordEdit;
	private EditText newPasswordEdit;
	private EditText confirmPasswordEdit;
	private TextView tipView;
	private TextView accountText;
	private TextView titleView;
	private TextView forgetText;
	private TextView loginTitleText;

	/**
	 * Message codes handed to HttpRequestUtils so the handler can tell which request a reply
	 * answers; the handler treats code 0 as a network failure.
	 */
	private static final int UPDATE_PASSWORD_WHAT = 200;// 修改登录密码
	private static final int UPDATE_MEDICAL_PASSWORD_WHAT = 201;// 修改医生密码
	private static final int VERIFY_PASSWORD_WHAT = 202;// 校验原医生密码
	/**
	 * Expected to be "password_type_login" or "password_type_other"; any other value keeps the
	 * layout's default texts, caps lengths at 6, and makes validateAndSubmit stop after its checks
	 * without sending anything.
	 */
	private String passwordType = "";// 密码修改的类型

	/**
	 * Replies are parsed from msg.obj.toString() as JSON, per message code.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				// 网络异常
				ToastUtils.showToast("网络异常，请检查网络", 1000);
				dismissLoading();
				break;
			case UPDATE_PASSWORD_WHAT:
				final CommentData commentData = (CommentData) JsonUtils.fromJson(
						msg.obj.toString(), CommentData.class);
				// On success, finishAll closes every registered activity before the login screen
				// is started, so none of the old screens remain.
				if (commentData.isSuccess()) {
					ToastUtils.showToast("修改成功。", 1000);
					ActivityRegistry.finishAll();
					IntentUtils.startActivity(PersonChangePasswordActivity.this,LoginActivity.class, false);
				} else {
					// Failure shows text looked up from the error code, while the doctor flow
					// shows the server's message instead.
					ToastUtils.showErrorCode(commentData.getErrcode());
				}
				dismissLoading();
				break;
			case UPDATE_MEDICAL_PASSWORD_WHAT:
				handleUpdatePasswordResult(msg.obj.toString());
				break;
			case VERIFY_PASSWORD_WHAT:
				// 校验原医生密码
				handleVerifyResult(msg.obj.toString());
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.changepassword_activity);
		initViews();
		initData();
	}

	/**
	 * Clears the old tip, then shows only the first failing check. Example in login mode: an old
	 * password of 5 characters fails the minimum of 6 and shows 旧密码输入错误. In doctor mode, a
	 * 7-character confirm entry fails with 新密码格式不正确, because only the new-password field has a
	 * length filter.
	 */
	private void validateAndSubmit() {
		tipView.setText("");
		if (TextUtils.isEmpty(oldPasswordEdit.getText().toString())
				|| TextUtils.isEmpty(newPasswordEdit.getText().toString())
				|| TextUtils.isEmpty(confirmPasswordEdit.getText().toString())) {
			tipView.setText("输入框不能为空");
		} else {
			// Login passwords have 6 to 20 characters, the doctor password exactly 6.
			int maxLength = "password_type_login".equals(passwordType) ? 20 : 6;
			if (oldPasswordEdit.getText().toString().length() < 6 || oldPasswordEdit.getText().toString().length() > maxLength) {
				tipView.setText("旧密码输入错误");
			} else if (newPasswordEdit.getText().toString().length() < 6 || newPasswordEdit.getText().toString().length() > maxLength
					|| confirmPasswordEdit.getText().toString().length() < 6 || confirmPasswordEdit.getText().toString().length() > maxLength) {
				tipView.setText("新密码格式不正确");
			} else if (!newPasswordEdit.getText().toString()
					.equals(confirmPasswordEdit.getText().toString())) {
				tipView.setText("两次密码不一致");
			} else {
				// The login type sends at once; the doctor type only verifies the old password
				// here, and the new one is sent later from handleVerifyResult.
				if ("password_type_login".equals(passwordType)) {
					// 登录密码修改
					requestUpdatePassword();
				} else if ("password_type_other".equals(passwordType)) {
					// 医生密码修改
					verifyOldPassword(oldPasswordEdit.getText().toString());// 校验原密码
				}
			}
		}
	}

	/**
	 * The launching intent must carry "password_type"; if it is missing, toString on null throws a
	 * NullPointerException before any view is set up.
	 */
	private void initData() {
		passwordType = getIntent().getSerializableExtra(
				"password_type").toString();
		// 进行界面的显示
		headView.setVisibilityHead(View.VISIBLE, View.GONE, View.GONE,
				View.GONE, View.VISIBLE, View.VISIBLE);
		headView.setTextRight("确定");
		headView.setImageOnClickListenerLeft(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PersonChangePasswordActivity.this.finish();
			}
		});
		headView.setTextOnClickListenerRight(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				validateAndSubmit();
			}
		});

		accountText.setText("账 号：" + PreferenceHelper.getString("account"));
		if ("password_type_login".equals(passwordType)) {// 登录密码
			headView.setTextCenter("修改登录密码");
			titleView.setText("请重新设置登录密码");
			forgetText.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					IntentUtils.startActivity(PersonChangePasswordActivity.this, FindPasswordActivity.class,false);
				}
			});
		} else if ("password_type_other".equals(passwordType)) {// 医生密码
			// Limits typing in the new-password field to six characters; the old and confirm
			// fields get no filter here, so their lengths are still checked on submit.
			newPasswordEdit.setFilters(new InputFilter[] { new InputFilter.LengthFilter(6) });
			headView.setTextCenter("修改医生密码");
			titleView.setText("请重新设置医生密码");
			loginTitleText.setText("医生密码：");
			oldPasswordEdit.setHint("请输入旧的医生密码");
			newPasswordEdit.setHint("请输入六位数字密码");
			forgetText.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// 找回密码
					IntentUtils.startActivity(PersonChangePasswordActivity.this,FindDoctorPasswordActivity.class,null);
				}
			});
		}
	}

	/**
	 * Any returning activity that reports result code 200 closes this screen too.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(resultCode == 200){
			finish();
		}
	}
	
	private void initViews() {
		headView = (AppHeadView) findViewById(R.id.headview);
		oldPasswordEdit = (EditText) findViewById(R.id.edt_username);
		newPasswordEdit = (EditText) findViewById(R.id.edt_password);
		confirmPasswordEdit = (EditText) findViewById(R.id.edt_password_again);
		tipView = (TextView) findViewById(R.id.tv_tip);
		accountText = (TextView) findViewById(R.id.tv_name);
		titleView = (TextView) findViewById(R.id.tv_title);
		forgetText = (TextView) findViewById(R.id.tv_forget);
		loginTitleText = (TextView) findViewById(R.id.tv_login_title);
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		default:
			break;
		}
	}

	/**
	 * Both passwords are sent as CryptoUtils.md5 of the raw field text. Showing the loading dialog
	 * after queuing works because the reply is handled later on the same main-thread handler.
	 */
	private void requestUpdatePassword() {
		RequestParams params = new RequestParams("https://api.clinic.example/passport/v1/user/updatePassword");
		params.addBodyParameter("oldPassword",CryptoUtils.md5(oldPasswordEdit.getText().toString()));
		params.addBodyParameter("newPassword",CryptoUtils.md5(newPasswordEdit.getText().toString()));
		HttpRequestUtils.request(HttpMethod.POST, handler, params, UPDATE_PASSWORD_WHAT, true, null);
		showLoading(R.string.loading_up);
	}
	// 更新医生密码
	private void requestUpdateMedicalPassword() {
		RequestParams params = new RequestParams("https://api.clinic.example/wenzhen-api/v1/doctor/modify/medicalOrderPassword");
		params.addBodyParameter("password", CryptoUtils.md5(newPasswordEdit.getText().toString()));
		HttpRequestUtils.request(HttpMethod.POST, handler, params, UPDATE_MEDICAL_PASSWORD_WHAT, true, null);
		showLoading(R.string.loading_up);
	}
	
	/**
	 * Handles the doctor-password update reply: success closes only this screen and no other
	 * activity, while failure shows the server's message text.
	 */
	private void handleUpdatePasswordResult(String result) {
		final CommentData commentData = (CommentData) JsonUtils.fromJson(
				result, CommentData.class);
		if (commentData.isSuccess()) {
			ToastUtils.showToast("修改成功。", 1000);
			finish();
		} else {
			ToastUtils.showToast(commentData.getMessage(), 1000);
		}
		dismissLoading();
	}
	/**
	 * 验证原医生密码
	 * @param old 原密码
	 */
	private void verifyOldPassword(String old) {
		// The loading dialog shown here is dismissed in handleVerifyResult, before the update
		// request shows its own.
		showLoading(R.string.loading_up);
		RequestParams params = new RequestParams(
				"https://api.clinic.example/wenzhen-api/v1/doctor/verify/medicalOrderPassword");
		params.addBodyParameter("password", CryptoUtils.md5(old));
		HttpRequestUtils.request(HttpMethod.POST, handler, params,
				VERIFY_PASSWORD_WHAT, true, null);

	}
	/**
	 * Uses a TypeToken so Gson keeps the CommentData<Boolean> generic type, and branches on
	 * isSuccess(); the dialog is dismissed first so the next request can show its own.
	 */
	private void handleVerifyResult(String result) {
		Type objectType = new TypeToken<CommentData<Boolean>>() {
		}.getType();
		CommentData<Boolean> data = new Gson().fromJson(result, objectType);
		dismissLoading();
		if (data.isSuccess()) {
			// 确认修改医生密码
			requestUpdateMedicalPassword();
		} else {
			// 提示错误信息
			ToastUtils.showToast("旧密码输入错误", 1000);
		}
	}

}
