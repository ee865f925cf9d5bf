/*
 * Adds two posts owned by the signed-in doctor and opens the own-posts list from the news menu. It
 * checks that delete asks for confirmation, that cancel keeps a post, that confirm removes it, and
 * that removing the last one shows the empty view.
 */
package come.yifeng.huaqiao_doctor.activity.information;

import android.view.*;
import android.widget.*;
import com.google.gson.*;
import come.yifeng.huaqiao_doctor.*;
import org.junit.*;
import static org.junit.Assert.*;

public class InfoMyPublishActivityTest extends PersonNewsTestCase {

    private void post(String id, String title) {
        // deepCopy leaves the seeded news-1 record unchanged while the copy gets its own id, title
        // and owner.
        JsonObject news = backend.data().find("news", "id", "news-1").deepCopy();
        news.addProperty("id", id);
        news.addProperty("title", title);
        news.addProperty("releaseUserId", "d-1001");
        backend.data().table("news").add(news);
    }

    @Test
    public void listsOwnPostsAndDeletesOneAfterConfirming() throws Exception {
        post("news-a", "我的第一篇");
        post("news-b", "我的第二篇");
        InfoMyPublishActivity mine = menu(openFromHome("动态资讯", InfodynamicActivity.class), R.id.btn_record, InfoMyPublishActivity.class);
        ListView list = (ListView) mine.findViewById(R.id.lv_collect_info);
        waitForRows(list, 2);
        // The post added last is listed first.
        assertEquals("我的第二篇", rowText(list, 0, R.id.tv_data));

        row(list, 1).findViewById(R.id.iv_del).performClick();
        // Cancelling the confirmation dialog leaves news-a in the backend.
        clickIn(dialog(), R.id.tv_cancel);
        settle();
        assertNotNull(backend.data().find("news", "id", "news-a"));

        row(list, 1).findViewById(R.id.iv_del).performClick();
        clickIn(dialog(), R.id.tv_sure);
        waitForRows(list, 1);
        assertNull(backend.data().find("news", "id", "news-a"));
        list.performItemClick(row(list, 0), 0, 0);
        assertEquals("news-b", next(mine, InfoDetailActivity.class).getIntent().getSerializableExtra("id"));
        row(list, 0).findViewById(R.id.iv_del).performClick();
        clickIn(dialog(), R.id.tv_sure);
        waitUntil("the empty view", () -> mine.findViewById(R.id.no_data_view).getVisibility() == View.VISIBLE);
    }
}
