/*
 * Opens the vital-signs screen from the home entry. It checks that the pager holds four pages and
 * that the second page's line chart has two data sets. It then exercises the first page's date
 * button: picking a calendar cell past the current month must show a no-data toast and keep the
 * date text, while picking the first cell must set the text to that cell's day. calendarDays waits
 * until the date dialog shows and returns the day grid of the month in view.
 */
package come.yifeng.huaqiao_doctor.activity.signclient;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.github.mikephil.charting.charts.LineChart;
import com.roomorama.caldroid.CaldroidFragment;

import come.yifeng.huaqiao_doctor.R;
import come.yifeng.huaqiao_doctor.SignManTestCase;

import org.junit.Test;

import hirondelle.date4j.DateTime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class SignClientSignParamActivity1Test extends SignManTestCase {

    @Test
    public void showsTheSignChartsAndTakesAPastDayFromTheCalendar() throws Exception {
        SignClientSignParamActivity1 signs = openEntry(signIn(), "体征参数", SignClientSignParamActivity1.class);
        assertEquals("体征参数", text(signs, R.id.tv_head_center));
        ViewPager pager = (ViewPager) signs.findViewById(R.id.viewpager);
        assertEquals(4, pager.getAdapter().getCount());
        // The first page view is kept so that its date text and button can be reached after the
        // pager moves.
        View first = pager.getChildAt(0);
        assertEquals(2, ((LineChart) pager.getChildAt(1).findViewById(R.id.lc_chart)).getData().getDataSets().size());
        // the tabs are looked up: the first page's tab is marked when its page is selected
        pager.setCurrentItem(1);
        // The pager moves to page 1 and back, so the selection of page 0 is reported again and
        // marks its tab. Setting the page that is already current would report nothing.
        pager.setCurrentItem(0);
        assertTrue(signs.findViewById(R.id.tv_tab1).isSelected());

        TextView date = (TextView) first.findViewById(R.id.tv_time);
        String before = date.getText().toString();
        first.findViewById(R.id.btn_time).performClick();
        GridView days = calendarDays(signs);
        // the calendar's last cell lies after this month: no data yet
        days.performItemClick(null, days.getCount() - 1, 0);
        waitForToast("当前时间还没有数据");
        // The rejected pick must leave the previous date text unchanged.
        assertEquals(before, date.getText().toString());

        first.findViewById(R.id.btn_time).performClick();
        days = calendarDays(signs);
        // The first cell's DateTime is read before the click so that the expected text comes from
        // the same cell.
        DateTime firstCell = (DateTime) days.getItemAtPosition(0);
        days.performItemClick(null, 0, 0);
        // The date4j pattern gives a four-digit year, a two-digit month and a two-digit day,
        // joined by dashes.
        assertEquals(firstCell.format("YYYY-MM-DD"), date.getText().toString());
    }

    /** The day cells of the month the calendar dialog shows. */
    private GridView calendarDays(SignClientSignParamActivity1 activity) throws Exception {
        // A one-element array lets the lambda store the fragment it finds, because locals captured
        // by a lambda must be effectively final.
        CaldroidFragment[] calendar = new CaldroidFragment[1];
        waitUntil("calendar", () -> {
            calendar[0] = (CaldroidFragment) activity.getSupportFragmentManager().findFragmentByTag("CALDROID_DIALOG_FRAGMENT");
            // The fragment must exist and its dialog must be showing, not just created, before the
            // grid is read.
            return calendar[0] != null && calendar[0].getDialog() != null && calendar[0].getDialog().isShowing();
        });
        // The date pager's current item is taken modulo 4 to index the calendar's list of month
        // fragments. For example, item 1001 maps to fragment 1.
        return calendar[0].getFragments().get(calendar[0].getDateViewPager().getCurrentItem() % 4).getGridView();
    }
}
