/*
 * Runs the first step of doctor sign-in: it fills the account field from saved preferences, posts
 * the account with a fixed role to the login endpoint, and on a successful reply hands the account
 * to LoginSecondActivity for code verification. Network replies arrive as Messages on one handler
 * and are told apart by request code. Each reply path closes the progress dialog that login()
 * opens, except the user-info success path, which passes the dialog to ChatUtils.login. A
 * first-launch flag, taken from the "is_first" preference, decides whether PersonInfoActivity
 * opens after a 201 result. Registration and password recovery are reached from the same click
 * listener.
 */
package come.yifeng.huaqiao_doctor.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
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
import come.yifeng.huaqiao_doctor.activity.personcenter.PersonInfoActivity;
import come.yifeng.huaqiao_doctor.model.CommentData;
import come.yifeng.huaqiao_doctor.model.HuayiLogin;
import come.yifeng.huaqiao_doctor.model.UserInfo;
import come.yifeng.huaqiao_doctor.utils.PreferenceHelper;
import come.yifeng.huaqiao_doctor.utils.HttpRequestUtils;
import come.yifeng.huaqiao_doctor.utils.Sha256Utils;
import come.yifeng.huaqiao_doctor.utils.CommonUtils;
import come.yifeng.huaqiao_doctor.utils.ChatUtils;
import come.yifeng.huaqiao_doctor.utils.LogUtils2;
import come.yifeng.huaqiao_doctor.utils.IntentUtils;
import come.yifeng.huaqiao_doctor.utils.ToastUtils;
import come.yifeng.huaqiao_doctor.dialog.DialogFactory;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;

/**
 * 登录
 */
