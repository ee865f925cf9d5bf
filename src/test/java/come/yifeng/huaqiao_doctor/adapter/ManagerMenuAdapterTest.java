/*
 * Signs in once and, from that same home screen, opens three entries of the manager menu through
 * openManagerMenu. Each entry is expected to start its own screen.
 */
package come.yifeng.huaqiao_doctor.adapter;

import come.yifeng.huaqiao_doctor.SignManTestCase;
import come.yifeng.huaqiao_doctor.activity.main.MainActivity;
import come.yifeng.huaqiao_doctor.activity.manager.ManagerIndexActivity;
import come.yifeng.huaqiao_doctor.activity.manager.ManagerWarnActivity;
import come.yifeng.huaqiao_doctor.activity.manager.ManagerWeekMonthAdviceActivity;

import org.junit.Test;

public class ManagerMenuAdapterTest extends SignManTestCase {

    @Test
    public void eachMenuRowOpensItsScreen() throws Exception {
        MainActivity home = signIn();
        openManagerMenu(home, "预警列表", ManagerWarnActivity.class);
        openManagerMenu(home, "周/月建议", ManagerWeekMonthAdviceActivity.class);
        openManagerMenu(home, "指标值设置", ManagerIndexActivity.class);
    }
}
