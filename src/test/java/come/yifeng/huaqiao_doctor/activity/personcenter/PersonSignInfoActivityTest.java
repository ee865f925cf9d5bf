/*
 * Opens the signed-patient list from home and checks the remaining-places count and each row's
 * period, package and cancellation-state texts. It also checks that tapping a patient's icon opens
 * their basic information carrying that patient's id.
 */
package come.yifeng.huaqiao_doctor.activity.personcenter;

import android.view.*;
import android.widget.*;
import come.yifeng.huaqiao_doctor.*;
import come.yifeng.huaqiao_doctor.activity.manager.*;
import org.junit.*;
import static org.junit.Assert.*;

public class PersonSignInfoActivityTest extends PersonNewsTestCase {

    @Test
    public void listsTheSignedPatientsWithTheRemainingPlaces() throws Exception {
        PersonSignInfoActivity signed = openFromHome("签约信息", PersonSignInfoActivity.class);
        ListView list = (ListView) signed.findViewById(R.id.lv_person);
        waitForRows(list, 3);
        assertEquals("197人", text(signed, R.id.tv_remain_num));
        assertEquals("签约时间：2024-01-01--2026-12-31", rowText(list, 1, R.id.tv_time));
        assertEquals("签约套餐：高血压管理服务包", rowText(list, 2, R.id.tv_data));
        // Row 1 hides the warning label while row 3 shows 解约审核中, so the label follows each
        // patient's signing state.
        assertEquals(View.GONE, row(list, 1).findViewById(R.id.tv_warn_setting).getVisibility());
        assertEquals("解约审核中", rowText(list, 3, R.id.tv_warn_setting));
        row(list, 2).findViewById(R.id.iv_icon).performClick();
        // Row 2's icon passes its patient's id, p-2002, as the userId extra.
        assertEquals("p-2002", next(signed, ManagerBasicInfoActivity.class).getIntent().getSerializableExtra("userId"));
    }
}
