/*
 * Tests the schedule picker of the referral form once 李医生 is the receiver. The grid shows period
 * headers, day labels and slot states, and a full cell opens nothing. A bookable cell opens a
 * popup of that day's slots, and confirming a slot writes its date, weekday and period into form
 * row 5.
 */
package come.yifeng.huaqiao_doctor.activity.referral;

import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;

import come.yifeng.huaqiao_doctor.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class ReferralSchedulActivityTest extends ReferralTestCase {

    @Test
    public void offersTheDoctorsFreeSlotsOnly() throws Exception {
        ReferralActivity referrals = openEntry(signIn(), "转诊", ReferralActivity.class);
        ListView form = applyForm(referrals);
        tapField(form, 2);
        pickReceiver(referrals);
        tapField(form, 1);
        pick("门诊");
        tapField(form, 5);
        ReferralSchedulActivity schedule = next(referrals, ReferralSchedulActivity.class);
        assertEquals("李排班表", text(schedule, R.id.tv_title));
        GridView grid = (GridView) schedule.findViewById(R.id.gv_list);
        waitUntil("slots", () -> "挂号".equals(rowText(grid, 11, R.id.tv_name)));
        assertEquals("早上", rowText(grid, 1, R.id.tv_name));
        assertEquals("明天", rowText(grid, 10, R.id.tv_name));
        // Cell 13 is full and cell 12 shows nothing.
        assertEquals("已满", rowText(grid, 13, R.id.tv_name));
        assertEquals("挂号", rowText(grid, 21, R.id.tv_name));
        assertEquals("", rowText(grid, 12, R.id.tv_name));

        clickRow(grid, 13);
        // Tapping the full cell shows no popup window.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());
        clickRow(grid, 21);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, 3);
        String date = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(day.getTime());
        ListView slots = (ListView) popup.getContentView().findViewById(R.id.lv_data);
        // Cell 21's popup lists the day three days ahead, with 0 of 8 booked.
        assertEquals(date + "  已约0/8", slots.getItemAtPosition(0));
        popup.getContentView().findViewById(R.id.tv_sure).performClick();
        // Confirming with no slot chosen toasts and leaves the screen open.
        waitForToast("请选择预约时间段");
        assertFalse(schedule.isFinishing());

        clickRow(grid, 21);
        popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        clickRow((ListView) popup.getContentView().findViewById(R.id.lv_data), 0);
        popup.getContentView().findViewById(R.id.tv_sure).performClick();
        returnTo(referrals, schedule);
        // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so subtracting one indexes this
        // string: a Wednesday, 4, gives index 3, which is 三.
        String weekday = "周" + "日一二三四五六".charAt(day.get(Calendar.DAY_OF_WEEK) - 1);
        assertEquals(date + " " + weekday + " 上午", field(form, 5));
    }
}
