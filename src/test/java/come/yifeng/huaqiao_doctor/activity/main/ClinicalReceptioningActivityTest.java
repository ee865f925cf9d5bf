/*
 * Opens the in-progress reception screen from home and checks its title, and that its list never
 * gets an adapter.
 */
package come.yifeng.huaqiao_doctor.activity.main;

import android.widget.ListView;

import come.yifeng.huaqiao_doctor.R;

import org.junit.Test;

import static org.junit.Assert.*;

public class ClinicalReceptioningActivityTest extends ConsultTestCase {

    @Test
    public void placeholderOpensWithItsTitleAndNoRows() throws Exception {
        ClinicalReceptioningActivity screen = openEntry(signIn(), "正在接诊", ClinicalReceptioningActivity.class);
        assertEquals("正在接诊", title(screen));
        // its list request has no address yet, so no reply fills the list
        final long until = System.currentTimeMillis() + 500;
        // Waits half a second of wall-clock time, so any reply would already have been handled
        // before the check.
        waitUntil("the request to fail", () -> System.currentTimeMillis() > until);
        assertNull(((ListView) screen.findViewById(R.id.lv_data)).getAdapter());
    }
}
