/*
 * Checks the fee screens: the month stepper and the monthly list, then the grid breakdown. month
 * formats the month at the given offset from now in the pattern the header shows.
 */
package come.yifeng.huaqiao_doctor.activity.personcenter;

import android.widget.*;
import come.yifeng.huaqiao_doctor.*;
import come.yifeng.huaqiao_doctor.activity.main.*;
import java.text.*;
import java.util.*;
import org.junit.*;
import static org.junit.Assert.*;

public class PersonMyMoneyActivityTest extends PersonNewsTestCase {

    private static String month(int offset) {
        Calendar c = Calendar.getInstance();
        // Day 1 keeps the date valid in every month; only the year and month are formatted.
        c.set(Calendar.DAY_OF_MONTH, 1);
        c.add(Calendar.MONTH, offset);
        return new SimpleDateFormat("yyyy年MM月", Locale.CHINA).format(c.getTime());
    }

    @Test
    public void showsTheFeesByMonthAndAsAGrid() throws Exception {
        MainActivity home = signIn();
        PersonMyMoneyActivity fees = openEntry(home, "我的诊金", PersonMyMoneyActivity.class);
        assertEquals(month(0), text(fees, R.id.tv_time));
        // Two steps back and one forward leave the header on the month before the current one,
        // month(-1).
        click(fees, R.id.iv_left);
        click(fees, R.id.iv_left);
        click(fees, R.id.iv_right);
        assertEquals(month(-1), text(fees, R.id.tv_time));
        ListView list = (ListView) fees.findViewById(R.id.lv_money);
        // The list holds five rows, and row 1 totals 250元.
        assertEquals(5, list.getCount());
        assertEquals("250元", rowText(list, 1, R.id.tv_total));

        PersonMyMoneyActivity1 grid = openEntry(home, "诊金明细", PersonMyMoneyActivity1.class);
        GridView cells = (GridView) grid.findViewById(R.id.gv_money);
        assertEquals("上门面诊", rowText(cells, 8, R.id.tv_data));
    }
}
