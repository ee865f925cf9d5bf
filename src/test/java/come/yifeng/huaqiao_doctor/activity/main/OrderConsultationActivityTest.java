/*
 * Tests the consultation booking form. One test books with an invited doctor and an optional card
 * number, and checks each stored field. The other checks the date rule, the age check and the rule
 * that only a registered doctor may book. Picked doctors reach the form through the static
 * cacheMap, which is emptied before each test, so the two tests start with no picks.
 */
package come.yifeng.huaqiao_doctor.activity.main;

import android.view.View;
import android.widget.ListView;

import com.google.gson.JsonObject;

import come.yifeng.huaqiao_doctor.R;
import come.yifeng.huaqiao_doctor.backend.BackendData;
import come.yifeng.huaqiao_doctor.utils.AppConstants;

import org.junit.Before;
import org.junit.Test;

import java.util.Calendar;

import static org.junit.Assert.*;

public class OrderConsultationActivityTest extends ConsultTestCase {

    @Before
    public void noDoctorPicked() {
        AppConstants.cacheMap.clear();
    }

    @Test
    public void booksConsultationWithAnInvitedDoctor() throws Exception {
        OrderConsultationActivity order = openOrder();
        assertEquals("预约会诊", title(order));
        fillOrder(order, "赵磊术前会诊");
        click(order, R.id.ll_ishave_card_number);
        // Option 0 of the card dialog shows the card number field, and the number is then
        // required.
        pick(0);
        assertEquals(View.VISIBLE, order.findViewById(R.id.ll_card_number).getVisibility());
        type(order, R.id.edt_card_number, "C20240601");
        clickRight(order);
        waitForToast("请选择需要邀请的医生");

        click(order, R.id.ll_invite_other);
        InviteSignDoctorActivity picker = next(order, InviteSignDoctorActivity.class);
        assertEquals("邀请其他医生", title(picker));
        ListView doctors = (ListView) picker.findViewById(R.id.lv_data);
        waitForSomeRows(doctors);
        // The signed-in doctor is not offered as an invitee.
        assertEquals(-1, indexOf(doctors, R.id.tv_name, "张医生医生"));
        tapRow(doctors, "孙医生医生");
        clickRight(picker);
        assertTrue(picker.isFinishing());
        // The form reads cacheMap when it resumes, so it is resumed before its invite field is
        // checked.
        resume(order);
        assertEquals("孙医生", text(order, R.id.tv_invite_other));

        String when = text(order, R.id.tv_date);
        clickRight(order);
        waitForToast("预约成功，请耐心等待");
        assertTrue(order.isFinishing());
        JsonObject c = record("consultations", "groupName", "赵磊术前会诊");
        assertEquals("预约会诊", BackendData.text(c, "type"));
        assertEquals("[\"d-1001\",\"d-1102\"]", c.get("memberIds").toString());
        // This form stores sex as an enum-style word, unlike the joint-session form.
        assertEquals("FEMALE", BackendData.text(c, "patientSex"));
        assertEquals("30", BackendData.text(c, "bookingLength"));
        // The card number is stored under isHasMedicalCard.
        assertEquals("C20240601", BackendData.text(c, "isHasMedicalCard"));
        // The shown date yyyy-MM-dd HH:mm is stored as yyyy-MM-ddTHH:mm:00, with a T in place of
        // the space and seconds added.
        assertEquals(when.replace(' ', 'T') + ":00", BackendData.text(c, "bookingTime"));
    }

    @Test
    public void bookingTimeAgeAndDoctorRules() throws Exception {
        OrderConsultationActivity order = openOrder();
        String now = text(order, R.id.tv_date);
        click(order, R.id.ll_date);
        // A past moment is refused on this form, the reverse of the rule on the consultation
        // screen.
        pick(2008, 1, 1);
        pick(10, 0);
        waitForToast("生效时间不能晚于当前时间");
        assertEquals(now, text(order, R.id.tv_date));
        int year = Calendar.getInstance().get(Calendar.YEAR);
        click(order, R.id.ll_date);
        pick(year, 12, 31);
        pick(23, 59);
        // The last minute of the current year is in the future and is accepted as shown.
        assertEquals(year + "-12-31 23:59", text(order, R.id.tv_date));

        fillOrder(order, "赵磊术前会诊");
        type(order, R.id.edt_age, "四十");
        clickRight(order);
        // An age typed in words fails the number check.
        waitForToast("请输入正确的患者年龄");

        // only a registered doctor may book
        type(order, R.id.edt_age, "47");
        // A pick is put into cacheMap directly, so the doctor check is not blocked by a missing
        // invitee.
        AppConstants.cacheMap.put("d-1102", "孙医生");
        // Removing the doctor record of the signed-in doctor d-1001 makes the booking fail on
        // registration.
        backend.data().table("doctors").remove(record("doctors", "userId", "d-1001"));
        clickRight(order);
        waitForToast("您还未注册医生");
        // The refused booking stores no consultation.
        assertEquals(null, record("consultations", "groupName", "赵磊术前会诊"));
    }
}
