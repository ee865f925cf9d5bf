package come.yifeng.huaqiao_doctor;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;

import come.yifeng.huaqiao_doctor.activity.main.MainActivity;
import come.yifeng.huaqiao_doctor.activity.manager.ManagerBasicInfoActivity;
import come.yifeng.huaqiao_doctor.activity.manager.ManagerIndexActivity;
import come.yifeng.huaqiao_doctor.backend.BackendData;

import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

import static org.robolectric.Shadows.shadowOf;

/**
 * Shared by the tests of the signed clients' files and the health manager: the home screen's
 * health-manager menu, list rows after layout, and results handed back to the calling screen.
 */
public abstract class SignManTestCase extends AppTestCase {

    /** Taps the home screen's health-manager menu row with this label and returns the screen it opens. */
    protected <T extends Activity> T openManagerMenu(MainActivity home, String label, Class<T> expected) throws Exception {
        ListView menu = (ListView) home.findViewById(R.id.lv_manager_menu);
        for (int i = 0; i < menu.getCount(); i++) {
            TextView row = (TextView) row(menu, i).findViewById(R.id.tv_main_manger);
            if (label.equals(row.getText().toString())) {
                row.performClick();
                return next(home, expected);
            }
        }
        throw new AssertionError("no manager menu row " + label);
    }

    /** Signs in and opens the basic information of the client on this row of 指标值设置's list, loaded. */
    protected ManagerBasicInfoActivity openClient(int position) throws Exception {
        ManagerIndexActivity index = openManagerMenu(signIn(), "指标值设置", ManagerIndexActivity.class);
        ListView clients = (ListView) index.findViewById(R.id.lv_index);
        waitUntil("clients", () -> rows(clients) > position);
        row(clients, position).findViewById(R.id.iv_icon).performClick();
        ManagerBasicInfoActivity info = next(index, ManagerBasicInfoActivity.class);
        waitUntil("client", () -> ((TextView) info.findViewById(R.id.tv_data)).getText().toString().endsWith("岁"));
        return info;
    }

    /** Number of data rows of a list (without header and footer views). */
    protected static int rows(ListView list) {
        return list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    protected void waitForRows(final ListView list, final int count) throws Exception {
        waitUntil(count + " rows", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return rows(list) == count;
            }
        });
    }

    /** The view of a data row (position counted without headers), after a layout of the list. */
    protected static View row(ListView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.getChildAt(position + list.getHeaderViewsCount() - list.getFirstVisiblePosition());
    }

    protected static String rowText(ListView list, int position, int id) {
        return ((TextView) row(list, position).findViewById(id)).getText().toString();
    }

    /** Taps a data row of a list as the list's item click. */
    protected static void clickRow(ListView list, int position) {
        int p = position + list.getHeaderViewsCount();
        list.performItemClick(row(list, position), p, list.getItemIdAtPosition(p));
    }

    /** Chooses an option in the option picker that is showing and submits it. */
    protected static void pickOption(String option) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView options = findList(dialog.getWindow().getDecorView());
        for (int i = 0; i < options.getCount(); i++) {
            if (option.equals(options.getItemAtPosition(i))) {
                options.performItemClick(null, i, i);
                dialog.findViewById(R.id.tv_sure).performClick();
                return;
            }
        }
        throw new AssertionError("no option " + option);
    }

    private static ListView findList(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ListView found = findList(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** A field of a row the backend stand-in stored. */
    protected static String field(JsonObject row, String name) {
        return BackendData.text(row, name);
    }

    /** Hands the result that a finished screen set back to the screen that started it. */
    protected static void returnResult(Activity caller, Activity child) {
        Intent request = shadowOf(caller).getNextStartedActivityForResult().intent;
        shadowOf(caller).receiveResult(request, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
    }
}
