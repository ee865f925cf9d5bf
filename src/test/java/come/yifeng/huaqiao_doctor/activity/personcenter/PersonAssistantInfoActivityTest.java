package come.yifeng.huaqiao_doctor.activity.personcenter;

import android.widget.GridView;

import come.yifeng.huaqiao_doctor.PersonNewsTestCase;
import come.yifeng.huaqiao_doctor.R;
import come.yifeng.huaqiao_doctor.activity.myinquiry.AssistantDetailActivity;
import come.yifeng.huaqiao_doctor.model.AddAssistant;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class PersonAssistantInfoActivityTest extends PersonNewsTestCase {

    private PersonAssistantInfoActivity openFirst(PersonDoctorAssistantActivity assistants) throws Exception {
        GridView grid = (GridView) assistants.findViewById(R.id.gv_assistant);
        waitUntil("the signed assistants", () -> grid.getCount() == 3);
        grid.performItemClick(row(grid, 1), 1, 1);
        return next(assistants, PersonAssistantInfoActivity.class);
    }

    @Test
    public void asksForNewFeeRatiosAndUnsigns() throws Exception {
        PersonDoctorAssistantActivity assistants = openFromHome("医生助理", PersonDoctorAssistantActivity.class);
        PersonAssistantInfoActivity info = openFirst(assistants);
        assertEquals("刘助理", text(info, R.id.tv_name_main));
        assertEquals("签约时间：2024-01-01~2024-12-31", text(info, R.id.tv_integral_main));
        assertEquals("20%", text(info, R.id.edt_hospital));
        click(info, R.id.iv_icon_main);
        assertEquals("a-4001", ((AddAssistant) next(info, AssistantDetailActivity.class).getIntent()
                .getSerializableExtra("data")).getAssistantUserId());

        type(info, R.id.edt_hospital, "25%");
        clickRight(info);
        assertEquals("是否向刘助理助理发送修改诊金比例的请求？", text(dialog(), R.id.tv_message));
        clickIn(dialog(), R.id.tv_sure);
        waitForToast("已发送");
        waitUntil("the fee request", () -> backend.data().find("doctorAssistants", "assistantUserId", "a-4001").has("feeRequest"));
        assertEquals("25", backend.data().find("doctorAssistants", "assistantUserId", "a-4001")
                .getAsJsonObject("feeRequest").get("hospitalGuideMedicalFee").getAsString());

        assertEquals("我要解约", text(info, R.id.btn_terminate));
        click(info, R.id.btn_terminate);
        ((android.widget.EditText) dialog().findViewById(R.id.tv_info)).setText("合约到期");
        clickIn(dialog(), R.id.tv_sure);
        waitForToast("解约申请已发送");
        assertTrue(info.isFinishing());
        assertEquals("解约审核中", stored("doctorAssistants", "assistantUserId", "a-4001", "status"));
        assertEquals("合约到期", stored("doctorAssistants", "assistantUserId", "a-4001", "unsigningCause"));

        PersonAssistantInfoActivity again = openFirst(org.robolectric.Robolectric.buildActivity(PersonDoctorAssistantActivity.class).setup().get());
        assertEquals("解约审核中", text(again, R.id.btn_terminate));
        assertFalse(again.findViewById(R.id.btn_terminate).isEnabled());
    }
}
