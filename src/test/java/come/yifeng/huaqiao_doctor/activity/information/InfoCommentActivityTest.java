/*
 * Reaches the comment screen from the first patient news item and checks, in order: the empty-send
 * toast, likes on the seeded comment, a top-level comment, and a reply to the seeded comment.
 */
package come.yifeng.huaqiao_doctor.activity.information;

import android.widget.*;
import come.yifeng.huaqiao_doctor.*;
import org.junit.*;
import static org.junit.Assert.*;

public class InfoCommentActivityTest extends PersonNewsTestCase {

    @Test
    public void postsLikesAndReplies() throws Exception {
        InfodynamicActivity news = openFromHome("动态资讯", InfodynamicActivity.class);
        ListView patients = (ListView) page(news, "position", 0).findViewById(R.id.lv_info);
        waitForRows(patients, 2);
        patients.performItemClick(row(patients, 0), 0, 0);
        InfoDetailActivity detail = next(news, InfoDetailActivity.class);
        click(detail, R.id.ll_comment);
        InfoCommentActivity screen = next(detail, InfoCommentActivity.class);
        ListView list = (ListView) screen.findViewById(R.id.lv_data);
        waitForRows(list, 1);
        assertEquals("孙医生(主治医师)", rowText(list, 0, R.id.tv_name));
        click(screen, R.id.tv_send);
        waitForToast("请输入评论内容");

        row(list, 0).findViewById(R.id.tv_zan).performClick();
        // The seeded comment already holds one like, so the first tap turns the count to 2.
        waitUntil("the like", () -> rowText(list, 0, R.id.tv_zan).equals("2已赞"));
        row(list, 0).findViewById(R.id.tv_zan).performClick();
        settle();
        // A second tap does not remove the like: the backend still holds two like records for
        // cmt-1.
        assertEquals(2, backend.data().where("newsZans", "commentId", "cmt-1").size());

        type(screen, R.id.edt_content, "同意。");
        click(screen, R.id.tv_send);
        waitForRows(list, 2);
        // A top-level comment is stored with an empty parentId.
        assertEquals("", stored("newsComments", "content", "同意。", "parentId"));

        // New comments go to the top, so the seeded comment is now row 1; tapping its reply button
        // sets the input's hint to name its author.
        row(list, 1).findViewById(R.id.tv_comment).performClick();
        assertEquals("回复：孙医生", ((EditText) screen.findViewById(R.id.edt_content)).getHint().toString());
        type(screen, R.id.edt_content, "谢谢分享");
        click(screen, R.id.tv_send);
        waitForRows(list, 3);
        // The reply is stored under the seeded comment's id and shows at the top of the list with
        // the reply prefix.
        assertEquals("cmt-1", stored("newsComments", "content", "谢谢分享", "parentId"));
        assertEquals("回复@孙医生：谢谢分享", rowText(list, 0, R.id.tv_data));
    }
}
