/*
 * Robolectric test of the incoming-referral list. A referral is applied as the default doctor;
 * then the receiving doctor signs in and sees it on the list returned by incoming(referrals, 1).
 * The doctor opens its detail and accepts it. The test then checks that the row is gone, that the
 * empty view shows its message and that the stored referral's status is AGREED.
 */
package come.yifeng.huaqiao_doctor.fragment.referral;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import come.yifeng.huaqiao_doctor.R;
import come.yifeng.huaqiao_doctor.activity.referral.ReferralActivity;
import come.yifeng.huaqiao_doctor.activity.referral.ReferralDetailActivity;
import come.yifeng.huaqiao_doctor.activity.referral.ReferralTestCase;
import come.yifeng.huaqiao_doctor.backend.BackendData;

import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class ReferralInFragmentTest extends ReferralTestCase {

    @Test
    public void theReceivingDoctorSeesTheReferralUntilItIsHandled() throws Exception {
        applyReferral(signIn());
        ReferralActivity referrals = openEntry(signInAs(RECEIVER_PHONE), "转诊", ReferralActivity.class);
        ListView list = incoming(referrals, 1);
        assertEquals("李明", rowText(list, 0, R.id.tv_name));
        assertEquals("泉州华侨医院", rowText(list, 0, R.id.tv_hospital));
        // The transfer time is the day the referral was applied for, which in this test is today,
        // in yyyy-MM-dd form.
        assertEquals("转出时间：" + new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date()),
                rowText(list, 0, R.id.tv_time));

        clickRow(list, 0);
        Intent opened = shadowOf(referrals).peekNextStartedActivity();
        // The detail screen receives type "1" and the id of the one stored referral as extras.
        assertEquals("1", opened.getSerializableExtra("type"));
        String id = BackendData.text(backend.data().table("referrals").get(0), "id");
        assertEquals(id, opened.getSerializableExtra("id"));
        ReferralDetailActivity detail = next(referrals, ReferralDetailActivity.class);
        // Row 8 of the loaded detail list holds the accept button.
        row(loaded(detail), 8).findViewById(R.id.tv_accept).performClick();
        waitForToast("处理成功");
        returnTo(referrals, detail);
        // After returning, the list reloads with zero rows, and only then is its empty view shown.
        waitRows(list, 0);
        assertEquals("您还没有转入申请", ((TextView) list.getEmptyView().findViewById(R.id.tv_not_data)).getText().toString());
        assertEquals("AGREED", BackendData.text(backend.data().find("referrals", "id", id), "status"));
    }
}
