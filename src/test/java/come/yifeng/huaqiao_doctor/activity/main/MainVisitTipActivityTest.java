/*
 * Checks that the tour-visit list shows its one fixture visit with the patient name, the booked
 * time and the actual start time, each in its own field with its own label.
 */
package come.yifeng.huaqiao_doctor.activity.main;

import android.widget.ListView;

import come.yifeng.huaqiao_doctor.R;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class MainVisitTipActivityTest extends ConsultTestCase {

    @Test
    public void tourVisitsAreListedWithTheirTimes() throws Exception {
        MainVisitTipActivity screen = openEntry(signIn(), "巡诊", MainVisitTipActivity.class);
        assertEquals("巡诊", title(screen));
        ListView list = (ListView) screen.findViewById(R.id.lv_data);
        waitForRows(list, 1);
        assertEquals("王芳", rowText(list, 0, R.id.tv_name));
        assertEquals("巡诊时间：2024-06-08 09:30", rowText(list, 0, R.id.tv_ordertime));
        // tv_tiptime holds the start time, which differs from the booked time in tv_ordertime.
        assertEquals("开始时间：2024-06-08 09:40", rowText(list, 0, R.id.tv_tiptime));
    }
}
