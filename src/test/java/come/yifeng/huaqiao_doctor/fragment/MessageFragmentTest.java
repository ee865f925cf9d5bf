package come.yifeng.huaqiao_doctor.fragment;

import android.widget.ListView;

import come.yifeng.huaqiao_doctor.R;
import come.yifeng.huaqiao_doctor.activity.main.ConsultTestCase;
import come.yifeng.huaqiao_doctor.activity.myinquiry.InquiryConsultRecordActivity;

import org.junit.Test;

import static org.junit.Assert.*;

public class MessageFragmentTest extends ConsultTestCase {

    @Test
    public void placeholderListsShowFifteenRows() throws Exception {
        InquiryConsultRecordActivity records = openEntry(signIn(), "咨询记录", InquiryConsultRecordActivity.class);
        ListView patients = (ListView) page(records, 0).findViewById(R.id.lv_message);
        // MessageFragment and ManagerInquiryFragment are hosted by no screen yet
        ListView messages = (ListView) host(new MessageFragment()).findViewById(R.id.lv_message);
        ListView inquiries = (ListView) host(new ManagerInquiryFragment()).findViewById(R.id.lv_message);
        for (ListView list : new ListView[]{patients, messages, inquiries}) {
            assertEquals(15, rows(list));
            assertNotNull(row(list, 14));
        }
    }
}
