package come.yifeng.huaqiao_doctor.activity.personcenter;

import come.yifeng.huaqiao_doctor.PersonNewsTestCase;
import come.yifeng.huaqiao_doctor.R;
import come.yifeng.huaqiao_doctor.activity.LoginActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class PersonChangePhoneActivityTest extends PersonNewsTestCase {

    @Test
    public void changesTheBoundPhoneWithAnSmsCode() throws Exception {
        PersonSettingActivity settings = openFromHome("设置", PersonSettingActivity.class);
        click(settings, R.id.tv_phone_num);
        PersonChangePhoneActivity screen = next(settings, PersonChangePhoneActivity.class);
        type(screen, R.id.edt_password, "123456");
        type(screen, R.id.edt_phone, "1390000");
        click(screen, R.id.tv_send_code);
        waitForToast(screen.getString(R.string.login_phone_wrong));
        assertEquals(null, backend.lastCode("1390000"));

        type(screen, R.id.edt_phone, "13900000009");
        click(screen, R.id.tv_send_code);
        waitForToast("验证码发送成功。");
        assertFalse(screen.findViewById(R.id.tv_send_code).isEnabled());
        type(screen, R.id.edt_code, "12345");
        click(screen, R.id.btn_sure);
        waitForToast(screen.getString(R.string.login_code_not_true));

        type(screen, R.id.edt_code, backend.lastCode("13900000009"));
        click(screen, R.id.btn_sure);
        next(screen, LoginActivity.class);
        assertEquals(screen.getString(R.string.changephone_success),
                org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertEquals("13900000009", stored("doctors", "userId", "d-1001", "phone"));
        assertTrue(settings.isFinishing());
    }

    @Test
    public void aWrongPasswordKeepsThePhone() throws Exception {
        PersonSettingActivity settings = openFromHome("设置", PersonSettingActivity.class);
        click(settings, R.id.tv_phone_num);
        PersonChangePhoneActivity screen = next(settings, PersonChangePhoneActivity.class);
        type(screen, R.id.edt_password, "12345");
        type(screen, R.id.edt_phone, "13900000009");
        click(screen, R.id.btn_sure);
        waitForToast(screen.getString(R.string.login_pwd_length));
        type(screen, R.id.edt_password, "654321");
        click(screen, R.id.tv_send_code);
        waitForToast("验证码发送成功。");
        type(screen, R.id.edt_code, backend.lastCode("13900000009"));
        click(screen, R.id.btn_sure);
        waitForToast("密码有误");
        assertEquals(DOCTOR_PHONE, stored("doctors", "userId", "d-1001", "phone"));
    }
}
