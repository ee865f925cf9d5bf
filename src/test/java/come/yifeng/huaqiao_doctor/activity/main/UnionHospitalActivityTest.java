/*
 * Checks the joint-session list: a row shows the session name and its type with the time, and
 * tapping it opens the consultation chat with the group id and the type extras. The header's right
 * button opens the form for a new session.
 */
package come.yifeng.huaqiao_doctor.activity.main;

import android.content.Intent;
import android.widget.ListView;

import come.yifeng.huaqiao_doctor.R;
import come.yifeng.huaqiao_doctor.inquirychat.ConsultationChatActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class UnionHospitalActivityTest extends ConsultTestCase {

    @Test
    public void listsJointSessionsAndOpensTheirChat() throws Exception {
        UnionHospitalActivity screen = openEntry(signIn(), "联合门诊", UnionHospitalActivity.class);
        assertEquals("联合门诊", title(screen));
        ListView list = (ListView) screen.findViewById(R.id.lv_data);
        waitForRows(list, 1);
        assertEquals("陈强糖尿病联合门诊", rowText(list, 0, R.id.tv_name));
        // Type and time are joined by two spaces in one text field.
        assertEquals("联合门诊  2024-06-03 09:00", rowText(list, 0, R.id.tv_time));
        clickRow(list, 0);
        Intent chat = started(screen);
        assertEquals(ConsultationChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("9", chat.getStringExtra("chat"));
        assertEquals("cg-4003", chat.getStringExtra("userId"));
        // isReal is 3 for a joint session, next to chat type 9.
        assertEquals("3", chat.getStringExtra("isReal"));
        clickRight(screen);
        next(screen, LaunchUnionHospitalActivity.class);
    }
}
