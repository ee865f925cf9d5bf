package come.yifeng.huaqiao_doctor.activity.information;

import come.yifeng.huaqiao_doctor.PersonNewsTestCase;
import come.yifeng.huaqiao_doctor.R;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class InfoReplyCommentActivityTest extends PersonNewsTestCase {

    @Test
    public void takesAReplyTextAndGoesBack() throws Exception {
        InfoReplyCommentActivity reply = openFromHome("回复评论", InfoReplyCommentActivity.class);
        assertEquals("回复评论", text(reply, R.id.tv_head_center));
        assertEquals("提交", text(reply, R.id.tv_head_right));
        type(reply, R.id.edt_info, "谢谢");
        clickRight(reply);
        assertFalse(reply.isFinishing());
        assertEquals("谢谢", text(reply, R.id.edt_info));
        click(reply, R.id.iv_head_left);
        assertTrue(reply.isFinishing());
    }
}
