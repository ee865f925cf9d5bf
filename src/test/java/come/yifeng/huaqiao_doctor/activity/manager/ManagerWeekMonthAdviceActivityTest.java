/*
 * Checks the 周/月建议 screen, a pager of two ManagerAttentionFragment pages told apart by "position":
 * 0 for week and 1 for month. With nothing checked, both header buttons only toast. A row the
 * assistant handled opens the editor with type week and the assistant's draft text. A checked
 * month row is passed as a JSON id array to both the editor and the assistant picker.
 */
package come.yifeng.huaqiao_doctor.activity.manager;

import android.support.v4.view.ViewPager;
import android.widget.ListView;

import come.yifeng.huaqiao_doctor.R;
import come.yifeng.huaqiao_doctor.SignManTestCase;
import come.yifeng.huaqiao_doctor.fragment.advice.ManagerAttentionFragment;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class ManagerWeekMonthAdviceActivityTest extends SignManTestCase {

    @Test
    public void listsOpenWeeklyAndMonthlyAdviceAndPassesTheCheckedOnes() throws Exception {
        ManagerWeekMonthAdviceActivity advice = openManagerMenu(signIn(), "周/月建议", ManagerWeekMonthAdviceActivity.class);
        // page finds the fragment whose "position" argument is 0, the week page.
        ListView week = (ListView) page(advice, ManagerAttentionFragment.class, "position", 0).findViewById(R.id.lv_manager);
        waitForRows(week, 2);
        assertEquals("待处理", rowText(week, 0, R.id.tv_action));
        assertEquals("助理已处理", rowText(week, 1, R.id.tv_action));

        click(advice, R.id.iv_head_right);
        waitForToast("请选择要添加的建议");
        click(advice, R.id.iv_head_right2);
        waitForToast("请选择要回送的建议");
        // Neither toast may be accompanied by a started screen.
        assertNull(shadowOf(advice).getNextStartedActivity());

        // the assistant's draft opens for the doctor to finish
        row(week, 1).performClick();
        ManagerAddAdviceActivity done = next(advice, ManagerAddAdviceActivity.class);
        assertEquals("week", done.getIntent().getSerializableExtra("type"));
        assertEquals("主食定量，少吃甜食", text(done, R.id.tv_food));

        ((ViewPager) advice.findViewById(R.id.pager_info)).setCurrentItem(1);
        ListView month = (ListView) page(advice, ManagerAttentionFragment.class, "position", 1).findViewById(R.id.lv_manager);
        waitForRows(month, 1);
        assertEquals("陈强", rowText(month, 0, R.id.tv_name));
        // Checking the month row makes it the selection for both header buttons.
        row(month, 0).performClick();
        click(advice, R.id.iv_head_right);
        ManagerAddAdviceActivity add = next(advice, ManagerAddAdviceActivity.class);
        assertEquals("month", add.getIntent().getSerializableExtra("type"));
        assertEquals("[\"adv-301\"]", add.getIntent().getSerializableExtra("data"));
        // The same checked row is passed to the assistant picker.
        click(advice, R.id.iv_head_right2);
        assertEquals("[\"adv-301\"]", next(advice, AssistantListActivity.class).getIntent().getSerializableExtra("data"));
    }
}
