/*
 * Checks the patient consult list. Each row shows the patient and the consult date. A stop_consult
 * message for a consult turns that row's label to 结束咨询 once the screen resumes. Tapping the row
 * starts AdvisoryChatActivity with the chat type and the user, consult and creator ids.
 */
package come.yifeng.huaqiao_doctor.activity.home_doctor;

import android.content.Intent;
import android.widget.ListView;

import come.yifeng.huaqiao_doctor.R;
import come.yifeng.huaqiao_doctor.activity.main.ConsultTestCase;
import come.yifeng.huaqiao_doctor.activity.main.ConsultationActivityTest;
import come.yifeng.huaqiao_doctor.inquirychat.AdvisoryChatActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class ConsultRecordActivityTest extends ConsultTestCase {

    @Test
    public void patientConsultsShowTheirLastMessageAndOpenTheChat() throws Exception {
        final ConsultRecordActivity screen = openEntry(signIn(), "患者咨询", ConsultRecordActivity.class);
        assertEquals("患者咨询", title(screen));
        final ListView list = (ListView) screen.findViewById(R.id.lv_data);
        waitForRows(list, 2);
        assertEquals("王芳", rowText(list, 0, R.id.tv_name));
        assertEquals("咨询时间：2024-05-22", rowText(list, 0, R.id.tv_time));

        // the end of a consult shows as a label once the list is back
        ConsultationActivityTest.deliver("pg-6001", "stop_consult");
        // Resumed so that the list is reloaded after the message is delivered.
        resume(screen);
        waitUntil("label", () -> "结束咨询".equals(rowText(list, 0, R.id.tv_content)));

        clickRow(list, 0);
        Intent chat = started(screen);
        assertEquals(AdvisoryChatActivity.class.getName(), chat.getComponent().getClassName());
        // "8" is the chat value this list passes, and the ids come from the first row's consult.
        assertEquals("8", chat.getSerializableExtra("chat"));
        assertEquals("pg-6001", chat.getSerializableExtra("userId"));
        assertEquals("pc-6001", chat.getSerializableExtra("consultingId"));
        assertEquals("p-2002", chat.getSerializableExtra("createUserId"));
    }
}
