/*
 * Drives the invitation screen reached from the message centre's "yaoqingxiaoxi" row. It checks
 * what agreeing or refusing does both to the row and to the backend data. open() waits for seven
 * data rows. press() clicks a row's button, polls until the refuse button's text becomes the
 * expected outcome, and then requires the agree button to be gone. Each test reads backend rows
 * through stored() to check the record that the invitation names, along with the readStatus of the
 * message itself.
 */
package come.yifeng.huaqiao_doctor.activity.message;

import android.view.View;
import android.widget.ListView;

import come.yifeng.huaqiao_doctor.R;

import org.junit.Test;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class MessageParentActivityTest extends MessageTestCase {

    private ListView open() throws Exception {
        MessageParentActivity invitations = openKind(openCentre(), "yaoqingxiaoxi", MessageParentActivity.class);
        assertEquals("邀请", text(invitations, R.id.tv_head_center));
        ListView list = (ListView) invitations.findViewById(R.id.lv_data);
        // The rows arrive only after the screen has started, so the count is polled; footer views
        // are left out of the count.
        waitForRows(list, 7);
        return list;
    }

    /** Presses a row's button and waits until the row shows the outcome. */
    private void press(final ListView list, final int i, int button, final String outcome) throws Exception {
        row(list, i).findViewById(button).performClick();
        waitUntil("row " + i + " " + outcome, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Once a row is answered, the refuse button turns into the outcome label, so its
                // text shows when the answer has been applied.
                return outcome.equals(rowText(list, i, R.id.btn_disagree));
            }
        });
        // An answered row keeps no agree button, so the same invitation cannot be answered twice
        // from the list.
        assertEquals(View.GONE, row(list, i).findViewById(R.id.btn_agree).getVisibility());
    }

    @Test
    public void agreeingAndRefusingAnswerTheInvitationAndTheRowShowsTheAnswer() throws Exception {
        ListView list = open();
        assertEquals("刘医生", rowText(list, 0, R.id.tv_name));
        assertEquals("刘医生邀请您参与患者李明的咨询", rowText(list, 0, R.id.tv_content));
        assertEquals("同意", rowText(list, 0, R.id.btn_agree));
        assertEquals("不同意", rowText(list, 0, R.id.btn_disagree));
        // Row 6 is already answered in the stored data, so it opens in the answered state without
        // an agree button.
        assertEquals("已同意", rowText(list, 6, R.id.btn_disagree));
        assertEquals(View.GONE, row(list, 6).findViewById(R.id.btn_agree).getVisibility());

        press(list, 0, R.id.btn_agree, "已同意");
        // Agreeing on row 0 must update both the consult record and the message's readStatus to
        // the same value.
        assertEquals("agreed", stored("doctorConsults", "dc-4001", "status"));
        assertEquals("agreed", stored("messages", "m-2201", "readStatus"));

        press(list, 1, R.id.btn_disagree, "未同意");
        assertEquals("refused", stored("authorizations", "au-4101", "status"));
        assertEquals("refused", stored("messages", "m-2202", "readStatus"));
        // m-2203 is checked to show that answering two rows leaves the other messages unread.
        assertEquals("unread", stored("messages", "m-2203", "readStatus"));
    }

    @Test
    public void anInvitationAnsweredElsewhereIsOnlyMarkedHandled() throws Exception {
        ListView list = open();
        // Setting the stored consult to refused before the press mimics an answer given elsewhere.
        // The screen must then show a toast, mark the message handled, and leave the consult
        // status as it was.
        backend.data().find("doctorConsults", "id", "dc-4001").addProperty("status", "refused");
        press(list, 0, R.id.btn_agree, "已处理");
        assertEquals("该邀请已处理", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertEquals("refused", stored("doctorConsults", "dc-4001", "status"));
        assertEquals("handled", stored("messages", "m-2201", "readStatus"));
    }

    @Test
    public void eachKindOfInvitationReachesWhatItNames() throws Exception {
        ListView list = open();
        press(list, 2, R.id.btn_agree, "已同意");
        assertEquals("agreed", stored("consultations", "cs-4201", "status"));
        // Agreeing to a consultation must add d-1001 to its doctorIds; contains is used so that
        // the check does not depend on the other ids or their order.
        assertTrue(backend.data().find("consultations", "id", "cs-4201").get("doctorIds").toString().contains("d-1001"));

        press(list, 3, R.id.btn_disagree, "未同意");
        assertEquals("refused", stored("bookingConsultations", "bc-4301", "status"));
        // Refusing a booking consultation must leave its doctorIds exactly as stored, a
        // one-element array.
        assertEquals("[\"d-1003\"]", backend.data().find("bookingConsultations", "id", "bc-4301").get("doctorIds").toString());

        press(list, 4, R.id.btn_agree, "已同意");
        assertEquals("agreed", stored("unsignRequests", "us-4401", "status"));

        press(list, 5, R.id.btn_disagree, "未同意");
        assertEquals("refused", stored("autoAuthorizations", "aa-4501", "status"));
        // Refusing an automatic authorization also sets its isAutoAuthorization field to "0".
        assertEquals("0", stored("autoAuthorizations", "aa-4501", "isAutoAuthorization"));
        assertEquals("refused", stored("messages", "m-2206", "readStatus"));
    }
}
