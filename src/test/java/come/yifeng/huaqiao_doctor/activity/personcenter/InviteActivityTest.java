package come.yifeng.huaqiao_doctor.activity.personcenter;

import android.widget.ListView;

import come.yifeng.huaqiao_doctor.PersonNewsTestCase;
import come.yifeng.huaqiao_doctor.R;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class InviteActivityTest extends PersonNewsTestCase {

    @Test
    public void listsTheDoctorsToInvite() throws Exception {
        InviteActivity invite = openFromHome("邀请医生", InviteActivity.class);
        assertEquals("邀请医生", text(invite, R.id.tv_head_center));
        ListView list = (ListView) invite.findViewById(R.id.listview);
        assertTrue(list.getCount() > 0);
        assertTrue(rowText(list, 0, R.id.tv_name).length() > 0);
    }
}
