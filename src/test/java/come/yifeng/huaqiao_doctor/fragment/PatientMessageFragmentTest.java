/*
 * Opens 咨询记录 and checks that the message list on its first page holds fifteen rows. It uses
 * ConsultTestCase helpers that take the list itself.
 */
package come.yifeng.huaqiao_doctor.fragment;

import android.widget.ListView;

import come.yifeng.huaqiao_doctor.R;
import come.yifeng.huaqiao_doctor.activity.main.ConsultTestCase;
import come.yifeng.huaqiao_doctor.activity.myinquiry.InquiryConsultRecordActivity;

import org.junit.Test;

import static org.junit.Assert.*;

public class PatientMessageFragmentTest extends ConsultTestCase {

    @Test
    public void placeholderListsShowFifteenRows() throws Exception {
        InquiryConsultRecordActivity records = openEntry(signIn(), "咨询记录", InquiryConsultRecordActivity.class);
        ListView patients = (ListView) page(records, 0).findViewById(R.id.lv_message);
        assertEquals(15, rows(patients));
        // A non-null row 14 shows that the fifteenth row also gets a view.
        assertNotNull(row(patients, 14));
    }
}
