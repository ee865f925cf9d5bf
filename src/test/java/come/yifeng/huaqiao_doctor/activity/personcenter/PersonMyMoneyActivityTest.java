package come.yifeng.huaqiao_doctor.activity.personcenter;

import android.widget.GridView;
import android.widget.ListView;

import come.yifeng.huaqiao_doctor.PersonNewsTestCase;
import come.yifeng.huaqiao_doctor.R;
import come.yifeng.huaqiao_doctor.activity.main.MainActivity;

import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import static org.junit.Assert.assertEquals;

public class PersonMyMoneyActivityTest extends PersonNewsTestCase {

    private static String month(int offset) {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.DAY_OF_MONTH, 1);
        c.add(Calendar.MONTH, offset);
        return new SimpleDateFormat("yyyy年MM月", Locale.CHINA).format(c.getTime());
    }

    @Test
    public void showsTheFeesByMonthAndAsAGrid() throws Exception {
        MainActivity home = signIn();
        PersonMyMoneyActivity fees = openEntry(home, "我的诊金", PersonMyMoneyActivity.class);
        assertEquals(month(0), text(fees, R.id.tv_time));
        click(fees, R.id.iv_left);
        click(fees, R.id.iv_left);
        assertEquals(month(-2), text(fees, R.id.tv_time));
        click(fees, R.id.iv_right);
        assertEquals(month(-1), text(fees, R.id.tv_time));
        ListView list = (ListView) fees.findViewById(R.id.lv_money);
        assertEquals(5, list.getCount());
        assertEquals("网络问诊", rowText(list, 1, R.id.tv_name));
        assertEquals("250元", rowText(list, 1, R.id.tv_total));

        PersonMyMoneyActivity1 grid = openEntry(home, "诊金明细", PersonMyMoneyActivity1.class);
        GridView cells = (GridView) grid.findViewById(R.id.gv_money);
        assertEquals(20, cells.getCount());
        assertEquals("上门面诊", rowText(cells, 8, R.id.tv_data));
    }
}
