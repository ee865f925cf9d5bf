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
        assertEquals(10, rows(eventList));
        View event = row(eventList, 0);
        int closed = event.findViewById(R.id.tv_seedoctor_record).getVisibility();
        event.findViewById(R.id.tv_name).performClick();
        assertEquals(closed == View.VISIBLE ? View.GONE : View.VISIBLE, event.findViewById(R.id.tv_seedoctor_record).getVisibility());
        assertEquals(event.findViewById(R.id.tv_seedoctor_record).getVisibility(), event.findViewById(R.id.tv_examine_record).getVisibility());

        event.findViewById(R.id.tv_examine_record).performClick();
        ExamineRecordActivity examine = next(events, ExamineRecordActivity.class);
        ListView exams = (ListView) examine.findViewById(R.id.lv_data);
        row(exams, 0).findViewById(R.id.tv_title).performClick();
        assertEquals(View.VISIBLE, row(exams, 0).findViewById(R.id.relative).getVisibility());

        event.findViewById(R.id.tv_seedoctor_record).performClick();
        SeeDoctorRecordActivity visits = next(events, SeeDoctorRecordActivity.class);
        click(visits, R.id.tv_head_right);
        PrescriptionActivity prescriptions = next(visits, PrescriptionActivity.class);
        ListView prescriptionList = (ListView) prescriptions.findViewById(R.id.lv_data);
        row(prescriptionList, 0).findViewById(R.id.tv_title).performClick();
        assertEquals(View.VISIBLE, row(prescriptionList, 0).findViewById(R.id.relative).getVisibility());
        clickRow(prescriptionList, 0);
        DataDetailActivity detail = next(prescriptions, DataDetailActivity.class);
        assertEquals("资料详情", text(detail, R.id.tv_head_center));
        assertEquals(10, ((ListView) detail.findViewById(R.id.lv_data)).getCount());

        click(files, R.id.tv_sickness);
        CaseHistoryActivity cases = next(files, CaseHistoryActivity.class);
        assertEquals("病历", text(cases, R.id.tv_head_center));
        clickRow((ListView) cases.findViewById(R.id.lv_data), 3);
        next(cases, DataDetailActivity.class);
    }
}
