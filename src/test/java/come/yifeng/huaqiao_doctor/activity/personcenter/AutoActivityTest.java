/*
 * Walks the auto-delegation screen through four steps: delegating inquiries to another doctor,
 * turning auditing on, cancelling, and delegating again. After each step it reads the stored
 * doctorSettings record of the signed-in doctor. cb_auto shows or hides the doctor list, and
 * cb_check drives the audit status. A freshly built activity at the end shows that the delegation
 * is read back from the backend.
 */
package come.yifeng.huaqiao_doctor.activity.personcenter;

import android.view.*;
import android.widget.*;
import come.yifeng.huaqiao_doctor.*;
import org.junit.*;
import org.robolectric.*;
import static org.junit.Assert.*;

public class AutoActivityTest extends PersonNewsTestCase {

    /**
     * Reads one field of the doctorSettings record whose userId is d-1001.
     */
    private String setting(String field) {
        return stored("doctorSettings", "userId", "d-1001", field);
    }

    @Test
    public void delegatesToADoctorAuditsInquiriesAndCancels() throws Exception {
        AutoActivity auto = fromSettings(R.id.tv_auto, AutoActivity.class);
        CheckBox delegate = (CheckBox) auto.findViewById(R.id.cb_auto);
        CheckBox audit = (CheckBox) auto.findViewById(R.id.cb_check);
        ListView list = (ListView) auto.findViewById(R.id.lv_data);
        settle();
        assertFalse(delegate.isChecked() || audit.isChecked());
        delegate.performClick();
        waitForRows(list, 2);
        // A search for 钱 matches no doctor and shows the empty view, while 孙 narrows the list to
        // one row.
        type(auto, R.id.edt_search, "钱");
        click(auto, R.id.tv_search);
        waitForRows(list, 0);
        assertEquals(View.VISIBLE, auto.findViewById(R.id.no_data_view).getVisibility());
        type(auto, R.id.edt_search, "孙");
        click(auto, R.id.tv_search);
        waitForRows(list, 1);
        // Tapping the row sends the invitation. The stored record then names the chosen doctor
        // with status 待同意, pending the other side's consent.
        list.performItemClick(row(list, 0), 0, 0);
        waitForToast("委托邀请已发出，请等待对方同意");
        assertEquals("d-1102", setting("authDoctorId"));
        assertEquals("待同意", setting("authStatus"));
        audit.performClick();
        waitUntil("audited", () -> setting("auditStatus").equals("审核"));

        // Unticking delegation hides the list at once. The backend then clears authStatus to an
        // empty string and sets the audit back to 不审核.
        delegate.performClick();
        assertEquals(View.GONE, list.getVisibility());
        waitForToast("取消自动委托成功");
        waitUntil("not audited", () -> setting("auditStatus").equals("不审核"));
        assertEquals("", setting("authStatus"));
        // the screen follows the reply, which arrives after the backend has stored the change
        waitUntil("audit box reset", () -> !audit.isChecked() && !audit.isEnabled());
        delegate.performClick();
        waitForRows(list, 1);
        assertEquals(View.VISIBLE, list.getVisibility());
        list.performItemClick(row(list, 0), 0, 0);
        waitUntil("delegated", () -> setting("authStatus").equals("待同意"));
        AutoActivity again = Robolectric.buildActivity(AutoActivity.class).setup().get();
        waitForRows((ListView) again.findViewById(R.id.lv_data), 2);
        // The fresh screen restores cb_auto as ticked from the stored delegation.
        assertTrue(((CheckBox) again.findViewById(R.id.cb_auto)).isChecked());
    }
}
