/*
 * Finishes doctor sign-in with a one-time code: it takes the account from the previous screen,
 * lets the user resend the code through the same login endpoint, and posts account and code to the
 * verify endpoint. A verified reply stores token and userId, then a user-info request fills the
 * profile preferences before navigateToMain sets result 201 and hands the loading dialog to
 * ChatUtils.login. The isVerifying flag stops further submissions until a reply path clears it. A
 * 60-second countdown keeps the resend control disabled between requests.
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
import come.yifeng.huaqiao_doctor.activity.main.MainActivity;
import come.yifeng.huaqiao_doctor.model.CommentData;
import come.yifeng.huaqiao_doctor.model.Login;
import come.yifeng.huaqiao_doctor.model.UserInfo;
import come.yifeng.huaqiao_doctor.utils.PreferenceHelper;
import come.yifeng.huaqiao_doctor.utils.HttpRequestUtils;
import come.yifeng.huaqiao_doctor.utils.Sha256Utils;
import come.yifeng.huaqiao_doctor.utils.AnalyticsUtils;
import come.yifeng.huaqiao_doctor.utils.ChatUtils;
import come.yifeng.huaqiao_doctor.utils.LogUtils2;
import come.yifeng.huaqiao_doctor.utils.ToastUtils;
import come.yifeng.huaqiao_doctor.widget.AppHeadView;

import java.lang.reflect.Type;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;

/**
 * 验证码登录
 */
public class LoginSecondActivity extends BaseActivity implements View.OnClickListener {

    private String account;
    private AppHeadView headView;
    private TextView sendCodeText;
    private EditText codeEdit;
    private Button loginButton;
    /**
     * Set by verifyCode and cleared on each failure path and in navigateToMain, so a second tap
     * while the request chain runs sends nothing.
     */
    private boolean isVerifying = false;
    /**
     * Used as Message.what; 0 is reserved for failed requests in the handler.
     */
    private static final int MSG_SEND_CODE = 200;        //发送验证码
    private static final int MSG_VERIFY_CODE = 201;      //验证码登录
    private static final int MSG_USER_INFO = 202;
    /**
     * Holds only the latest timer, and that is the one onDestroy cancels.
     */
    private CountDownTimer countDownTimer;

    /**
     * 处理发请求返回msg过程,需要解析服务器接口返回的数据
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_SEND_CODE:
                    handleSendCodeResponse(msg.obj.toString());
                    break;
                case MSG_VERIFY_CODE: // 验证码登录
                    handleVerifyResponse(msg.obj.toString());
                    break;
                case 0: // fail
                    ToastUtils.showNetError();
                    // A failed request re-enables submission; the loading dialog is closed by the
                    // check after the switch.
                    isVerifying = false;
                    break;
                case MSG_USER_INFO:
                    Type userInfoType = new TypeToken<CommentData<UserInfo>>() {
                    }.getType();
                    CommentData<UserInfo> userInfoResponse = new Gson().fromJson(msg.obj.toString(), userInfoType);
                    if (userInfoResponse.isSuccess()) {
                        PreferenceHelper.putString("name", userInfoResponse.getData().getName());
                        PreferenceHelper.putString("sex", userInfoResponse.getData().getSex());
                        PreferenceHelper.putString("age", userInfoResponse.getData().getAge());
                        PreferenceHelper.putString("address", userInfoResponse.getData().getAddress());
                        // This path also stores the hospital level, which the first screen's
                        // user-info branch does not.
                        PreferenceHelper.putString("hospitalLevel", userInfoResponse.getData().getHospitalLevel());

                        // 保存账号 跳转首页
                        PreferenceHelper.putString("account", account);
                        navigateToMain();
                        // 记录登录用户
                        AnalyticsUtils.signInUserProfile();
                    } else {
                        ToastUtils.showErrorCode(userInfoResponse.getErrcode());
                        // Removes the token that handleVerifyResponse stored, so a half-finished
                        // sign-in leaves no session behind.
                        PreferenceHelper.remove("token");
                        isVerifying = false;
                        dismissLoading();
                    }
                    break;
            }
            // Verify and user-info replies manage the dialog themselves: a verified code keeps it
            // open through the user-info request, and a successful user-info reply hands it to
            // ChatUtils.login. Every other message, including failures and send-code replies,
            // closes it here.
            if (msg.what != MSG_VERIFY_CODE && msg.what != MSG_USER_INFO) {
                dismissLoading();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.loginsecond_activity);
        initLoginSecondViews();// 初始化 views
        initLoginSecondListeners(); // 初始化 listener
        initLoginSecondData(); // 初始化 数据
        // The resend control starts locked for 60 seconds, since the first screen has just made
        // the same login request that the resend control makes.
        startCountDown(60);
    }


    private void initLoginSecondListeners() {
        loginButton.setOnClickListener(this);
        sendCodeText.setOnClickListener(this);
    }

    private void initLoginSecondData() {
        // The "account" extra must be present; if it is missing, getSerializableExtra returns null
        // and toString throws here.
        account = getIntent().getSerializableExtra("account").toString();
        headView.setVisibilityHead(View.VISIBLE, View.GONE, View.GONE, View.GONE, View.VISIBLE, View.GONE);
        headView.setImageOnClickListenerLeft(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        headView.setTextCenter("校验");
    }

    private void initLoginSecondViews() {
        headView = (AppHeadView) findViewById(R.id.headview);
        sendCodeText = (TextView) findViewById(R.id.tv_send_code);
        codeEdit = (EditText) findViewById(R.id.edt_code);
        loginButton = (Button) findViewById(R.id.btn_login);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_login:
                // The code is trimmed only for this emptiness check; verifyCode sends the text
                // untrimmed.
                if (TextUtils.isEmpty(codeEdit.getText().toString().trim())) {
                    ToastUtils.showToast("请输入验证码", 1000);
                } else {
                    if (!isVerifying) {
                        verifyCode();
                    }
                }
                break;
            case R.id.tv_send_code:
                // Resend reuses the login request, but its reply comes back under MSG_SEND_CODE,
                // so it only produces a sent or failed toast.
                login();
                break;
            default:
                break;
        }
    }

    private void login() {
        final JSONObject obj = new JSONObject();
        try {
            obj.put("role", "public-doctor");
            obj.put("account", account);
        } catch (JSONException e) {
        }
        RequestParams params = new RequestParams("https://api.medical-service.example/passport/v1/doctor/login");

        HttpRequestUtils.request(
                HttpMethod.POST, handler, params, MSG_SEND_CODE, false,
                obj.toString());
        // The countdown starts right after sending, whatever the reply says, and keeps the control
        // disabled until it ends.
        startCountDown(60);
    }

    /**
     * 提交验证码登录
     */
    private void verifyCode() {
        // Set before the request goes out so that taps during the round trip are ignored.
        isVerifying = true;
        showLoading(R.string.loading_);
        final JSONObject obj = new JSONObject();
        try {
            obj.put("account", account);
            obj.put("authcode", codeEdit.getText().toString());
        } catch (JSONException e) {
        }

        RequestParams params = new RequestParams("https://api.medical-service.example/passport/v1/doctor/login/verify");
        HttpRequestUtils.request(HttpMethod.POST, handler, params, MSG_VERIFY_CODE, false,
                obj.toString());
    }

