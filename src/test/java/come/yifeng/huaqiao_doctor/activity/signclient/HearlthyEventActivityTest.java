/*
 * Drives a client's visit-file screens end to end. From the first client's basic-info page it
 * opens the file screen, then the health-event list, unfolds an event row, and follows that row's
 * examine and see-doctor links down to prescriptions and a detail list; it ends at the
 * case-history list. Each step passes the activity that next returned into the following click or
 * lookup, so the steps only work in this order. The files and events activities stay in use after
 * the screens opened from them, which is why later clicks go back to them.
 */
package come.yifeng.huaqiao_doctor.activity.signclient;

import android.view.View;
import android.widget.ListView;

import come.yifeng.huaqiao_doctor.R;
import come.yifeng.huaqiao_doctor.SignManTestCase;
import come.yifeng.huaqiao_doctor.activity.manager.ManagerBasicInfoActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class HearlthyEventActivityTest extends SignManTestCase {

    @Test
    public void walksThroughTheMedicalHistoryScreens() throws Exception {
        ManagerBasicInfoActivity info = openClient(0);
        click(info, R.id.tv_files);
        SignClientSeeDoctorFileActivity files = next(info, SignClientSeeDoctorFileActivity.class);

        click(files, R.id.tv_hearlthy);
        HearlthyEventActivity events = next(files, HearlthyEventActivity.class);
        assertEquals("健康事件", text(events, R.id.tv_head_center));
        ListView eventList = (ListView) events.findViewById(R.id.lv_data);
        // The event list must hold exactly ten rows before any row is used.
        assertEquals(10, rows(eventList));
        // the event's name unfolds its two links and folds them away again
        View event = row(eventList, 0);
        event.findViewById(R.id.tv_name).performClick();
        // The first click on the name must make the examine link visible.
        assertEquals(View.VISIBLE, event.findViewById(R.id.tv_examine_record).getVisibility());
        event.findViewById(R.id.tv_name).performClick();
        // The second click must fold the row again, hiding the see-doctor link.
        assertEquals(View.GONE, event.findViewById(R.id.tv_seedoctor_record).getVisibility());
        // A third click unfolds the row once more, so the two link clicks below act on links that
        // are shown.
        event.findViewById(R.id.tv_name).performClick();

        // The row's examine link must start the examine-report screen from the events activity.
        event.findViewById(R.id.tv_examine_record).performClick();
        ExamineRecordActivity examine = next(events, ExamineRecordActivity.class);
        assertEquals("检查报告", text(examine, R.id.tv_head_center));

        // The same row view is reused after the examine screen opened, and next is asked relative
        // to events again, since the link belongs to that list.
        event.findViewById(R.id.tv_seedoctor_record).performClick();
        SeeDoctorRecordActivity visits = next(events, SeeDoctorRecordActivity.class);
        click(visits, R.id.tv_head_right);
        PrescriptionActivity prescriptions = next(visits, PrescriptionActivity.class);
        ListView prescriptionList = (ListView) prescriptions.findViewById(R.id.lv_data);
        // a prescription's title unfolds its content; the row opens its details
        row(prescriptionList, 0).findViewById(R.id.tv_title).performClick();
        assertEquals(View.VISIBLE, row(prescriptionList, 0).findViewById(R.id.relative).getVisibility());
        clickRow(prescriptionList, 0);
        // The detail screen opened from the first prescription must list ten rows.
        assertEquals(10, ((ListView) next(prescriptions, DataDetailActivity.class).findViewById(R.id.lv_data)).getCount());

        // The earlier files activity is reused here. Its sickness entry leads to the case history,
        // whose fourth row (index 3) must open a detail screen.
        click(files, R.id.tv_sickness);
        CaseHistoryActivity cases = next(files, CaseHistoryActivity.class);
        clickRow((ListView) cases.findViewById(R.id.lv_data), 3);
        next(cases, DataDetailActivity.class);
    }
}
