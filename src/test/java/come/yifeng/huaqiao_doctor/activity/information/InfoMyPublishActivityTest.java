package come.yifeng.huaqiao_doctor.activity.information;

import android.view.View;
import android.widget.ListView;

import com.google.gson.JsonObject;

import come.yifeng.huaqiao_doctor.PersonNewsTestCase;
import come.yifeng.huaqiao_doctor.R;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

public class InfoMyPublishActivityTest extends PersonNewsTestCase {

    private InfoMyPublishActivity open() throws Exception {
        InfodynamicActivity news = openFromHome("动态资讯", InfodynamicActivity.class);
        click(news, R.id.iv_head_right);
        inPopup(R.id.btn_record).performClick();
        return next(news, InfoMyPublishActivity.class);
    }

    private void post(String id, String title) {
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
        InfoMyPublishActivity mine = open();
        ListView list = (ListView) mine.findViewById(R.id.lv_collect_info);
        waitForRows(list, 2);
        assertEquals("我的第二篇", rowText(list, 0, R.id.tv_data));
        assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.iv_del).getVisibility());
        assertEquals(View.GONE, row(list, 0).findViewById(R.id.tv_comment).getVisibility());

        row(list, 1).findViewById(R.id.iv_del).performClick();
        assertEquals("确定要删除这条资讯吗？", text(dialog(), R.id.tv_message));
        clickIn(dialog(), R.id.tv_cancel);
        settle();
        assertNotNull(backend.data().find("news", "id", "news-a"));

        row(list, 1).findViewById(R.id.iv_del).performClick();
        clickIn(dialog(), R.id.tv_sure);
        waitForRows(list, 1);
        assertNull(backend.data().find("news", "id", "news-a"));
        list.performItemClick(row(list, 0), 0, 0);
        assertEquals("news-b", next(mine, InfoDetailActivity.class).getIntent().getSerializableExtra("id"));
    }

    @Test
    public void withoutPostsTheEmptyViewShows() throws Exception {
        InfoMyPublishActivity mine = open();
        settle();
        assertEquals(View.VISIBLE, mine.findViewById(R.id.no_data_view).getVisibility());
    }
}
