/*
 * Helpers for the person-centre and news tests, all built on AppTestCase's sign-in, screen
 * following and looper waits. Tests reach a screen from the home grid, the settings screen or a
 * header popup menu, then drive dialogs and lists found by walking view trees. `pick`, `dialog`
 * and `text(Dialog, ...)` all act on whichever dialog Robolectric saw created last. `stored` reads
 * what the backend holds, so a test can check that an edit reached it.
 */
package come.yifeng.huaqiao_doctor;

import android.app.*;
import android.content.*;
import android.support.v4.app.*;
import android.support.v4.app.Fragment;
import android.view.*;
import android.widget.*;
import come.yifeng.huaqiao_doctor.activity.*;
import come.yifeng.huaqiao_doctor.activity.main.*;
import come.yifeng.huaqiao_doctor.activity.personcenter.*;
import come.yifeng.huaqiao_doctor.widget.MyCustomPicker.Area;
import java.util.*;
import org.robolectric.*;
import org.robolectric.shadows.*;
import org.robolectric.util.*;

/** Helpers of the person centre's and the news tests. */
public abstract class PersonNewsTestCase extends AppTestCase {

    /**
     * Each call signs in again through both login screens, so a test calling this twice goes
     * through login twice.
     */
    protected <T extends Activity> T openFromHome(String label, Class<T> expected) throws Exception {
        return openEntry(signIn(), label, expected);
    }

    /**
     * `row` is a view id on the settings screen, not a list position; the settings screen is
     * opened from the home entry labelled 设置.
     */
    protected <T extends Activity> T fromSettings(int row, Class<T> expected) throws Exception {
        Activity settings = openFromHome("设置", PersonSettingActivity.class);
        click(settings, row);
        return next(settings, expected);
    }

    /**
     * The header icon opens a popup whose views are not in the activity's own tree, so the item is
     * found among all window roots by `inPopup`; `item` is a view id.
     */
    protected <T extends Activity> T menu(Activity news, int item, Class<T> expected) throws Exception {
        click(news, R.id.iv_head_right);
        inPopup(item).performClick();
        return next(news, expected);
    }

    /**
     * Only checks that the splash started from a launcher intent goes on to LoginActivity. That
     * login screen is dropped, and `signIn` builds a fresh one.
     */
    protected MainActivity startAndSignIn() throws Exception {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        next(Robolectric.buildActivity(StartActivity.class, launch).setup().get(), LoginActivity.class);
        return signIn();
    }

    /**
     * Columns are filled in order, from 0 to the last name, because a choice in one column may
     * refill the next. The ListViews are gathered anew for each column, and the choice is
     * confirmed with `tv_sure`.
     */
    protected void pick(String... names) throws Exception {
        // Waits for the latest dialog to be showing and for its first column to list the first
        // name, so a picker whose data is still loading is not clicked too early.
        waitUntil("a picker with " + names[0], () -> dialog() != null && dialog().isShowing() && find(dialog(), 0, names[0]) >= 0);
        Dialog picker = dialog();
        for (int c = 0; c < names.length; c++) {
            int i = find(picker, c, names[c]);
            lists(picker.getWindow().getDecorView(), new ArrayList<>()).get(c).performItemClick(null, i, i);
        }
        clickIn(picker, R.id.tv_sure);
    }

