/*
 * Opens the my-messages screen from the home entry "消息" and checks its tab strip and its own list.
 * The strip's first child holds three tab views, whose texts are checked in order. Clicking the
 * third tab must move the pager to index 2. The screen's list must then hold 15 rows, and clicking
 * row 3 must start ChatActivity with "sample_user" and "1" as its userId and chat extras.
 */
package come.yifeng.huaqiao_doctor.activity.message;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import come.yifeng.huaqiao_doctor.R;
import come.yifeng.huaqiao_doctor.im.ui.ChatActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class MessageMyActivityTest extends MessageTestCase {

    @Test
    public void showsThreeTabsAndARowOpensTheChat() throws Exception {
        MessageMyActivity messages = openEntry(signIn(), "消息", MessageMyActivity.class);
        assertEquals("我的消息", text(messages, R.id.tv_head_center));
        View strip = messages.findViewById(R.id.tabs_info);
        // The tab views are children of the strip's first child, not of the strip itself, so the
        // strip is cast and unwrapped once more.
        ViewGroup tabs = (ViewGroup) ((ViewGroup) strip).getChildAt(0);
        assertEquals(3, tabs.getChildCount());
        assertEquals("患者消息", ((TextView) tabs.getChildAt(0)).getText().toString());
        assertEquals("系统消息", ((TextView) tabs.getChildAt(1)).getText().toString());
        assertEquals("团队消息", ((TextView) tabs.getChildAt(2)).getText().toString());
        ViewPager pager = (ViewPager) messages.findViewById(R.id.pager_info);
        tabs.getChildAt(2).performClick();
        assertEquals(2, pager.getCurrentItem());

        // the screen's own list, below the pages (each page has a list of that id too)
        ViewGroup screen = (ViewGroup) strip.getParent();
        // The list is picked by position under the strip's parent rather than by findViewById,
        // which could return the first page's list; the id assertion that follows confirms the
        // pick.
        ListView list = (ListView) screen.getChildAt(screen.getChildCount() - 1);
        assertEquals(R.id.lv_message, list.getId());
        assertEquals(15, list.getCount());
        // The row view comes from row(), which lays the list out first so that the child for
        // position 3 exists; position and id are both 3.
        list.performItemClick(row(list, 3), 3, 3);
        Intent chat = shadowOf(messages).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("sample_user", chat.getSerializableExtra("userId"));
        assertEquals("1", chat.getSerializableExtra("chat"));
    }
}
