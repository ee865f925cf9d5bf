/*
 * Checks that the points shop entry on the points screen opens the placeholder screen, titled
 * after the shop.
 */
package come.yifeng.huaqiao_doctor.activity.main;

import come.yifeng.huaqiao_doctor.R;
import come.yifeng.huaqiao_doctor.activity.personcenter.IntegralActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class NoCreateActivityTest extends ConsultTestCase {

    @Test
    public void pointsShopIsNotThereYet() throws Exception {
        IntegralActivity points = openEntry(signIn(), "我的积分", IntegralActivity.class);
        click(points, R.id.ll_shop);
        assertEquals("积分商城", title(next(points, NoCreateActivity.class)));
    }
}
