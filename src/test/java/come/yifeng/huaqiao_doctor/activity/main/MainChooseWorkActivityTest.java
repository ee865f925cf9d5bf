package come.yifeng.huaqiao_doctor.activity.main;

import come.yifeng.huaqiao_doctor.AppTestCase;
import come.yifeng.huaqiao_doctor.R;

import org.junit.Test;

import static come.yifeng.huaqiao_doctor.activity.main.ConsultViews.clickRight;
import static come.yifeng.huaqiao_doctor.activity.main.ConsultViews.pick;
import static come.yifeng.huaqiao_doctor.activity.main.ConsultViews.title;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class MainChooseWorkActivityTest extends AppTestCase {

    @Test
    public void overtimeIsPickedAndSubmitted() throws Exception {
        MainChooseWorkActivity screen = openEntry(signIn(), "选择加班时间", MainChooseWorkActivity.class);
        assertEquals("选择加班时间", title(screen));
        click(screen, R.id.tv_begin_time);
        pick(18, 30);
        click(screen, R.id.tv_over_time);
        pick(21, 0);
        assertEquals("18:30", text(screen, R.id.tv_begin_time));
        assertEquals("21:00", text(screen, R.id.tv_over_time));
        clickRight(screen);
        waitForToast("您已成功提交加班申请");
        assertTrue(screen.isFinishing());
    }
}
