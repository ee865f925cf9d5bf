package come.yifeng.huaqiao_doctor.activity.personcenter;

import android.support.v4.view.ViewPager;
import android.widget.ListView;

import come.yifeng.huaqiao_doctor.PersonNewsTestCase;
import come.yifeng.huaqiao_doctor.R;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class IntegralShopActivityTest extends PersonNewsTestCase {

    @Test
    public void pagesByPointRangeAndAGoodOpensItsDetail() throws Exception {
        IntegralShopActivity shop = openFromHome("积分商城", IntegralShopActivity.class);
        ViewPager pager = (ViewPager) shop.findViewById(R.id.pager_info);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals("0-500", pager.getAdapter().getPageTitle(0));
        assertEquals("1000以上", pager.getAdapter().getPageTitle(2));
        settle();
        ListView goods = (ListView) shop.findViewById(R.id.listview);
        assertTrue(rows(goods) > 0);
        goods.performItemClick(row(goods, 0), 0, 0);
        IntegraShopDetailActivity detail = next(shop, IntegraShopDetailActivity.class);
        assertEquals("详情页面", text(detail, R.id.tv_head_center));
        pager.setCurrentItem(2);
        settle();
        assertEquals(2, pager.getCurrentItem());
    }
}
