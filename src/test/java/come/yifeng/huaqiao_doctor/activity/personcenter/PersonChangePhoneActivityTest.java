/*
 * Changes the bound phone by hitting each validation in turn before correct values go through:
 * short password, short phone, wrong SMS code, then wrong password. The stored phone changes only
 * after the successful submit, which returns to LoginActivity.
 */
package come.yifeng.huaqiao_doctor.activity.personcenter;

import come.yifeng.huaqiao_doctor.*;
import come.yifeng.huaqiao_doctor.activity.*;
import org.junit.*;
import static org.junit.Assert.*;

public class PersonChangePhoneActivityTest extends PersonNewsTestCase {

    @Test
    public void changesTheBoundPhoneWithAnSmsCode() throws Exception {
        PersonChangePhoneActivity screen = fromSettings(R.id.tv_phone_num, PersonChangePhoneActivity.class);
        // A five-character password fails the length check when the code is requested.
        type(screen, R.id.edt_password, "12345");
        type(screen, R.id.edt_phone, "13900000009");
        click(screen, R.id.tv_send_code);
        waitForToast(screen.getString(R.string.login_pwd_length));
        type(screen, R.id.edt_password, "654321");
        type(screen, R.id.edt_phone, "1390000");
        click(screen, R.id.tv_send_code);
        waitForToast(screen.getString(R.string.login_phone_wrong));
        type(screen, R.id.edt_phone, "13900000009");
        click(screen, R.id.tv_send_code);
        waitForToast("验证码发送成功。");
        assertFalse(screen.findViewById(R.id.tv_send_code).isEnabled());
        type(screen, R.id.edt_code, "12345");
        click(screen, R.id.btn_sure);
        waitForToast(screen.getString(R.string.login_code_not_true));
        // backend.lastCode supplies the code issued to that number, so the code check passes and
        // the password is what fails.
        type(screen, R.id.edt_code, backend.lastCode("13900000009"));
        click(screen, R.id.btn_sure);
        waitForToast("密码有误");
        assertEquals(DOCTOR_PHONE, stored("doctors", "userId", "d-1001", "phone"));

        type(screen, R.id.edt_password, "123456");
        click(screen, R.id.btn_sure);
        next(screen, LoginActivity.class);
        assertEquals("13900000009", stored("doctors", "userId", "d-1001", "phone"));
    }
}
