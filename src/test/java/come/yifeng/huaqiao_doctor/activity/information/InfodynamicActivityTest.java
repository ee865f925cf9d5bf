package come.yifeng.huaqiao_doctor.activity.information;

import android.support.v4.view.ViewPager;
import android.widget.ListView;

import come.yifeng.huaqiao_doctor.PersonNewsTestCase;
import come.yifeng.huaqiao_doctor.R;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class InfodynamicActivityTest extends PersonNewsTestCase {

    @Test
    public void feedsByCategoryAndTheMenuOpensTheOwnScreens() throws Exception {
        InfodynamicActivity news = openFromHome("动态资讯", InfodynamicActivity.class);
        ViewPager pager = (ViewPager) news.findViewById(R.id.pager_info);
        assertEquals("患者资讯", pager.getAdapter().getPageTitle(0));
        assertEquals("团队资讯", pager.getAdapter().getPageTitle(2));
        ListView patients = (ListView) page(news, "position", 0).findViewById(R.id.lv_info);
        waitForRows(patients, 2);
        assertEquals("高血压用药注意事项", rowText(patients, 0, R.id.tv_data));
        assertEquals("春季流感预防指南", rowText(patients, 1, R.id.tv_data));
        ListView doctors = (ListView) page(news, "position", 1).findViewById(R.id.lv_info);
        waitForRows(doctors, 1);
        pager.setCurrentItem(2);
        settle();
        ListView team = (ListView) page(news, "position", 2).findViewById(R.id.lv_info);
        waitForRows(team, 1);
        assertEquals("团队病例讨论纪要", rowText(team, 0, R.id.tv_data));
        team.performItemClick(row(team, 0), 0, 0);
        assertEquals("news-3", next(news, InfoDetailActivity.class).getIntent().getSerializableExtra("id"));

        int[] buttons = {R.id.btn_publish, R.id.btn_collect, R.id.btn_record};
        Class<?>[] screens = {InfoPublishActivity.class, InfoCollectActivity.class, InfoMyPublishActivity.class};
        for (int i = 0; i < 3; i++) {
            click(news, R.id.iv_head_right);
            inPopup(buttons[i]).performClick();
            next(news, screens[i].asSubclass(android.app.Activity.class));
        }
    }
}
