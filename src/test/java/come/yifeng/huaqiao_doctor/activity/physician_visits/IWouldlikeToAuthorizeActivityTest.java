package come.yifeng.huaqiao_doctor.activity.physician_visits;

import android.content.Intent;
import android.widget.ListView;

import come.yifeng.huaqiao_doctor.AppTestCase;
import come.yifeng.huaqiao_doctor.R;
import come.yifeng.huaqiao_doctor.backend.BackendData;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.concurrent.Callable;

import static come.yifeng.huaqiao_doctor.activity.main.ConsultViews.clickRow;
import static come.yifeng.huaqiao_doctor.activity.main.ConsultViews.indexOf;
import static come.yifeng.huaqiao_doctor.activity.main.ConsultViews.rows;
import static come.yifeng.huaqiao_doctor.activity.main.ConsultViews.title;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

public class IWouldlikeToAuthorizeActivityTest extends AppTestCase {

    @Test
    public void tappedDoctorIsAskedToTakeOverTheInquiry() throws Exception {
        signIn();
        // nothing in the app starts this screen; it takes the inquiry as the chat's pickers do
        Intent intent = new Intent();
        intent.putExtra("inquiryId", "inq-3001");
        IWouldlikeToAuthorizeActivity screen = Robolectric.buildActivity(IWouldlikeToAuthorizeActivity.class, intent).setup().get();
        assertEquals("我要委托", title(screen));
        final ListView list = (ListView) screen.findViewById(R.id.lv_manager);
        waitUntil("doctors", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return rows(list) == backend.data().table("doctors").size() - 1;
            }
        });
        assertEquals(-1, indexOf(list, R.id.tv_name, "张医生"));

        clickRow(list, indexOf(list, R.id.tv_name, "周医生"));
        waitUntil("entrusted", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return backend.data().find("authorizations", "inquiryId", "inq-3001") != null;
            }
        });
        assertEquals("d-1103", BackendData.text(backend.data().find("authorizations", "inquiryId", "inq-3001"), "toDoctorId"));
        assertFalse(screen.isFinishing());

        // a second doctor while the first has not answered
        clickRow(list, indexOf(list, R.id.tv_name, "孙医生"));
        waitForToast("该问诊正在委托中");
        assertEquals(1, backend.data().where("authorizations", "inquiryId", "inq-3001").size());
    }
}
