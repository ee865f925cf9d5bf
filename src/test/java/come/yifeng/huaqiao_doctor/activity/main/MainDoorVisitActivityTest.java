/*
 * Checks the door-visit list against the backend. Each row shows the patient and the booked time,
 * and a visit being rescheduled shows that state in place of a time. Pulling up on the refresh
 * layout loads the next page.
 */
package come.yifeng.huaqiao_doctor.activity.main;

import android.widget.ListView;

import com.google.gson.JsonObject;

import come.yifeng.huaqiao_doctor.R;
import come.yifeng.huaqiao_doctor.widget.RefreshLayout;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class MainDoorVisitActivityTest extends ConsultTestCase {

    @Test
    public void doorVisitsAreListedWithTheirBookedTime() throws Exception {
        MainDoorVisitActivity screen = openEntry(signIn(), "上门问诊", MainDoorVisitActivity.class);
        assertEquals("上门问诊", title(screen));
        ListView list = (ListView) screen.findViewById(R.id.lv_data);
        waitForRows(list, 2);
        assertEquals("李明", rowText(list, 0, R.id.tv_name));
        assertEquals("预约时间：2024-06-02 上午", rowText(list, 0, R.id.tv_ordertime));
        // The second fixture visit has no fixed time and shows the rescheduling text instead.
        assertEquals("预约时间：改期中", rowText(list, 1, R.id.tv_ordertime));
    }

    @Test
    public void loadMoreFetchesTheNextPage() throws Exception {
        // Adds 21 copies of dv-8001 to the 2 fixture visits, 23 visits in total, with ids dv-90 to
        // dv-920 and patients numbered 0 to 20.
        for (int i = 0; i < 21; i++) {
            JsonObject more = record("doorVisits", "bookingId", "dv-8001").deepCopy();
            more.addProperty("bookingId", "dv-9" + i);
            more.addProperty("userName", "患者" + i);
            backend.data().table("doorVisits").add(more);
        }
        MainDoorVisitActivity screen = openEntry(signIn(), "上门问诊", MainDoorVisitActivity.class);
        ListView list = (ListView) screen.findViewById(R.id.lv_data);
        // The first load stops at 20 rows, one page.
        waitForRows(list, 20);
        pullUp((RefreshLayout) screen.findViewById(R.id.swipe_layout));
        waitForRows(list, 23);
        // The last of the 23 rows, index 22, is the last copy added, number 20.
        assertEquals("患者20", rowText(list, 22, R.id.tv_name));
    }
}
