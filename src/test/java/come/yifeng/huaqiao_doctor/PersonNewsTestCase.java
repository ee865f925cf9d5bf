package come.yifeng.huaqiao_doctor;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import come.yifeng.huaqiao_doctor.activity.LoginActivity;
import come.yifeng.huaqiao_doctor.activity.StartActivity;
import come.yifeng.huaqiao_doctor.activity.main.MainActivity;
import come.yifeng.huaqiao_doctor.widget.MyCustomPicker;

import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

import java.util.concurrent.Callable;

/** The person centre's and the news screens' way in: signed in, then an entry of the home screen. */
public abstract class PersonNewsTestCase extends AppTestCase {

    protected <T extends Activity> T openFromHome(String label, Class<T> expected) throws Exception {
        return openEntry(signIn(), label, expected);
    }

    /** The launcher screen first (it caches the dictionaries), then sign-in. */
    protected MainActivity startAndSignIn() throws Exception {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        next(Robolectric.buildActivity(StartActivity.class, launch).setup().get(), LoginActivity.class);
        return signIn();
    }

    /**
     * Waits for a picker dialog offering the first name, then picks one name per column (options
     * or areas) and confirms.
     */
    protected void pick(final String... names) throws Exception {
        waitUntil("a picker with " + names[0], () -> dialog() != null && dialog().isShowing()
                && find(columns(dialog()).isEmpty() ? null : columns(dialog()).get(0), names[0]) >= 0);
        Dialog picker = dialog();
        List<ListView> columns = columns(picker);
        for (int c = 0; c < names.length; c++) {
            int found = find(columns.get(c), names[c]);
            if (found < 0) {
                throw new AssertionError("no " + names[c] + " in the picker");
            }
            columns.get(c).performItemClick(null, found, found);
        }
        clickIn(picker, R.id.tv_sure);
    }

    private static List<ListView> columns(Dialog picker) {
        List<ListView> found = new ArrayList<>();
        lists(picker.getWindow().getDecorView(), found);
        return found;
    }

    private static int find(ListView column, String name) {
        for (int i = 0; column != null && i < column.getCount(); i++) {
            Object item = column.getItemAtPosition(i);
            if (name.equals(item instanceof MyCustomPicker.Area ? ((MyCustomPicker.Area) item).getAreaName() : item.toString())) {
                return i;
            }
        }
        return -1;
    }

    /** A view in the window added last that has this id (popups are windows of their own). */
    protected static View inPopup(int id) {
        List<View> roots = ReflectionHelpers.getField(WindowManagerGlobal.getInstance(), "mViews");
        for (int i = roots.size() - 1; i >= 0; i--) {
            View found = roots.get(i).findViewById(id);
            if (found != null && roots.get(i).isShown()) {
                return found;
            }
        }
        throw new AssertionError("no popup shows the view");
    }

    private static void lists(View view, List<ListView> found) {
        if (view instanceof ListView) {
            found.add((ListView) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                lists(((ViewGroup) view).getChildAt(i), found);
            }
        }
    }

    /** The view of the pager page whose fragment has this int argument. */
    protected static View page(FragmentActivity screen, String argument, int value) {
        for (Fragment page : screen.getSupportFragmentManager().getFragments()) {
            if (page != null && page.getArguments().getInt(argument) == value) {
                return page.getView();
            }
        }
        throw new AssertionError("no page with " + argument + " " + value);
    }

    /** Hands the result of a finished screen to the screen that started it for a result. */
    protected static void returnResult(Activity caller, Activity done) {
        if (!done.isFinishing()) {
            throw new AssertionError(done.getClass().getSimpleName() + " has not finished");
        }
        Shadows.shadowOf(caller).receiveResult(done.getIntent(), Shadows.shadowOf(done).getResultCode(),
                Shadows.shadowOf(done).getResultIntent());
    }

    protected static void clickRight(Activity activity) {
        click(activity, R.id.tv_head_right);
    }

    /** Lets the replies of requests that change nothing to wait for arrive (half a second). */
    protected void settle() throws Exception {
        final long until = System.currentTimeMillis() + 500;
        waitUntil("the replies", () -> System.currentTimeMillis() > until);
    }

    protected static int rows(ListView list) {
        return list.getCount() - list.getFooterViewsCount() - list.getHeaderViewsCount();
    }

    protected void waitForRows(final ListView list, final int n) throws Exception {
        waitUntil(n + " rows", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return rows(list) == n;
            }
        });
    }

    /** The laid-out view of item i (header rows count). */
    protected static View row(AbsListView list, int i) {
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        return list.getChildAt(i - list.getFirstVisiblePosition());
    }

    protected static String rowText(AbsListView list, int i, int id) {
        return ((TextView) row(list, i).findViewById(id)).getText().toString();
    }

    protected static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    protected static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    protected static void clickIn(Dialog dialog, int id) {
        dialog.findViewById(id).performClick();
    }

    /** A field of the first row of a table whose key field has this value; null when absent. */
    protected String stored(String table, String keyField, String key, String field) {
        synchronized (backend.data()) {
            com.google.gson.JsonObject row = backend.data().find(table, keyField, key);
            return row == null || !row.has(field) || row.get(field).isJsonNull() ? null : row.get(field).getAsString();
        }
    }

    protected void waitForStored(final String table, final String keyField, final String key, final String field,
            final String value) throws Exception {
        waitUntil(table + " " + key + " " + field + "=" + value, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return value.equals(stored(table, keyField, key, field));
            }
        });
    }
}
