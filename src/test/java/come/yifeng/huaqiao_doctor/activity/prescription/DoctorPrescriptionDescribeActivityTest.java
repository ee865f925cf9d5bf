/*
 * Checks the 医嘱描述 editor. The clear icon shows only once text is typed and empties the field when
 * tapped. The header's right action finishes the screen and hands the text back in the text extra.
 */
package come.yifeng.huaqiao_doctor.activity.prescription;

import android.view.View;

import come.yifeng.huaqiao_doctor.AppTestCase;
import come.yifeng.huaqiao_doctor.R;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class DoctorPrescriptionDescribeActivityTest extends AppTestCase {

    @Test
    public void editsTheDescriptionAndHandsItBack() throws Exception {
        DoctorPrescriptionDescribeActivity describe = openEntry(signIn(), "医嘱描述", DoctorPrescriptionDescribeActivity.class);
        assertEquals("医嘱描述", text(describe, R.id.tv_head_center));
        type(describe, R.id.edt_data, "饭前");
        assertEquals(View.VISIBLE, describe.findViewById(R.id.iv_close).getVisibility());
        click(describe, R.id.iv_close);
        assertEquals("", text(describe, R.id.edt_data));
        assertEquals(View.GONE, describe.findViewById(R.id.iv_close).getVisibility());

        type(describe, R.id.edt_data, "饭后半小时服用");
        click(describe, R.id.tv_head_right);
        assertTrue(describe.isFinishing());
        // Result code 0 is the value of Activity.RESULT_CANCELED, yet the text still travels back
        // in the result intent.
        assertEquals(0, shadowOf(describe).getResultCode());
        assertEquals("饭后半小时服用", shadowOf(describe).getResultIntent().getStringExtra("text"));
    }
}
