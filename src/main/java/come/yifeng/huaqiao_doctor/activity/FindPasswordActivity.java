/*
 * Password recovery screen for an account identified by phone number. The get-code link checks the
 * phone format, stores the number, requests a verification code and then locks itself for a
 * 60-second countdown. The next button checks the phone, the code, the password length and the
 * confirmation in that order. When all pass, it sends the code, the phone, the MD5 of the new
 * password and a fixed role. Replies come back on handler, and a successful reset closes every
 * registered activity and opens the login screen.
 */
package come.yifeng.huaqiao_doctor.activity;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import come.yifeng.huaqiao_doctor.R;
import come.yifeng.huaqiao_doctor.model.CommentData;
import come.yifeng.huaqiao_doctor.utils.HttpRequestUtils;
import come.yifeng.huaqiao_doctor.utils.ActivityRegistry;
import come.yifeng.huaqiao_doctor.utils.LogUtils2;
import come.yifeng.huaqiao_doctor.utils.RegularValidationUtils;
import come.yifeng.huaqiao_doctor.utils.IntentUtils;
import come.yifeng.huaqiao_doctor.utils.CryptoUtils;
import come.yifeng.huaqiao_doctor.utils.ToastUtils;
import come.yifeng.huaqiao_doctor.widget.AppHeadView;

import java.lang.reflect.Type;

import org.json.JSONException;
import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;

/**
 * 找回密码页
 */
public class FindPasswordActivity extends BaseActivity implements View.OnClickListener {
    private EditText phoneEdit;
    private EditText codeEdit;
    private EditText passwordEdit;
    private EditText confirmPasswordEdit;
    private Button nextButton;
    private TextView tipView;
    private TextView getCodeView;
    private CountDownTimer countDownTimer;
    private AppHeadView headView;
    
    /**
     * Message codes the handler uses to route replies; 0 marks a network failure.
     */
    private static final int SEND_CODE_WHAT = 200;
    
