package come.yifeng.huaqiao_doctor.activity.prescription;

import android.app.Activity;
import android.content.Intent;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import come.yifeng.huaqiao_doctor.R;
import come.yifeng.huaqiao_doctor.RxRefTestCase;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Medical-order steps the order tests share, from the inquiry chat of 李明 on. */
public abstract class OrderTestCase extends RxRefTestCase {
    protected ActivityController<DoctorPrescriptionActivity> orders;

    /** Signs in and opens the orders with the extras the inquiry chat's 电子处方 menu passes. */
    protected DoctorPrescriptionActivity openOrders() throws Exception {
        signIn();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DoctorPrescriptionActivity.class);
        intent.putExtra("groupId", "g-3001");
        intent.putExtra("userId", "p-2001");
        orders = Robolectric.buildActivity(DoctorPrescriptionActivity.class, intent).setup();
        return orders.get();
    }

    protected AddDoctorPrescriptionActivity openAdd() throws Exception {
        click(orders.get(), R.id.iv_head_right);
        return next(orders.get(), AddDoctorPrescriptionActivity.class);
    }

    /** Taps a row of the 添加医嘱 screen and follows the screen it opens. */
    protected <T extends Activity> T addRow(AddDoctorPrescriptionActivity add, int row, Class<T> opened) throws Exception {
        clickRow((ListView) add.findViewById(R.id.lv_data), row);
        return next(add, opened);
    }

    protected static ListView formRows(DoctorPrescriptionDetailSettingActivity form) {
        return (ListView) form.findViewById(R.id.lv_first);
    }

    protected static ListView items(DoctorPrescriptionDetailSettingActivity form) {
        return (ListView) form.findViewById(R.id.lv_cheeck);
    }

    protected static void typeRow(DoctorPrescriptionDetailSettingActivity form, int row, String text) {
        ((EditText) row(formRows(form), row).findViewById(R.id.et_data)).setText(text);
    }

    protected static String rowValue(AbsListView rows, int row) {
        return rowText(rows, row, R.id.tv_data);
    }

    /** The screen's next start is the order list; it gets it as the running one would (onNewIntent). */
    protected void backToOrders(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(DoctorPrescriptionActivity.class.getName(), intent.getComponent().getClassName());
        orders.newIntent(intent);
    }

    /** The order the form passes to the order list, as it is sent to the backend. */
    protected static JsonObject passedOrder(Activity form, boolean take) {
        Intent intent = take ? shadowOf(form).getNextStartedActivity() : shadowOf(form).peekNextStartedActivity();
        return new Gson().toJsonTree(intent.getSerializableExtra("detail")).getAsJsonObject();
    }

    /** Types six digits on the keypad of the open password popup. */
    protected static void enterPassword(String digits) {
        GridView keys = (GridView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.gv_enter);
        for (char c : digits.toCharArray()) {
            clickRow(keys, c == '0' ? 10 : c - '1');
        }
    }

    protected void waitDialog(String message) throws Exception {
        waitUntil(message, () -> latestDialog().isShowing() && latestDialog().findViewById(R.id.tv_message) != null
                && message.contentEquals(((TextView) latestDialog().findViewById(R.id.tv_message)).getText()));
    }
}
