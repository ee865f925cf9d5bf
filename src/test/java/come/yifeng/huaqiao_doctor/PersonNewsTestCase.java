package come.yifeng.huaqiao_doctor;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

/** The person centre's and the news screens' way in: signed in, then an entry of the home screen. */
public abstract class PersonNewsTestCase extends AppTestCase {

    protected <T extends Activity> T openFromHome(String label, Class<T> expected) throws Exception {
        return openEntry(signIn(), label, expected);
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
    protected static View row(ListView list, int i) {
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        return list.getChildAt(i - list.getFirstVisiblePosition());
    }

    protected static String rowText(ListView list, int i, int id) {
        return ((TextView) row(list, i).findViewById(id)).getText().toString();
    }

    protected static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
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
