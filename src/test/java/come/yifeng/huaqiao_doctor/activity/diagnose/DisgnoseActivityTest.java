/*
 * Exercises the diagnosis screen opened from an inquiry chat. The tests cover a full send after a
 * wrong keypad password and a password reset, and the form checks that run before the keypad
 * appears. They also cover deleting a row by long press, back asking before it closes, a footer
 * tap opening nothing, and a keypad reopened after a partial entry. Each send is checked by
 * reading what the backend stored under businessId inq-3001.
 */
package come.yifeng.huaqiao_doctor.activity.diagnose;

import android.widget.ListView;

import com.google.gson.JsonObject;

import come.yifeng.huaqiao_doctor.R;
import come.yifeng.huaqiao_doctor.activity.FindDoctorPasswordActivity;
import come.yifeng.huaqiao_doctor.backend.BackendData;
import come.yifeng.huaqiao_doctor.utils.DateUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class DisgnoseActivityTest extends DiagnoseTestCase {

    @Test
    public void writesADiagnosisAfterAWrongPasswordAndAReset() throws Exception {
        DisgnoseActivity screen = openFromChat();
        addDiagnosis(screen, "主要诊断", "否", "牙周炎");
        click(screen, R.id.tv_pay_type);
        pickInPopup("自费");
        click(screen, R.id.linear_repeat);
        pickOption("是");
        click(screen, R.id.linear_time);
        // Next year keeps the visit date in the future; a past year such as 2008 is refused in the
        // checks test.
        pickYear(Integer.parseInt(DateUtils.getCurrentYear()) + 1);
        // The shown date is kept so that the stored time can be compared as that date plus
        // "T00:00:00".
        String visit = text(screen, R.id.tv_time);

        click(screen, R.id.tv_add);
        // The keypad popup shows the patient name that the chat intent passed in.
        assertEquals("患       者：李明", text(latestPopup().getContentView(), R.id.tv_person_name));
        // 111111 is not the diagnosis password, so a retry dialog appears and nothing is sent.
        enterPassword("111111");
        // Polled because the dialog only appears after the backend answers; dialogText gives an
        // empty string while a loading dialog is the latest one.
        waitUntil("retry dialog", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                        && "医嘱诊断密码错误，请重试？".equals(dialogText(R.id.tv_message));
            }
        });
        // The cancel button of the retry dialog leads to the password reset screen, not back to
        // the form.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_cancel).performClick();
        FindDoctorPasswordActivity reset = next(screen, FindDoctorPasswordActivity.class);
        // The reset screen is told which password to reset through the password_type extra.
        assertEquals("password_type_other", reset.getIntent().getSerializableExtra("password_type"));
        // No send tap comes before this toast, so the reset screen sends the code on its own when
        // it opens.
        waitForToast("验证码发送成功。");
        type(reset, R.id.et_code, backend.lastCode(DOCTOR_PHONE));
        type(reset, R.id.et_sure_password, "654321");
        click(reset, R.id.btn_next);
        waitForToast("重置成功。");
        returnResult(screen, reset);
        // Nothing is stored after the wrong attempt.
        assertTrue(backend.data().where("diagnoses", "businessId", "inq-3001").isEmpty());

        click(screen, R.id.tv_add);
        // The password set by the reset now sends the diagnosis and closes the screen.
        enterPassword("654321");
        waitForToast("诊断已发送");
        assertTrue(screen.isFinishing());
        List<JsonObject> saved = backend.data().where("diagnoses", "businessId", "inq-3001");
        assertEquals(1, saved.size());
        JsonObject diagnosis = saved.get(0);
        assertEquals("d-1001", BackendData.text(diagnosis, "doctorId"));
        assertEquals("p-2001", BackendData.text(diagnosis, "userId"));
        assertEquals("NetworkInquiry", BackendData.text(diagnosis, "businessType"));
        // 自费 is stored as SELF_PAYING and the repeat visit 是 as "1".
        assertEquals("SELF_PAYING", BackendData.text(diagnosis, "type"));
        assertEquals("1", BackendData.text(diagnosis, "isSubsequentVisit"));
        assertEquals(visit + "T00:00:00", BackendData.text(diagnosis, "subsequentVisitTime"));
        JsonObject item = diagnosis.getAsJsonArray("diagnosisItems").get(0).getAsJsonObject();
        assertEquals("MAIN_DIAGNOSIS", BackendData.text(item, "diagnosisTypeEnum"));
        assertEquals("牙周炎", BackendData.text(item, "diseaseName"));
        assertEquals("0", BackendData.text(item, "isWaitCheck"));
    }

    @Test
    public void checksTheFormBeforeAskingForThePassword() throws Exception {
        DisgnoseActivity screen = openFromChat();
        // With no rows the send is refused first, before the repeat-visit checks.
        click(screen, R.id.tv_add);
        waitForToast("请添加诊断");

        addDiagnosis(screen, "主要诊断", "否", "牙周炎");
        // A second main diagnosis is refused with a toast, so only two rows exist once the other
        // diagnosis is added.
        addDiagnosis(screen, "主要诊断", "否", "牙痛");
        waitForToast("你已添加了一个主要诊断");
        addDiagnosis(screen, "其他诊断", "是", "牙髓炎");
        ListView list = (ListView) screen.findViewById(R.id.lv_data);
        // The adapter count includes the header and the footer, hence minus 2.
        assertEquals(2, list.getAdapter().getCount() - 2);

        click(screen, R.id.tv_add);
        waitForToast("请选择是否复诊");
        click(screen, R.id.linear_repeat);
        pickOption("是");
        click(screen, R.id.tv_add);
        waitForToast("请选择复诊时间");
        click(screen, R.id.linear_time);
        // A past year is refused with the choose_true_date toast and leaves the time field empty.
        pickYear(2008);
        waitForToast(screen.getString(R.string.choose_true_date));
        assertEquals("", text(screen, R.id.tv_time));

        // 否 needs no date; a pay type left unchosen goes as medical insurance
        click(screen, R.id.linear_repeat);
        pickOption("否");
        click(screen, R.id.tv_add);
        enterPassword("123456");
        waitForToast("诊断已发送");
        JsonObject diagnosis = backend.data().where("diagnoses", "businessId", "inq-3001").get(0);
        // With no pay type chosen the diagnosis goes as MEDICAL_INSURANCE, and with 否 the visit
        // time is left out of the record entirely.
        assertEquals("MEDICAL_INSURANCE", BackendData.text(diagnosis, "type"));
        assertEquals("0", BackendData.text(diagnosis, "isSubsequentVisit"));
        assertFalse(diagnosis.has("subsequentVisitTime"));
        JsonObject other = diagnosis.getAsJsonArray("diagnosisItems").get(1).getAsJsonObject();
        assertEquals("OTHER_DIAGNOSIS", BackendData.text(other, "diagnosisTypeEnum"));
        assertEquals("1", BackendData.text(other, "isWaitCheck"));
    }

    @Test
    public void longPressDeletesARowAndBackAsksFirst() throws Exception {
        DisgnoseActivity screen = openFromChat();
        addDiagnosis(screen, "主要诊断", "否", "牙周炎");
        ListView list = (ListView) screen.findViewById(R.id.lv_data);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        // The listener is called directly with position 1, the first diagnosis after the header.
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(1), 1, 1);
        // The long press shows a menu, and its delete item then asks for confirmation.
        ShadowDialog.getLatestDialog().findViewById(R.id.ease_tv_delete).performClick();
        assertEquals("是否删除该次诊断", dialogText(R.id.tv_message));
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_sure).performClick();
        // Zero once the header and footer are subtracted.
        assertEquals(0, list.getAdapter().getCount() - 2);

        // Back asks first, and the screen only finishes after the sure button.
        screen.findViewById(R.id.iv_head_left).performClick();
        assertEquals("是否取消该次诊断", dialogText(R.id.tv_message));
        assertFalse(screen.isFinishing());
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_sure).performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void tapOnTheFooterOpensNoRow() throws Exception {
        DisgnoseActivity screen = openFromChat();
        addDiagnosis(screen, "主要诊断", "否", "牙周炎");
        ListView list = (ListView) screen.findViewById(R.id.lv_data);
        // With one diagnosis, position 0 is the header, 1 is the row and 2 is the footer, so no
        // edit screen may start.
        list.performItemClick(null, 2, 2);
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void aReopenedKeypadStartsAtTheFirstBox() throws Exception {
        DisgnoseActivity screen = openFromChat();
        addDiagnosis(screen, "主要诊断", "否", "牙周炎");
        click(screen, R.id.linear_repeat);
        pickOption("否");
        click(screen, R.id.tv_add);
        // Two digits and then the close icon; the full six-digit entry after reopening must send,
        // so the earlier digits must not carry over.
        enterPassword("12");
        latestPopup().getContentView().findViewById(R.id.iv_close).performClick();
        click(screen, R.id.tv_add);
        enterPassword("123456");
        waitForToast("诊断已发送");
    }

    /**
     * Reads a TextView under any view root, which is needed for the keypad popup's content view.
     */
    private static String text(android.view.View root, int id) {
        return ((android.widget.TextView) root.findViewById(id)).getText().toString();
    }
}
