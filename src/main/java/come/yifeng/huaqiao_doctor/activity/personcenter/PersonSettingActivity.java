/*
 * Settings screen that routes taps to the password, phone, about, auto and update actions and
 * handles logout. initData shows the installed version name and toggles a "new" mark by comparing
 * that name with a stored version_name. It also creates the AppUpdater used by the update row and
 * by onDestroy. Logout is confirmed through a two-button dialog. It then sends a GET logout
 * request, removes the stored token, logs out of chat, finishes registered activities and opens
 * the login screen. handler reacts only to network failures (what 0).
 */
package come.yifeng.huaqiao_doctor.activity.personcenter;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zhy.autolayout.AutoLinearLayout;

import come.yifeng.huaqiao_doctor.R;
import come.yifeng.huaqiao_doctor.activity.BaseActivity;
import come.yifeng.huaqiao_doctor.activity.LoginActivity;
import come.yifeng.huaqiao_doctor.dialog.DialogFactory;
import come.yifeng.huaqiao_doctor.utils.AppUpdater;
import come.yifeng.huaqiao_doctor.utils.ActivityRegistry;
import come.yifeng.huaqiao_doctor.utils.ChatUtils;
import come.yifeng.huaqiao_doctor.utils.CommonUtils;
import come.yifeng.huaqiao_doctor.utils.HttpRequestUtils;
import come.yifeng.huaqiao_doctor.utils.IntentUtils;
import come.yifeng.huaqiao_doctor.utils.LogUtils2;
import come.yifeng.huaqiao_doctor.utils.PreferenceHelper;
import come.yifeng.huaqiao_doctor.utils.ToastUtils;
import come.yifeng.huaqiao_doctor.widget.AppHeadView;

import java.util.HashMap;
import java.util.Map;

import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;

/**
 * 设置
 *
 */
public class PersonSettingActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Request code for the logout call. handler has no case for it, so a reply carrying this code
     * falls through the switch and is ignored.
     */
    private static final int LOGOUT_REQUEST_CODE = 200;


    private AppHeadView headView;//公用头部
    private TextView changePasswordText;//修改密码
    private TextView changePasswordOtherText;//修改其他密码
    private TextView phoneNumText;//手机号码
    private TextView versionText;//版本号
    private Button exitButton;//退出登录
    private AppUpdater updateChecker;
    private AutoLinearLayout updateLayout;//检查更新
    private TextView aboutText, newMarkText;//关于我们
    private TextView autoText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.person_setting_activity);
        // Order matters: bindListeners and initData use the view fields found here.
        initViews();
        bindListeners();
        initData();
    }

    private void bindListeners() {
        changePasswordText.setOnClickListener(this);
        changePasswordOtherText.setOnClickListener(this);
        phoneNumText.setOnClickListener(this);
        exitButton.setOnClickListener(this);
        aboutText.setOnClickListener(this);
        updateLayout.setOnClickListener(this);
        autoText.setOnClickListener(this);

    }

    private void initData() {
        headView.setVisibilityHead(View.VISIBLE, View.GONE, View.GONE, View.GONE, View.VISIBLE, View.GONE);
        headView.setImageOnClickListenerLeft(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        headView.setTextCenter("设置");

        // The mark is shown when the installed and stored names differ; for example, installed
        // "2.0" with stored "2.1" shows it, and equal names hide it. versionText shows the
        // installed name in every branch.
        if (CommonUtils.getVersionName(this).equals(PreferenceHelper.getString("version_name"))) {
            newMarkText.setVisibility(View.GONE);
            versionText.setText(CommonUtils.getVersionName(this));
        } else {
            newMarkText.setVisibility(View.VISIBLE);
            versionText.setText(CommonUtils.getVersionName(this));
        }
        // An empty stored version_name overrides the comparison above and hides the mark, since
        // the names would otherwise differ whenever nothing has been stored.
        if (TextUtils .isEmpty(PreferenceHelper.getString("version_name"))){
            newMarkText.setVisibility(View.GONE);
            versionText.setText(CommonUtils.getVersionName(this));
        }

        if (PreferenceHelper.getString("phone").length() > 6) {

        }
        // Created here so the update row and onDestroy can both use it; onDestroy relies on it
        // being non-null.
        updateChecker = new AppUpdater(this);
    }

    private void initViews() {
        headView = (AppHeadView) findViewById(R.id.headview);
        changePasswordText = (TextView) findViewById(R.id.tv_changepassword);
        changePasswordOtherText = (TextView) findViewById(R.id.tv_changepassword_other);
        phoneNumText = (TextView) findViewById(R.id.tv_phone_num);
        versionText = (TextView) findViewById(R.id.tv_version);
        exitButton = (Button) findViewById(R.id.btn_exit);
        updateLayout = (AutoLinearLayout) findViewById(R.id.linear_update);
        aboutText = (TextView) findViewById(R.id.tv_about_our);
        newMarkText = (TextView) findViewById(R.id.tv_new_mark);
        autoText = (TextView) findViewById(R.id.tv_auto);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_changepassword:
                Map<String, Object> passwordTypeChange = new HashMap<>();
                // Both password rows open the same activity; only the password_type extra
                // separates the login password from the other password.
                passwordTypeChange.put("password_type", "password_type_login");
                IntentUtils.openActivityWithParams(this, PersonChangePasswordActivity.class, passwordTypeChange);
                break;
            case R.id.tv_changepassword_other:
                Map<String, Object> passwordTypeChangeSecond = new HashMap<>();
                passwordTypeChangeSecond.put("password_type", "password_type_other");
                IntentUtils.openActivityWithParams(this, PersonChangePasswordActivity.class, passwordTypeChangeSecond);
                break;
            case R.id.tv_phone_num:
                IntentUtils.openActivity(this, PersonChangePhoneActivity.class);
                break;
            case R.id.btn_exit:
                final Dialog dialog = DialogFactory.showTwoButtonDialog((Context) this, "是否退出登录？");
                // The dialog layout must contain tv_sure. This listener replaces any click
                // listener already set on it and dismisses the dialog before logging out.
                final TextView sureText = (TextView) dialog.findViewById(R.id.tv_sure);
                sureText.setText("退出");
                sureText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        logout();
                    }
                });
                dialog.show();
                break;
            case R.id.linear_update:
                updateChecker.checkVersion();
                break;
            case R.id.tv_about_our:
                IntentUtils.openActivity(this, AboutActivity.class, false);
                break;
            case R.id.tv_auto:
                IntentUtils.openActivity(this, AutoActivity.class, false);
                break;
        }
    }

    private void logout() {
        final RequestParams rps = new RequestParams("https://api.clinic.example/passport/v1/user/logout");
        // The request is only started here. The steps below run at once without waiting for its
        // reply, so local session state is cleared whatever the server returns.
        HttpRequestUtils.request(HttpMethod.GET, handler, rps, LOGOUT_REQUEST_CODE, true, null);
        exitButton.setVisibility(View.GONE);
        // Session data is cleared and chat logged out before the activities are finished and the
        // login screen is opened.
        PreferenceHelper.remove("token");
        ChatUtils.logout(true);
        ActivityRegistry.finishAll();
        IntentUtils.openActivity(this, LoginActivity.class, false);
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    ToastUtils.showToast("网络异常，请检查网络", 1000);
                    ToastUtils.showNetError();
                    break;
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the updater's download receiver as this activity is destroyed, using the
        // instance created in initData.
        LogUtils2.unregisterReceiver(this, updateChecker.getDownloadReceiver());
    }
}
