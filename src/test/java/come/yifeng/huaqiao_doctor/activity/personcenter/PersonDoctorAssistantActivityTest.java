/*
 * Invites a new assistant. Grid cell 0 opens the add screen and a search narrows the candidates.
 * The invite form requires a duration before it sends the four fee values typed into its rows. The
 * stored invite is then read back as JSON text.
 */
package come.yifeng.huaqiao_doctor.activity.personcenter;

import android.widget.*;
import come.yifeng.huaqiao_doctor.*;
import org.junit.*;
import static org.junit.Assert.*;

public class PersonDoctorAssistantActivityTest extends PersonNewsTestCase {

    @Test
    public void invitesAnAssistantWithFeesAndADuration() throws Exception {
        PersonDoctorAssistantActivity assistants = openFromHome("医生助理", PersonDoctorAssistantActivity.class);
        GridView grid = (GridView) assistants.findViewById(R.id.gv_assistant);
        waitUntil("the assistants", () -> grid.getCount() == 3);

        grid.performItemClick(row(grid, 0), 0, 0);
        PersonSignAddAssistantActivity add = next(assistants, PersonSignAddAssistantActivity.class);
        ListView list = (ListView) add.findViewById(R.id.lv_manager);
        waitForRows(list, 2);
        type(add, R.id.edt_search, "钱");
        click(add, R.id.tv_search);
        // A search with no match shows the not_anymore toast.
        waitForToast(add.getString(R.string.not_anymore));
        type(add, R.id.edt_search, "郑");
        click(add, R.id.tv_search);
        waitForRows(list, 1);

        list.performItemClick(row(list, 0), 0, 0);
        PersonSendInviteAssistantActivity invite = next(add, PersonSendInviteAssistantActivity.class);
        clickRight(invite);
        waitForToast("请选择时长");

        click(invite, R.id.ll_time);
        pick("6个月");
        ListView fees = (ListView) invite.findViewById(R.id.lv_task);
        // Rows 0 to 3 get 30, 31, 32 and 33. The assertion looks for a field ending in Fee at 30
        // directly followed by healthAdviceMedicalFee at 31, and a duration of 6 from the 6个月
        // pick.
        for (int i = 0; i < 4; i++) {
            ((EditText) row(fees, i).findViewById(R.id.edt_code)).setText("3" + i);
        }
        clickRight(invite);
        waitForToast("邀请已发送");
        String sent = backend.data().find("assistantInvites", "assistantUserId", "a-4004").toString();
        assertTrue(sent, sent.contains("Fee\":\"30\",\"healthAdviceMedicalFee\":\"31") && sent.contains("\"inviteDuration\":\"6\""));
    }
}
