/*
 * Builds the health-assessment questionnaire screen with no extras and waits for ten rows. Row 0's
 * text must carry a TextAppearanceSpan that starts at index 7. Clicking row 3's result button must
 * open the self-test result screen, whose status line is styled the same way.
 */
package come.yifeng.huaqiao_doctor.activity.myinquiry;

import android.text.Spanned;
import android.text.style.TextAppearanceSpan;
import android.widget.ListView;
import android.widget.TextView;

import come.yifeng.huaqiao_doctor.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;

public class InquiryHearlthyAssessActivityTest extends InquiryTestCase {

    @Test
    public void questionnaireRowsOpenTheSelfTestResult() throws Exception {
        // opened from the client's basic-information page, without extras
        InquiryHearlthyAssessActivity screen = Robolectric.buildActivity(InquiryHearlthyAssessActivity.class).setup().get();
        assertEquals("健康评估问卷", text(screen, R.id.tv_head_center));
        ListView list = (ListView) screen.findViewById(R.id.lv_assess);
        waitRows(list, 10);
        Spanned data = (Spanned) ((TextView) list.getChildAt(0).findViewById(R.id.tv_data)).getText();
        assertEquals(7, data.getSpanStart(data.getSpans(0, data.length(), TextAppearanceSpan.class)[0]));
        // The span starts at index 7 and the three characters from 7 to 10 are the severity word
        // "较严重".
        assertEquals("较严重", data.subSequence(7, 10).toString());

        list.getChildAt(3).findViewById(R.id.btn_look_result).performClick();
        InquiryMySelfTestResultActivity result = next(screen, InquiryMySelfTestResultActivity.class);
        assertEquals("低血糖自测结果", text(result, R.id.tv_head_center));
        Spanned status = (Spanned) ((TextView) result.findViewById(R.id.tv_hearlthy_status)).getText();
        assertEquals("健康状况：较严重", status.toString());
        // The label "健康状况：" is five characters long, so the styled severity starts at index 5 of
        // the eight-character text.
        assertEquals(5, status.getSpanStart(status.getSpans(0, status.length(), TextAppearanceSpan.class)[0]));
    }
}
