package come.yifeng.huaqiao_doctor.activity.main;

import come.yifeng.huaqiao_doctor.AppTestCase;
import come.yifeng.huaqiao_doctor.R;
import come.yifeng.huaqiao_doctor.activity.personcenter.IntegralActivity;

import org.junit.Test;

import static come.yifeng.huaqiao_doctor.activity.main.ConsultViews.title;
import static org.junit.Assert.assertEquals;

public class NoCreateActivityTest extends AppTestCase {

    @Test
    public void pointsShopIsNotThereYet() throws Exception {
        IntegralActivity points = openEntry(signIn(), "我的积分", IntegralActivity.class);
        click(points, R.id.ll_shop);
        NoCreateActivity screen = next(points, NoCreateActivity.class);
        assertEquals("积分商城", title(screen));
    }
}
