/*
 * Robolectric tests of the referral application form, opened from the home entry "转诊". One test
 * submits a complete form and checks the stored referral and the schedule it books. The other two
 * check how the slot field depends on the type and doctor fields. Each test signs in, opens the
 * referral screen and reads the form's ListView rows by index: row 1 is the type, row 2 the
 * receiving doctor, row 5 the slot and row 10 holds the apply button.
 */
package come.yifeng.huaqiao_doctor.fragment.referral;

import android.widget.ListView;

import com.google.gson.JsonObject;

import come.yifeng.huaqiao_doctor.R;
import come.yifeng.huaqiao_doctor.activity.referral.ReferralActivity;
import come.yifeng.huaqiao_doctor.activity.referral.ReferralTestCase;
import come.yifeng.huaqiao_doctor.backend.BackendData;

import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class ReferralApplyFragmentTest extends ReferralTestCase {

    @Test
    public void appliesForAReferralToTheChosenDoctorAndSlot() throws Exception {
        ReferralActivity referrals = openEntry(signIn(), "转诊", ReferralActivity.class);
        ListView form = applyForm(referrals);
        // Applying while the form is still empty must be refused with a toast.
        row(form, 10).findViewById(R.id.tv_apply).performClick();
        waitForToast("请完善转诊申请的资料");

        fillForm(referrals, form);
        assertEquals("李明", field(form, 0));
        assertEquals("门诊", field(form, 1));
        assertEquals("呼吸内科", field(form, 3));
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        String day = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(tomorrow.getTime());
        // Calendar.SUNDAY is 1 and SATURDAY is 7, so subtracting 1 indexes the seven-character
        // string from 0 to 6; a Sunday picks its first character and a Monday the second.
        String weekday = "周" + "日一二三四五六".charAt(tomorrow.get(Calendar.DAY_OF_WEEK) - 1);
        assertEquals(day + " " + weekday + " 上午", field(form, 5));
        // The refused first tap stored nothing, so the table is still empty before the real
        // submission.
        assertTrue(backend.data().table("referrals").isEmpty());

        row(form, 10).findViewById(R.id.tv_apply).performClick();
        waitForToast("成功提交转诊申请");
        // A successful submission closes the referral screen.
        assertTrue(referrals.isFinishing());
        List<JsonObject> stored = backend.data().table("referrals");
        assertEquals(1, stored.size());
        JsonObject referral = stored.get(0);
        assertEquals("WAITING", BackendData.text(referral, "status"));
        assertEquals("OUTPATIENT", BackendData.text(referral, "referralTypeEnum"));
        assertEquals("p-2001", BackendData.text(referral, "patientUserId"));
        assertEquals("d-1002", BackendData.text(referral, "receptionDoctorUserId"));
        // The chosen day is stored as that date at midnight, and the 上午 slot shown in the form is
        // stored as Forenoon.
        assertEquals(day + "T00:00:00", BackendData.text(referral, "receptionDate"));
        assertEquals("Forenoon", BackendData.text(referral, "receptionTime"));
        assertEquals("口服降压药两周", BackendData.text(referral, "medicalRecords"));
        // The schedule the referral points to reports three booked appointments once this
        // submission is stored.
        assertEquals(3, backend.data().find("schedules", "id", BackendData.text(referral, "scheduleId"))
                .get("current_appointments").getAsInt());
    }

    @Test
    public void theSlotWaitsForTheTypeAndTheDoctor() throws Exception {
        ReferralActivity referrals = openEntry(signIn(), "转诊", ReferralActivity.class);
        ListView form = applyForm(referrals);
        // Tapping the slot first reports the missing type; once a type is picked, the same tap
        // reports the missing doctor instead.
        tapField(form, 5);
        waitForToast("请先选择转诊类型");
        tapField(form, 1);
        pick("住院");
        assertEquals("住院", field(form, 1));
        tapField(form, 5);
        waitForToast("请先选择接诊医生");
        tapField(form, 2);
        pickReceiver(referrals);
        assertEquals("住院", field(form, 1));
        // Choosing a receiver keeps the type already picked and fills row 4 with the doctor's
        // name.
        assertEquals("李", field(form, 4));
    }

    @Test
    public void anotherReceiverClearsTheChosenSlot() throws Exception {
        ReferralActivity referrals = openEntry(signIn(), "转诊", ReferralActivity.class);
        ListView form = applyForm(referrals);
        fillForm(referrals, form);
        tapField(form, 2);
        pickReceiver(referrals);
        // Picking a receiver again after a slot was chosen empties the slot text, so a slot has to
        // be chosen again for the new doctor.
        assertEquals("", field(form, 5));
    }
}
