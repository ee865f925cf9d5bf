package come.yifeng.huaqiao_doctor.activity.message;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;

import come.yifeng.huaqiao_doctor.AppTestCase;
import come.yifeng.huaqiao_doctor.R;
import come.yifeng.huaqiao_doctor.model.MessageLevelOne;

import java.util.concurrent.Callable;

/** The message screens' way in: signed in, 我的消息 on the home screen, then a row of that list. */
abstract class MessageTestCase extends AppTestCase {

    /** Signs in and opens the message centre from the home screen, its rows loaded. */
    protected MessageCenterActivity openCentre() throws Exception {
        MessageCenterActivity centre = openEntry(signIn(), "我的消息", MessageCenterActivity.class);
        waitForRows((ListView) centre.findViewById(R.id.lv_data), 4);
        return centre;
    }

    /** Taps the centre's row of this type and returns the level-two screen it opens. */
    protected <T extends Activity> T openKind(MessageCenterActivity centre, String type, Class<T> expected)
            throws Exception {
        ListView list = (ListView) centre.findViewById(R.id.lv_data);
        for (int i = 0; i < list.getCount(); i++) {
            if (type.equals(((MessageLevelOne) list.getItemAtPosition(i)).getType())) {
                list.performItemClick(row(list, i), i, i);
                return next(centre, expected);
            }
        }
        throw new AssertionError("no row " + type);
    }

    protected void waitForRows(final ListView list, final int rows) throws Exception {
        waitUntil(rows + " rows", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getCount() - list.getFooterViewsCount() == rows;
            }
        });
    }

    /** The laid-out view of row i (lists here are short enough to fit the screen). */
    protected static View row(ListView list, int i) {
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        return list.getChildAt(i - list.getFirstVisiblePosition());
    }

    protected static String rowText(ListView list, int i, int id) {
        return ((TextView) row(list, i).findViewById(id)).getText().toString();
    }

    protected String stored(String table, String id, String field) {
        JsonObject row = backend.data().find(table, "id", id);
        return row.get(field).isJsonNull() ? null : row.get(field).getAsString();
    }

    protected void waitForStored(final String table, final String id, final String field, final String value)
            throws Exception {
        waitUntil(table + " " + id + " " + field + "=" + value, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return value.equals(stored(table, id, field));
            }
        });
    }
}