    /**
     * Returns the index of `name` in the column-th ListView of the picker, or -1. Area items are
     * matched by area name, and other items by `toString`.
     */
    private static int find(Dialog picker, int column, String name) {
        List<ListView> columns = lists(picker.getWindow().getDecorView(), new ArrayList<>());
        // The `column < columns.size()` test sits in the loop condition, so a column index past
        // the last list gives -1 rather than an exception.
        for (int i = 0; column < columns.size() && i < columns.get(column).getCount(); i++) {
            Object item = columns.get(column).getItemAtPosition(i);
            if (name.equals(item instanceof Area ? ((Area) item).getAreaName() : item.toString())) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Depth-first and parents before children, so column numbers follow the order the lists appear
     * in the layout tree.
     */
    private static List<ListView> lists(View view, List<ListView> found) {
        if (view instanceof ListView) {
            found.add((ListView) view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            lists(((ViewGroup) view).getChildAt(i), found);
        }
        return found;
    }

    /**
     * Reads WindowManagerGlobal's private `mViews` list of window roots by reflection. It scans
     * from the last-added window backwards, so a shown popup wins over an activity window that
     * holds the same id.
     */
    protected static View inPopup(int id) {
        List<View> roots = ReflectionHelpers.getField(WindowManagerGlobal.getInstance(), "mViews");
        for (int i = roots.size() - 1; i >= 0; i--) {
            if (roots.get(i).isShown() && roots.get(i).findViewById(id) != null) {
                return roots.get(i).findViewById(id);
            }
        }
        throw new AssertionError("no popup shows the view");
    }

    /**
     * Matches on an int argument of each fragment. `Bundle.getInt` gives 0 for a missing key, so
     * `value` 0 also matches fragments without that argument.
     */
    protected static View page(FragmentActivity screen, String argument, int value) {
        for (Fragment page : screen.getSupportFragmentManager().getFragments()) {
            if (page != null && page.getArguments().getInt(argument) == value) {
                return page.getView();
            }
        }
        throw new AssertionError("no page " + value);
    }

    /**
     * The child's own launch intent names which `startActivityForResult` request of the caller is
     * answered. The child's result code and result intent are then delivered to the caller.
     */
    protected static void returnResult(Activity caller, Activity done) {
        org.junit.Assert.assertTrue(done.isFinishing());
        Shadows.shadowOf(caller).receiveResult(done.getIntent(), Shadows.shadowOf(done).getResultCode(),
                Shadows.shadowOf(done).getResultIntent());
    }

    protected static void clickRight(Activity activity) {
        click(activity, R.id.tv_head_right);
    }

    /**
     * Runs the looper for at least 500 ms of wall time, so requests the app has not queued yet get
     * sent. Only then does it wait for the xUtils workers to drain.
     */
    protected void settle() throws Exception {
        long until = System.currentTimeMillis() + 500;
        waitUntil("the replies", () -> System.currentTimeMillis() > until);
        waitForReplies();
    }

    /**
     * Counts only adapter rows. For example, 5 items with one header and one footer give 3.
     */
    protected static int rows(ListView list) {
        return list.getCount() - list.getFooterViewsCount() - list.getHeaderViewsCount();
    }

    /**
     * Needs an exact match, so a list that overshoots to more rows keeps waiting until the
     * timeout.
     */
    protected void waitForRows(ListView list, int n) throws Exception {
        waitUntil(n + " rows", () -> rows(list) == n);
    }

    /**
     * `measure(0, 0)` passes UNSPECIFIED specs. Laying out at 1080x1920 creates row views only for
     * the positions that fit. `i` is an adapter position counting headers, so a row off screen
     * gives null.
     */
    protected static View row(AbsListView list, int i) {
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        return list.getChildAt(i - list.getFirstVisiblePosition());
    }

    protected static String rowText(AbsListView list, int i, int id) {
        return ((TextView) row(list, i).findViewById(id)).getText().toString();
    }

    /**
     * The dialog created last, which may already be dismissed.
     */
    protected static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    protected static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    protected static void clickIn(Dialog dialog, int id) {
        dialog.findViewById(id).performClick();
    }

    /**
     * Null when the backend has no row whose `keyField` equals `key`, or when that row lacks
     * `field`.
     */
    protected String stored(String table, String keyField, String key, String field) {
        com.google.gson.JsonObject row = backend.data().find(table, keyField, key);
        return row == null || !row.has(field) ? null : row.get(field).getAsString();
    }
}
