package come.yifeng.huaqiao_doctor.activity.personcenter;

import android.widget.ListView;

import come.yifeng.huaqiao_doctor.PersonNewsTestCase;
import come.yifeng.huaqiao_doctor.R;
import come.yifeng.huaqiao_doctor.activity.main.MainActivity;
import come.yifeng.huaqiao_doctor.activity.main.NoCreateActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class IntegralActivityTest extends PersonNewsTestCase {

    private static void assertNoDialogShowing() {
        for (android.app.Dialog d : ShadowDialog.getShownDialogs()) {
            assertFalse(d.isShowing());
        }
    }

    @Test
    public void showsThePointsAndTheExchangeRecords() throws Exception {
        final IntegralActivity points = openFromHome("我的积分", IntegralActivity.class);
        ListView incomes = (ListView) points.findViewById(R.id.lv_data);
        waitForRows(incomes, 2);
        waitUntil("the overview", () -> text(points, R.id.tv_all_point).equals("1500"));
        assertEquals("300", text(points, R.id.tv_incomt_point));
        assertEquals("1200", text(points, R.id.tv_residue_point));
        assertEquals("完成网络问诊", rowText(incomes, 0, R.id.tv_name));
        assertEquals("+100", rowText(incomes, 0, R.id.tv_point));
        settle();
        assertNoDialogShowing();

        click(points, R.id.ll_exchange);
        ExchangeActivity exchange = next(points, ExchangeActivity.class);
        assertNull(shadowOf(points).getNextStartedActivity());
        ListView usages = (ListView) exchange.findViewById(R.id.listview);
        waitForRows(usages, 1);
        assertEquals("兑换体温计", rowText(usages, 0, R.id.tv_name));
        assertNoDialogShowing();

        click(points, R.id.ll_shop);
        assertEquals("积分商城", next(points, NoCreateActivity.class).getIntent().getSerializableExtra("name"));
    }

    @Test
    public void withoutTheBackendTheLastOverviewStays() throws Exception {
        MainActivity home = signIn();
        IntegralActivity points = openEntry(home, "我的积分", IntegralActivity.class);
        waitUntil("the overview", () -> text(points, R.id.tv_all_point).equals("1500"));
        backend.stop();
        IntegralActivity again = openEntry(home, "我的积分", IntegralActivity.class);
        assertEquals("1200", text(again, R.id.tv_residue_point));
        waitUntil("the failure", () -> org.robolectric.shadows.ShadowToast.getTextOfLatestToast() != null);
        assertEquals("1500", text(again, R.id.tv_all_point));
    }
}
