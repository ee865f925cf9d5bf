/*
 * A Robolectric test of TeamChatActivity, opened with the team's group id and TeamName. It checks
 * the header, one message in each direction and the feedback upload before and after an IM log is
 * written.
 */
package come.yifeng.huaqiao_doctor.inquirychat;

import android.content.Intent;
import android.os.Environment;
import android.view.View;

import come.yifeng.huaqiao_doctor.R;
import come.yifeng.huaqiao_doctor.im.ChatTestCase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class TeamChatActivityTest extends ChatTestCase {

    /** J5: a team's group chat, as the team settings screen opens it. */
    @Test
    public void aTeamChatsAndUploadsTheImLog() throws Exception {
        signIn();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TeamChatActivity.class);
        intent.putExtra("chat", "2");
        intent.putExtra("userId", "tg-1202");
        intent.putExtra("TeamName", "内分泌团队");
        TeamChatActivity chat = Robolectric.buildActivity(TeamChatActivity.class, intent).setup().get();
        assertEquals("内分泌团队", title(chat));
        // A team chat hides both the right header layout and the summary area.
        assertEquals(View.GONE, chat.findViewById(R.id.right_layout).getVisibility());
        assertEquals(View.GONE, chat.findViewById(R.id.relative).getVisibility());

        receive("d-1203", "tg-1202", "本周病例讨论改到周五");
        waitShown(chat, "本周病例讨论改到周五");
        send(chat, "收到");
        waitShown(chat, "收到");
        assertEquals("收到", body(sent("tg-1202").get(0)));

        assertEquals(Arrays.asList("发视频", "问题反馈"), menuItems(chat));
        // With storage marked mounted but no log written yet, the feedback tap must show net_toast
        // and leave appLogs empty. After writeImLog the same tap uploads a log that the backend
        // records with size 6.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        tapMenuItem(chat, "问题反馈");
        waitForToast(chat.getString(R.string.net_toast));
        assertTrue(backend.data().table("appLogs").isEmpty());

        writeImLog(chat);
        tapMenuItem(chat, "问题反馈");
        waitForLogUpload();
        assertEquals(6, backend.data().table("appLogs").get(0).get("size").getAsInt());
    }
}
