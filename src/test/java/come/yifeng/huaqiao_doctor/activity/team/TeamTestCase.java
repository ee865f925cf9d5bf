/*
 * Holds the helpers that the team and schedule tests share, built on AppTestCase's signIn,
 * openEntry, click, next, waitUntil and backend data. Navigation helpers record the opened team
 * list in myTeam. Other helpers seed or count schedule records, build date strings relative to
 * today, and read or drive list rows, popups and dialogs under Robolectric. createTeam needs
 * myTeam to be set first, either by myTeams() or directly, as MyTeamActivityTest does. Row helpers
 * measure and lay out a list before reading its children, because child views exist only after
 * layout.
 */
package come.yifeng.huaqiao_doctor.activity.team;

import android.app.Activity;
import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import come.yifeng.huaqiao_doctor.AppTestCase;
import come.yifeng.huaqiao_doctor.R;
import come.yifeng.huaqiao_doctor.model.MyDate;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.function.Predicate;

import static org.robolectric.Shadows.shadowOf;

/** Steps the team and schedule tests share: the team list, rows of lists, dialogs and pickers. */
public abstract class TeamTestCase extends AppTestCase {
    /**
     * The team list opened last. createTeam, ownTeam and teamSchedule read it, and finished()
     * hands results back to it.
     */
    protected MyTeamActivity myTeam;

    /** Signs in, opens 我的团队 from the home screen and waits for the doctor's teams. */
    protected MyTeamActivity myTeams() throws Exception {
        myTeam = openEntry(signIn(), "我的团队", MyTeamActivity.class);
        // The expected count comes from d-1001's memberships in backend data, so it follows any
        // changes a test made there first.
        waitRows(myTeam, R.id.lv_data, teamsOf("d-1001"));
        return myTeam;
    }

    /** Creates a team through the real screens and waits until the team list shows it. */
    protected void createTeam(String name) throws Exception {
        // Counted before creating, so that the wait below expects exactly one more row.
        int before = rows(myTeam, R.id.lv_data);
        click(myTeam, R.id.tv_create_team);
        CreateTeamActivity create = next(myTeam, CreateTeamActivity.class);
        type(create, R.id.edt_create, name);
        click(create, R.id.tv_head_right);
        // Confirms the creation dialog.
        sure();
        // Passes the create screen's result back to the list, after which the test waits for the
        // new row.
        finished(myTeam, create);
        waitRows(myTeam, R.id.lv_data, before + 1);
    }

    /** Creates 神经内科团队 and opens its settings from the team list. */
    protected TeamSettingActivity ownTeam() throws Exception {
        // The count before creating is the index the new team takes when it is appended last; for
        // example, two teams give index 2.
        int teams = rows(myTeams(), R.id.lv_data);
        createTeam("神经内科");
        return openRow(myTeam, R.id.lv_data, teams, TeamSettingActivity.class);
    }

    /** The schedule of one of the doctor's teams: its row, its settings, 会诊排班. */
    protected ScheduleTeamActivity teamSchedule(String teamName) throws Exception {
        int row = position(myTeams(), R.id.lv_data, R.id.tv_name, teamName);
        TeamSettingActivity setting = openRow(myTeam, R.id.lv_data, row, TeamSettingActivity.class);
        click(setting, R.id.tv_schedule);
        return next(setting, ScheduleTeamActivity.class);
    }

    /** The teams the signed-in doctor belongs to in the backend stand-in. */
    protected int teamsOf(String doctorId) {
        // Counts the teams whose memberIds contain the id and skips teams without that array. For
        // example, membership in t-1201 and t-1202 gives 2.
        return (int) backend.data().table("teams").stream().filter(team -> team.has("memberIds")
                && team.getAsJsonArray("memberIds").contains(new JsonPrimitive(doctorId))).count();
    }

