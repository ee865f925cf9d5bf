/*
 * Registers a doctor account by phone number: the user asks for a verification code, fills in
 * phone, password twice and the code, and accepts the agreement, and the form is checked locally
 * before the register endpoint is called. Replies come back through one handler keyed by request
 * code. A successful registration saves the phone as "account", sets result 200 and closes the
 * screen, which lets LoginActivity refill its account field. isRegistering blocks resubmission
 * while a request is pending. A 60-second countdown disables the send-code control between
 * requests.
 */
package come.yifeng.huaqiao_doctor.activity;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import come.yifeng.huaqiao_doctor.R;
import come.yifeng.huaqiao_doctor.model.CommentData;
import come.yifeng.huaqiao_doctor.utils.PreferenceHelper;
import come.yifeng.huaqiao_doctor.utils.HttpRequestUtils;
import come.yifeng.huaqiao_doctor.utils.LogUtils2;
import come.yifeng.huaqiao_doctor.utils.DateUtils;
import come.yifeng.huaqiao_doctor.utils.IntentUtils;
import come.yifeng.huaqiao_doctor.utils.JsonUtils;
import come.yifeng.huaqiao_doctor.utils.CryptoUtils;
import come.yifeng.huaqiao_doctor.utils.ToastUtils;
import come.yifeng.huaqiao_doctor.widget.AppHeadView;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;

/**
 * 注册页面
 */
public class RegisterActivity extends BaseActivity implements View.OnClickListener {

    private TextView sendCodeText;
    private TextView agreementText;
    private EditText phoneEdit, passwordEdit, passwordAgainEdit, codeEdit;
    private Button registerButton;
    private AppHeadView headView;
    private CheckBox agreementCheckBox;
    private Spinner roleSpinner;
    private static final int MSG_SEND_CODE = 200;
    /**
     * Set in register before sending and cleared by failure replies; on success it stays true
     * because the screen finishes.
     */
    private boolean isRegistering = false;
    private static final int MSG_REGISTER = 201; // 注册
    /**
     * Holds only the newest timer, and that is the one onDestroy cancels.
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
                case 0: // fail
                    // A failed request re-enables submission, so the user can tap register again.
                    isRegistering = false;
                    ToastUtils.showErrorCode(0);
                    break;
                case MSG_REGISTER: // 注册
                    // A null result clears isRegistering without showing a message; a non-null
                    // result is checked with isSuccess.
                    CommentData resObj = (CommentData) JsonUtils
                            .fromJson(msg.obj.toString(), CommentData.class);
                    if (resObj != null) {
                        if (resObj.isSuccess()) {
                            isRegistering = true;
                            // The phone number becomes the saved account, which LoginActivity
                            // reads back when it gets result 200.
                            PreferenceHelper.putString("account", phoneEdit.getText().toString()); //设置手机号
                            ToastUtils.showToast("注册成功。", 1000);
                            // 200 is the code LoginActivity's onActivityResult treats as a
                            // successful registration.
                            setResult(200);
                            finish();
                        } else {
                            isRegistering = false;
                            ToastUtils.showErrorCode(resObj.getErrcode());
                        }
                    } else {
                        isRegistering = false;
                    }
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.register_activity);

        initRegisterViews();// 初始化 views
        initRegisterListeners();// 初始化 listener
        initRegisterData();// 初始化 数据
    }


    private void initRegisterListeners() {
        registerButton.setOnClickListener(this);
        sendCodeText.setOnClickListener(this);
        agreementText.setOnClickListener(this);
    }

    private void initRegisterData() {
        headView.setVisibilityHead(View.VISIBLE, View.GONE,
                View.GONE, View.GONE, View.VISIBLE, View.GONE);
        headView.setImageOnClickListenerLeft(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        headView.setTextCenter("注册");
        // "同意"之后的协议名称使用单独的文字样式
        String str = "同意" + getString(R.string.agrrement_frame);
        SpannableString text = new SpannableString(str);
        TextAppearanceSpan backgroundColor;
        backgroundColor = new TextAppearanceSpan(
                this, R.style.main_color14);
        text.setSpan(backgroundColor, 2,
                str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        agreementText.setText(text, TextView.BufferType.SPANNABLE);
    }

    private void initRegisterViews() {
        headView = (AppHeadView) findViewById(R.id.headview);
        agreementText = (TextView) findViewById(R.id.tv_agreement);
        sendCodeText = (TextView) findViewById(R.id.tv_send_code);
        phoneEdit = (EditText) findViewById(R.id.edt_username);
        passwordEdit = (EditText) findViewById(R.id.edt_password);
        passwordAgainEdit = (EditText) findViewById(R.id.edt_password_again);
        codeEdit = (EditText) findViewById(R.id.edt_code);
        roleSpinner = (Spinner) findViewById(R.id.spinner);
        agreementCheckBox = (CheckBox) findViewById(R.id.checkbox);
        registerButton = (Button) findViewById(R.id.btn_register);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_register:
                // Checks run in order and stop at the first failure, each with its own toast:
                // phone format, password length 6 to 20 after trimming, matching passwords, a
                // 6-character code, then the agreement box.
                if (!DateUtils.isPhoneNumber(phoneEdit.getText().toString())) {
                    ToastUtils.showToast("手机格式不正确，请重新输入。", 1000);
                } else if (passwordEdit.getText().toString().trim().length() < 6
                        || passwordEdit.getText().toString().trim().length() > 20) {
                    ToastUtils.showToast("密码长度不正确，请重新输入。", 1000);
                } else if (!passwordEdit.getText().toString().trim()
                        .equals(passwordAgainEdit.getText().toString().trim())) {
                    ToastUtils.showToast("输入的两次密码不一致，请重新输入。", 1000);
                } else if (codeEdit.getText().toString().trim().length() != 6) {
                    ToastUtils.showToast("验证码格式有误，请重新输入。", 1000);
                } else if (!agreementCheckBox.isChecked()) {
                    ToastUtils.showToast("请勾选同意" + getString(R.string.agrrement_frame), 1000);
                } else {
                    // Register
                    try {
                        // Guards against double taps: while a registration request is pending,
                        // another tap does nothing.
                        if (!isRegistering) {
                            register();
                        }
                    } catch (JSONException e) {
                        LogUtils2.log(e);
                    } catch (IOException e) {
                        LogUtils2.log(e);
                    }
                }
                break;
            case R.id.tv_agreement:
                // Opens the agreement page in WebActivity, with its url and title passed as
                // extras.
                final Map<String, Object> params4recipe = new HashMap<>();
                params4recipe.put("url", getString(R.string.web_agreement_service_url));
                params4recipe.put("title", getString(R.string.agreement));
                IntentUtils.startActivity(RegisterActivity.this, WebActivity.class, false, params4recipe);
                break;
            case R.id.tv_send_code:
                // Emptiness gets its own message before the format check, so a blank field and a
                // malformed number are reported differently.
                if (TextUtils.isEmpty(phoneEdit.getText())) {
                    ToastUtils.showToast("请输入手机号码", 1000);
                } else if (!DateUtils.isPhoneNumber(phoneEdit.getText().toString())) {
                    ToastUtils.showToast("请输入正确的手机号码", 1000);
                } else { // 发送验证码
                    sendVerifyCode();
                }
                break;
            default:
                break;
        }

    }

    /**
     * 注册url
     *
     * @throws JSONException
     * @throws IOException
     */
    private void register() throws JSONException, IOException {
        isRegistering = true;
        final JSONObject obj = new JSONObject();
        // The phone number fills both name and phone; the password goes out as the MD5 from
        // CryptoUtils of the trimmed text, matching the trimmed length check.
        obj.put("name", phoneEdit.getText().toString());
        obj.put("password", CryptoUtils.md5(passwordEdit.getText().toString().trim()));
        obj.put("phone", phoneEdit.getText().toString());
        obj.put("role", "public-doctor");
        obj.put("authcode", codeEdit.getText().toString().trim());

        RequestParams params = new RequestParams("https://api.medical-service.example/passport/v1/user/register");

        HttpRequestUtils.request(
                HttpMethod.POST, handler, params, MSG_REGISTER, false,
                obj.toString());
    }

