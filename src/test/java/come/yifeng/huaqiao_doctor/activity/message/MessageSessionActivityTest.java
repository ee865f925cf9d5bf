package come.yifeng.huaqiao_doctor.activity.message;

import android.widget.ListView;

import come.yifeng.huaqiao_doctor.R;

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
        assertEquals("2024-05-20T19:05:00", rowText(list, 0, R.id.tv_time));
        assertEquals("王芳", rowText(list, 1, R.id.tv_title));
        assertEquals("咳嗽好些了，谢谢医生", rowText(list, 1, R.id.tv_data));
    }
}
