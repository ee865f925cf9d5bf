/*
 * Tests the remark editor opened from the home entry. The clear icon empties the field and hides
 * itself. Back asks before leaving, and cancel keeps the screen open. The header save closes the
 * screen and returns the text in the "text" extra.
 */
package come.yifeng.huaqiao_doctor.activity.diagnose;

import android.view.View;

import come.yifeng.huaqiao_doctor.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class RemarkEditActivityTest extends DiagnoseTestCase {

    @Test
    public void homeEntryEditsAndSavesARemark() throws Exception {
        RemarkEditActivity screen = openEntry(signIn(), "备注编辑", RemarkEditActivity.class);
        type(screen, R.id.edt_data, "饭后服用");
        // The clear icon shows only while the field holds text.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.iv_close).getVisibility());
        click(screen, R.id.iv_close);
        assertEquals("", text(screen, R.id.edt_data));
        assertEquals(View.GONE, screen.findViewById(R.id.iv_close).getVisibility());

        // back asks first; 取消 keeps the screen
        click(screen, R.id.iv_head_left);
        assertEquals("是否取消该次诊断", dialogText(R.id.tv_message));
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_cancel).performClick();
        assertFalse(screen.isFinishing());

        type(screen, R.id.edt_data, "睡前服用");
        // Saving closes the screen without asking.
        click(screen, R.id.tv_head_right);
        assertTrue(screen.isFinishing());
        // The result code is 0, and the text still comes back in the result intent.
        assertEquals(0, shadowOf(screen).getResultCode());
        assertEquals("睡前服用", shadowOf(screen).getResultIntent().getStringExtra("text"));
    }
}
