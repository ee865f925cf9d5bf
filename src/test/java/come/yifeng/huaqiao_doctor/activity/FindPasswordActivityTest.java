/*
 * Tests the login-password reset screen. A malformed phone is refused, a code is sent, and
 * mismatched passwords are caught. A correct reset opens login with a toast, stores the MD5 of the
 * new password and finishes the old login screen. A second test shows that a wrong code yields the
 * backend's own message.
 */
package come.yifeng.huaqiao_doctor.activity;

import come.yifeng.huaqiao_doctor.AppTestCase;
import come.yifeng.huaqiao_doctor.R;
import come.yifeng.huaqiao_doctor.backend.BackendData;
import come.yifeng.huaqiao_doctor.utils.CryptoUtils;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class FindPasswordActivityTest extends AppTestCase {

    @Test
    public void resetsPasswordWithSmsCodeThenOpensLogin() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(login, R.id.tv_forget);
        FindPasswordActivity reset = next(login, FindPasswordActivity.class);

        // A seven-digit number is refused before any code is requested.
        type(reset, R.id.et_username, "1380000");
        click(reset, R.id.tv_get_code);
        waitForToast("手机格式不正确,请重新输入");
        type(reset, R.id.et_username, DOCTOR_PHONE);
        click(reset, R.id.tv_get_code);
        waitForToast("验证码发送成功。");

        type(reset, R.id.edt_code, backend.lastCode(DOCTOR_PHONE));
        type(reset, R.id.et_password, "newpass1");
        type(reset, R.id.et_sure_password, "newpass2");
        click(reset, R.id.btn_next);
        // The two passwords differ here, so the screen refuses them even with a valid code.
        waitForToast("输入的两次密码不一致，请重新输入。");

        type(reset, R.id.et_sure_password, "newpass1");
        click(reset, R.id.btn_next);
        next(reset, LoginActivity.class);
        assertEquals("您的密码已成功重置，请登录", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertEquals(CryptoUtils.md5("newpass1"),
                BackendData.text(backend.data().find("doctors", "phone", DOCTOR_PHONE), "password"));
        // The login screen that opened the reset screen is finished, so only the new login screen
        // remains.
        assertTrue(login.isFinishing());
    }

    @Test
    public void wrongCodeShowsTheBackendsReason() throws Exception {
        // No code was ever requested in this test, so any code is wrong and the reply's reason is
        // what the screen shows.
        FindPasswordActivity reset = Robolectric.buildActivity(FindPasswordActivity.class).setup().get();
        type(reset, R.id.et_username, DOCTOR_PHONE);
        type(reset, R.id.edt_code, "000000");
        type(reset, R.id.et_password, "newpass1");
        type(reset, R.id.et_sure_password, "newpass1");
        click(reset, R.id.btn_next);
        waitForToast("验证码有误");
    }
}
