package come.yifeng.huaqiao_doctor.activity.personcenter;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;

import come.yifeng.huaqiao_doctor.PersonNewsTestCase;
import come.yifeng.huaqiao_doctor.R;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class PersonReplyTemplateActivityTest extends PersonNewsTestCase {

    private static ListView list(PersonReplyTemplateActivity screen, int pageType, int id) {
        return (ListView) page(screen, "pageType", pageType).findViewById(id);
    }

    @Test
    public void addsEditsAndDeletesTemplatesOnBothTabs() throws Exception {
        PersonReplyTemplateActivity screen = openFromHome("回复模板", PersonReplyTemplateActivity.class);
        ViewPager pager = (ViewPager) screen.findViewById(R.id.pager_info);
        assertEquals("网络问诊", pager.getAdapter().getPageTitle(0));
        assertEquals("医嘱建议", pager.getAdapter().getPageTitle(1));
        ListView asks = list(screen, 0, R.id.lv_fast_ask);
        ListView replies = list(screen, 0, R.id.lv_fast_reply);
        waitForRows(asks, 3);
        waitForRows(replies, 2);
        ListView diet = list(screen, 1, R.id.lv_fast_ask);
        waitForRows(diet, 2);
        waitForRows(list(screen, 1, R.id.lv_fast_reply), 1);
        waitForRows(list(screen, 1, R.id.lv_fast_notice), 1);
        assertEquals(View.GONE, list(screen, 0, R.id.lv_fast_notice).getVisibility());

        click(screen, R.id.iv_head_right);
        PersonReplyActivity add = next(screen, PersonReplyActivity.class);
        assertEquals("快速回复", ((RadioButton) add.findViewById(R.id.radio_2)).getText().toString());
        clickRight(add);
        waitForToast("请输入内容");
        type(add, R.id.edt_info, "请多喝水。");
        ((RadioButton) add.findViewById(R.id.radio_2)).setChecked(true);
        clickRight(add);
        waitForRows(replies, 3);
        assertTrue(add.isFinishing());
        assertEquals("BIG_QUICK_REPLY", stored("replyTemplates", "content", "请多喝水。", "smalltype"));
        assertEquals("d-1001", stored("replyTemplates", "content", "请多喝水。", "doctorId"));

        asks.performItemClick(row(asks, 0), 0, 0);
        PersonReplyActivity edit = next(screen, PersonReplyActivity.class);
        assertEquals("编辑模板", text(edit, R.id.tv_head_center));
        assertEquals("请问症状持续多长时间了？", text(edit, R.id.edt_info));
        type(edit, R.id.edt_info, "症状持续几天了？");
        clickRight(edit);
        waitUntil("the edited row", () -> rowText(asks, 0, R.id.tv_content).equals("症状持续几天了？"));
        assertEquals("症状持续几天了？", stored("replyTemplates", "id", "rt-c1", "content"));

        asks.getOnItemLongClickListener().onItemLongClick(asks, row(asks, 0), 0, 0);
        clickIn(dialog(), R.id.ease_tv_delete);
        waitForRows(asks, 2);
        assertNull(backend.data().find("replyTemplates", "id", "rt-c1"));

        pager.setCurrentItem(1);
        click(screen, R.id.iv_head_right);
        PersonReplyActivity advice = next(screen, PersonReplyActivity.class);
        assertEquals("注意事项", ((RadioButton) advice.findViewById(R.id.radio_3)).getText().toString());
        type(advice, R.id.edt_info, "避免熬夜。");
        ((RadioButton) advice.findViewById(R.id.radio_3)).setChecked(true);
        clickRight(advice);
        waitForRows(list(screen, 1, R.id.lv_fast_notice), 2);
        assertEquals("SMALL_ANNOUNCEMENTS", stored("replyTemplates", "content", "避免熬夜。", "smalltype"));
    }
}
