package come.yifeng.huaqiao_doctor.activity.personcenter;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import come.yifeng.huaqiao_doctor.PersonNewsTestCase;
import come.yifeng.huaqiao_doctor.R;
import come.yifeng.huaqiao_doctor.im.ui.ChatActivity;
import come.yifeng.huaqiao_doctor.utils.PreferenceHelper;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;

public class InquiryRecordActivityTest extends PersonNewsTestCase {

    @Test
    public void aRecordOpensItsChatAsEnded() throws Exception {
        InquiryRecordActivity records = openFromHome("导诊记录", InquiryRecordActivity.class);
        ListView list = (ListView) records.findViewById(R.id.lv_data);
        waitForRows(list, 3);
        assertEquals("李明", rowText(list, 0, R.id.tv_name));
        list.performItemClick(row(list, 0), 0, 0);
        Intent chat = next(records, ChatActivity.class).getIntent();
        assertEquals("g-3001", chat.getSerializableExtra("userId"));
        assertEquals("inq-3001", chat.getSerializableExtra("inquiryId"));
        assertEquals("", chat.getSerializableExtra("type"));
        assertEquals("end", PreferenceHelper.getString2("chatState"));
    }

    @Test
    public void noRecordsShowsTheEmptyView() throws Exception {
        signIn();
        backend.data().table("inquiries").clear();
        InquiryRecordActivity records = Robolectric.buildActivity(InquiryRecordActivity.class).setup().get();
        waitUntil("the empty view", () -> records.findViewById(R.id.no_data_view).getVisibility() == View.VISIBLE);
        assertEquals(0, rows((ListView) records.findViewById(R.id.lv_data)));
    }
}
