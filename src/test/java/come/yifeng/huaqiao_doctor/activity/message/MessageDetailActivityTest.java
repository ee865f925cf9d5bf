/*
 * Signs in, opens the message-detail screen from the home entry "消息详情", and checks its header. The
 * header must show the title, a visible left icon and a hidden right icon. Clicking the left icon
 * must finish the activity.
 */
package come.yifeng.huaqiao_doctor.activity.message;

import android.view.View;
import android.view.ViewGroup;

import come.yifeng.huaqiao_doctor.R;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class MessageDetailActivityTest extends MessageTestCase {

    @Test
    public void showsItsTitleAndBackLeaves() throws Exception {
        MessageDetailActivity detail = openEntry(signIn(), "消息详情", MessageDetailActivity.class);
        assertEquals("消息详情", text(detail, R.id.tv_head_center));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.iv_head_left).getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.iv_head_right).getVisibility());
        click(detail, R.id.iv_head_left);
        assertTrue(detail.isFinishing());
    }
}
