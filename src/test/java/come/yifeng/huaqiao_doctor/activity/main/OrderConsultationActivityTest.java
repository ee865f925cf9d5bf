package come.yifeng.huaqiao_doctor.activity.main;

import android.view.View;
import android.widget.ListView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.google.gson.JsonObject;

import come.yifeng.huaqiao_doctor.AppTestCase;
import come.yifeng.huaqiao_doctor.R;
import come.yifeng.huaqiao_doctor.backend.BackendData;
import come.yifeng.huaqiao_doctor.utils.AppConstants;

import org.junit.Before;
import org.junit.Test;

import java.util.Calendar;
import java.util.List;
import java.util.concurrent.Callable;

import static come.yifeng.huaqiao_doctor.activity.main.ConsultViews.clickRight;
import static come.yifeng.huaqiao_doctor.activity.main.ConsultViews.indexOf;
import static come.yifeng.huaqiao_doctor.activity.main.ConsultViews.pick;
import static come.yifeng.huaqiao_doctor.activity.main.ConsultViews.row;
import static come.yifeng.huaqiao_doctor.activity.main.ConsultViews.rows;
import static come.yifeng.huaqiao_doctor.activity.main.ConsultViews.title;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class OrderConsultationActivityTest extends AppTestCase {

    @Before
    public void noDoctorPicked() {
        AppConstants.cacheMap.clear();
    }

    private OrderConsultationActivity open() throws Exception {
        ConsultationActivity list = openEntry(signIn(), "会诊", ConsultationActivity.class);
        clickRight(list);
        return next(list, OrderConsultationActivity.class);
    }

    /** Fills the form as a doctor would, up to the invited doctors. */
    private void fill(OrderConsultationActivity order) {
        type(order, R.id.edt_name, "赵磊术前会诊");
        type(order, R.id.edt_intrdution, "术前评估");
        type(order, R.id.edt_age, "47");
        type(order, R.id.edt_patient, "赵磊");
        click(order, R.id.ll_sex);
        pick(1);
        type(order, R.id.edt_base_info, "胸闷气短");
        click(order, R.id.ll_time);
        pick(2);
    }

    @Test
    public void booksConsultationWithAnInvitedDoctor() throws Exception {
        OrderConsultationActivity order = open();
        assertEquals("预约会诊", title(order));
        fill(order);
        assertEquals("女", text(order, R.id.tv_sex));
        assertEquals("30分钟", text(order, R.id.tv_time));
        click(order, R.id.ll_ishave_card_number);
        pick(0);
        assertEquals(View.VISIBLE, order.findViewById(R.id.ll_card_number).getVisibility());
        type(order, R.id.edt_card_number, "C20240601");

        clickRight(order);
        waitForToast("请选择需要邀请的医生");

        click(order, R.id.ll_invite_other);
        InviteSignDoctorActivity picker = next(order, InviteSignDoctorActivity.class);
        assertEquals("邀请其他医生", title(picker));
        final ListView doctors = (ListView) picker.findViewById(R.id.lv_data);
        waitUntil("doctors", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return rows(doctors) > 0;
            }
        });
        assertEquals(-1, indexOf(doctors, R.id.tv_name, "张医生医生"));
        row(doctors, indexOf(doctors, R.id.tv_name, "孙医生医生")).performClick();
        clickRight(picker);
        assertTrue(picker.isFinishing());
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(order);
        assertEquals("孙医生", text(order, R.id.tv_invite_other));

        String when = text(order, R.id.tv_date);
        clickRight(order);
        waitForToast("预约成功，请耐心等待");
        assertTrue(order.isFinishing());
        List<JsonObject> booked = backend.data().where("consultations", "groupName", "赵磊术前会诊");
        assertEquals(1, booked.size());
        JsonObject c = booked.get(0);
        assertEquals("预约会诊", BackendData.text(c, "type"));
        assertEquals("d-1001", BackendData.text(c, "doctorUserId"));
        assertEquals("[\"d-1001\",\"d-1102\"]", c.get("memberIds").toString());
        assertEquals("FEMALE", BackendData.text(c, "patientSex"));
        assertEquals("30", BackendData.text(c, "bookingLength"));
        assertEquals("C20240601", BackendData.text(c, "isHasMedicalCard"));
        assertEquals(when.replace(' ', 'T') + ":00", BackendData.text(c, "bookingTime"));
    }

    @Test
    public void bookingTimeMayNotLieBeforeTheFormOpenedAndOnlyDoctorsMayBook() throws Exception {
        OrderConsultationActivity order = open();
        String now = text(order, R.id.tv_date);
        click(order, R.id.ll_date);
        pick(2008, 1, 1);
        pick(10, 0);
        waitForToast("生效时间不能晚于当前时间");
        assertEquals(now, text(order, R.id.tv_date));
        int year = Calendar.getInstance().get(Calendar.YEAR);
        click(order, R.id.ll_date);
        pick(year, 12, 31);
        pick(23, 59);
        assertEquals(year + "-12-31 23:59", text(order, R.id.tv_date));

        type(order, R.id.edt_name, "会诊");
        type(order, R.id.edt_intrdution, "说明");
        type(order, R.id.edt_age, "四十");
        clickRight(order);
        waitForToast("请输入正确的患者年龄");

        fill(order);
        AppConstants.cacheMap.put("d-1102", "孙医生");
        backend.data().table("doctors").remove(backend.data().find("doctors", "userId", "d-1001"));
        clickRight(order);
        waitForToast("您还未注册医生");
        assertEquals(0, backend.data().where("consultations", "groupName", "赵磊术前会诊").size());
    }
}
