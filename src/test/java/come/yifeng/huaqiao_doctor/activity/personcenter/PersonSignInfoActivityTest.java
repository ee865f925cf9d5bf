package come.yifeng.huaqiao_doctor.activity.personcenter;

import android.view.View;
import android.widget.ListView;

import come.yifeng.huaqiao_doctor.PersonNewsTestCase;
import come.yifeng.huaqiao_doctor.R;
import come.yifeng.huaqiao_doctor.activity.manager.ManagerBasicInfoActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class PersonSignInfoActivityTest extends PersonNewsTestCase {

    @Test
    public void listsTheSignedPatientsWithTheRemainingPlaces() throws Exception {
        PersonSignInfoActivity signed = openFromHome("签约信息", PersonSignInfoActivity.class);
        ListView list = (ListView) signed.findViewById(R.id.lv_person);
        waitForRows(list, 3);
        assertEquals("3人", text(signed, R.id.tv_person_num));
        assertEquals("197人", text(signed, R.id.tv_remain_num));
        assertEquals("李明", rowText(list, 1, R.id.tv_name));
        assertEquals("签约时间：2024-01-01--2026-12-31", rowText(list, 1, R.id.tv_time));
        assertEquals("签约套餐：家庭医生签约服务", rowText(list, 1, R.id.tv_data));
        assertEquals(View.GONE, row(list, 1).findViewById(R.id.tv_warn_setting).getVisibility());
        row(list, 2).findViewById(R.id.iv_icon).performClick();
        assertEquals("p-2002", next(signed, ManagerBasicInfoActivity.class).getIntent().getSerializableExtra("userId"));
    }

    @Test
    public void noSignedPatientsShowsTheEmptyView() throws Exception {
        signIn();
        backend.data().table("signClients").clear();
        PersonSignInfoActivity signed = org.robolectric.Robolectric.buildActivity(PersonSignInfoActivity.class).setup().get();
        waitUntil("the counts", () -> text(signed, R.id.tv_person_num).equals("0人"));
        assertEquals("200人", text(signed, R.id.tv_remain_num));
        assertEquals(View.VISIBLE, signed.findViewById(R.id.no_data_view).getVisibility());
    }
}
