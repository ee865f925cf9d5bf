/*
 * Opens the doctor-advice screen the way the inquiry chat does, with an inquiry id. It checks an
 * empty submit, a filled submit, and that stored advice is shown.
 */
package come.yifeng.huaqiao_doctor.activity.main;

import android.content.Intent;

import come.yifeng.huaqiao_doctor.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.*;

public class DoctorAdviceActivityTest extends ConsultTestCase {

    /** As the inquiry chat's menu opens it, with the inquiry's id. */
    private static DoctorAdviceActivity open(String inquiryId) {
        return Robolectric.buildActivity(DoctorAdviceActivity.class, new Intent().putExtra("id", inquiryId)).setup().get();
    }

    @Test
    public void doctorWritesAdviceOnAnInquiry() throws Exception {
        signIn();
        DoctorAdviceActivity screen = open("inq-3001");
        assertEquals("医生建议", title(screen));
        // inq-3001 has no advice yet, so loading it raises this toast.
        waitForToast("医生没有开建议");
        click(screen, R.id.btn_submit);
        waitForToast("请输入建议");
        type(screen, R.id.edt_content, "低盐饮食，每日早晚测血压");
        click(screen, R.id.btn_submit);
        waitForToast("添加医生建议成功");
        // A successful save finishes the screen and stores the advice under the inquiry id.
        assertTrue(screen.isFinishing());
        assertEquals("低盐饮食，每日早晚测血压", stored("doctorAdvices", "inquiryId", "inq-3001", "advice"));
    }

    @Test
    public void adviceWrittenBeforeIsShownForEditing() throws Exception {
        signIn();
        final DoctorAdviceActivity screen = open("inq-3003");
        // inq-3003 already has advice stored, which the screen loads into the input.
        waitUntil("advice", () -> text(screen, R.id.edt_content).startsWith("低糖饮食"));
    }
}
