/*
 * Opens the history screen with nothing recorded and checks that the list is empty and the no-data
 * view shows.
 */
package come.yifeng.huaqiao_doctor.activity.personcenter;

import android.view.*;
import android.widget.*;
import come.yifeng.huaqiao_doctor.*;
import org.junit.*;
import static org.junit.Assert.*;

public class PersonHistoryRecordActivityTest extends PersonNewsTestCase {

    @Test
    public void showsTheEmptyHistory() throws Exception {
        PersonHistoryRecordActivity history = openFromHome("历史记录", PersonHistoryRecordActivity.class);
        assertEquals(0, ((ListView) history.findViewById(R.id.lv_historyrecord)).getCount());
        assertEquals(View.VISIBLE, history.findViewById(R.id.no_data_view).getVisibility());
    }
}
