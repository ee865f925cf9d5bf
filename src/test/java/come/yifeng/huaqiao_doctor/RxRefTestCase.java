/*
 * Helpers for the medical-order and referral tests. They sign in as any seeded phone, wait for and
 * lay out list rows, and hand results between screens. They also drive the option and date/time
 * pickers shown in the latest dialog and drag a RefreshLayout to load its next page. Pickers and
 * confirm buttons are located by walking the dialog's view tree depth-first.
 */
package come.yifeng.huaqiao_doctor;

import android.app.Activity;
import android.app.Dialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import come.yifeng.huaqiao_doctor.activity.LoginActivity;
import come.yifeng.huaqiao_doctor.activity.LoginSecondActivity;
import come.yifeng.huaqiao_doctor.activity.main.MainActivity;
import come.yifeng.huaqiao_doctor.widget.RefreshLayout;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** What the medical-order and referral tests share: lists, pickers, results and a second doctor. */
public abstract class RxRefTestCase extends AppTestCase {
    /**
     * Phone of a second doctor, for tests where one account sends something another account
     * receives.
     */
    protected static final String RECEIVER_PHONE = "13800000002";

    /**
     * The same two login steps as AppTestCase.signIn, but for any phone. It relies on the backend
     * having issued a code for that phone when its login button is clicked.
     */
    protected MainActivity signInAs(String phone) throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.et_username, phone);
        click(login, R.id.btn_login);
        LoginSecondActivity second = next(login, LoginSecondActivity.class);
        type(second, R.id.edt_code, backend.lastCode(phone));
        click(second, R.id.btn_login);
        return next(second, MainActivity.class);
    }

    protected void waitRows(ListView list, int rows) throws Exception {
        // Counts adapter rows only, without headers or footers, and needs an exact match.
        waitUntil(rows + " rows", () -> list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == rows);
    }

    /** The row view at this list position (headers count), with every row laid out. */
    protected static View row(AbsListView list, int position) {
        // A 6000 px tall layout gives row views to far more positions than a screen would.
        // `getChildAt` still returns null for rows beyond it.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 6000);
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    protected static String rowText(AbsListView list, int position, int id) {
        return ((TextView) row(list, position).findViewById(id)).getText().toString();
    }

    protected static void clickRow(AbsListView list, int position) {
        // Passes the real row view and its item id, so click listeners that read either get what a
        // tap would give.
        list.performItemClick(row(list, position), position, list.getItemIdAtPosition(position));
    }

    /** Hands the result a finished screen set to the screen that started it. */
    protected static void returnTo(Activity caller, Activity child) {
        // The message names the child screen, so a screen that did not finish is identified in the
        // failure.
        assertTrue(child.getClass().getSimpleName() + " finished", child.isFinishing());
        shadowOf(caller).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
    }

    /** Chooses an option in the open option picker and confirms it. */
    protected static void pick(String option) {
        // Uses the first ListView of the dialog in depth-first order. Every item equal to `option`
        // is clicked, and the picker is then confirmed through its 确定 text.
        View root = latestDialog().getWindow().getDecorView();
        ListView options = views(root, ListView.class).get(0);
        for (int i = 0; i < options.getCount(); i++) {
            if (option.equals(options.getItemAtPosition(i))) {
                options.performItemClick(null, i, i);
            }
        }
        confirm(root);
    }

    /** Sets the wheels of the open date or time picker and confirms. */
    protected static void wheels(int... values) {
        // Wheels are set in depth-first order: `values[0]` goes to the first NumberPicker found.
        // `setValue` does not call the wheel's change listener; the values stand as set when 确定 is
        // tapped.
        View root = latestDialog().getWindow().getDecorView();
        List<NumberPicker> pickers = views(root, NumberPicker.class);
        for (int i = 0; i < values.length; i++) {
            pickers.get(i).setValue(values[i]);
        }
        confirm(root);
    }

    protected static Dialog latestDialog() {
        return ShadowDialog.getLatestDialog();
    }

    private static void confirm(View root) {
        // Takes the first view in tree order whose text equals 确定. Buttons are TextViews, so they
        // count too, and `contentEquals` also accepts styled text.
        for (TextView text : views(root, TextView.class)) {
            if ("确定".contentEquals(text.getText())) {
                text.performClick();
                return;
            }
        }
        throw new AssertionError("no 确定");
    }

    /** Drags a RefreshLayout's list up at its end, which asks for the next page. */
    protected static void pullUp(RefreshLayout layout) {
        // The layout is sized like `row` so the list's end is laid out before the drag.
        layout.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY));
        layout.layout(0, 0, 1080, 6000);
        long now = SystemClock.uptimeMillis();
        // Down at y=3000 and a move to y=1000 make a 2000 px upward drag, all at one timestamp,
        // then the finger lifts at the end point.
        layout.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 500, 3000, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 500, 1000, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 500, 1000, 0));
    }

    /**
     * Collects matches in pre-order, parents before children; the picker helpers rely on this
     * order.
     */
    private static <T extends View> List<T> views(View root, Class<T> type) {
        List<T> found = new ArrayList<>();
        if (type.isInstance(root)) {
            found.add(type.cast(root));
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            found.addAll(views(((ViewGroup) root).getChildAt(i), type));
        }
        return found;
    }
}
