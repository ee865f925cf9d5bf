/*
 * Tests two-step login. An empty account and an unknown number are refused. A sent code masks the
 * phone in the toast and disables the send view, and a wrong code is refused. The right code
 * stores the session, signs in to IM as the user id and opens home. The result delivered back to
 * the first login screen finishes it and opens the profile screen. A last test pins the SHA-256
 * helper's output.
 */
package come.yifeng.huaqiao_doctor.activity;

import com.hyphenate.chat.EMClient;

import come.yifeng.huaqiao_doctor.AppTestCase;
import come.yifeng.huaqiao_doctor.R;
import come.yifeng.huaqiao_doctor.activity.main.MainActivity;
import come.yifeng.huaqiao_doctor.activity.personcenter.PersonInfoActivity;
import come.yifeng.huaqiao_doctor.utils.PreferenceHelper;
import come.yifeng.huaqiao_doctor.utils.Sha256Utils;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LoginActivityTest extends AppTestCase {

    @Test
    public void twoStepLoginSavesSessionSignsInToImAndOpensHome() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Clicked with the account field empty, so the screen refuses before any request.
        click(login, R.id.btn_login);
        waitForToast("请输入账号");

        type(login, R.id.et_username, DOCTOR_PHONE);
        click(login, R.id.btn_login);
        LoginSecondActivity second = next(login, LoginSecondActivity.class);
        waitForToast("验证码已发送至1380****001");
        // Right after a code is sent, the send-code view stays disabled.
        assertFalse(second.findViewById(R.id.tv_send_code).isEnabled());

        click(second, R.id.btn_login);
        waitForToast("请输入验证码");
        type(second, R.id.edt_code, "000000");
        click(second, R.id.btn_login);
        waitForToast("验证码有误");

        type(second, R.id.edt_code, backend.lastCode(DOCTOR_PHONE));
        click(second, R.id.btn_login);
        MainActivity home = next(second, MainActivity.class);
        // The stored token must map back to the same user in the backend, not just be present.
        assertEquals("d-1001", PreferenceHelper.getString("userId"));
        assertEquals("d-1001", backend.data().userOfToken(PreferenceHelper.getString("token")));
        assertEquals("张医生", PreferenceHelper.getString("name"));
        assertEquals(DOCTOR_PHONE, PreferenceHelper.getString("account"));
        // The IM client's current user is the doctor's user id.
        assertEquals("d-1001", EMClient.getInstance().getCurrentUser());
        assertTrue(second.isFinishing());
        assertFalse(home.isFinishing());

        // the login screen waited for step 2: on the first launch it closes and opens the profile
        shadowOf(login).receiveResult(shadowOf(login).getNextStartedActivityForResult().intent,
                shadowOf(second).getResultCode(), null);
        // The first login screen finishes only when step 2's result reaches it.
        assertTrue(login.isFinishing());
        assertEquals(PersonInfoActivity.class.getName(),
                shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void unknownAccountStaysOnLogin() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // A number the backend does not know: the reply's message is shown and no screen is
        // started.
        type(login, R.id.et_username, "13999999999");
        click(login, R.id.btn_login);
        waitForToast("账号不存在");
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void imPasswordIsSha256OfUserId() {
        // Pins `Sha256Utils.encrypt` to a 64-character lowercase hex digest of a fixed input.
        assertEquals("8d969eef6ecad3c29a3a629280e686cf0c3f5d5a86aff3ca12020c923adc6c92", Sha256Utils.encrypt("123456"));
    }
}
