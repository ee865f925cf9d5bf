/*
 * Manages reply templates on two pager tabs, each found by its pageType argument. Each tab has
 * ask, reply and notice lists, and tab 0 hides its notice list. The header add icon opens
 * PersonReplyActivity to add a template, a row opens the same activity to edit it, and a long
 * press deletes it through a dialog. Each change is checked against the replyTemplates table.
 */
package come.yifeng.huaqiao_doctor.activity.personcenter;

import android.support.v4.view.*;
import android.view.*;
import android.widget.*;
import come.yifeng.huaqiao_doctor.*;
import org.junit.*;
import static org.junit.Assert.*;

public class PersonReplyTemplateActivityTest extends PersonNewsTestCase {

    /**
     * Finds the tab's page by its pageType value and returns one of its lists by view id.
     */
    private static ListView list(PersonReplyTemplateActivity screen, int pageType, int id) {
        return (ListView) page(screen, "pageType", pageType).findViewById(id);
    }

    @Test
    public void addsEditsAndDeletesTemplatesOnBothTabs() throws Exception {
        PersonReplyTemplateActivity screen = openFromHome("回复模板", PersonReplyTemplateActivity.class);
        ListView asks = list(screen, 0, R.id.lv_fast_ask);
        ListView replies = list(screen, 0, R.id.lv_fast_reply);
        waitForRows(asks, 3);
        waitForRows(replies, 2);
        waitForRows(list(screen, 1, R.id.lv_fast_ask), 2);
        waitForRows(list(screen, 1, R.id.lv_fast_notice), 1);
        assertEquals(View.GONE, list(screen, 0, R.id.lv_fast_notice).getVisibility());

        click(screen, R.id.iv_head_right);
        PersonReplyActivity add = next(screen, PersonReplyActivity.class);
        clickRight(add);
        waitForToast("请输入内容");
        type(add, R.id.edt_info, "请多喝水。");
        ((RadioButton) add.findViewById(R.id.radio_2)).setChecked(true);
        clickRight(add);
        waitForRows(replies, 3);
        assertEquals("BIG_QUICK_REPLY", stored("replyTemplates", "content", "请多喝水。", "smalltype"));

        asks.performItemClick(row(asks, 0), 0, 0);
        PersonReplyActivity edit = next(screen, PersonReplyActivity.class);
        assertEquals("请问症状持续多长时间了？", text(edit, R.id.edt_info));
        type(edit, R.id.edt_info, "症状持续几天了？");
        clickRight(edit);
        waitUntil("the edit", () -> rowText(asks, 0, R.id.tv_content).equals("症状持续几天了？"));

        // The long-click listener is called directly. Deleting the first ask row removes rt-c1
        // from the table and leaves 2 rows.
        asks.getOnItemLongClickListener().onItemLongClick(asks, row(asks, 0), 0, 0);
        clickIn(dialog(), R.id.ease_tv_delete);
        waitForRows(asks, 2);
        assertNull(backend.data().find("replyTemplates", "id", "rt-c1"));
        ((ViewPager) screen.findViewById(R.id.pager_info)).setCurrentItem(1);
        click(screen, R.id.iv_head_right);
        // On tab 1, the add icon passes style 1 to the editor.
        assertEquals(1, next(screen, PersonReplyActivity.class).getIntent().getSerializableExtra("style"));
    }
}
