/*
 * Checks the session screen opened from the centre's "huihuaxiaoxi" row: two sessions listed
 * newest first, each with a title, its last text and a time. The second test stores an expired
 * token after the centre has loaded. This means only the session request is refused, and the
 * screen must show the server's reason as a toast and list nothing.
 */
package come.yifeng.huaqiao_doctor.activity.message;

import android.widget.ListView;

import come.yifeng.huaqiao_doctor.R;
import come.yifeng.huaqiao_doctor.utils.PreferenceHelper;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class MessageSessionActivityTest extends MessageTestCase {

    @Test
    public void showsTheSessionsNewestFirst() throws Exception {
        MessageSessionActivity sessions = openKind(openCentre(), "huihuaxiaoxi", MessageSessionActivity.class);
        assertEquals("会话", text(sessions, R.id.tv_head_center));
        ListView list = (ListView) sessions.findViewById(R.id.lv_data);
        waitForRows(list, 2);
        assertEquals("李明", rowText(list, 0, R.id.tv_title));
        assertEquals("医生您好，我的药吃完了", rowText(list, 0, R.id.tv_data));
        assertEquals("2024-05-20 19:05:00", rowText(list, 0, R.id.tv_time));
        assertEquals("王芳", rowText(list, 1, R.id.tv_title));
        assertEquals("咳嗽好些了，谢谢医生", rowText(list, 1, R.id.tv_data));
    }

    @Test
    public void aListTheServerRefusesSaysWhy() throws Exception {
        MessageCenterActivity centre = openCentre();
        // Replacing the token here, and not before openCentre, keeps the centre's own load
        // working.
        PreferenceHelper.putString("token", "expired");
        MessageSessionActivity sessions = openKind(centre, "huihuaxiaoxi", MessageSessionActivity.class);
        waitForToast("登录状态已过期，请重新登录");
        assertEquals(0, ((ListView) sessions.findViewById(R.id.lv_data)).getCount());
    }
}
