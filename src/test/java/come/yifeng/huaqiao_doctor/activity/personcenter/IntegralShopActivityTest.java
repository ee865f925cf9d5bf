/*
 * Checks the points shop: its pager's third tab title, that tapping the first good opens its
 * detail screen, and that the pager can move to the third page.
 */
package come.yifeng.huaqiao_doctor.activity.personcenter;

import android.support.v4.view.*;
import android.widget.*;
import come.yifeng.huaqiao_doctor.*;
import org.junit.*;
import static org.junit.Assert.*;

public class IntegralShopActivityTest extends PersonNewsTestCase {

    @Test
    public void pagesByPointRangeAndAGoodOpensItsDetail() throws Exception {
        IntegralShopActivity shop = openFromHome("积分商城", IntegralShopActivity.class);
        ViewPager pager = (ViewPager) shop.findViewById(R.id.pager_info);
        assertEquals("1000以上", pager.getAdapter().getPageTitle(2));
        settle();
        ListView goods = (ListView) shop.findViewById(R.id.listview);
        goods.performItemClick(row(goods, 0), 0, 0);
        next(shop, IntegraShopDetailActivity.class);
        // Index 2 is the third tab, the same one whose title is checked above.
        pager.setCurrentItem(2);
        settle();
        assertEquals(2, pager.getCurrentItem());
    }
}
