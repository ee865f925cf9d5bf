/*
 * Opens the first patient news item from the feed and checks its title, date, source and comment
 * count. It then toggles the favourite, taps share, and opens the comments with the news id.
 */
package come.yifeng.huaqiao_doctor.activity.information;

import android.widget.*;
import come.yifeng.huaqiao_doctor.*;
import org.junit.*;
import static org.junit.Assert.*;

public class InfoDetailActivityTest extends PersonNewsTestCase {

    @Test
    public void showsTheNewsAndTogglesTheFavourite() throws Exception {
        // Adding the same comment record 99 more times gives 100 comments, which the detail screen
        // caps as 99+.
        for (int i = 0; i < 99; i++) {
            backend.data().table("newsComments").add(backend.data().find("newsComments", "id", "cmt-1"));
        }
        InfodynamicActivity news = openFromHome("动态资讯", InfodynamicActivity.class);
        ListView patients = (ListView) page(news, "position", 0).findViewById(R.id.lv_info);
        waitForRows(patients, 2);
        patients.performItemClick(row(patients, 0), 0, 0);
        InfoDetailActivity detail = next(news, InfoDetailActivity.class);
        waitUntil("the detail", () -> text(detail, R.id.tv_title_name).equals("高血压用药注意事项"));
        assertEquals("2024-05-01", text(detail, R.id.tv_time));
        assertEquals("来源：刘医生", text(detail, R.id.tv_come_from));
        assertEquals("99+评论", text(detail, R.id.tv_comment));
        click(detail, R.id.ll_collect);
        waitUntil("collected", () -> text(detail, R.id.tv_collect).equals("取消收藏"));
        // Favouriting stores a record linking news-2 to the signed-in doctor d-1001; unfavouriting
        // deletes it.
        assertEquals("d-1001", stored("newsFavorites", "newsId", "news-2", "userId"));
        click(detail, R.id.ll_collect);
        waitUntil("uncollected", () -> text(detail, R.id.tv_collect).equals("收藏"));
        assertNull(backend.data().find("newsFavorites", "newsId", "news-2"));
        click(detail, R.id.tv_share);
        waitForToast("有待开发。");
        click(detail, R.id.ll_comment);
        // The comment screen receives the news id as the serializable extra "id".
        assertEquals("news-2", next(detail, InfoCommentActivity.class).getIntent().getSerializableExtra("id"));
    }
}
