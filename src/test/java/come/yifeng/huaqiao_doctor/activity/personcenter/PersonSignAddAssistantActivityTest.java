/*
 * Exercises the invite screen in consultation-group mode, opened with the extras a group's
 * settings pass. It waits for the first doctor list, searches by name, refuses to invite with
 * nobody checked, and after one doctor is checked sends the invite. That invite adds the doctor to
 * consultation c-4001's members in the backend data.
 */
package come.yifeng.huaqiao_doctor.activity.personcenter;

import android.content.*;
import android.widget.*;
import come.yifeng.huaqiao_doctor.*;
import org.junit.*;
import org.robolectric.*;
import static org.junit.Assert.*;

/** Doctor mode, opened by a consultation group's settings (DiscussionGroupsSettingActivity). */
public class PersonSignAddAssistantActivityTest extends PersonNewsTestCase {

    @Test
    public void invitesCheckedDoctorsIntoTheConsultationGroup() throws Exception {
        signIn();
        // The conlustionId c-4001 names the consultation record whose memberIds is checked at the
        // end.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PersonSignAddAssistantActivity.class)
                .putExtra("title", "邀请组员").putExtra("isReal", "1").putExtra("inquiry", "inq-3001").putExtra("conlustionId", "c-4001");
        PersonSignAddAssistantActivity add = Robolectric.buildActivity(PersonSignAddAssistantActivity.class, intent).setup().get();
        ListView list = (ListView) add.findViewById(R.id.lv_manager);
        // searches start once the opening list has come, as they do for a user who sees it
        waitUntil("the doctors", () -> rows(list) > 0);
        type(add, R.id.edt_search, "刘");
        click(add, R.id.tv_search);
        // A search for 刘 finds nobody and shows the not_anymore text, so the next invite has no
        // doctor chosen.
        waitForToast(add.getString(R.string.not_anymore));
        clickRight(add);
        waitForToast("请选择医生");

        type(add, R.id.edt_search, "孙");
        click(add, R.id.tv_search);
        // The search for 孙 yields one row; checking it selects d-1102, the id later found among
        // the members.
        waitForRows(list, 1);
        row(list, 0).findViewById(R.id.checkbox_choose).performClick();
        clickRight(add);
        waitForToast("邀请发送成功");
        assertTrue(backend.data().find("consultations", "id", "c-4001").getAsJsonArray("memberIds").toString().contains("d-1102"));
    }
}