public class LoginActivity extends BaseActivity implements
        View.OnClickListener {

    private TextView registerText,forgetPasswordText;
    private EditText accountEdit, passwordEdit;
    private Button loginButton;
    /**
     * Request codes double as Message.what values, so each must differ from the others and from 0,
     * which the handler treats as a failed request.
     */
    private static final int MSG_LOGIN = 200;// 账号登录
    private static final int MSG_USER_INFO = 201;
    /**
     * True only in the launch that first found no "is_first" preference; onActivityResult reads it
     * to decide whether the profile screen opens after sign-in.
     */
    private boolean isFirstLaunch = false;// 第一次启动APP
    /**
     * Shared by login(), the reply handlers and navigateToMain; it is null until the first login
     * attempt, hence the null check before each dismiss.
     */
    private ProgressDialog progressDialog2;

    /**
     * Dispatches replies from HttpRequestUtils by msg.what; msg.obj carries the response body and
     * is read as text.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_LOGIN: // 账号登录
                    handleLoginResponse(msg.obj.toString());
                    break;
                case 0: // fail
                    ToastUtils.showNetError();
                    // A failed request drops any stored token so no session is left behind by a
                    // half-finished sign-in.
                    PreferenceHelper.remove("token");
                    if (progressDialog2 != null) {
                        progressDialog2.dismiss();
                    }
                    break;
                case MSG_USER_INFO:
                    // The TypeToken keeps the generic UserInfo type, so Gson fills getData() with
                    // a UserInfo rather than a plain map.
                    Type userInfoType = new TypeToken<CommentData<UserInfo>>() {
                    }.getType();
                    CommentData<UserInfo> userInfoResponse = new Gson().fromJson(msg.obj.toString(), userInfoType);
                    if (userInfoResponse.isSuccess()) {
                        PreferenceHelper.putString("name", userInfoResponse.getData().getName());
                        PreferenceHelper.putString("sex", userInfoResponse.getData().getSex());
                        PreferenceHelper.putString("age", userInfoResponse.getData().getAge());
                        PreferenceHelper.putString("address", userInfoResponse.getData().getAddress());
                        // 保存账号 跳转首页
                        PreferenceHelper.putString("account", accountEdit.getText().toString());
                        // The progress dialog stays open here because navigateToMain passes it on
                        // to ChatUtils.login.
                        navigateToMain();
                    } else {
                        ToastUtils.showErrorCode(userInfoResponse.getErrcode());
                        PreferenceHelper.remove("token");
                        if (progressDialog2 != null) {
                            progressDialog2.dismiss();
                        }
                    }
                    break;
            }
        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_activity);

        // An empty "is_first" preference marks the first launch; writing "1" at once means only
        // this launch sets isFirstLaunch.
        if (TextUtils.isEmpty(PreferenceHelper.getString("is_first"))) {
            PreferenceHelper.putString("is_first", "1");
            isFirstLaunch = true;
        }
        // Views must be looked up before listeners and saved data are applied to them, so this
        // order matters.
        initLoginViews();
        initLoginListeners();
        initLoginData();
    }

    /**
     * 点击图标，显示当前服务器和版本
     */
    public void onClickIcon(View v) {
        String sever = "";
        // The switch value is a fixed literal, so only its matching case runs and sever always
        // gets the production-server label.
        switch ("https://api.medical-service.example") {
            case "http://demo.medical-service.example":
                sever = "所在的服务器：演示服务器";
                break;
            case "http://192.168.1.232:8048":
                sever = "所在的服务器：测试服务器";
                break;
            case "https://api.medical-service.example":
                sever = "所在的服务器：正式服务器";
                break;
        }

        // The dialog text joins the server label and the app version name with a line break.
        DialogFactory.showTwoButtonDialog((Context) this, sever + "\n当前版本为：" + CommonUtils.getVersionName(this)).show();
    }

    private void initLoginListeners() {
        loginButton.setOnClickListener(this);
        registerText.setOnClickListener(this);
        forgetPasswordText.setOnClickListener(this);
    }

    private void initLoginData() {
        String account = PreferenceHelper.getString("account");
        // The field is only overwritten when an account was saved, otherwise the layout's own text
        // stays.
        if (!TextUtils.isEmpty(account)) {
            accountEdit.setText(account);
        }
        // onCreate has already stored "1" by the time this runs, so in the normal flow
        // isFirstLaunch keeps the value onCreate gave it.
        if (TextUtils.isEmpty(PreferenceHelper.getString("is_first"))) {
            isFirstLaunch = true;
        }
    }

    private void initLoginViews() {
        loginButton = (Button) findViewById(R.id.btn_login);
        registerText = (TextView) findViewById(R.id.tv_registe);
        forgetPasswordText = (TextView) findViewById(R.id.tv_forget);
        accountEdit = (EditText) findViewById(R.id.et_username);
        passwordEdit = (EditText) findViewById(R.id.et_password);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_login:
                // Only emptiness is checked here; anything else about the account is left to the
                // server's reply.
                if (TextUtils.isEmpty(accountEdit.getText().toString())) {
                    ToastUtils.showToast("请输入账号", 1000);
                } else {
                    try {
                        // Exceptions from building the request body are only logged, and since
                        // they would come before the dialog is shown, the user sees no message or
                        // dialog in that case.
                        login();
                    } catch (JSONException e) {
                        LogUtils2.log(e);
                    } catch (UnsupportedEncodingException e) {
                        LogUtils2.log(e);
                    }
                }
                break;
            case R.id.tv_registe:// 注册
                IntentUtils.startActivity(LoginActivity.this,
                        RegisterActivity.class);
                break;
            case R.id.tv_forget:// 忘记密码
                IntentUtils.startActivity(LoginActivity.this,
                        FindPasswordActivity.class);
                break;
            default:
                break;
        }
    }

    /**
     * 登录url
     *
     * @throws JSONException
     * @throws UnsupportedEncodingException
     */
    private void login() throws JSONException,
            UnsupportedEncodingException {
        JSONObject obj = new JSONObject();
        // The body carries only the fixed role and the typed account; the reply decides whether
        // the second verification step follows.
        obj.put("role", "public-doctor");
        obj.put("account", accountEdit.getText().toString());
        RequestParams params = new RequestParams("https://api.medical-service.example/passport/v1/doctor/login");

        HttpRequestUtils.request(
                HttpMethod.POST, handler, params, MSG_LOGIN, false,
                obj.toString());
        // A dialog that is already showing is reused, so repeated taps do not stack dialogs;
        // nothing here ties the dialog to the request, so cancelling it only hides it.
        if (progressDialog2 == null || !progressDialog2.isShowing()) {
            progressDialog2 = ProgressDialog.show(this, null,
                    getString(R.string.loading_));
            progressDialog2.setCanceledOnTouchOutside(true);
            progressDialog2.setCancelable(true);
        }
    }

    /**
     * 获取用户信息
     *
     * @throws JSONException
     */
    private void requestUserInfo() throws JSONException {
        RequestParams params = new RequestParams("https://api.medical-service.example/passport/v1/user/info");
        // The reply comes back as MSG_USER_INFO, where the handler saves the profile fields and
        // moves on to the main screen.
        HttpRequestUtils.request(
                HttpMethod.GET, handler, params, MSG_USER_INFO, true, null);
    }

    /**
     * 跳转到首页
     */
    private void navigateToMain() {
        // userId comes from preferences, where LoginSecondActivity stores it after a verified
        // code; the chat password is derived from it with Sha256Utils.encrypt, so the user types
        // no second password.
        final String userId = PreferenceHelper.getString("userId");
        final String password = Sha256Utils.encrypt(userId);
        ChatUtils.login(progressDialog2, userId, password, this, MainActivity.class, true);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 200 is the result RegisterActivity sets after saving the new phone number as "account",
        // so the field is refilled with that number.
        if (resultCode == 200) {// 注册成功
            if (!TextUtils.isEmpty(PreferenceHelper.getString("account"))) {
                accountEdit.setText(PreferenceHelper.getString("account"));// 注册成功，设置看到手机帐号
            }
        } else if (resultCode == 201) {
            finish();
            if (isFirstLaunch) {
                IntentUtils.startActivity(LoginActivity.this, PersonInfoActivity.class, false);
            }
        }
    }

    private void handleLoginResponse(String msgStr) {
        Type huayiLoginType = new TypeToken<HuayiLogin>() {
        }.getType();
        HuayiLogin login = new Gson().fromJson(msgStr, huayiLoginType);
        if (login.isSuccess()) {
            // The condition compares a literal with itself, so it always holds and every
            // successful reply goes on to the code-verification screen.
            if ("58057eabb67aec5bc82bc162".equals("58057eabb67aec5bc82bc162")) { // 二级验证
                final Map<String, Object> param = new HashMap<>();
                param.put("account", accountEdit.getText().toString());
                // Only the account travels to the next screen, which reads it back as the
                // "account" extra.
                IntentUtils.startActivity(LoginActivity.this, LoginSecondActivity.class, false, param);
                if (progressDialog2 != null) {
                    progressDialog2.dismiss();
                }
                // A successful reply must carry both the data and its verification block, since
                // neither is null-checked before the server's description is shown.
                ToastUtils.showToast(login.getData().getVerification().getDescription(), 1000);
            }
        } else {
            // On failure the server's own message is shown and the dialog closed; no token or
            // account is saved on this path.
            ToastUtils.showMessage(login.getMessage());
            if (progressDialog2 != null) {
                progressDialog2.dismiss();
            }
        }
    }

}
