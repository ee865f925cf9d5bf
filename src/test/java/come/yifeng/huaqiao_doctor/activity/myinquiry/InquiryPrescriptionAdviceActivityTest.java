/*
 * Builds the prescription-advice screen with no intent extras, checks its header title and
 * right-hand confirm label, and checks that tapping that label finishes the activity.
 */
package come.yifeng.huaqiao_doctor.activity.myinquiry;

import come.yifeng.huaqiao_doctor.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class InquiryPrescriptionAdviceActivityTest extends InquiryTestCase {

    @Test
    public void confirmCloses() {
        // opened from the inquiry chat's 处方建议 menu, without extras
        InquiryPrescriptionAdviceActivity screen = Robolectric.buildActivity(InquiryPrescriptionAdviceActivity.class).setup().get();
        assertEquals("处方建议", text(screen, R.id.tv_head_center));
        assertEquals("确定", text(screen, R.id.tv_head_right));
        click(screen, R.id.tv_head_right);
        // isFinishing turns true as soon as finish() is called, so no waiting is needed here.
        assertTrue(screen.isFinishing());
    }
}
