package come.yifeng.huaqiao_doctor.activity.signclient;

import android.app.Activity;
import android.content.Intent;

import come.yifeng.huaqiao_doctor.R;
import come.yifeng.huaqiao_doctor.SignManTestCase;
import come.yifeng.huaqiao_doctor.activity.WebActivity;
import come.yifeng.huaqiao_doctor.activity.manager.ManagerBasicInfoActivity;
import come.yifeng.huaqiao_doctor.utils.PreferenceHelper;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class SignClientSeeDoctorFileActivityTest extends SignManTestCase {

    @Test
    public void opensTheClientsRecordsOfTheHospitalAndTheirHistory() throws Exception {
        ManagerBasicInfoActivity info = openClient(1);
        click(info, R.id.tv_files);
        SignClientSeeDoctorFileActivity files = next(info, SignClientSeeDoctorFileActivity.class);
        assertEquals("就诊档案", text(files, R.id.tv_head_center));
        String query = "?userId=p-2002&token=" + PreferenceHelper.getString2("token");

        Intent outpatient = opens(files, R.id.tv_signclient_history, WebActivity.class);
        assertEquals("https://api.hospital.example/hospital/medicalRecord/" + query, outpatient.getSerializableExtra("url"));
        assertEquals("门诊记录", outpatient.getSerializableExtra("title"));
        Intent inpatient = opens(files, R.id.tv_be_hospital, WebActivity.class);
        assertEquals("https://api.hospital.example/hospital/inHospitalRecord/" + query, inpatient.getSerializableExtra("url"));
        assertEquals("住院记录", inpatient.getSerializableExtra("title"));
        Intent reports = opens(files, R.id.tv_handbook, WebActivity.class);
        assertEquals("https://api.hospital.example/hospital/report/doctor/" + query, reports.getSerializableExtra("url"));
        assertEquals("检查检验单", reports.getSerializableExtra("title"));
        opens(files, R.id.tv_hearlthy, HearlthyEventActivity.class);
        opens(files, R.id.tv_sickness, CaseHistoryActivity.class);
    }

    private static Intent opens(Activity from, int id, Class<? extends Activity> expected) {
        click(from, id);
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }
}
