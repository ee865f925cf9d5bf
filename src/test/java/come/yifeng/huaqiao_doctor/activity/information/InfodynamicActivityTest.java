/*
 * Opens the news feed and checks the third tab's title, the patient page's two items and, after
 * switching, the team page's single item.
 */
package come.yifeng.huaqiao_doctor.activity.information;

import android.support.v4.view.*;
import android.widget.*;
import come.yifeng.huaqiao_doctor.*;
import org.junit.*;
import static org.junit.Assert.*;

public class InfodynamicActivityTest extends PersonNewsTestCase {

    @Test
    public void feedsNewsByCategory() throws Exception {
        InfodynamicActivity news = openFromHome("动态资讯", InfodynamicActivity.class);
        ViewPager pager = (ViewPager) news.findViewById(R.id.pager_info);
        assertEquals("团队资讯", pager.getAdapter().getPageTitle(2));
        ListView patients = (ListView) page(news, "position", 0).findViewById(R.id.lv_info);
        waitForRows(patients, 2);
        assertEquals("春季流感预防指南", rowText(patients, 1, R.id.tv_data));
        // Switching to the third page makes the pager create that page's fragment, which page()
        // then waits for.
        pager.setCurrentItem(2);
        settle();
        ListView team = (ListView) page(news, "position", 2).findViewById(R.id.lv_info);
        waitForRows(team, 1);
        assertEquals("团队病例讨论纪要", rowText(team, 0, R.id.tv_data));
    }
}
