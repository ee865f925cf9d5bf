/*
 * Gives the consultation screen tests shared helpers on top of AppTestCase. Row helpers lay a list
 * out at 1080 by 20000 pixels before reading its children, so every row has a view and an index
 * maps to a child; rows() leaves footers out of counts. pick() finds the newest dialog, applies
 * the values to its list or number wheels and presses the confirm text. page() waits for a pager
 * fragment by the tag FragmentPagerAdapter gives it. The wait helpers build on the inherited
 * waitUntil.
 */
package come.yifeng.huaqiao_doctor.activity.main;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.google.gson.JsonObject;

import come.yifeng.huaqiao_doctor.AppTestCase;
import come.yifeng.huaqiao_doctor.R;
import come.yifeng.huaqiao_doctor.backend.BackendData;
import come.yifeng.huaqiao_doctor.widget.AppHeadView;
import come.yifeng.huaqiao_doctor.widget.RefreshLayout;

import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/** What the consultation screens' tests share: list rows, pickers, pager pages, the title bar. */
public abstract class ConsultTestCase extends AppTestCase {

    /** 会诊 → 预约会诊, as the doctor gets there. */
    protected OrderConsultationActivity openOrder() throws Exception {
        ConsultationActivity list = openEntry(signIn(), "会诊", ConsultationActivity.class);
        // The right header button on the consultation list opens the booking form.
        clickRight(list);
        return next(list, OrderConsultationActivity.class);
    }

    /** Fills the form up to the invited doctors. */
    protected static void fillOrder(OrderConsultationActivity order, String group) {
        type(order, R.id.edt_name, group);
        type(order, R.id.edt_intrdution, "术前评估");
        type(order, R.id.edt_age, "47");
        type(order, R.id.edt_patient, "赵磊");
        click(order, R.id.ll_sex);
        // Picks option 1 in the dialog the sex row opens.
        pick(1);
        type(order, R.id.edt_base_info, "胸闷气短");
        click(order, R.id.ll_time);
        // Applies 2 to the picker the time row opens, either as a list item or as the first
        // wheel's value.
        pick(2);
    }

    protected static int rows(AbsListView list) {
        // getCount includes footers, so three items plus a load-more footer count 4 and this
        // returns 3; headers are still counted.
        return list.getCount() - (list instanceof ListView ? ((ListView) list).getFooterViewsCount() : 0);
    }

    protected void waitForRows(final AbsListView list, final int count) throws Exception {
        waitUntil(count + " rows", () -> rows(list) == count);
    }

    protected void waitForSomeRows(final AbsListView list) throws Exception {
        waitUntil("rows", () -> rows(list) > 0);
    }

    /** Lays the list out tall enough to hold every row and returns row i. */
    protected static View row(AbsListView list, int i) {
        // An exact 20000-pixel height makes the list create a child for every row, so getChildAt
        // finds row i; a row outside the layout gives null.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        return list.getChildAt(i - list.getFirstVisiblePosition());
    }

    protected static String rowText(AbsListView list, int i, int id) {
        return ((TextView) row(list, i).findViewById(id)).getText().toString();
    }

    /** The first row whose view id shows this text, or -1. */
    protected static int indexOf(AbsListView list, int id, String text) {
        // Each pass lays the list out again through rowText; every row must hold a TextView with
        // this id.
        for (int i = 0; i < rows(list); i++) {
            if (text.equals(rowText(list, i, id))) {
                return i;
            }
        }
        return -1;
    }

    protected static void clickRow(AbsListView list, int i) {
        // Passes i as both the position and the row id.
        list.performItemClick(row(list, i), i, i);
    }

    /** Taps the row itself, as the pickers tick a doctor. */
    protected static void tapRow(AbsListView list, String name) {
        // The name must be in the list; a missing name gives index -1 and no row view.
        row(list, indexOf(list, R.id.tv_name, name)).performClick();
    }

    protected static Intent started(Activity from) {
        // Takes the next started activity off the shadow's queue, so each call returns a later
        // one.
        return shadowOf(from).getNextStartedActivity();
    }

    protected static String title(Activity activity) {
        return ((AppHeadView) activity.findViewById(R.id.headview)).getTextCenter();
    }

    protected static void clickRight(Activity activity) {
        activity.findViewById(R.id.tv_head_right).performClick();
    }

    protected static void resume(Activity activity) {
        // Runs onResume through instrumentation, so the screen reloads as it does when it returns
        // to the front.
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(activity);
    }

    protected String stored(String table, String idField, String id, String field) {
        return BackendData.text(backend.data().find(table, idField, id), field);
    }

    protected JsonObject record(String table, String idField, String id) {
        return backend.data().find(table, idField, id);
    }

    /** The view of a view pager's page, once the pager has made it. */
    protected View page(final FragmentActivity screen, int position) throws Exception {
        // FragmentPagerAdapter tags its fragments android:switcher:<pager id>:<position>; only the
        // pager with id pager_info is looked up.
        final String tag = "android:switcher:" + R.id.pager_info + ":" + position;
        waitUntil("page " + position, () -> {
            Fragment f = screen.getSupportFragmentManager().findFragmentByTag(tag);
            // Waits for both the fragment and its view, since the fragment can be added before its
            // view exists.
            return f != null && f.getView() != null;
        });
        return screen.getSupportFragmentManager().findFragmentByTag(tag).getView();
    }

    /** Drags the list up with every row in sight (load more). */
    protected static void pullUp(RefreshLayout refresh) {
        refresh.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        refresh.layout(0, 0, 1080, 20000);
        long t = SystemClock.uptimeMillis();
        // Down at y 1000, move to y 500 after 50 ms, up at 100 ms: a 500-pixel upward drag, with
        // the layout already sized to show every row.
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 500, 1000, 0));
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 500, 500, 0));
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 500, 500, 0));
    }

    /** In the picker on top: picks option i, or sets the wheels to these values; then confirms. */
    protected static void pick(int... values) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        List<View> found = new ArrayList<View>();
        collect(dialog.getWindow().getDecorView(), found);
        int wheel = 0;
        View submit = null;
        for (View v : found) {
            if (v instanceof ListView) {
                ((ListView) v).performItemClick(null, values[0], values[0]);
            } else if (v instanceof NumberPicker && wheel < values.length) {
                ((NumberPicker) v).setValue(values[wheel++]);
            } else if (v instanceof TextView && "确定".equals(((TextView) v).getText().toString())) {
                submit = v;
            }
        }
        // The dialog must show a view with the confirm text, or submit stays null.
        submit.performClick();
    }

    private static void collect(View v, List<View> out) {
        out.add(v);
        // Lists and number pickers are kept as leaves, so their inner rows and text fields are not
        // visited and cannot match the confirm text.
        if (v instanceof ViewGroup && !(v instanceof ListView) && !(v instanceof NumberPicker)) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }
}
