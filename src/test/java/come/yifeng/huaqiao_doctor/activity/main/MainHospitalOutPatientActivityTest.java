/*
 * Checks the hospital outpatient screen when nothing is booked: the total reads 0, the list has no
 * rows and its empty view is visible.
 */
package come.yifeng.huaqiao_doctor.activity.main;

import android.view.View;
import android.widget.ListView;

import come.yifeng.huaqiao_doctor.R;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class MainHospitalOutPatientActivityTest extends ConsultTestCase {

    @Test
    public void showsNoBookedOutpatientsYet() throws Exception {
        MainHospitalOutPatientActivity screen = openEntry(signIn(), "医院门诊", MainHospitalOutPatientActivity.class);
        assertEquals("医院门诊", title(screen));
        assertEquals("预约门诊总数：0人", text(screen, R.id.tv_num));
        ListView list = (ListView) screen.findViewById(R.id.lv_person);
        assertEquals(0, list.getCount());
        // With no rows the list shows its empty view, and the test relies on one being set.
        assertEquals(View.VISIBLE, list.getEmptyView().getVisibility());
    }
}
