package come.yifeng.huaqiao_doctor.activity.personcenter;

import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import come.yifeng.huaqiao_doctor.PersonNewsTestCase;
import come.yifeng.huaqiao_doctor.R;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class PersonDoctorAssistantActivityTest extends PersonNewsTestCase {

    @Test
    public void invitesAnAssistantWithFeesAndADuration() throws Exception {
        PersonDoctorAssistantActivity assistants = openFromHome("医生助理", PersonDoctorAssistantActivity.class);
        GridView grid = (GridView) assistants.findViewById(R.id.gv_assistant);
        waitUntil("the signed assistants", () -> grid.getCount() == 3);
        assertEquals("添加助理", rowText(grid, 0, R.id.tv_name));
        assertEquals("刘助理", rowText(grid, 1, R.id.tv_name));

        grid.performItemClick(row(grid, 0), 0, 0);
        PersonSignAddAssistantActivity add = next(assistants, PersonSignAddAssistantActivity.class);
        assertEquals("邀请助理", text(add, R.id.tv_head_center));
        ListView list = (ListView) add.findViewById(R.id.lv_manager);
        waitForRows(list, 2);
        type(add, R.id.edt_search, "钱");
        click(add, R.id.tv_search);
        waitForToast(add.getString(R.string.not_anymore));
        type(add, R.id.edt_search, "郑");
        click(add, R.id.tv_search);
        waitForRows(list, 1);
        assertEquals("郑助理", rowText(list, 0, R.id.tv_name));

        list.performItemClick(row(list, 0), 0, 0);
        PersonSendInviteAssistantActivity invite = next(add, PersonSendInviteAssistantActivity.class);
        assertEquals("a-4004", invite.getIntent().getSerializableExtra("assistant_user_id"));
        assertEquals("我是张医生医生，诚邀您作为我的助理", text(invite, R.id.edt_send_data));
        clickRight(invite);
        waitForToast("请选择时长");
        assertEquals(0, backend.data().table("assistantInvites").size());

        click(invite, R.id.ll_time);
        pick("6个月");
        assertEquals("6个月", text(invite, R.id.tv_time));
        ListView fees = (ListView) invite.findViewById(R.id.lv_task);
        String[] values = {"30", "20", "10", "5"};
        for (int i = 0; i < 4; i++) {
            ((EditText) row(fees, i).findViewById(R.id.edt_code)).setText(values[i]);
        }
        clickRight(invite);
        waitForToast("邀请已发送");
        assertTrue(invite.isFinishing());
        assertEquals("6", stored("assistantInvites", "assistantUserId", "a-4004", "inviteDuration"));
        assertEquals("30", stored("assistantInvites", "assistantUserId", "a-4004", "hospitalGuideMedicalFee"));
        assertEquals("5", stored("assistantInvites", "assistantUserId", "a-4004", "anytimeVisitMedicalFee"));
        assertEquals("我是张医生医生，诚邀您作为我的助理", stored("assistantInvites", "assistantUserId", "a-4004", "inviteInfo"));
    }
}
