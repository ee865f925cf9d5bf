/*
 * Opens the reply screen from the home entry and checks that its right header button keeps the
 * screen open while the back icon finishes it.
 */
package come.yifeng.huaqiao_doctor.activity.information;

import come.yifeng.huaqiao_doctor.*;
import org.junit.*;
import static org.junit.Assert.*;

public class InfoReplyCommentActivityTest extends PersonNewsTestCase {

    @Test
    public void takesAReplyTextAndGoesBack() throws Exception {
        InfoReplyCommentActivity reply = openFromHome("回复评论", InfoReplyCommentActivity.class);
        assertEquals("回复评论", text(reply, R.id.tv_head_center));
        type(reply, R.id.edt_info, "谢谢");
        clickRight(reply);
        assertFalse(reply.isFinishing());
        click(reply, R.id.iv_head_left);
        assertTrue(reply.isFinishing());
    }
}
