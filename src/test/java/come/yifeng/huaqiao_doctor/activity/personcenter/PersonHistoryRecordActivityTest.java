package come.yifeng.huaqiao_doctor.activity.personcenter;

import android.view.View;
import android.widget.ListView;

import come.yifeng.huaqiao_doctor.PersonNewsTestCase;
import come.yifeng.huaqiao_doctor.R;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class PersonHistoryRecordActivityTest extends PersonNewsTestCase {

    @Test
    public void showsTheEmptyHistory() throws Exception {
        PersonHistoryRecordActivity history = openFromHome("历史记录", PersonHistoryRecordActivity.class);
        assertEquals("历史记录", text(history, R.id.tv_head_center));
        assertEquals(0, ((ListView) history.findViewById(R.id.lv_historyrecord)).getCount());
        assertEquals(View.VISIBLE, history.findViewById(R.id.no_data_view).getVisibility());
    }
}
