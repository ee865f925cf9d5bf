package come.yifeng.huaqiao_doctor.activity.home_doctor;

import android.content.Intent;
import android.widget.ListView;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;

import come.yifeng.huaqiao_doctor.AppTestCase;
import come.yifeng.huaqiao_doctor.R;
import come.yifeng.huaqiao_doctor.inquirychat.AdvisoryChatActivity;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;

import java.util.concurrent.Callable;

import static come.yifeng.huaqiao_doctor.activity.main.ConsultViews.clickRow;
import static come.yifeng.huaqiao_doctor.activity.main.ConsultViews.rowText;
import static come.yifeng.huaqiao_doctor.activity.main.ConsultViews.rows;
import static come.yifeng.huaqiao_doctor.activity.main.ConsultViews.title;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class ConsultRecordActivityTest extends AppTestCase {

    @Test
    public void patientConsultsShowTheirLastMessageAndOpenTheChat() throws Exception {
        ConsultRecordActivity screen = openEntry(signIn(), "患者咨询", ConsultRecordActivity.class);
        assertEquals("患者咨询", title(screen));
        final ListView list = (ListView) screen.findViewById(R.id.lv_data);
        waitUntil("2 consults", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return rows(list) == 2;
            }
        });
        assertEquals("王芳", rowText(list, 0, R.id.tv_name));
        assertEquals("咨询时间：2024-05-22", rowText(list, 0, R.id.tv_time));

        // the end of a consult shows as a label once the list is back (conversations are looked up
        // on each load)
        EMMessage end = EMMessage.createReceiveMessage(EMMessage.Type.TXT);
        end.setFrom("p-2002");
        end.setTo("pg-6001");
        end.setChatType(EMMessage.ChatType.GroupChat);
        end.addBody(new EMTextMessageBody("stop_consult"));
        EMClient.getInstance().chatManager().deliverMessageFromOtherParty(end);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(screen);
        waitUntil("label", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "结束咨询".equals(rowText(list, 0, R.id.tv_content));
            }
        });

        clickRow(list, 0);
        Intent chat = shadowOf(screen).getNextStartedActivity();
        assertEquals(AdvisoryChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("8", chat.getSerializableExtra("chat"));
        assertEquals("pg-6001", chat.getSerializableExtra("userId"));
        assertEquals("pc-6001", chat.getSerializableExtra("consultingId"));
        assertEquals("p-2002", chat.getSerializableExtra("createUserId"));
    }
}
