package come.yifeng.huaqiao_doctor.activity.physician_visits;

import android.content.Intent;
import android.widget.ListView;

import come.yifeng.huaqiao_doctor.R;
import come.yifeng.huaqiao_doctor.activity.main.ConsultTestCase;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.*;

public class IWouldlikeToAuthorizeActivityTest extends ConsultTestCase {

    @Test
    public void tappedDoctorIsAskedToTakeOverTheInquiry() throws Exception {
        signIn();
        // nothing in the app starts it yet; it takes the inquiry as the chat's pickers do
        IWouldlikeToAuthorizeActivity screen = Robolectric.buildActivity(IWouldlikeToAuthorizeActivity.class,
                new Intent().putExtra("inquiryId", "inq-3001")).setup().get();
        assertEquals("我要委托", title(screen));
        ListView list = (ListView) screen.findViewById(R.id.lv_manager);
        waitForRows(list, backend.data().table("doctors").size() - 1);
        assertEquals(-1, indexOf(list, R.id.tv_name, "张医生"));

        clickRow(list, indexOf(list, R.id.tv_name, "周医生"));
        waitUntil("entrusted", () -> record("authorizations", "inquiryId", "inq-3001") != null);
        assertEquals("d-1103", stored("authorizations", "inquiryId", "inq-3001", "toDoctorId"));
        assertFalse(screen.isFinishing());

        // a second doctor while the first has not answered
        clickRow(list, indexOf(list, R.id.tv_name, "孙医生"));
        waitForToast("该问诊正在委托中");
        assertEquals(1, backend.data().where("authorizations", "inquiryId", "inq-3001").size());
    }
}
