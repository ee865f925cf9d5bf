/*
 * Screen for resetting a doctor's separate password with a verification code. Opening it requests
 * a code at once, greys the send link and starts a 60-second countdown that re-enables it, after
 * which the link can ask again. The next button sends the typed code and the MD5 of the new
 * password. Every reply arrives on handler, which closes the loading dialog first and then shows
 * the result; on success it returns result code 200 and closes the screen.
 */
package come.yifeng.huaqiao_doctor.activity;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import come.yifeng.huaqiao_doctor.R;
import come.yifeng.huaqiao_doctor.model.CommentData;
import come.yifeng.huaqiao_doctor.utils.HttpRequestUtils;
import come.yifeng.huaqiao_doctor.utils.JsonUtils;
import come.yifeng.huaqiao_doctor.utils.CryptoUtils;
import come.yifeng.huaqiao_doctor.utils.ToastUtils;
import come.yifeng.huaqiao_doctor.widget.AppHeadView;

import java.lang.reflect.Type;

import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;

public class FindDoctorPasswordActivity extends BaseActivity implements View.OnClickListener {
    private EditText codeEdit;
    private EditText passwordEdit;
    
    private Button nextButton;
    
    private TextView sendCodeView;
    
    /**
     * Kept so onDestroy can cancel it; only the latest timer is held.
     */
    private CountDownTimer countDownTimer;
    
    private AppHeadView headView;
    
    /**
     * Message codes that tell the handler which request replied; 0 is handled as a network
     * failure.
     */
    private static final int SEND_CODE_WHAT = 200;
    
    private static final int RESET_PASSWORD_WHAT = 201;
    
    private Handler handler = new Handler() {
        
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Closed before the switch, so the dialog goes away for every message code, failures
            // included.
            dismissLoading();
            switch (msg.what) {
                case SEND_CODE_WHAT:
                    handleSendCodeResult(msg.obj.toString());
                    break;
                case RESET_PASSWORD_WHAT:
                    // The reply is parsed into the raw CommentData type, and only isSuccess and
                    // getMessage are read.
                    CommentData commentData = (CommentData) JsonUtils.fromJson(msg.obj.toString(), CommentData.class);
                    if (commentData.isSuccess()) {
                        ToastUtils.showToast("重置成功。", 1000);
                        // Result code 200 is what the calling screen receives when the reset went
                        // through.
                        FindDoctorPasswordActivity.this.setResult(200);
                        finish();
                    } else {
                        ToastUtils.showMessage(commentData.getMessage());
                    }
                    break;
                case 0:
                    ToastUtils.showToast("网络连接异常，请检查网络", 1000);
                    break;
            }
        }
    };
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.find_doctorpassword_activity);
        initViews();
        initData();
        bindListeners();
    }
    
    private void initViews() {
        codeEdit = (EditText) findViewById(R.id.et_code);
        passwordEdit = (EditText) findViewById(R.id.et_sure_password);
        nextButton = (Button) findViewById(R.id.btn_next);
        sendCodeView = (TextView) findViewById(R.id.tv_send_code);
        headView = (AppHeadView) findViewById(R.id.headview);
        headView.setVisibilityHead(0, View.GONE, View.GONE, View.GONE, 0, View.GONE);
        headView.setImageOnClickListenerLeft(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        headView.setTextCenter("重设医生密码");
    }
    
    private void initData() {
        // A code is requested as soon as the screen opens, with no tap needed.
        sendVerifyCode();
    }
    
    private void bindListeners() {
        nextButton.setOnClickListener(this);
        sendCodeView.setOnClickListener(this);
    }
    
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_next:
                resetPassword();
                break;
            case R.id.tv_send_code:
                sendVerifyCode();
                break;
        }
    }
    
    private void sendVerifyCode() {
        showLoading(R.string.loading_up);
        // No body parameters are added, so the request carries no phone number.
        RequestParams requestParams = new RequestParams("https://api.clinic-service.example/wenzhen-api/v1/doctor/send/medicalOrderPassword");
        HttpRequestUtils.request(HttpMethod.POST, handler, requestParams, SEND_CODE_WHAT, true, null);
        // The link is disabled and greyed right away, before any reply, so it stays locked for the
        // full countdown even if sending fails.
        sendCodeView.setEnabled(false);
        sendCodeView.setBackgroundResource(R.drawable.shape_greybg_round);
        startCountDown(60);// 设置倒计时
    }
    
    private void resetPassword() {
        // Only the password is checked; an empty code field is still sent.
        if (TextUtils.isEmpty(passwordEdit.getText().toString())) {
            ToastUtils.showToast("请输入密码", 1000);
            return;
        }
        showLoading(R.string.loading_up);
        RequestParams requestParams = new RequestParams("https://api.clinic-service.example/wenzhen-api/v1/doctor/reset/medicalOrderPassword");
        requestParams.addBodyParameter("verify", codeEdit.getText().toString());
        // The password is sent only as its MD5 hash.
        requestParams.addBodyParameter("password", CryptoUtils.md5(passwordEdit.getText().toString()));
        HttpRequestUtils.request(HttpMethod.POST, handler, requestParams, RESET_PASSWORD_WHAT, true, null);
    }
    
    private void handleSendCodeResult(String json) {
        Type type = new TypeToken<CommentData>() {
        }.getType();
        // The TypeToken here yields plain CommentData, the same as passing the class.
        CommentData commentData = new Gson().fromJson(json, type);
        if (commentData.isSuccess()) {
            ToastUtils.showToast("验证码发送成功。", 1000);
        } else {
            // On failure the server's own message is shown.
            ToastUtils.showToast(commentData.getMessage(), 1000);
        }
    }
    
    private void startCountDown(int count) {
        // count seconds become count times 1000 ms with a tick each second, so 60 gives a 60000 ms
        // timer.
        countDownTimer = new CountDownTimer(count * 1000, 1000) {
            
            @Override
            public void onTick(long millisUntilFinished) {
                // The long is cast to int before dividing, so 59400 ms left shows 59 and the text
                // counts down in whole seconds.
                sendCodeView.setText((int) millisUntilFinished / 1000 + "秒后获取");
            }
            
            @Override
            public void onFinish() {
                // When the count ends, the link is enabled again and gets back its usual text and
                // background.
                sendCodeView.setEnabled(true);
                sendCodeView.setText(getString(R.string.get_code));
                sendCodeView.setBackgroundResource(R.drawable.login_bg);
            }
        }.start();
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops ticks that would otherwise keep updating the view after the screen is
        // gone.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }
}
