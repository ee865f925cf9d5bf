package come.yifeng.huaqiao_doctor.activity.personcenter;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;

import come.yifeng.huaqiao_doctor.PersonNewsTestCase;
import come.yifeng.huaqiao_doctor.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class AutoActivityTest extends PersonNewsTestCase {

    @Test
    public void delegatesToADoctorAuditsInquiriesAndCancels() throws Exception {
        PersonSettingActivity settings = openFromHome("设置", PersonSettingActivity.class);
        click(settings, R.id.tv_auto);
        AutoActivity auto = next(settings, AutoActivity.class);
        CheckBox delegate = (CheckBox) auto.findViewById(R.id.cb_auto);
        CheckBox audit = (CheckBox) auto.findViewById(R.id.cb_check);
        ListView list = (ListView) auto.findViewById(R.id.lv_data);
        settle();
        assertFalse(delegate.isChecked());
        assertFalse(audit.isChecked());
        assertEquals(0, rows(list));

        delegate.performClick();
        waitForRows(list, 2);
        assertEquals("刘医生", rowText(list, 0, R.id.tv_name));
        type(auto, R.id.edt_search, "钱");
        click(auto, R.id.tv_search);
        waitForRows(list, 0);
        assertEquals(View.VISIBLE, auto.findViewById(R.id.no_data_view).getVisibility());
        type(auto, R.id.edt_search, "孙");
        click(auto, R.id.tv_search);
        waitForRows(list, 1);
        list.performItemClick(row(list, 0), 0, 0);
        waitForToast("委托邀请已发出，请等待对方同意");
        assertEquals("d-1102", stored("doctorSettings", "userId", "d-1001", "authDoctorId"));
        assertEquals("待同意", stored("doctorSettings", "userId", "d-1001", "authStatus"));

        audit.performClick();
        waitForStored("doctorSettings", "userId", "d-1001", "auditStatus", "审核");
        assertTrue(audit.isChecked());

        delegate.performClick();
        assertEquals(View.GONE, list.getVisibility());
        waitForToast("取消自动委托成功");
        waitForStored("doctorSettings", "userId", "d-1001", "auditStatus", "不审核");
        assertEquals("", stored("doctorSettings", "userId", "d-1001", "authStatus"));
        assertFalse(audit.isChecked());
        assertFalse(audit.isEnabled());

        delegate.performClick();
        waitForRows(list, 1);
        assertEquals(View.VISIBLE, list.getVisibility());
    }

    @Test
    public void opensWithTheStoredDelegationAndAudit() throws Exception {
        signIn();
        backend.data().find("doctorSettings", "userId", "d-1001").addProperty("authStatus", "待同意");
        backend.data().find("doctorSettings", "userId", "d-1001").addProperty("auditStatus", "审核");
        AutoActivity auto = Robolectric.buildActivity(AutoActivity.class).setup().get();
        waitForRows((ListView) auto.findViewById(R.id.lv_data), 2);
        assertTrue(((CheckBox) auto.findViewById(R.id.cb_auto)).isChecked());
        assertTrue(((CheckBox) auto.findViewById(R.id.cb_check)).isChecked());
    }
}
