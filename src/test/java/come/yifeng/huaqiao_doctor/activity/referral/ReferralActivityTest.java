/*
 * Checks the referral entry on the home screen. Its two tabs carry the apply and incoming titles,
 * each tab's fragment gets a view once shown, and the header's right text opens the records
 * screen.
 */
package come.yifeng.huaqiao_doctor.activity.referral;

import android.support.v4.view.ViewPager;

import come.yifeng.huaqiao_doctor.R;
import come.yifeng.huaqiao_doctor.fragment.referral.ReferralApplyFragment;
import come.yifeng.huaqiao_doctor.fragment.referral.ReferralInFragment;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class ReferralActivityTest extends ReferralTestCase {

    @Test
    public void homeEntryOpensTheTwoReferralTabsAndTheRecords() throws Exception {
        ReferralActivity referrals = openEntry(signIn(), "转诊", ReferralActivity.class);
        assertEquals("转诊", text(referrals, R.id.tv_head_center));
        ViewPager pager = (ViewPager) referrals.findViewById(R.id.pager_info);
        assertEquals("转诊申请", pager.getAdapter().getPageTitle(0));
        assertEquals("转入申请", pager.getAdapter().getPageTitle(1));
        // The apply tab's fragment is waited for before any page change, and the incoming one only
        // after setCurrentItem(1).
        waitPage(referrals, ReferralApplyFragment.class);
        pager.setCurrentItem(1);
        waitPage(referrals, ReferralInFragment.class);

        assertEquals("转诊记录", text(referrals, R.id.tv_head_right));
        click(referrals, R.id.tv_head_right);
        next(referrals, ReferralRecordActivity.class);
    }
}
