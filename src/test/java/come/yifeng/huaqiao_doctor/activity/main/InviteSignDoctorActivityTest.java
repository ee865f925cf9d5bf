package come.yifeng.huaqiao_doctor.activity.main;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import come.yifeng.huaqiao_doctor.AppTestCase;
import come.yifeng.huaqiao_doctor.R;
import come.yifeng.huaqiao_doctor.backend.BackendData;
import come.yifeng.huaqiao_doctor.utils.AppConstants;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.concurrent.Callable;

import static come.yifeng.huaqiao_doctor.activity.main.ConsultViews.clickRow;
import static come.yifeng.huaqiao_doctor.activity.main.ConsultViews.rowText;
import static come.yifeng.huaqiao_doctor.activity.main.ConsultViews.row;
import static come.yifeng.huaqiao_doctor.activity.main.ConsultViews.rows;
import static come.yifeng.huaqiao_doctor.activity.main.ConsultViews.title;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class InviteSignDoctorActivityTest extends AppTestCase {

    /** The picker as the inquiry chat opens it to entrust the inquiry to another doctor. */
    private InviteSignDoctorActivity openFromChat(String inquiryId) {
        Intent intent = new Intent();
        intent.putExtra("inquiryId", inquiryId);
        intent.putExtra("source", "accredit");
        intent.putExtra("name", "邀请委托医生");
        return Robolectric.buildActivity(InviteSignDoctorActivity.class, intent).setup().get();
    }

    private void waitForRows(final ListView list, final int count) throws Exception {
        waitUntil(count + " doctors", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return rows(list) == count;
            }
        });
    }

    @Test
    public void searchedDoctorTakesOverTheInquiry() throws Exception {
        signIn();
        InviteSignDoctorActivity picker = openFromChat("inq-3001");
        assertEquals("邀请委托医生", title(picker));
        assertEquals(View.GONE, picker.findViewById(R.id.tv_head_right).getVisibility());
        ListView list = (ListView) picker.findViewById(R.id.lv_data);
        waitForRows(list, backend.data().table("doctors").size() - 1);
        assertEquals(View.GONE, row(list, 0).findViewById(R.id.checkbox_choose).getVisibility());

        type(picker, R.id.edt_search, "孙");
        click(picker, R.id.tv_search);
        waitForRows(list, 1);
        assertEquals("孙医生医生", rowText(list, 0, R.id.tv_name));
        assertEquals("糖尿病", rowText(list, 0, R.id.tv_sickness));
        clickRow(list, 0);
        waitForToast("委托发起成功，请等待对方回复");
        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        JsonObject entrusted = backend.data().find("authorizations", "inquiryId", "inq-3001");
        assertEquals("d-1102", BackendData.text(entrusted, "toDoctorId"));
        assertEquals("授权中", BackendData.text(backend.data().find("inquiries", "id", "inq-3001"), "status"));

        // an inquiry that is being entrusted cannot be entrusted again
        InviteSignDoctorActivity again = openFromChat("inq-3001");
        ListView others = (ListView) again.findViewById(R.id.lv_data);
        waitForRows(others, backend.data().table("doctors").size() - 2);
        clickRow(others, 0);
        waitForToast("该问诊正在委托中");
        assertEquals(1, backend.data().where("authorizations", "inquiryId", "inq-3001").size());
    }

    @Test
    public void backArrowDropsThePicksOfTheMultiSelectModes() throws Exception {
        signIn();
        AppConstants.cacheMap.clear();
        Intent intent = new Intent();
        intent.putExtra("name", "邀请医生");
        InviteSignDoctorActivity picker = Robolectric.buildActivity(InviteSignDoctorActivity.class, intent).setup().get();
        ListView list = (ListView) picker.findViewById(R.id.lv_data);
        waitForRows(list, backend.data().table("doctors").size() - 1);
        row(list, 0).performClick();
        row(list, 1).performClick();
        assertEquals(2, AppConstants.cacheMap.size());
        row(list, 1).performClick();
        assertEquals(1, AppConstants.cacheMap.size());
        click(picker, R.id.iv_head_left);
        assertTrue(picker.isFinishing());
        assertTrue(AppConstants.cacheMap.isEmpty());
    }
}
