package come.yifeng.huaqiao_doctor.activity.main;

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

import come.yifeng.huaqiao_doctor.R;
import come.yifeng.huaqiao_doctor.widget.AppHeadView;
import come.yifeng.huaqiao_doctor.widget.RefreshLayout;

import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** View helpers shared by the consultation screens' tests: list rows, pickers, the title bar. */
public final class ConsultViews {
    private ConsultViews() {
    }

    /** Rows of a list without the load-more footer. */
    public static int rows(AbsListView list) {
        int footers = list instanceof ListView ? ((ListView) list).getFooterViewsCount() : 0;
        return list.getCount() - footers;
    }

    /** Lays the list out tall enough to hold every row and returns row i. */
    public static View row(AbsListView list, int i) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        return list.getChildAt(i - list.getFirstVisiblePosition());
    }

    public static String rowText(AbsListView list, int i, int id) {
        return ((TextView) row(list, i).findViewById(id)).getText().toString();
    }

    /** Lays the pull-to-refresh box out with every row in sight and drags the list up (load more). */
    public static void pullUp(RefreshLayout refresh) {
        refresh.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        refresh.layout(0, 0, 1080, 20000);
        long t = SystemClock.uptimeMillis();
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 500, 1000, 0));
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 500, 500, 0));
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 500, 500, 0));
    }

    /** The first row whose view id shows this text, or -1. */
    public static int indexOf(AbsListView list, int id, String text) {
        for (int i = 0; i < rows(list); i++) {
            if (text.equals(rowText(list, i, id))) {
                return i;
            }
        }
        return -1;
    }

    public static void clickRow(AbsListView list, int i) {
        list.performItemClick(row(list, i), i, i);
    }

    public static String title(Activity activity) {
        return ((AppHeadView) activity.findViewById(R.id.headview)).getTextCenter();
    }

    /** Taps the title bar's right text. */
    public static void clickRight(Activity activity) {
        activity.findViewById(R.id.tv_head_right).performClick();
    }

    /**
     * In the picker dialog on top: picks option i of an option list, or sets the wheels to these
     * values in order; then confirms.
     */
    public static void pick(int... values) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        View root = dialog.getWindow().getDecorView();
        List<View> found = new ArrayList<View>();
        collect(root, found);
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
        submit.performClick();
    }

    private static void collect(View v, List<View> out) {
        out.add(v);
        if (v instanceof ViewGroup && !(v instanceof ListView) && !(v instanceof NumberPicker)) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }
}
