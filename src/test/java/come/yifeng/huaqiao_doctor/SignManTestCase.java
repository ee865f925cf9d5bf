package come.yifeng.huaqiao_doctor;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;

import come.yifeng.huaqiao_doctor.activity.main.MainActivity;
import come.yifeng.huaqiao_doctor.activity.manager.ManagerBasicInfoActivity;
import come.yifeng.huaqiao_doctor.activity.manager.ManagerIndexActivity;
import come.yifeng.huaqiao_doctor.activity.manager.ManagerWarnActivity;
import come.yifeng.huaqiao_doctor.backend.BackendData;

import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Helpers of the signed-client and health-manager tests. */
public abstract class SignManTestCase extends AppTestCase {

    /** Taps the home screen's health-manager menu row with this label; returns the screen it opens. */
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

    /** Signs in and opens 预警列表 once its attention list holds its 3 seeded rows. */
    protected ManagerWarnActivity openWarnings() throws Exception {
        ManagerWarnActivity warn = openManagerMenu(signIn(), "预警列表", ManagerWarnActivity.class);
        waitForRows((ListView) warn.findViewById(R.id.lv_manager), 3);
        return warn;
    }

    /** Signs in and opens the loaded basic information of the client on this row of 指标值设置. */
    protected ManagerBasicInfoActivity openClient(int position) throws Exception {
        ManagerIndexActivity index = openManagerMenu(signIn(), "指标值设置", ManagerIndexActivity.class);
        ListView clients = (ListView) index.findViewById(R.id.lv_index);
        waitForRows(clients, 3);
        row(clients, position).findViewById(R.id.iv_icon).performClick();
        ManagerBasicInfoActivity info = next(index, ManagerBasicInfoActivity.class);
        waitUntil("client", () -> text(info, R.id.tv_data).endsWith("岁"));
        return info;
    }

    /** A pager page's view: a fragment of this class (whose argument key, if given, has this value). */
    protected View page(FragmentActivity activity, Class<?> type, String key, Object value) throws Exception {
        View[] found = new View[1];
        waitUntil(type.getSimpleName(), () -> {
            for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
                if (type.isInstance(f) && f.getView() != null && (key == null || value.equals(f.getArguments().get(key)))) {
                    found[0] = f.getView();
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    protected static int rows(ListView list) {
        return list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    protected void waitForRows(ListView list, int count) throws Exception {
        waitUntil(count + " rows", () -> rows(list) == count);
    }

    /** A data row's view after a layout (position without headers; -1 is the header). */
    protected static View row(ListView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.getChildAt(position + list.getHeaderViewsCount() - list.getFirstVisiblePosition());
    }

    protected static String rowText(ListView list, int position, int id) {
        return ((TextView) row(list, position).findViewById(id)).getText().toString();
    }

    protected static void clickRow(ListView list, int position) {
        int p = position + list.getHeaderViewsCount();
        list.performItemClick(row(list, position), p, list.getItemIdAtPosition(p));
    }

    /** Taps a view and returns the Intent of the screen it starts. */
    protected static Intent opens(Activity from, int id, Class<? extends Activity> expected) {
        click(from, id);
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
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
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            ListView found = findList(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    protected static String field(JsonObject row, String name) {
        return BackendData.text(row, name);
    }

    /** Hands the result that a finished screen set back to the screen that started it. */
    protected static void returnResult(Activity caller, Activity child) {
        Intent request = shadowOf(caller).getNextStartedActivityForResult().intent;
        shadowOf(caller).receiveResult(request, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
    }
}