    private static final int RESET_PASSWORD_WHAT = 201;
    /**
     * Set in onClick before each request: phone is the untrimmed field text and password is
     * trimmed.
     */
    private String phone, password;
    
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // No loading dialog is shown for these requests, so nothing is dismissed here.
            super.handleMessage(msg);
            Type type;
            CommentData commentData;
            switch (msg.what) {
                case SEND_CODE_WHAT:
                    handleSendCodeResult(msg.obj.toString());
                    break;
                case 0:
                    ToastUtils.showToast("网络连接异常，请检查网络", 1000);
                    break;
                case RESET_PASSWORD_WHAT:
                    type = new TypeToken<CommentData>() {
                    }.getType();
                    commentData = new Gson().fromJson(msg.obj.toString(), type);
                    if (commentData.isSuccess()) {
                        ToastUtils.showToast("您的密码已成功重置，请登录", 1000);
                        // All activities in ActivityRegistry are finished first, and then the
                        // login screen is started from this one.
                        ActivityRegistry.finishAll();
                        IntentUtils.startActivity(FindPasswordActivity.this, LoginActivity.class, false);
                    } else {
                        // Failures are shown by error code, not by the server message.
                        ToastUtils.showErrorCode(commentData.getErrcode());
                    }
                    break;
            }
        }
    };
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.findpassword_activity);
        initViews();
    }
    
    private void initViews() {
        phoneEdit = (EditText) findViewById(R.id.et_username);
        codeEdit = (EditText) findViewById(R.id.edt_code);
        passwordEdit = (EditText) findViewById(R.id.et_password);
        confirmPasswordEdit = (EditText) findViewById(R.id.et_sure_password);
        tipView = (TextView) findViewById(R.id.tv_tip);
        nextButton = (Button) findViewById(R.id.btn_next);
        getCodeView = (TextView) findViewById(R.id.tv_get_code);
        nextButton.setOnClickListener(this);
        getCodeView.setOnClickListener(this);
        headView = (AppHeadView) findViewById(R.id.headview);
        headView.setVisibilityHead(0, View.GONE, View.GONE, View.GONE, 0, View.GONE);
        headView.setImageOnClickListenerLeft(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        headView.setTextCenter("找回密码");
    }
    
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_next:
                // Any earlier tip is cleared before checking again.
                tipView.setText("");
                phone = phoneEdit.getText().toString();
                password = passwordEdit.getText().toString().trim();
                // The checks run in order and only the first failure is shown; a 5-character
                // password such as abc12 passes the phone and code checks and stops at the length
                // check.
                if (!RegularValidationUtils.isPhoneNumber(phoneEdit.getText().toString())) {
                    ToastUtils.showToast("手机格式不正确，请重新输入。", 1000);
                } else if (codeEdit.getText().toString().trim().length() != 6) {
                    ToastUtils.showToast("验证码格式有误，请重新输入。", 1000);
                } else if (password.length() < 6 || password.length() > 20) {
                    ToastUtils.showToast("密码长度不正确，请重新输入。", 1000);
                } else if (!password.equals(confirmPasswordEdit.getText().toString().trim())) {
                    ToastUtils.showToast("输入的两次密码不一致，请重新输入。", 1000);
                } else {
                    try {
                        resetPassword();
                    } catch (JSONException e) {
                        LogUtils2.logException(e);
                    }
                }
                break;
            case R.id.tv_get_code:
                if (RegularValidationUtils.isPhoneNumber(phoneEdit.getText().toString())) {
                    // The phone is stored only when it passes the format check, and next reads the
                    // field again, so the reset uses whatever number is typed at that time.
                    phone = phoneEdit.getText().toString();
                    sendVerifyCode();
                } else {
                    ToastUtils.showToast("手机格式不正确,请重新输入", 1000);
                }
                break;
        }
    }
    
    /**
     * 发送验证码
     */
    private void sendVerifyCode() {
        RequestParams params = new RequestParams("https://api.clinic-service.example/passport/v1/verifyCode");
        params.addBodyParameter("phone", phone);
        // The reply is posted to handler with SEND_CODE_WHAT.
        HttpRequestUtils.request(HttpMethod.POST, handler, params, SEND_CODE_WHAT, false, null);
        // The link is locked as soon as the request is issued, not when the reply comes.
        getCodeView.setEnabled(false);
        getCodeView.setBackgroundResource(R.drawable.shape_greybg_round);
        startCountDown(60);// 设置倒计时
    }
    
    /**
     * 重置密码
     * 
     * @throws JSONException
     */
    private void resetPassword() throws JSONException {
        RequestParams params = new RequestParams("https://api.clinic-service.example/passport/v1/user/resetPassword");
        params.addBodyParameter("authcode", codeEdit.getText().toString());
        params.addBodyParameter("phone", phone);
        // The new password is sent only as its MD5 hash, and role is fixed to public-doctor.
        params.addBodyParameter("newPassword", CryptoUtils.md5(password));
        params.addBodyParameter("role", "public-doctor");
        HttpRequestUtils.request(HttpMethod.POST, handler, params, RESET_PASSWORD_WHAT, false, null);
    }
    
    private void handleSendCodeResult(String result) {
        Type type = new TypeToken<CommentData>() {
        }.getType();
        CommentData commentData = new Gson().fromJson(result, type);
        if (commentData.isSuccess()) {
            ToastUtils.showToast("验证码发送成功。", 1000);
        } else {
            // A failed send shows a fixed text; the server's message is not used.
            ToastUtils.showToast("验证码发送失败。", 1000);
        }
    }
    
    private void startCountDown(int count) {
        // 60 gives a 60000 ms timer that ticks every 1000 ms.
        countDownTimer = new CountDownTimer(count * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // The long is cast to int before the division, so 42800 ms left reads 42.
                getCodeView.setText((int) millisUntilFinished / 1000 + "秒后获取");
            }
            
            @Override
            public void onFinish() {
                // At the end the link is re-enabled with its usual text and background.
                getCodeView.setEnabled(true);
                getCodeView.setText(getString(R.string.get_code));
                getCodeView.setBackgroundResource(R.drawable.login_bg);
            }
        }.start();
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops the ticks from changing the view after the screen is destroyed.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }
}
