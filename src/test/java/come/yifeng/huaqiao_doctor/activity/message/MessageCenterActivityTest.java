/*
 * Checks the message centre. It shows one row per kind, with the latest text, its time, and a red
 * dot while unread. openKind opens a kind's screen by key, and opening it marks that kind's stored
 * messages read. Only the notice kind's dot is followed in the list: it hides once opened while
 * the other dots stay. The team kind opens with no extras. An expired token leaves the list empty
 * and marks nothing read.
 */
package come.yifeng.huaqiao_doctor.activity.message;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import come.yifeng.huaqiao_doctor.R;
import come.yifeng.huaqiao_doctor.activity.main.MainActivity;
import come.yifeng.huaqiao_doctor.utils.PreferenceHelper;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class MessageCenterActivityTest extends MessageTestCase {

    /**
     * Returns row i's red dot visibility: VISIBLE while the kind has unread messages, GONE
     * otherwise.
     */
    private static int dot(ListView list, int i) {
        return row(list, i).findViewById(R.id.tv_red_point).getVisibility();
    }

    @Test
    public void listsEachKindWithItsUnreadDotAndARowOpensItsListAndTurnsRead() throws Exception {
        MessageCenterActivity centre = openCentre();
        final ListView list = (ListView) centre.findViewById(R.id.lv_data);
        assertEquals("我的消息", text(centre, R.id.tv_head_center));
        // the warning is not listed but marked read; its reply must not mark a listed row
        waitForStored("messages", "m-1001", "readStatus", "read");
        // Sleeping and then idling the main looper lets a late reply be applied before the rows
        // are read.
        Thread.sleep(300);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("邀请", rowText(list, 0, R.id.tv_title));
        assertEquals("刘医生邀请您参与咨询", rowText(list, 0, R.id.tv_data));
        assertEquals("2024-05-21 16:30:00", rowText(list, 0, R.id.tv_time));
        assertEquals("通知", rowText(list, 1, R.id.tv_title));
        assertEquals("会话", rowText(list, 2, R.id.tv_title));
        assertEquals("团队消息", rowText(list, 3, R.id.tv_title));
        assertEquals(View.VISIBLE, dot(list, 0));
        assertEquals(View.VISIBLE, dot(list, 1));
        // The session kind has no unread message from the start.
        assertEquals(View.GONE, dot(list, 2));
        assertEquals(View.VISIBLE, dot(list, 3));

        MessageServiceActivity notices = openKind(centre, "tongzhixiaoxi", MessageServiceActivity.class);
        assertEquals("tongzhixiaoxi", notices.getIntent().getSerializableExtra("type"));
        waitForStored("messages", "m-1002", "readStatus", "read");
        // Polls until the notice row's dot hides after its messages are marked read.
        waitUntil("the notice row read", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return dot(list, 1) == View.GONE;
            }
        });
        // The other kinds keep their dots and their stored unread state; only the notice message
        // changed.
        assertEquals(View.VISIBLE, dot(list, 0));
        assertEquals(View.VISIBLE, dot(list, 3));
        assertEquals("unread", stored("messages", "m-1003", "readStatus"));
        assertEquals("unread", stored("messages", "m-1005", "readStatus"));

        assertEquals("yaoqingxiaoxi", openKind(centre, "yaoqingxiaoxi", MessageParentActivity.class)
                .getIntent().getSerializableExtra("type"));
        assertEquals("huihuaxiaoxi", openKind(centre, "huihuaxiaoxi", MessageSessionActivity.class)
                .getIntent().getSerializableExtra("type"));
        Intent team = openKind(centre, "tuanduixiaoxi", MessageTeamInviteActivity.class).getIntent();
        // Unlike the other kinds, the team screen is started with no extras at all.
        assertNull(team.getExtras());
        // Opening the team screen still marks its message read.
        waitForStored("messages", "m-1005", "readStatus", "read");
    }

    @Test
    public void anExpiredSessionShowsWhyAndMarksNothing() throws Exception {
        MainActivity home = signIn();
        // The token is replaced after sign-in, so only the centre's requests carry the expired
        // value.
        PreferenceHelper.putString("token", "expired");
        MessageCenterActivity centre = openEntry(home, "我的消息", MessageCenterActivity.class);
        waitForToast("登录状态已过期，请重新登录");
        assertEquals(0, ((ListView) centre.findViewById(R.id.lv_data)).getCount());
        // m-1001 stays unread here, whereas the first test had opening the centre mark it read.
        assertEquals("unread", stored("messages", "m-1001", "readStatus"));
    }
}
