/*
 * Opens the invite screen from home and checks only that the first listed doctor has a non-empty
 * name.
 */
package come.yifeng.huaqiao_doctor.activity.personcenter;

import android.widget.*;
import come.yifeng.huaqiao_doctor.*;
import org.junit.*;
import static org.junit.Assert.*;

public class InviteActivityTest extends PersonNewsTestCase {

    @Test
    public void listsTheDoctorsToInvite() throws Exception {
        InviteActivity invite = openFromHome("邀请医生", InviteActivity.class);
        ListView list = (ListView) invite.findViewById(R.id.listview);
        assertTrue(rowText(list, 0, R.id.tv_name).length() > 0);
    }
}