    /**
     * 发送验证码
     */
    private void sendVerifyCode() {
        RequestParams params = new RequestParams("https://api.medical-service.example/passport/v1/verifyCode");
        // The phone is sent as a body parameter rather than a JSON body, so the last request
        // argument is null.
        params.addBodyParameter("phone", phoneEdit.getText().toString());

        HttpRequestUtils.request(
                HttpMethod.POST, handler, params, MSG_SEND_CODE, false,
                null);

        // This screen's startCountDown does not disable the control itself, so that is done here
        // before the timer starts.
        sendCodeText.setEnabled(false);
        sendCodeText.setBackgroundResource(R.drawable.shape_greybg_round);
        // The timer starts whatever the reply turns out to be.
        startCountDown(60);
    }


    private void handleSendCodeResponse(String msgStr) {
        Type type = new TypeToken<CommentData>() {
        }.getType();
        // A raw CommentData is enough because only isSuccess is read.
        CommentData resObj = new Gson().fromJson(msgStr, type);
        if (resObj.isSuccess()) {
            ToastUtils.showToast("验证码发送成功。", 1000);
        } else {
            ToastUtils.showToast("验证码发送失败。", 1000);
        }
    }

    private void startCountDown(final int second) {
        // 60 seconds gives 60,000 ms with one tick per second; the control stays disabled until
        // onFinish, so a new timer can only start after the old one has ended.
        countDownTimer = new CountDownTimer(second * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // The cast applies before the division, so the whole-number result is truncated:
                // 45,300 ms left shows 45.
                sendCodeText.setText((int) millisUntilFinished / 1000 + "秒后获取");
            }

            @Override
            public void onFinish() {// 计时完毕时触发
                // Re-enabling here is the only thing that lets the user request another code.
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
            // Cancelling stops ticks that would otherwise update the view of a destroyed activity.
            countDownTimer.cancel();
        }
    }
}
