/*
 * Tests the receiver's side of one referral. The sender submits it, and the receiving account
 * opens it from the incoming tab, checks the detail rows and refuses it. A second detail screen
 * built from the same intent then finds the referral already handled.
 */
package come.yifeng.huaqiao_doctor.activity.referral;

import android.content.Intent;
import android.widget.ListView;

import com.google.gson.JsonObject;

import come.yifeng.huaqiao_doctor.R;
import come.yifeng.huaqiao_doctor.backend.BackendData;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class ReferralDetailActivityTest extends ReferralTestCase {

    @Test
    public void theReceiverReadsTheReferralAndRefusesIt() throws Exception {
        applyReferral(signIn());
        ReferralActivity referrals = openEntry(signInAs(RECEIVER_PHONE), "转诊", ReferralActivity.class);
        clickRow(incoming(referrals, 1), 0);
        ReferralDetailActivity detail = next(referrals, ReferralDetailActivity.class);
        ListView rows = loaded(detail);
        assertEquals("转入详细", text(detail, R.id.tv_head_center));
        assertEquals("李明", rowText(rows, 0, R.id.tv_name));
        assertEquals("泉州华侨医院", rowText(rows, 1, R.id.tv_name));
        assertEquals("心血管内科", rowText(rows, 2, R.id.tv_name));
        assertEquals("张医生", rowText(rows, 3, R.id.tv_name));
        assertEquals("高血压3级", rowText(rows, 4, R.id.tv_referral));
        assertEquals("口服降压药两周", rowText(rows, 7, R.id.tv_referral));

        // Row 8 of the detail holds the refuse and accept buttons, and a successful refusal shows
        // a toast and finishes the screen.
        row(rows, 8).findViewById(R.id.tv_refuse).performClick();
        waitForToast("处理成功");
        assertTrue(detail.isFinishing());
        JsonObject referral = backend.data().table("referrals").get(0);
        assertEquals("REFUSED", BackendData.text(referral, "status"));
        // After the refusal, the referral's schedule row reports 2 current appointments.
        assertEquals(2, backend.data().find("schedules", "id", BackendData.text(referral, "scheduleId"))
                .get("current_appointments").getAsInt());

        Intent again = detail.getIntent();
        // A fresh activity on the same intent loads the same referral. Accepting it now gives
        // 该转诊已处理, the screen stays open and the status remains REFUSED.
        ReferralDetailActivity second = Robolectric.buildActivity(ReferralDetailActivity.class, again).setup().get();
        row(loaded(second), 8).findViewById(R.id.tv_accept).performClick();
        waitForToast("该转诊已处理");
        assertFalse(second.isFinishing());
        assertEquals("REFUSED", BackendData.text(referral, "status"));
    }
}
