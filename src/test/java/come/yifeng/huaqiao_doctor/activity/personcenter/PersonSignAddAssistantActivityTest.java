package come.yifeng.huaqiao_doctor.activity.personcenter;

import android.content.Intent;
import android.widget.ListView;

import come.yifeng.huaqiao_doctor.PersonNewsTestCase;
import come.yifeng.huaqiao_doctor.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Doctor mode: DiscussionGroupsSettingActivity (the group settings of a consultation chat) opens it with these extras. */
public class PersonSignAddAssistantActivityTest extends PersonNewsTestCase {

    @Test
    public void invitesCheckedDoctorsIntoTheConsultationGroup() throws Exception {
        signIn();
        Intent intent = new Intent().putExtra("title", "邀请组员").putExtra("isReal", "1")
                .putExtra("inquiry", "inq-3001").putExtra("conlustionId", "c-4001");
        PersonSignAddAssistantActivity add = Robolectric.buildActivity(PersonSignAddAssistantActivity.class,
                intent.setClass(org.robolectric.RuntimeEnvironment.getApplication(), PersonSignAddAssistantActivity.class)).setup().get();
        assertEquals("邀请", text(add, R.id.tv_head_right));
        ListView list = (ListView) add.findViewById(R.id.lv_manager);
        waitUntil("the doctors", () -> rows(list) > 0);
        for (int i = 0; i < rows(list); i++) {
            assertTrue(!"刘医生".equals(rowText(list, i, R.id.tv_name)));
        }
        clickRight(add);
        waitForToast("请选择医生");

        type(add, R.id.edt_search, "孙");
        click(add, R.id.tv_search);
        waitForRows(list, 1);
        row(list, 0).findViewById(R.id.checkbox_choose).performClick();
        clickRight(add);
        waitForToast("邀请发送成功");
        assertTrue(add.isFinishing());
        assertTrue(backend.data().find("consultations", "id", "c-4001").getAsJsonArray("memberIds").toString().contains("d-1102"));
    }
}
