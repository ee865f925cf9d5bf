package come.yifeng.huaqiao_doctor.activity.personcenter;

import android.content.Intent;

import come.yifeng.huaqiao_doctor.PersonNewsTestCase;
import come.yifeng.huaqiao_doctor.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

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
        assertTrue(live.isFinishing());
        assertTrue(members("c-4001").contains("d-1102"));

        PersonSendInviteActivity booked = open("[\"d-1103\"]", "2", "c-4003");
        clickRight(booked);
        waitUntil("the booked invitation", () -> members("c-4003").contains("d-1103"));
        waitUntil("the screen closes", booked::isFinishing);

        PersonSendInviteActivity notOwner = open("[\"d-1103\"]", "2", "c-4002");
        clickRight(notOwner);
        waitForToast("只有发起人可以邀请组员");
        assertFalse(notOwner.isFinishing());
        assertFalse(members("c-4002").contains("d-1103"));
    }
}
