/*
 * Checks that the advice screen pages through months. It first seeds one extra advice, dated a
 * month back, by copying an existing record. It then opens the screen from the first client's info
 * page and expects two rows this month. After the left arrow it expects one row, the seeded copy,
 * and after the right arrow two rows again. Clicking the older row must put that advice, with the
 * copy's id, into the started screen's intent.
 */
package come.yifeng.huaqiao_doctor.activity.signclient;

import android.widget.ListView;

import com.google.gson.JsonObject;

import come.yifeng.huaqiao_doctor.R;
import come.yifeng.huaqiao_doctor.SignManTestCase;
import come.yifeng.huaqiao_doctor.activity.manager.ManagerBasicInfoActivity;
import come.yifeng.huaqiao_doctor.activity.manager.ManagerDoctorAdviceActivity;
import come.yifeng.huaqiao_doctor.model.DoctorAdvice;

import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import static org.junit.Assert.assertEquals;

public class SignClientHealthyAdviceActivityTest extends SignManTestCase {

    @Test
    public void listsTheAdviceSentToTheClientMonthByMonth() throws Exception {
        // Last month is computed from the current clock, so the seeded advice always lands one
        // month before whatever month the test runs in.
        Calendar lastMonth = Calendar.getInstance();
        lastMonth.add(Calendar.MONTH, -1);
        // deepCopy keeps the edits below off the original adv-302 record, which must still count
        // among this month's rows.
        JsonObject earlier = backend.data().find("healthAdvices", "id", "adv-302").deepCopy();
        earlier.addProperty("id", "adv-399");
        earlier.addProperty("doctorName", "李医生");
        // The timestamp is written without a zone, in the same pattern the month and day
        // assertions format with, from the shifted calendar.
        earlier.addProperty("updateTime", new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").format(lastMonth.getTime()));
        backend.data().table("healthAdvices").add(earlier);

        ManagerBasicInfoActivity info = openClient(0);
        click(info, R.id.tv_history);
        SignClientHealthyAdviceActivity advice = next(info, SignClientHealthyAdviceActivity.class);
        // The month header must show the current year and month when the screen opens.
        assertEquals(new SimpleDateFormat("yyyy年MM月").format(new Date()), text(advice, R.id.tv_time));
        ListView list = (ListView) advice.findViewById(R.id.lv_data);
        waitForRows(list, 2);
        assertEquals("建议医生：张医生", rowText(list, 0, R.id.tv_name));
        // The top row carries today's date, formatted as year-month-day.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date()), rowText(list, 0, R.id.tv_time));

        click(advice, R.id.iv_left);
        // The left arrow must move the header back exactly one month.
        assertEquals(new SimpleDateFormat("yyyy年MM月").format(lastMonth.getTime()), text(advice, R.id.tv_time));
        // Only the seeded copy falls in the earlier month.
        waitForRows(list, 1);
        assertEquals("建议医生：李医生", rowText(list, 0, R.id.tv_name));
        clickRow(list, 0);
        // The opened screen's intent must carry the clicked advice as a serializable DoctorAdvice.
        DoctorAdvice opened = (DoctorAdvice) next(advice, ManagerDoctorAdviceActivity.class).getIntent().getSerializableExtra("doctor_advice");
        assertEquals("adv-399", opened.getId());

        // The right arrow returns to the current month, and its two rows must load again.
        click(advice, R.id.iv_right);
        waitForRows(list, 2);
    }
}
