/*
 * Walks the disease picker chain from the add screen. It opens the choice list and its search
 * screen, backs out of search without a pick, then taps a found disease. That tap closes both
 * screens and puts the name on the add screen.
 */
package come.yifeng.huaqiao_doctor.activity.diagnose;

import android.widget.ListView;

import come.yifeng.huaqiao_doctor.R;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class ChooseSicknessActivityTest extends DiagnoseTestCase {

    @Test
    public void searchedDiseaseComesBackToTheAddScreen() throws Exception {
        DisgnoseActivity screen = openFromChat();
        screen.findViewById(R.id.iv_head_right).performClick();
        AddDisgnoseActivity add = next(screen, AddDisgnoseActivity.class);
        click(add, R.id.ll_sickness_name);
        ChooseSicknessActivity choose = next(add, ChooseSicknessActivity.class);
        assertEquals("选择疾病", text(choose, R.id.tv_head_center));
        // The choice screen lists ten diseases as soon as it opens.
        assertEquals(10, ((ListView) choose.findViewById(R.id.lv_data)).getCount());

        // leaving the search without a pick keeps the choice screen and an empty name
        choose.findViewById(R.id.tv_head_right).performClick();
        SearchSicknessActivity search = next(choose, SearchSicknessActivity.class);
        assertEquals("搜索疾病", text(search, R.id.tv_head_center));
        // Leaving search through the header back button still hands back a result, and the choice
        // screen must stay open after it.
        search.findViewById(R.id.iv_head_left).performClick();
        returnResult(choose, search);
        assertFalse(choose.isFinishing());

        choose.findViewById(R.id.tv_head_right).performClick();
        search = next(choose, SearchSicknessActivity.class);
        ListView found = (ListView) search.findViewById(R.id.lv_data);
        // Search lists five results with no query typed.
        assertEquals(5, found.getCount());
        tapRow(found, "牙髓炎");
        assertTrue(search.isFinishing());
        // Each result is handed back by hand one level at a time, from search to choice and then
        // from choice to add.
        returnResult(choose, search);
        assertTrue(choose.isFinishing());
        returnResult(add, choose);
        assertEquals("牙髓炎", text(add, R.id.tv_sickness_name));
    }
}
