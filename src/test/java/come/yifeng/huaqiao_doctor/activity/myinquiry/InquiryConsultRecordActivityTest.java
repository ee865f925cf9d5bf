/*
 * Opens the consult-record screen from its home entry and checks the pager's two page titles. It
 * waits until the fragment manager holds two fragments and switches to the second page. It then
 * waits for each page's lv_message list to show 15 rows.
 */
package come.yifeng.huaqiao_doctor.activity.myinquiry;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.widget.ListView;

import come.yifeng.huaqiao_doctor.R;

import org.junit.Test;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;

public class InquiryConsultRecordActivityTest extends InquiryTestCase {

    @Test
    public void homeEntryShowsPatientAndDoctorTabs() throws Exception {
        final InquiryConsultRecordActivity screen = openEntry(signIn(), "咨询记录", InquiryConsultRecordActivity.class);
        assertEquals("咨询记录", text(screen, R.id.tv_head_center));
        ViewPager pager = (ViewPager) screen.findViewById(R.id.pager_info);
        assertEquals("患者咨询", pager.getAdapter().getPageTitle(0));
        assertEquals("医生咨询", pager.getAdapter().getPageTitle(1));
        // The pages are created after the screen starts, so the fragment count is polled before
        // any page view is read.
        waitUntil("pages", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return screen.getSupportFragmentManager().getFragments().size() == 2;
            }
        });
        // Switching to page 1 brings the second page forward before both pages' lists are checked.
        pager.setCurrentItem(1);
        for (Fragment page : screen.getSupportFragmentManager().getFragments()) {
            waitRows((ListView) page.getView().findViewById(R.id.lv_message), 15);
        }
    }
}
