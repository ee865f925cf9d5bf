/*
 * Opens the guidance record list from home, waits for its three rows and taps the first one. It
 * then checks that the chat screen started with that record's user and inquiry ids.
 */
package come.yifeng.huaqiao_doctor.activity.personcenter;

import android.content.*;
import android.view.*;
import android.widget.*;
import come.yifeng.huaqiao_doctor.*;
import come.yifeng.huaqiao_doctor.im.ui.*;
import come.yifeng.huaqiao_doctor.utils.*;
import org.junit.*;
import org.robolectric.*;
import static org.junit.Assert.*;

public class InquiryRecordActivityTest extends PersonNewsTestCase {

    @Test
    public void aRecordOpensItsChatAsEnded() throws Exception {
        InquiryRecordActivity records = openFromHome("导诊记录", InquiryRecordActivity.class);
        ListView list = (ListView) records.findViewById(R.id.lv_data);
        waitForRows(list, 3);
        list.performItemClick(row(list, 0), 0, 0);
        Intent chat = next(records, ChatActivity.class).getIntent();
        assertEquals("g-3001", chat.getSerializableExtra("userId"));
        assertEquals("inq-3001", chat.getSerializableExtra("inquiryId"));
        // Tapping a record also stores chatState as end in PreferenceHelper; the test relies on
        // this to open the chat as ended.
        assertEquals("end", PreferenceHelper.getString("chatState"));
    }
}
