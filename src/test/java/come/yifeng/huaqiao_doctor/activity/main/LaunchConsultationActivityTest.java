/*
 * Checks the consultation screen's two pages. The first page lists 5 entries, and its team field
 * is filled from a team chosen on a separate screen whose result is passed back by hand. The
 * second page holds a booking time set through a date dialog and then a time dialog. On this
 * screen a future time is refused with a toast and a past time is accepted.
 */
package come.yifeng.huaqiao_doctor.activity.main;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import come.yifeng.huaqiao_doctor.R;

import org.junit.Test;

import java.util.Calendar;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class LaunchConsultationActivityTest extends ConsultTestCase {

    @Test
    public void teamIsChosenForAConsultationAndTheBookingTimeIsPicked() throws Exception {
        LaunchConsultationActivity screen = openEntry(signIn(), "发起会诊", LaunchConsultationActivity.class);
        assertEquals("会诊", title(screen));
        View sponsor = page(screen, 0);
        ListView children = (ListView) sponsor.findViewById(R.id.lv_manager);
        // The first page lists 5 entries.
        assertEquals(5, rows(children));
        assertEquals("张三", rowText(children, 0, R.id.tv_name));

        TextView team = (TextView) sponsor.findViewById(R.id.tv_choose_team);
        team.performClick();
        ChooseTeamActivity choose = next(screen, ChooseTeamActivity.class);
        assertEquals("选择团队", title(choose));
        ListView teams = (ListView) choose.findViewById(R.id.lv_data);
        assertEquals(10, rows(teams));
        // A single row tap both chooses the team and finishes the chooser; no confirm step is
        // needed.
        clickRow(teams, 3);
        assertTrue(choose.isFinishing());
        // The chooser's actual result code and intent are replayed into the launching screen,
        // because Robolectric does not deliver results on its own.
        shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivityForResult().intent,
                shadowOf(choose).getResultCode(), shadowOf(choose).getResultIntent());
        assertEquals("李华团队", team.getText().toString());

        TextView time = (TextView) page(screen, 1).findViewById(R.id.tv_time);
        String now = time.getText().toString();
        time.performClick();
        // Picks the last minute of the current year, which is in the future on almost every run of
        // the test.
        pick(Calendar.getInstance().get(Calendar.YEAR), 12, 31);
        pick(23, 59);
        // If the field already shows that exact minute, the pick changes nothing and no toast
        // appears, so the check is skipped.
        if (!now.endsWith("12-31 23:59")) {
            waitForToast("生效时间不能晚于当前时间");
            // A refused pick leaves the earlier text in place.
            assertEquals(now, time.getText().toString());
        }
        time.performClick();
        pick(2008, 3, 5);
        pick(9, 30);
        // A past moment is accepted and shown as yyyy-MM-dd HH:mm with zero-padded fields, so
        // month 3 and hour 9 appear as 03 and 09.
        assertEquals("2008-03-05 09:30", time.getText().toString());
    }
}
