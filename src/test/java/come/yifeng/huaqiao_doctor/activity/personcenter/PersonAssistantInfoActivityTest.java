/*
 * Opens an assistant's detail from the doctor-assistant grid and sends a request for a new
 * hospital fee ratio. It then asks to end the contract with a cause. It checks that the backend
 * stored both, and that a rebuilt screen disables the terminate button.
 */
package come.yifeng.huaqiao_doctor.activity.personcenter;

import android.widget.*;
import come.yifeng.huaqiao_doctor.*;
import org.junit.*;
import static org.junit.Assert.*;

public class PersonAssistantInfoActivityTest extends PersonNewsTestCase {

    /**
     * Index 1 is the first assistant: in PersonDoctorAssistantActivityTest, cell 0 of the same
     * grid opens the add-assistant screen.
     */
    private PersonAssistantInfoActivity openFirst(PersonDoctorAssistantActivity assistants) throws Exception {
        GridView grid = (GridView) assistants.findViewById(R.id.gv_assistant);
        waitUntil("the assistants", () -> grid.getCount() == 3);
        grid.performItemClick(row(grid, 1), 1, 1);
        return next(assistants, PersonAssistantInfoActivity.class);
    }

    @Test
    public void asksForNewFeeRatiosAndUnsigns() throws Exception {
        PersonDoctorAssistantActivity assistants = openFromHome("医生助理", PersonDoctorAssistantActivity.class);
        PersonAssistantInfoActivity info = openFirst(assistants);
        assertEquals("签约时间：2024-01-01~2024-12-31", text(info, R.id.tv_integral_main));
        assertEquals("20%", text(info, R.id.edt_hospital));

        // The field shows the ratio with a percent sign, but the stored feeRequest carries "25"
        // without it.
        type(info, R.id.edt_hospital, "25%");
        clickRight(info);
        clickIn(dialog(), R.id.tv_sure);
        waitForToast("已发送");
        waitUntil("the fee request", () -> String.valueOf(backend.data().find("doctorAssistants", "assistantUserId", "a-4001")
                .get("feeRequest")).contains("\"hospitalGuideMedicalFee\":\"25\""));

        click(info, R.id.btn_terminate);
        ((android.widget.EditText) dialog().findViewById(R.id.tv_info)).setText("合约到期");
        clickIn(dialog(), R.id.tv_sure);
        waitForToast("解约申请已发送");
        assertEquals("合约到期", stored("doctorAssistants", "assistantUserId", "a-4001", "unsigningCause"));

        // After the termination request, the terminate button stays disabled when the detail is
        // reached again from a newly built list.
        PersonAssistantInfoActivity again = openFirst(org.robolectric.Robolectric.buildActivity(PersonDoctorAssistantActivity.class).setup().get());
        assertFalse(again.findViewById(R.id.btn_terminate).isEnabled());
    }
}
