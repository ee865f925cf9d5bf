/*
 * Tests the home screen's inquiry list against the chat fixtures. The rows come from a backend
 * load, and messages that arrive later update a row's last text and unread count. A row tap opens
 * the chat for that inquiry. Each UPDATE_INQUIRY_ACTION broadcast reloads the list, and two
 * broadcasts in a row must not leave duplicate rows. A second test checks that a home entry opens
 * the team screen.
 */
package come.yifeng.huaqiao_doctor.activity.main;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;

import come.yifeng.huaqiao_doctor.R;
import come.yifeng.huaqiao_doctor.activity.team.MyTeamActivity;
import come.yifeng.huaqiao_doctor.im.ChatTestCase;
import come.yifeng.huaqiao_doctor.im.ui.ChatActivity;

import org.junit.Test;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class MainActivityTest extends ChatTestCase {

    @Test
    public void showsLiveInquiriesAndReloadsWhenAnInquiryChanges() throws Exception {
        final MainActivity home = signIn();
        final ListView list = (ListView) home.findViewById(R.id.lv_data);
        waitUntil("3 inquiries", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Footer views are counted by getCount, so they are subtracted to get the inquiry
                // rows alone.
                return list.getCount() - list.getFooterViewsCount() == 3;
            }
        });
        // ListView only makes child views during layout, so it is measured and laid out on a
        // phone-sized area before getChildAt can return a row.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        TextView status = (TextView) list.getChildAt(0).findViewById(R.id.tv_status);
        assertEquals("接诊中", status.getText().toString());
        assertEquals(home.getResources().getColor(R.color.red), status.getCurrentTextColor());
        assertEquals("李明", ((TextView) list.getChildAt(0).findViewById(R.id.tv_name)).getText().toString());

        // the patient writes only after the list has loaded: the row shows the last text and the count
        receive("p-2001", "g-3001", "医生，今天膝盖更肿了");
        receive("p-2001", "g-3001", "还有点发热");
        waitUntil("the row shows the new messages", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Asking the adapter for a new view, with no view to reuse, reads its current data
                // rather than a row drawn before the messages arrived.
                View row = list.getAdapter().getView(0, null, list);
                // The row shows the latest text and a count of 2, one for each message received.
                return "还有点发热".equals(((TextView) row.findViewById(R.id.tv_data)).getText().toString())
                        && "2".equals(((TextView) row.findViewById(R.id.tv_number)).getText().toString());
            }
        });

        // A copy of inq-3003 under a new id is added straight to the backend, so the list only
        // shows it after the next reload.
        JsonObject added = backend.data().find("inquiries", "id", "inq-3003").deepCopy();
        added.addProperty("id", "inq-3999");
        backend.data().table("inquiries").add(added);
        list.performItemClick(list.getChildAt(0), 0, 0);
        Intent chat = shadowOf(home).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("g-3001", chat.getSerializableExtra("userId"));
        assertEquals("inq-3001", chat.getSerializableExtra("inquiryId"));
        // The chat is opened with the group id as userId, the inquiry id and the chat type 1.
        assertEquals("1", chat.getSerializableExtra("chat"));

        // two changes in a row: the second reload replaces the rows of the first
        home.sendBroadcast(new Intent("UPDATE_INQUIRY_ACTION"));
        // Two broadcasts start two reloads that overlap.
        home.sendBroadcast(new Intent("UPDATE_INQUIRY_ACTION"));
        waitUntil("4 inquiries", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Four rows: the three fixtures plus the added copy, not eight from two appended
                // reloads.
                return list.getCount() - list.getFooterViewsCount() == 4;
            }
        });
        waitForReplies();
        // The count is checked again after every pending reply has landed, so a late reload that
        // appends instead of replacing would still fail the test.
        assertEquals(4, list.getCount() - list.getFooterViewsCount());
    }

    @Test
    public void entriesOpenTheScreensNothingElseStarts() throws Exception {
        MainActivity home = signIn();
        openEntry(home, "我的团队", MyTeamActivity.class);
    }
}
