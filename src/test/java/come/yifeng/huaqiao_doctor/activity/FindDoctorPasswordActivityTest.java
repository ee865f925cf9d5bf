/*
 * Tests the medical-order password reset screen for a doctor whose token is already stored.
 * Opening the screen makes the backend send a code. A wrong code is refused with the backend's
 * message. The right code stores the MD5 of the new password and finishes the screen with result
 * 200.
 */
package come.yifeng.huaqiao_doctor.activity;

import come.yifeng.huaqiao_doctor.AppTestCase;
import come.yifeng.huaqiao_doctor.R;
import come.yifeng.huaqiao_doctor.backend.BackendData;
import come.yifeng.huaqiao_doctor.utils.CryptoUtils;
import come.yifeng.huaqiao_doctor.utils.PreferenceHelper;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class FindDoctorPasswordActivityTest extends AppTestCase {

    @Test
    public void sendsCodeOnOpenAndResetsTheOrderPassword() throws Exception {
        // The token ties the screen's requests to d-1001. That doctor's phone is the one whose
        // code is read back at the second attempt.
        PreferenceHelper.putString("token", backend.data().issueToken("d-1001"));
        FindDoctorPasswordActivity reset = Robolectric.buildActivity(FindDoctorPasswordActivity.class).setup().get();
        waitForToast("验证码发送成功。");

        type(reset, R.id.et_code, "000000");
        type(reset, R.id.et_sure_password, "order9");
        click(reset, R.id.btn_next);
        waitForToast("验证码有误");

        type(reset, R.id.et_code, backend.lastCode(DOCTOR_PHONE));
        click(reset, R.id.btn_next);
        waitForToast("重置成功。");
        assertTrue(reset.isFinishing());
        assertEquals(200, shadowOf(reset).getResultCode());
        // The backend keeps the MD5 hash of the order password, not the plain text.
        assertEquals(CryptoUtils.md5("order9"),
                BackendData.text(backend.data().find("doctors", "userId", "d-1001"), "medicalOrderPassword"));
    }
}
