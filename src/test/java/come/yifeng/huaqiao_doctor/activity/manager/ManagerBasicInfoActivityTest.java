/*
 * Checks the client info screen opened by openClient(0): its header text, the extras each entry
 * passes to its target screen, and the phone icon starting an ACTION_CALL intent. The second test
 * removes a client from signClients after the list has loaded. The info screen's load is then
 * refused with a permission toast, and a later tap opens nothing.
 */
package come.yifeng.huaqiao_doctor.activity.manager;

import android.content.Intent;
import android.widget.ListView;

import come.yifeng.huaqiao_doctor.R;
import come.yifeng.huaqiao_doctor.SignManTestCase;
import come.yifeng.huaqiao_doctor.activity.message.WebNotTitleActivity;
import come.yifeng.huaqiao_doctor.activity.myinquiry.InquiryHearlthyAssessActivity;
import come.yifeng.huaqiao_doctor.activity.myinquiry.InquiryHistoryRecordActivity;
import come.yifeng.huaqiao_doctor.activity.personcenter.PersonSignDoctorInfoActivity;
import come.yifeng.huaqiao_doctor.activity.signclient.SignClientHealthyAdviceActivity;
import come.yifeng.huaqiao_doctor.activity.signclient.SignClientSeeDoctorFileActivity;
import come.yifeng.huaqiao_doctor.activity.signclient.SignClientSignParamActivity;
import come.yifeng.huaqiao_doctor.model.PersonBasicInfo;
import come.yifeng.huaqiao_doctor.utils.PreferenceHelper;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class ManagerBasicInfoActivityTest extends SignManTestCase {

    @Test
    public void showsAClientAndOpensEachOfTheirFiles() throws Exception {
        ManagerBasicInfoActivity info = openClient(0);
        assertEquals("李明", text(info, R.id.tv_name));
        assertEquals("男 58岁", text(info, R.id.tv_data));

        opens(info, R.id.tv_persondetailinfo, ManagercustomerdetailActivity.class);
        // opens clicks the view and yields the started intent, so each line can check that
        // intent's extras.
        assertEquals("p-2001", opens(info, R.id.tv_files, SignClientSeeDoctorFileActivity.class).getSerializableExtra("userId"));
        // The warning-setting entry passes the whole PersonBasicInfo under "data", with the age
        // held as the string "58".
        assertEquals("58", ((PersonBasicInfo) opens(info, R.id.tv_warn_setting, SignClientSignParamActivity.class)
                .getSerializableExtra("data")).getAge());
        opens(info, R.id.tv_hearlthy_result, InquiryHearlthyAssessActivity.class);
        assertEquals("p-2001", opens(info, R.id.tv_history, SignClientHealthyAdviceActivity.class).getSerializableExtra("userId"));
        opens(info, R.id.tv_signinfo, PersonSignDoctorInfoActivity.class);
        assertEquals("p-2001", opens(info, R.id.tv_history_record, InquiryHistoryRecordActivity.class).getSerializableExtra("userId"));
        // The health archive address carries the client's userId and the token saved in
        // preferences.
        assertEquals("https://api.health.example/jiankang-archive/jiangkang_index?userId=p-2001&token=" + PreferenceHelper.getString("token"),
                opens(info, R.id.tv_healthy, WebNotTitleActivity.class).getSerializableExtra("url"));
        click(info, R.id.iv_phone);
        Intent call = shadowOf(info).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:13900002101", call.getDataString());
    }

    @Test
    public void aClientNoLongerSignedShowsNothingAndOpensNothing() throws Exception {
        ManagerIndexActivity index = openManagerMenu(signIn(), "指标值设置", ManagerIndexActivity.class);
        ListView clients = (ListView) index.findViewById(R.id.lv_index);
        waitForRows(clients, 3);
        // The client is removed after the list has loaded, so row 2 is still shown but the backend
        // no longer has the signing.
        backend.data().table("signClients").remove(backend.data().find("signClients", "userId", "p-2003"));
        row(clients, 2).findViewById(R.id.iv_icon).performClick();
        ManagerBasicInfoActivity gone = next(index, ManagerBasicInfoActivity.class);
        waitForToast("您没有访问权限");
        // Clearing toasts makes the next wait see only the toast from the tap.
        ShadowToast.reset();
        click(gone, R.id.tv_persondetailinfo);
        // With the client's data never loaded, the detail entry toasts the network message and
        // starts nothing.
        waitForToast("网络异常，请检查网络。");
        assertNull(shadowOf(gone).getNextStartedActivity());
    }
}
