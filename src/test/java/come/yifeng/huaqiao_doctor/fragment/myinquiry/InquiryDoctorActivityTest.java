package come.yifeng.huaqiao_doctor.fragment.myinquiry;

import android.content.Intent;
import android.widget.ListView;

import com.google.gson.JsonObject;

import come.yifeng.huaqiao_doctor.R;
import come.yifeng.huaqiao_doctor.activity.myinquiry.InquiryTestCase;
import come.yifeng.huaqiao_doctor.backend.BackendData;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class InquiryDoctorActivityTest extends InquiryTestCase {

    @Test
    public void searchesDoctorsAndAsksOneToConsult() throws Exception {
        signIn();
        // as the inquiry chat's 咨询 menu opens it for an inquiry without a consult
        Intent intent = new Intent().putExtra("inquiryId", "inq-3002").putExtra("source", "2");
        InquiryDoctorActivity screen = Robolectric.buildActivity(InquiryDoctorActivity.class, intent).setup().get();
        ListView list = (ListView) screen.findViewById(R.id.lv_data);
        waitRows(list, 8);
        assertEquals("李建国", rowText(list, 0, R.id.tv_name));
        assertEquals("(无)", rowText(list, 0, R.id.tv_belong));
        assertEquals("高血压/冠心病", rowText(list, 0, R.id.tv_sickness));

        type(screen, R.id.edt_search, "没有这个医生");
        click(screen, R.id.tv_search);
        waitForToast(screen.getString(R.string.not_anymore));
        assertEquals(0, rows(list));
        type(screen, R.id.edt_search, "刘");
        click(screen, R.id.tv_search);
        waitRows(list, 1);
        assertEquals("刘医生", rowText(list, 0, R.id.tv_name));
        assertEquals("(主任医师)", rowText(list, 0, R.id.tv_belong));

        int before = backend.data().table("doctorConsults").size();
        invite(list, 0, "请协助看一下血压");
        waitForToast("咨询发起成功，请等待对方回复");
        assertTrue(screen.isFinishing());
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        assertEquals("consult_refresh_action", sent.get(sent.size() - 1).getAction());
        List<JsonObject> consults = backend.data().table("doctorConsults");
        assertEquals(before + 1, consults.size());
        JsonObject consult = consults.get(consults.size() - 1);
        assertEquals("inq-3002", BackendData.text(consult, "inquiryId"));
        assertEquals("d-1001", BackendData.text(consult, "doctorId"));
        assertEquals("d-1101", BackendData.text(consult, "doctorUserId"));
        assertEquals("DoctorConsult", BackendData.text(consult, "doctorConsultType"));
        assertEquals("请协助看一下血压", BackendData.text(consult, "inviteInfo"));
        assertFalse(backend.data().where("messages", "doctorId", "d-1101").isEmpty());
    }
}
