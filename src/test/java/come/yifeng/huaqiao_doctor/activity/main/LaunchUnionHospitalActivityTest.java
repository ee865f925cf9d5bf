/*
 * Books a joint outpatient session from the session list. It walks the form's required-field
 * checks in order: the purpose first, then an invited doctor. It picks the doctor through the
 * doctor picker and checks the stored consultation record. Picks pass from the picker back to the
 * form through the static cacheMap, which is read when the form resumes.
 */
package come.yifeng.huaqiao_doctor.activity.main;

import android.widget.ListView;

import com.google.gson.JsonObject;

import come.yifeng.huaqiao_doctor.R;
import come.yifeng.huaqiao_doctor.backend.BackendData;
import come.yifeng.huaqiao_doctor.utils.AppConstants;

import org.junit.Test;

import static org.junit.Assert.*;

public class LaunchUnionHospitalActivityTest extends ConsultTestCase {

    @Test
    public void jointSessionIsBookedWithTheInvitedDoctorAndListed() throws Exception {
        // Cleared so that only this test's pick ends up in memberIds.
        AppConstants.cacheMap.clear();
        UnionHospitalActivity sessions = openEntry(signIn(), "联合门诊", UnionHospitalActivity.class);
        clickRight(sessions);
        LaunchUnionHospitalActivity form = next(sessions, LaunchUnionHospitalActivity.class);
        assertEquals("发起联合门诊", title(form));
        type(form, R.id.edt_name, "吴兰甲状腺联合门诊");
        clickRight(form);
        // With only the name filled, the first complaint is about the missing purpose.
        waitForToast("请输入目的");

        type(form, R.id.edt_intrdution, "甲状腺结节评估");
        type(form, R.id.edt_age, "39");
        type(form, R.id.edt_patient, "吴兰");
        click(form, R.id.ll_sex);
        // Option 1 of the sex dialog is stored as the literal text shown in the record check
        // below.
        pick(1);
        type(form, R.id.edt_base_info, "颈部肿物半年");
        click(form, R.id.ll_time);
        // Option 3 of the length dialog is stored as bookingLength 40.
        pick(3);
        clickRight(form);
        // Every field is filled except the invited doctor, which is checked last.
        waitForToast("请选择需要邀请的医生");

        click(form, R.id.ll_invite_team);
        InviteSignDoctorActivity picker = next(form, InviteSignDoctorActivity.class);
        assertEquals("邀请医生", title(picker));
        ListView doctors = (ListView) picker.findViewById(R.id.lv_data);
        waitForSomeRows(doctors);
        tapRow(doctors, "周医生医生");
        clickRight(picker);
        // The form reads the picked doctors when it resumes, so it has to be resumed before its
        // invite field shows the name.
        resume(form);
        assertEquals("周医生", text(form, R.id.tv_invite_team));

        clickRight(form);
        waitForToast("预约成功，请耐心等待");
        assertTrue(form.isFinishing());
        JsonObject c = record("consultations", "groupName", "吴兰甲状腺联合门诊");
        assertEquals("联合门诊", BackendData.text(c, "type"));
        assertEquals("女", BackendData.text(c, "patientSex"));
        assertEquals("40", BackendData.text(c, "bookingLength"));
        // The signed-in doctor d-1001 comes first and the picked doctor d-1103 second.
        assertEquals("[\"d-1001\",\"d-1103\"]", c.get("memberIds").toString());
        resume(sessions);
        // After a resume the list grows to 2 rows, the session it already listed plus the new one.
        waitForRows((ListView) sessions.findViewById(R.id.lv_data), 2);
    }
}
