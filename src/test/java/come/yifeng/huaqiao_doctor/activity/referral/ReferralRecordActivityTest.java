/*
 * Checks the referral records list from both doctors. The sender sees the new referral as 转出 and
 * waiting, with a seven-row detail. After the receiver accepts it, the receiver sees it as 转入 and
 * received, with an eight-row detail. A second test fills the list past one page and checks that
 * loading the next page removes the loading footer.
 */
package come.yifeng.huaqiao_doctor.activity.referral;

import android.widget.ListView;

import com.google.gson.JsonObject;

import come.yifeng.huaqiao_doctor.R;
import come.yifeng.huaqiao_doctor.activity.main.MainActivity;
import come.yifeng.huaqiao_doctor.widget.RefreshLayout;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class ReferralRecordActivityTest extends ReferralTestCase {

    /**
     * Opens the records screen from the header's right text on the referral screen.
     */
    private ReferralRecordActivity records(ReferralActivity referrals) throws Exception {
        click(referrals, R.id.tv_head_right);
        return next(referrals, ReferralRecordActivity.class);
    }

    @Test
    public void bothDoctorsSeeTheReferralWithItsState() throws Exception {
        MainActivity home = signIn();
        applyReferral(home);
        ReferralActivity referrals = openEntry(home, "转诊", ReferralActivity.class);
        ReferralRecordActivity records = records(referrals);
        ListView list = (ListView) records.findViewById(R.id.lv_data);
        waitRows(list, 1);
        assertEquals("李明", rowText(list, 0, R.id.tv_name));
        assertEquals("泉州市第一医院", rowText(list, 0, R.id.tv_hospital));
        assertEquals("转出", rowText(list, 0, R.id.tv_type));
        assertEquals("等待接收", rowText(list, 0, R.id.tv_status));
        clickRow(list, 0);
        ReferralDetailActivity out = next(records, ReferralDetailActivity.class);
        ListView rows = loaded(out);
        assertEquals("转出详细", text(out, R.id.tv_head_center));
        assertEquals("泉州市第一医院", rowText(rows, 0, R.id.tv_name));
        assertEquals("呼吸内科", rowText(rows, 1, R.id.tv_name));
        assertEquals("李医生", rowText(rows, 2, R.id.tv_name));
        // The sender's detail has 7 rows, starting with the receiving hospital, department and
        // doctor.
        assertEquals(7, rows.getCount());

        home = signInAs(RECEIVER_PHONE);
        // acceptFirst leaves the referral accepted before the receiver opens the records.
        acceptFirst(home);
        referrals = openEntry(home, "转诊", ReferralActivity.class);
        records = records(referrals);
        list = (ListView) records.findViewById(R.id.lv_data);
        waitRows(list, 1);
        // For the receiver, the hospital column shows 泉州华侨医院 rather than the receiving 泉州市第一医院.
        assertEquals("泉州华侨医院", rowText(list, 0, R.id.tv_hospital));
        assertEquals("转入", rowText(list, 0, R.id.tv_type));
        assertEquals("成功接收", rowText(list, 0, R.id.tv_status));
        clickRow(list, 0);
        ReferralDetailActivity in = next(records, ReferralDetailActivity.class);
        assertEquals("李明", rowText(loaded(in), 0, R.id.tv_name));
        assertEquals(8, ((ListView) in.findViewById(R.id.lv_referral)).getCount());
    }

    @Test
    public void aLoadedNextPageEndsTheLoadingFooter() throws Exception {
        MainActivity home = signIn();
        applyReferral(home);
        JsonObject referral = backend.data().table("referrals").get(0);
        // With 39 copies plus the original there are 40 referrals, exactly two pages of 20.
        for (int i = 0; i < 39; i++) {
            JsonObject copy = referral.deepCopy();
            copy.addProperty("id", "rf-9" + i);
            backend.data().table("referrals").add(copy);
        }
        ReferralRecordActivity records = records(openEntry(home, "转诊", ReferralActivity.class));
        ListView list = (ListView) records.findViewById(R.id.lv_data);
        waitRows(list, 20);
        pullUp((RefreshLayout) records.findViewById(R.id.swipe_layout));
        waitRows(list, 40);
        // Once the second page is in, the list carries no footer view.
        assertEquals(0, list.getFooterViewsCount());
    }
}
