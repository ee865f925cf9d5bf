package come.yifeng.huaqiao_doctor.activity.personcenter;

import come.yifeng.huaqiao_doctor.PersonNewsTestCase;
import come.yifeng.huaqiao_doctor.R;
import come.yifeng.huaqiao_doctor.activity.LoginActivity;
import come.yifeng.huaqiao_doctor.utils.CryptoUtils;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class PersonChangePasswordActivityTest extends PersonNewsTestCase {

    private PersonChangePasswordActivity open(int row) throws Exception {
        PersonSettingActivity settings = openFromHome("设置", PersonSettingActivity.class);
        click(settings, row);
        return next(settings, PersonChangePasswordActivity.class);
    }

    private static void fill(PersonChangePasswordActivity screen, String old, String now, String again) {
        type(screen, R.id.edt_username, old);
        type(screen, R.id.edt_password, now);
        type(screen, R.id.edt_password_again, again);
        clickRight(screen);
    }

    @Test
    public void changesTheLoginPasswordToALongerOneAndSignsInAgain() throws Exception {
        PersonChangePasswordActivity screen = open(R.id.tv_changepassword);
        assertEquals("修改登录密码", text(screen, R.id.tv_head_center));
        fill(screen, "123456", "longpass99", "longpass98");
        assertEquals("两次密码不一致", text(screen, R.id.tv_tip));
        fill(screen, "", "longpass99", "longpass99");
        assertEquals("输入框不能为空", text(screen, R.id.tv_tip));
        assertEquals(CryptoUtils.md5("123456"), stored("doctors", "userId", "d-1001", "password"));

        fill(screen, "123456", "longpass99", "longpass99");
        next(screen, LoginActivity.class);
        waitForToast("修改成功。");
        assertEquals(CryptoUtils.md5("longpass99"), stored("doctors", "userId", "d-1001", "password"));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void aWrongOldLoginPasswordShowsTheBackendsCode() throws Exception {
        PersonChangePasswordActivity screen = open(R.id.tv_changepassword);
        fill(screen, "1234567", "abcdefg", "abcdefg");
        waitForToast("密码有误");
        assertEquals(CryptoUtils.md5("123456"), stored("doctors", "userId", "d-1001", "password"));
    }

    @Test
    public void changesTheDoctorPasswordOnlyAfterTheOldOneIsVerified() throws Exception {
        PersonChangePasswordActivity screen = open(R.id.tv_changepassword_other);
        assertEquals("医生密码：", text(screen, R.id.tv_login_title));
        fill(screen, "123456", "1234567", "1234567");
        assertEquals("新密码格式不正确", text(screen, R.id.tv_tip));
        fill(screen, "111111", "112233", "112233");
        waitForToast("旧密码输入错误");
        assertEquals(CryptoUtils.md5("123456"), stored("doctors", "userId", "d-1001", "medicalOrderPassword"));

        fill(screen, "123456", "112233", "112233");
        waitForToast("修改成功。");
        assertTrue(screen.isFinishing());
        assertEquals(CryptoUtils.md5("112233"), stored("doctors", "userId", "d-1001", "medicalOrderPassword"));
    }
}