    /** A slot of 内分泌团队 in the backend stand-in: 赵敏 on duty, scheduled by 陈志强. */
    protected JsonObject addSlot(String day, String period) {
        // The JSON uses single quotes, which Gson's parser accepts. The test sets the id, day,
        // period and createDate afterwards on each new slot.
        JsonObject slot = JsonParser.parseString("{'teamId': 't-1202', 'doctors': [{'id': 'd-1204', 'name': '赵敏'}],"
                + " 'scheduleDoctor': {'id': 'd-1203', 'name': '陈志强'}}").getAsJsonObject();
        slot.addProperty("id", backend.data().newId("ts-"));
        slot.addProperty("scheduleDate", day);
        slot.addProperty("period", period);
        // createDate is the day followed by T00:00:00.
        slot.addProperty("createDate", day + "T00:00:00");
        backend.data().table("teamSchedules").add(slot);
        return slot;
    }

    /** A slot of the doctor's own schedule (我的排班) in the backend stand-in. */
    protected void addPersonalSlot(String day, String begin, String end) {
        JsonObject slot = JsonParser.parseString("{'doctorId': 'd-1001', 'serviceType': 'DOCTOR_NETWORK_INQUIRY',"
                + " 'serviceTypeName': '网络问诊', 'timeType': 'Forenoon'}").getAsJsonObject();
        slot.addProperty("id", backend.data().newId("sc-"));
        // Stored as day plus T00:00:00, which is the prefix personalSlots matches with day().
        slot.addProperty("date", day + "T00:00:00");
        slot.addProperty("beginTime", begin);
        slot.addProperty("endTime", end);
        backend.data().table("schedules").add(slot);
    }

    /** The doctor's own slots in the backend stand-in on these days, counted from today. */
    protected int personalSlots(int fromDay, int toDay) {
        // Counts d-1001's slots whose date starts with a day in the inclusive range. For example,
        // fromDay 0 and toDay 2 checks today and the next two days. A slot can match at most one
        // day, so it counts at most once.
        int count = 0;
        for (JsonObject slot : backend.data().where("schedules", "doctorId", "d-1001")) {
            for (int d = fromDay; d <= toDay; d++) {
                count += slot.get("date").getAsString().startsWith(day(d)) ? 1 : 0;
            }
        }
        return count;
    }

    private static Calendar calendar(int fromToday) {
        Calendar calendar = Calendar.getInstance();
        // Calendar.add rolls over month and year ends, so day(1) on a month's last day gives the
        // 1st of the next month.
        calendar.add(Calendar.DAY_OF_MONTH, fromToday);
        return calendar;
    }

    protected static String day(int fromToday) {
        // Formats as yyyy-MM-dd with the US locale, so digits and separators stay fixed.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(calendar(fromToday).getTime());
    }

    /** The same day as 我的排班 writes it, yyyy年MM月dd日. */
    protected static String chineseDay(int fromToday) {
        // The three number groups are rewritten in place, turning "Y-M-D" into "Y年M月D日" without
        // changing the digits.
        return day(fromToday).replaceFirst("(\\d+)-(\\d+)-(\\d+)", "$1年$2月$3日");
    }

    protected static String weekday(int fromToday) {
        // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so subtracting one indexes the
        // string starting at 日. A Wednesday gives 4 − 1 = 3, which is 三.
        return "周" + "日一二三四五六".charAt(calendar(fromToday).get(Calendar.DAY_OF_WEEK) - 1);
    }

    protected static View page(FragmentActivity activity, Class<?> fragment) {
        // Returns the view of the first support fragment of the given class, and fails if there is
        // none.
        for (Fragment page : activity.getSupportFragmentManager().getFragments()) {
            if (fragment.isInstance(page)) {
                return page.getView();
            }
        }
        throw new AssertionError("no page " + fragment.getSimpleName());
    }

    /**
     * Clicks the first grid cell whose MyDate time_data equals the yyyy-MM-dd day. It fails if the
     * month shown does not contain that day.
     */
    protected static void tapDay(Activity activity, String day) {
        GridView grid = (GridView) activity.findViewById(R.id.gv_date);
        for (int i = 0; i < grid.getCount(); i++) {
            if (day.equals(((MyDate) grid.getItemAtPosition(i)).getTime_data())) {
                grid.performItemClick(null, i, i);
                return;
            }
        }
        throw new AssertionError("no day " + day);
    }

