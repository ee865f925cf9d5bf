/*
 * Tests the ECG report tab of a signed client, reached from the client's info screen through the
 * warn setting and the third tab. Before opening, one report's url is blanked in backend data. The
 * list shows two reports with a formatted title and begin time. Only the row with a url starts
 * WebActivity, with the page url and 报告详情 as extras.
 */
package come.yifeng.huaqiao_doctor.fragment.advice;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ListView;

import come.yifeng.huaqiao_doctor.R;
import come.yifeng.huaqiao_doctor.SignManTestCase;
import come.yifeng.huaqiao_doctor.activity.WebActivity;
import come.yifeng.huaqiao_doctor.activity.manager.ManagerBasicInfoActivity;
import come.yifeng.huaqiao_doctor.activity.signclient.SignClientSignParamActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class TelepathyReportFragmentTest extends SignManTestCase {

    @Test
    public void listsTheClientsEcgReportsAndOpensThoseWithAPage() throws Exception {
        // The report with this beginTime becomes the one without a page; the test then expects it
        // at row 1.
        backend.data().find("ecgReports", "beginTime", "2024-05-18T09:00:00").addProperty("url", "");
        ManagerBasicInfoActivity info = openClient(0);
        click(info, R.id.tv_warn_setting);
        SignClientSignParamActivity signs = next(info, SignClientSignParamActivity.class);
        ((ViewGroup) ((ViewGroup) signs.findViewById(R.id.tabs_info)).getChildAt(0)).getChildAt(2).performClick();
        ListView reports = (ListView) page(signs, TelepathyReportFragment.class, null, null).findViewById(R.id.lv_list);
        waitForRows(reports, 2);
        assertEquals("05月20日测量报告", rowText(reports, 0, R.id.tv_title));
        assertEquals("05-20 10:12:00", rowText(reports, 0, R.id.tv_begin));

        clickRow(reports, 0);
        Intent page = shadowOf(signs).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), page.getComponent().getClassName());
        // The url extra ends with the report's id.
        assertEquals("https://api.clinic.example/jiankang/ecg/report/ecg-5002", page.getSerializableExtra("url"));
        assertEquals("报告详情", page.getSerializableExtra("title"));
        // a report without a page opens nothing
        clickRow(reports, 1);
        assertNull(shadowOf(signs).getNextStartedActivity());
    }
}