    /**
     * 获取用户信息
     *
     * @throws JSONException
     */
    private void requestUserInfo() throws JSONException {
        RequestParams params = new RequestParams("https://api.medical-service.example/passport/v1/user/info");
        HttpRequestUtils.request(
                HttpMethod.GET, handler, params, MSG_USER_INFO, true, null);
    }

    private void handleSendCodeResponse(String msgStr) {
        Type type = new TypeToken<CommentData>() {
        }.getType();
        CommentData resObj = new Gson().fromJson(msgStr, type);
        // A raw CommentData is enough here because only isSuccess is read.
        if (resObj.isSuccess()) {
            ToastUtils.showToast("验证码发送成功。", 1000);
        } else {
            ToastUtils.showToast("验证码发送失败。", 1000);
        }
    }

    /**
     * 跳转到首页
     */
    private void navigateToMain() {
        final String userId = PreferenceHelper.getString("userId");
        final String password = Sha256Utils.encrypt(userId);
        // 201 makes LoginActivity, in onActivityResult, close itself and open the profile screen
        // on a first launch.
        setResult(201);
        isVerifying = false;
        // The chat password is derived from userId with Sha256Utils.encrypt; getProgressDialog
        // passes on the loading dialog still open since verifyCode.
        ChatUtils.login(getProgressDialog(), userId, password, this, MainActivity.class, true);
    }

    private void handleVerifyResponse(String msgStr) {
        Type loginType = new TypeToken<CommentData<Login>>() {
        }.getType();
        CommentData<Login> login = new Gson().fromJson(msgStr, loginType);
        if (login.isSuccess()) {
            // Token and userId are saved before the user-info request, and navigateToMain later
            // reads userId back from preferences.
            PreferenceHelper.putString("token", login.getData().getToken());
            PreferenceHelper.putString("userId", login.getData().getUserId());
            try {
                requestUserInfo();
            } catch (JSONException e) {
                LogUtils2.log(e);
                isVerifying = false;
                dismissLoading();
            }
        } else {
            ToastUtils.showMessage(login.getMessage());
            isVerifying = false;
            dismissLoading();
        }
    }

    private void startCountDown(final int second) {
        // The control is disabled and greyed first, so it cannot start a second request or timer
        // while the count runs.
        sendCodeText.setEnabled(false);
        sendCodeText.setBackgroundResource(R.drawable.shape_greybg_round);
        // 60 seconds gives 60,000 ms in total, with one tick per second.
        countDownTimer = new CountDownTimer(second * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // The cast applies before the division, so the whole-number result is truncated:
                // 45,300 ms left shows 45.
                sendCodeText.setText((int) millisUntilFinished / 1000 + "秒后获取");
            }

            @Override
            public void onFinish() {// 计时完毕时触发
                sendCodeText.setEnabled(true);
                sendCodeText.setText(getString(R.string.get_code));
                sendCodeText.setBackgroundResource(R.drawable.login_bg);
            }
        }.start();// 开始计时
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 释放倒计时
        if (countDownTimer != null) {
            // Cancelling stops ticks that would otherwise keep updating the view of a destroyed
            // activity.
            countDownTimer.cancel();
        }
    }
}
