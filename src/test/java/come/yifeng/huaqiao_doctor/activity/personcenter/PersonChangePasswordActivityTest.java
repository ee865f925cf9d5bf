/*
 * Covers the password screen in two modes, entered from two settings rows: the login password and
 * the medical-order password. fill types the old, new and repeated values and presses the right
 * header button. password reads the stored md5 hash of the named field. This lets a rejected
 * attempt be checked as leaving the hash unchanged.
 */
package come.yifeng.huaqiao_doctor.activity.personcenter;

import come.yifeng.huaqiao_doctor.*;
import come.yifeng.huaqiao_doctor.activity.*;
import org.junit.*;
import static come.yifeng.huaqiao_doctor.utils.CryptoUtils.md5;
import static org.junit.Assert.*;

public class PersonChangePasswordActivityTest extends PersonNewsTestCase {

    private static void fill(PersonChangePasswordActivity screen, String old, String now, String again) {
        type(screen, R.id.edt_username, old);
        type(screen, R.id.edt_password, now);
        type(screen, R.id.edt_password_again, again);
        clickRight(screen);
    }

    private String password(String field) {
        return stored("doctors", "userId", "d-1001", field);
    }

    @Test
    public void changesTheLoginPasswordToALongerOneAndSignsInAgain() throws Exception {
        PersonChangePasswordActivity screen = fromSettings(R.id.tv_changepassword, PersonChangePasswordActivity.class);
        // Mismatched repeats and an empty old password are reported in tv_tip rather than by
        // toast.
        fill(screen, "123456", "longpass99", "longpass98");
        assertEquals("两次密码不一致", text(screen, R.id.tv_tip));
        fill(screen, "", "longpass99", "longpass99");
        assertEquals("输入框不能为空", text(screen, R.id.tv_tip));
        // A wrong old password is refused with a toast, and the stored hash stays md5 of 123456.
        fill(screen, "1234567", "longpass99", "longpass99");
        waitForToast("密码有误");
        assertEquals(md5("123456"), password("password"));
        fill(screen, "123456", "longpass99", "longpass99");
        // A successful change in this mode sends the doctor back to LoginActivity.
        next(screen, LoginActivity.class);
        assertEquals(md5("longpass99"), password("password"));
    }

    @Test
    public void changesTheDoctorPasswordOnlyAfterTheOldOneIsVerified() throws Exception {
        PersonChangePasswordActivity screen = fromSettings(R.id.tv_changepassword_other, PersonChangePasswordActivity.class);
        fill(screen, "123456", "1234567", "1234567");
        // In this mode the seven-digit 1234567 is refused as badly formed, while the six-digit
        // 112233 below passes.
        assertEquals("新密码格式不正确", text(screen, R.id.tv_tip));
        fill(screen, "111111", "112233", "112233");
        waitForToast("旧密码输入错误");
        assertEquals(md5("123456"), password("medicalOrderPassword"));
        fill(screen, "123456", "112233", "112233");
        waitForToast("修改成功。");
        assertEquals(md5("112233"), password("medicalOrderPassword"));
    }
}
