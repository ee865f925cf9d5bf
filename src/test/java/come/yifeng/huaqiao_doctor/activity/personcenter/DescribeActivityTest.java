/*
 * Checks that picking a quick phrase from the popup replaces the typed description rather than
 * appending to it. It also checks that dismissing the popup leaves the text alone and that the
 * right header button closes the screen.
 */
package come.yifeng.huaqiao_doctor.activity.personcenter;

import android.widget.*;
import come.yifeng.huaqiao_doctor.*;
import org.junit.*;
import static org.junit.Assert.*;

public class DescribeActivityTest extends PersonNewsTestCase {

    @Test
    public void aQuickPhraseReplacesTheText() throws Exception {
        DescribeActivity describe = openFromHome("描述", DescribeActivity.class);
        type(describe, R.id.edt_info, "自己写的");
        click(describe, R.id.tv_fast);
        ListView phrases = (ListView) inPopup(R.id.listview);
        // The phrase is read before the click, so the check below compares against whatever row 2
        // holds without a literal.
        String phrase = rowText(phrases, 2, R.id.tv_content);
        phrases.performItemClick(row(phrases, 2), 2, 2);
        assertEquals(phrase, text(describe, R.id.edt_info));

        click(describe, R.id.tv_fast);
        inPopup(R.id.ic_dismiss).performClick();
        assertEquals(phrase, text(describe, R.id.edt_info));
        clickRight(describe);
        assertTrue(describe.isFinishing());
    }
}
