package come.yifeng.huaqiao_doctor.activity.team;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import come.yifeng.huaqiao_doctor.AppTestCase;
import come.yifeng.huaqiao_doctor.R;

import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Steps the team and schedule tests share: the team list, rows of lists, dialogs and pickers. */
public abstract class TeamTestCase extends AppTestCase {

    /** Signs in and opens 我的团队 from the home screen. */
    protected MyTeamActivity myTeams() throws Exception {
        return openEntry(signIn(), "我的团队", MyTeamActivity.class);
    }

    /** Creates a team through the real screens and waits until the team list shows it. */
    protected void createTeam(final MyTeamActivity myTeam, String name) throws Exception {
        final int before = rows(myTeam, R.id.lv_data);
        click(myTeam, R.id.tv_create_team);
        CreateTeamActivity create = next(myTeam, CreateTeamActivity.class);
        type(create, R.id.edt_create, name);
        click(create, R.id.tv_head_right);
        sure();
        finished(myTeam, create);
        waitRows(myTeam, R.id.lv_data, before + 1);
    }

    /** Rows of a list, without a load-more footer; laid out so that they can be read. */
    protected static int rows(Activity activity, int listId) {
        AbsListView list = (AbsListView) activity.findViewById(listId);
        int footers = list instanceof ListView ? ((ListView) list).getFooterViewsCount() : 0;
        return list.getCount() - footers;
    }

    protected void waitRows(final Activity activity, final int listId, final int count) throws Exception {
        waitUntil(count + " rows", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return rows(activity, listId) == count;
            }
        });
    }

    protected static View row(Activity activity, int listId, int position) {
        AbsListView list = (AbsListView) activity.findViewById(listId);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, 1920);
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    protected static String rowText(Activity activity, int listId, int position, int viewId) {
        return ((TextView) row(activity, listId, position).findViewById(viewId)).getText().toString();
    }

    /** The row whose view shows this text. */
    protected static int position(Activity activity, int listId, int viewId, String text) {
        for (int i = 0; i < rows(activity, listId); i++) {
            if (text.equals(rowText(activity, listId, i, viewId))) {
                return i;
            }
        }
        throw new AssertionError("no row " + text);
    }

    /** The teams the doctor belongs to in the backend stand-in. */
    protected int teamsOf(String doctorId) {
        int count = 0;
        for (JsonObject team : backend.data().table("teams")) {
            if (team.has("memberIds") && team.getAsJsonArray("memberIds").contains(new JsonPrimitive(doctorId))) {
                count++;
            }
        }
        return count;
    }

    /** Taps a row of a list and returns the screen it opens. */
    protected <T extends Activity> T openRow(Activity activity, int listId, int position, Class<T> expected)
            throws Exception {
        AbsListView list = (AbsListView) activity.findViewById(listId);
        list.performItemClick(row(activity, listId, position), position, position);
        return next(activity, expected);
    }

    /** Presses the confirm button of the dialog on top. */
    protected static void sure() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.tv_sure).performClick();
    }

    /** Chooses an option in the picker on top and confirms it. */
    protected static void pick(String option) {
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
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                ListView found = findList(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Waits until a screen opened by the caller closes, and hands its result back to the caller. */
    protected void finished(Activity caller, final Activity child) throws Exception {
        waitUntil(child.getClass().getSimpleName() + " to close", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return child.isFinishing();
            }
        });
        shadowOf(caller).receiveResult(child.getIntent(), shadowOf(child).getResultCode(),
                shadowOf(child).getResultIntent());
    }
}
