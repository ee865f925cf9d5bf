/*
 * Tests the order list of patient 李明 in group g-3001. An order built in the lab form returns to
 * the list and is saved only after the six-digit password: a wrong one shows a retry dialog and
 * stores nothing. The right one writes one medicalOrders record with the group, patient, reason
 * and doctor. passOrder hands an order to the running list the way the form does, through
 * onNewIntent. The second test covers refusing duplicates, two ways of deleting, and refusing to
 * save an empty list.
 */
package come.yifeng.huaqiao_doctor.activity.prescription;

import android.content.Intent;
import android.widget.ListView;

import com.google.gson.JsonObject;

import come.yifeng.huaqiao_doctor.R;
import come.yifeng.huaqiao_doctor.backend.BackendData;
import come.yifeng.huaqiao_doctor.model.OrderInfo;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class DoctorPrescriptionActivityTest extends OrderTestCase {

    @Test
    public void savesTheAddedOrderForThePatientAfterThePassword() throws Exception {
        DoctorPrescriptionActivity screen = openOrders();
        ListView list = (ListView) screen.findViewById(R.id.lv_data);
        // Row 0 is the patient header, so added orders start at row 1.
        waitUntil("patient", () -> "李明".equals(rowText(list, 0, R.id.tv_name)));
        assertEquals("男    58岁", rowText(list, 0, R.id.tv_age));

        AddDoctorPrescriptionActivity add = openAdd();
        DoctorPrescriptionDetailSettingActivity form = addRow(add, 2, DoctorPrescriptionDetailSettingActivity.class);
        typeRow(form, 0, "血糖复查");
        click(form, R.id.btn_submit);
        backToOrders(form);
        waitRows(list, 1);
        assertEquals("血糖复查", rowText(list, 1, R.id.tv_pay));

        click(screen, R.id.tv_add);
        enterPassword("111111");
        waitDialog("医嘱诊断密码错误，请重试？");
        // The wrong password must leave the medicalOrders table empty.
        assertTrue(backend.data().table("medicalOrders").isEmpty());
        latestDialog().findViewById(R.id.tv_sure).performClick();
        enterPassword("123456");
        waitUntil("saved", screen::isFinishing);
        List<JsonObject> saved = backend.data().table("medicalOrders");
        assertEquals(1, saved.size());
        // The group and patient come from the extras openOrders passed, not from the form.
        assertEquals("g-3001", BackendData.text(saved.get(0), "patientGroupId"));
        assertEquals("p-2001", BackendData.text(saved.get(0), "patientUserId"));
        assertEquals("血糖复查", BackendData.text(saved.get(0), "reason"));
        assertEquals("d-1001", BackendData.text(saved.get(0), "doctorId"));
    }

    private void passOrder(String reason, String checkName) {
        OrderInfo info = new OrderInfo();
        info.setReason(reason);
        info.setDictOrdId("");
        info.setDoctorId("d-1001");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DoctorPrescriptionActivity.class);
        intent.putExtra("detail", info);
        intent.putExtra("checkName", checkName);
        // newIntent delivers to the list already running rather than building a second one.
        orders.newIntent(intent);
    }

    @Test
    public void duplicateAndDeletedOrdersAreNotSaved() throws Exception {
        DoctorPrescriptionActivity screen = openOrders();
        ListView list = (ListView) screen.findViewById(R.id.lv_data);
        passOrder("胸片", "胸片");
        // The same order passed twice is refused with 该医嘱已添加, so after 心电图 the list holds two
        // orders.
        passOrder("胸片", "胸片");
        waitForToast("该医嘱已添加");
        passOrder("心电图", "心电图");
        waitRows(list, 2);

        // The first deletion calls the long-click listener directly; the second long-clicks the
        // title of the row now at index 1, and both paths must reach the same confirm dialog.
        list.getOnItemLongClickListener().onItemLongClick(list, row(list, 1), 1, 1);
        latestDialog().findViewById(R.id.ease_tv_delete).performClick();
        waitDialog("是否删除该次医嘱");
        latestDialog().findViewById(R.id.tv_sure).performClick();
        waitRows(list, 1);
        row(list, 1).findViewById(R.id.tv_title).performLongClick();
        latestDialog().findViewById(R.id.ease_tv_delete).performClick();
        waitDialog("是否删除该次医嘱");
        latestDialog().findViewById(R.id.tv_sure).performClick();
        waitRows(list, 0);

        // Even with the correct password an empty list is refused with 请添加医嘱, and nothing is
        // stored.
        click(screen, R.id.tv_add);
        enterPassword("123456");
        waitForToast("请添加医嘱");
        assertTrue(backend.data().table("medicalOrders").isEmpty());
    }
}
