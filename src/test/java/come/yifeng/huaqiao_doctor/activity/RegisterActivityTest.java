/*
 * Drives the doctor sign-up screen end to end under Robolectric against the backend that
 * AppTestCase provides. The first test reaches the screen from login and walks its checks in the
 * order the screen applies them: phone before sending a code, then password length, matching
 * passwords and the agreement box, each shown by its toast. It then checks the stored password
 * hash and the phone that login shows afterwards. The other tests cover a phone that is already
 * taken and the agreement link opening the web page.
 */
package come.yifeng.huaqiao_doctor.activity;

import android.widget.CheckBox;

import come.yifeng.huaqiao_doctor.AppTestCase;
import come.yifeng.huaqiao_doctor.R;
import come.yifeng.huaqiao_doctor.backend.BackendData;
import come.yifeng.huaqiao_doctor.utils.CryptoUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class RegisterActivityTest extends AppTestCase {
    /**
     * A phone with no doctor record yet; the duplicate case uses DOCTOR_PHONE instead, which the
     * backend refuses as taken.
     */
    private static final String PHONE = "13911112222";

    @Test
    public void registersAndReturnsToLoginWithAccountFilled() throws Exception {
        // Login is built first so that the register screen is started for a result from it, and
        // that result is handed back at the end.
        final LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(login, R.id.tv_registe);
        RegisterActivity register = next(login, RegisterActivity.class);

        // Tapped before any phone is typed, so the screen has to refuse with the phone prompt.
        click(register, R.id.tv_send_code);
        waitForToast("请输入手机号码");
        type(register, R.id.edt_username, PHONE);
        click(register, R.id.tv_send_code);
        waitForToast("验证码发送成功。");

        // Five characters fails the length check even though the confirmation is still empty, so
        // length is checked before the match; seven characters passes later, so the limit falls
        // between five and seven.
        type(register, R.id.edt_password, "12345");
        click(register, R.id.btn_register);
        waitForToast("密码长度不正确，请重新输入。");
        type(register, R.id.edt_password, "secret1");
        type(register, R.id.edt_password_again, "secret2");
        click(register, R.id.btn_register);
        waitForToast("输入的两次密码不一致，请重新输入。");
        type(register, R.id.edt_password_again, "secret1");
        // The code is read back from the backend for this phone, so it matches whatever the send
        // step produced.
        type(register, R.id.edt_code, backend.lastCode(PHONE));
        click(register, R.id.btn_register);
        // Every field is valid here, so only the unchecked agreement box can block registration.
        waitForToast("请勾选同意《医生端服务协议》");

        ((CheckBox) register.findViewById(R.id.checkbox)).setChecked(true);
        click(register, R.id.btn_register);
        waitForToast("注册成功。");
        assertTrue(register.isFinishing());
        // The backend keeps the MD5 of the password, not the typed text.
        assertEquals(CryptoUtils.md5("secret1"),
                BackendData.text(backend.data().find("doctors", "phone", PHONE), "password"));

        // the login screen started register for a result and gets it back
        shadowOf(login).receiveResult(shadowOf(login).getNextStartedActivityForResult().intent,
                shadowOf(register).getResultCode(), null);
        // The result is passed with null data, so the phone shown here does not come from the
        // result intent.
        assertEquals(PHONE, text(login, R.id.et_username));
    }

    @Test
    public void takenPhoneIsRefused() throws Exception {
        // Built directly rather than from login, because only the backend's refusal is checked.
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        // The code is still sent for a phone that is taken; the refusal only comes when
        // registering.
        type(register, R.id.edt_username, DOCTOR_PHONE);
        click(register, R.id.tv_send_code);
        waitForToast("验证码发送成功。");
        type(register, R.id.edt_password, "secret1");
        type(register, R.id.edt_password_again, "secret1");
        type(register, R.id.edt_code, backend.lastCode(DOCTOR_PHONE));
        ((CheckBox) register.findViewById(R.id.checkbox)).setChecked(true);
        click(register, R.id.btn_register);
        waitForToast("手机(用户名)重复");
    }

    @Test
    public void agreementLinkOpensTheWebPage() throws Exception {
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        click(register, R.id.tv_agreement);
        WebActivity web = next(register, WebActivity.class);
        assertEquals("服务协议", text(web, R.id.tv_head_center));
        // The page is checked through the WebView shadow's last loaded URL, which has to equal the
        // web_agreement_service_url string resource.
        assertEquals(register.getString(R.string.web_agreement_service_url),
                shadowOf(((android.webkit.WebView) web.findViewById(R.id.web_view))).getLastLoadedUrl());
    }
}
