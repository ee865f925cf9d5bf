/*
 * Checks the points screen: the totals and income rows loaded from the backend, and that no dialog
 * stays showing once loading settles. It checks that the exchange entry starts exactly one
 * ExchangeActivity, whose list loads. It also checks that the shop entry opens NoCreateActivity
 * with the name extra 积分商城.
 */
package come.yifeng.huaqiao_doctor.activity.personcenter;

import android.widget.*;
import come.yifeng.huaqiao_doctor.*;
import come.yifeng.huaqiao_doctor.activity.main.*;
import org.junit.*;
import org.robolectric.shadows.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.*;

public class IntegralActivityTest extends PersonNewsTestCase {

    @Test
    public void showsThePointsAndTheExchangeRecords() throws Exception {
        IntegralActivity points = openFromHome("我的积分", IntegralActivity.class);
        ListView incomes = (ListView) points.findViewById(R.id.lv_data);
        waitForRows(incomes, 2);
        // 1500 equals the income of 300 plus the remaining 1200 checked below.
        waitUntil("the overview", () -> text(points, R.id.tv_all_point).equals("1500"));
        assertEquals("300", text(points, R.id.tv_incomt_point));
        assertEquals("1200", text(points, R.id.tv_residue_point));
        assertEquals("+100", rowText(incomes, 0, R.id.tv_point));
        settle();
        assertTrue(ShadowDialog.getShownDialogs().stream().noneMatch(d -> d.isShowing()));

        click(points, R.id.ll_exchange);
        ExchangeActivity exchange = next(points, ExchangeActivity.class);
        // Asserting null shows the click started only one activity; a second start would leave an
        // intent queued here.
        assertNull(shadowOf(points).getNextStartedActivity());
        ListView usages = (ListView) exchange.findViewById(R.id.listview);
        waitForRows(usages, 1);
        assertTrue(ShadowDialog.getShownDialogs().stream().noneMatch(d -> d.isShowing()));

        click(points, R.id.ll_shop);
        assertEquals("积分商城", next(points, NoCreateActivity.class).getIntent().getSerializableExtra("name"));
    }
}
