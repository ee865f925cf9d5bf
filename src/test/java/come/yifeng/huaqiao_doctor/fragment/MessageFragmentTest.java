package come.yifeng.huaqiao_doctor.fragment;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.ListView;

import come.yifeng.huaqiao_doctor.AppTestCase;
import come.yifeng.huaqiao_doctor.R;
import come.yifeng.huaqiao_doctor.activity.myinquiry.InquiryConsultRecordActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.concurrent.Callable;

import static come.yifeng.huaqiao_doctor.activity.main.ConsultViews.row;
import static come.yifeng.huaqiao_doctor.activity.main.ConsultViews.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

public class MessageFragmentTest extends AppTestCase {

    /** A fragment no screen hosts yet, in a plain host. */
    private static ListView host(Fragment fragment) {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
        host.getSupportFragmentManager().executePendingTransactions();
        return (ListView) fragment.getView().findViewById(R.id.lv_message);
    }

    @Test
    public void placeholderListsShowFifteenRows() throws Exception {
        final InquiryConsultRecordActivity records = openEntry(signIn(), "咨询记录", InquiryConsultRecordActivity.class);
        final String tag = "android:switcher:" + R.id.pager_info + ":0";
        waitUntil("patient page", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Fragment page = records.getSupportFragmentManager().findFragmentByTag(tag);
                return page != null && page.getView() != null;
            }
        });
        ListView patients = (ListView) records.getSupportFragmentManager().findFragmentByTag(tag)
                .getView().findViewById(R.id.lv_message);
        assertEquals(15, rows(patients));
        assertNotNull(row(patients, 14));

        for (ListView list : new ListView[]{host(new MessageFragment()), host(new ManagerInquiryFragment())}) {
            assertEquals(15, rows(list));
            assertNotNull(row(list, 14));
        }
    }
}
