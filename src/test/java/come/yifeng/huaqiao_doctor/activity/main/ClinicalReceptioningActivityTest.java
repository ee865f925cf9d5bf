package come.yifeng.huaqiao_doctor.activity.main;

import android.widget.ListView;

import come.yifeng.huaqiao_doctor.AppTestCase;
import come.yifeng.huaqiao_doctor.R;

import org.junit.Test;

import static come.yifeng.huaqiao_doctor.activity.main.ConsultViews.title;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

public class ClinicalReceptioningActivityTest extends AppTestCase {

    @Test
    public void placeholderOpensWithItsTitleAndNoRows() throws Exception {
        final ClinicalReceptioningActivity screen = openEntry(signIn(), "正在接诊", ClinicalReceptioningActivity.class);
        assertEquals("正在接诊", title(screen));
        // its list request has no address yet, so no reply ever fills the list
        waitUntil("request done", new java.util.concurrent.Callable<Boolean>() {
            private final long until = System.currentTimeMillis() + 500;

            @Override
            public Boolean call() {
                return System.currentTimeMillis() > until;
            }
        });
        assertNull(((ListView) screen.findViewById(R.id.lv_data)).getAdapter());
    }
}
