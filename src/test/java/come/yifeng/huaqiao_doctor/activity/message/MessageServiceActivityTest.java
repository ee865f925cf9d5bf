/*
 * Checks the notice screen opened from the centre's "tongzhixiaoxi" row. The first test expects
 * two notices listed newest first, with text and time, no detail link, and m-2001 marked read once
 * they are shown. The second test points the backend at an unreachable address before the screen
 * opens. The screen must then show the network toast, list nothing, and leave both notice messages
 * unread.
 */
package come.yifeng.huaqiao_doctor.activity.message;

import android.view.View;
import android.widget.ListView;

import come.yifeng.huaqiao_doctor.R;
import come.yifeng.huaqiao_doctor.utils.HttpRequestUtils;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class MessageServiceActivityTest extends MessageTestCase {

    @Test
    public void showsTheNoticesNewestFirstAndMarksTheUnreadOnesRead() throws Exception {
        MessageServiceActivity notices = openKind(openCentre(), "tongzhixiaoxi", MessageServiceActivity.class);
        assertEquals("通知", text(notices, R.id.tv_head_center));
        ListView list = (ListView) notices.findViewById(R.id.lv_data);
        waitForRows(list, 2);
        assertEquals("系统将于本周六凌晨维护，期间暂停问诊", rowText(list, 0, R.id.tv_data));
        assertEquals("2024-05-21 10:00:00", rowText(list, 0, R.id.tv_time));
        assertEquals("您的执业资料已审核通过", rowText(list, 1, R.id.tv_data));
        assertEquals(View.GONE, row(list, 0).findViewById(R.id.tv_look_detail).getVisibility());
        // Marking the message read follows the listing, so the stored value is polled rather than
        // asserted at once.
        waitForStored("messages", "m-2001", "readStatus", "read");
    }

    @Test
    public void withoutANetworkItSaysSoAndMarksNothing() throws Exception {
        MessageCenterActivity centre = openCentre();
        // The address is changed only after openCentre has loaded the centre, so just the notice
        // screen's requests fail.
        System.setProperty(HttpRequestUtils.BACKEND_URL_PROPERTY, "http://127.0.0.1:1");
        MessageServiceActivity notices = openKind(centre, "tongzhixiaoxi", MessageServiceActivity.class);
        waitForToast("网络异常，请检查网络。");
        assertEquals(0, ((ListView) notices.findViewById(R.id.lv_data)).getCount());
        assertEquals("unread", stored("messages", "m-2001", "readStatus"));
        assertEquals("unread", stored("messages", "m-1002", "readStatus"));
    }
}
