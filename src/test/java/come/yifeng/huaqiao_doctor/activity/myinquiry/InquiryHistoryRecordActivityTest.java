/*
 * Drives the inquiry history screen with a signed-in doctor and a client's user id, then checks
 * the list rows built from that client's inquiries. The private open helper checks the header
 * title and waits for the expected number of rows. It relies on waitRows from the shared base
 * class, which also measures the list and lays it out at 1080x1920. That layout pass is what lets
 * getChildAt return row views for rowText.
 */
package come.yifeng.huaqiao_doctor.activity.myinquiry;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import come.yifeng.huaqiao_doctor.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;

public class InquiryHistoryRecordActivityTest extends InquiryTestCase {

    /** Opened as the client's basic-information page opens it: with the client's user id. */
    private ListView open(String userId, int rows) throws Exception {
        InquiryHistoryRecordActivity screen = Robolectric.buildActivity(InquiryHistoryRecordActivity.class,
                new Intent().putExtra("userId", userId)).setup().get();
        assertEquals("历史问诊记录", text(screen, R.id.tv_head_center));
        ListView list = (ListView) screen.findViewById(R.id.lv_message);
        waitRows(list, rows);
        return list;
    }

    @Test
    public void listsTheClientsInquiriesNewestFirst() throws Exception {
        signIn();
        ListView list = open("p-2001", 2);
        assertEquals("2024-05-20", rowText(list, 0, R.id.tv_time));
        assertEquals("患者描述\n头晕乏力三天，血压偏高", rowText(list, 0, R.id.tv_patient));
        // The first row's doctor field holds only its heading and a line break, so a record
        // without a diagnosis still renders the label.
        assertEquals("医生诊断\n", rowText(list, 0, R.id.tv_doctor));
        assertEquals("2024-03-12", rowText(list, 1, R.id.tv_time));
        assertEquals("导诊描述\n建议心内科就诊", rowText(list, 1, R.id.tv_nurse));
        assertEquals("医生诊断\n主要诊断-高血压\n其他诊断-偏头痛（待查）\n", rowText(list, 1, R.id.tv_doctor));

        View row = list.getChildAt(1);
        // The title click toggles linear_3: the first click sets it to GONE and the second sets it
        // back to VISIBLE.
        row.findViewById(R.id.rl_title).performClick();
        assertEquals(View.GONE, row.findViewById(R.id.linear_3).getVisibility());
        row.findViewById(R.id.rl_title).performClick();
        assertEquals(View.VISIBLE, row.findViewById(R.id.linear_3).getVisibility());
    }

    @Test
    public void showsTheDiagnosisWrittenForALiveInquiry() throws Exception {
        signIn();
        ListView list = open("p-2003", 1);
        // Each diagnosis line is prefixed with its kind, and one that still awaits a check carries
        // the 待查 note in parentheses.
        assertEquals("医生诊断\n主要诊断-2型糖尿病\n其他诊断-高脂血症（待查）\n", rowText(list, 0, R.id.tv_doctor));
    }
}
