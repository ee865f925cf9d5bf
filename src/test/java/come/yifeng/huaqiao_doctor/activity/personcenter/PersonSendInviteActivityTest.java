package come.yifeng.huaqiao_doctor.activity.personcenter;

import android.content.*;
import come.yifeng.huaqiao_doctor.*;
import org.junit.*;
import org.robolectric.*;
import static org.junit.Assert.*;

/**
 * Nothing starts it; its extras are those of the doctor selection (PersonSignAddAssistantActivity
 * in doctor mode): the checked ids as a JSON array, isReal and the consultation id.
 */
public class PersonSendInviteActivityTest extends PersonNewsTestCase {

    private PersonSendInviteActivity open(String doctors, String isReal, String consultationId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PersonSendInviteActivity.class)
                .putExtra("doctorList", doctors).putExtra("isReal", isReal).putExtra("conlustionId", consultationId);
        return Robolectric.buildActivity(PersonSendInviteActivity.class, intent).setup().get();
    }

    private String members(String consultationId) {
        return backend.data().find("consultations", "id", consultationId).getAsJsonArray("memberIds").toString();
    }

    @Test
    public void sendsToTheLiveOrTheBookedConsultation() throws Exception {
        signIn();
        PersonSendInviteActivity live = open("[\"d-1102\"]", "1", "c-4001");
        assertEquals("我是张医生，诚邀您作为我的组员", text(live, R.id.edt_send_data));
        clickRight(live);
        waitForToast("邀请发送成功");
        assertTrue(members("c-4001").contains("d-1102"));

        PersonSendInviteActivity booked = open("[\"d-1103\"]", "2", "c-4003");
        clickRight(booked);
        waitUntil("the booked invitation", () -> members("c-4003").contains("d-1103"));
    }
}