    /** Opens the header menu once the screen has built it and returns its entries. */
    protected ListView menu(Activity activity) throws Exception {
        // While no popup is showing, each poll clicks the menu button again, because the screen
        // may not have built its menu yet. The loop ends once the latest popup is showing.
        waitUntil("menu", () -> {
            if (popup() == null || !popup().isShowing()) {
                click(activity, R.id.iv_head_right);
            }
            return popup() != null && popup().isShowing();
        });
        return (ListView) popup().getContentView().findViewById(R.id.lv_data);
    }

    private static PopupWindow popup() {
        // This is the most recent popup window the application recorded, or null if none was
        // shown.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    protected static int rows(Activity activity, int listId) {
        AbsListView list = (AbsListView) activity.findViewById(listId);
        // getCount includes footer views, so they are subtracted for a ListView. For example, five
        // items plus a loading footer gives 6 − 1 = 5.
        return list.getCount() - (list instanceof ListView ? ((ListView) list).getFooterViewsCount() : 0);
    }

    protected void waitRows(Activity activity, int listId, int count) throws Exception {
        waitUntil(count + " rows", () -> rows(activity, listId) == count);
    }

    protected static View row(Activity activity, int listId, int position) {
        AbsListView list = (AbsListView) activity.findViewById(listId);
        // Measures at 1080 wide and at most 1920 tall and lays the list out, so that child views
        // exist. Only rows that fit in that height get a child; for the others, getChildAt returns
        // null.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, 1920);
        // Child indexes start at the first visible position, so the adapter position is shifted by
        // it.
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    protected static String rowText(Activity activity, int listId, int position, int viewId) {
        return ((TextView) row(activity, listId, position).findViewById(viewId)).getText().toString();
    }

    /**
     * Returns the first row whose text view equals the text and fails if none does. Each check
     * lays the list out again.
     */
    protected static int position(Activity activity, int listId, int viewId, String text) {
        for (int i = 0; i < rows(activity, listId); i++) {
            if (text.equals(rowText(activity, listId, i, viewId))) {
                return i;
            }
        }
        throw new AssertionError("no row " + text);
    }

    protected <T extends Activity> T openRow(Activity activity, int listId, int position, Class<T> expected)
            throws Exception {
        ((AbsListView) activity.findViewById(listId)).performItemClick(row(activity, listId, position), position, position);
        return next(activity, expected);
    }

    protected static void sure() {
        // Presses tv_sure on the dialog shown most recently.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_sure).performClick();
    }

    protected static void pick(String option) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Takes the first ListView in the dialog, clicks the item that equals the option, and then
        // confirms with tv_sure.
        ListView options = (ListView) find(dialog.getWindow().getDecorView(), v -> v instanceof ListView);
        for (int i = 0; i < options.getCount(); i++) {
            if (option.equals(options.getItemAtPosition(i))) {
                options.performItemClick(null, i, i);
                dialog.findViewById(R.id.tv_sure).performClick();
                return;
            }
        }
        throw new AssertionError("no option " + option);
    }

    protected static void choose(Activity activity, int field, String option) {
        // The field click is expected to open the option dialog that pick() then reads.
        click(activity, field);
        pick(option);
    }

    protected static void press(String label) {
        // Clicks the first TextView in the latest dialog whose text equals the label. If none
        // matches, find returns null and performClick throws a NullPointerException.
        find(ShadowDialog.getLatestDialog().getWindow().getDecorView(),
                v -> v instanceof TextView && label.equals(((TextView) v).getText().toString())).performClick();
    }

    /**
     * Searches depth first, testing the view before its children in child order. It returns the
     * first match, or null if nothing matches.
     */
    private static View find(View view, Predicate<View> wanted) {
        if (wanted.test(view)) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), wanted);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Waits until a screen opened by the caller closes, and hands its result back to the caller. */
    protected void finished(Activity caller, Activity child) throws Exception {
        waitUntil(child.getClass().getSimpleName() + " to close", child::isFinishing);
        // ShadowActivity.receiveResult looks up the request code from the child's starting intent
        // and gives the caller the child's result code and data. That is how the caller reacts to
        // the closed screen.
        shadowOf(caller).receiveResult(child.getIntent(), shadowOf(child).getResultCode(),
                shadowOf(child).getResultIntent());
    }
}
