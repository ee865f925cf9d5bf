/*
 * Follows a follow-up push sent through an assistant. One visit is checked on the first page of
 * the follow-up screen, the push dialog sends it to the assistant list, and tapping an assistant
 * finishes that list with the assistant's id. The list also sends a follow-up update broadcast.
 * Handing the result back to the follow-up screen sends the push, and the visit record then stores
 * the push type and the assistant.
 */
package come.yifeng.huaqiao_doctor.activity.manager;

import android.content.Intent;
import android.widget.ListView;

import com.google.gson.JsonObject;

import come.yifeng.huaqiao_doctor.R;
import come.yifeng.huaqiao_doctor.SignManTestCase;
import come.yifeng.huaqiao_doctor.activity.main.FollowUpVisitActivity;
import come.yifeng.huaqiao_doctor.fragment.consult.ConsultationListFragment;
import come.yifeng.huaqiao_doctor.model.FollowUpVisitAttention;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AssistantActivityTest extends SignManTestCase {

    @Test
    public void picksTheAssistantThatAFollowUpPushGoesThrough() throws Exception {
        FollowUpVisitActivity visits = openEntry(signIn(), "随访提醒", FollowUpVisitActivity.class);
        // The list lives in the first page fragment, found through its position argument 0.
        ListView list = (ListView) page(visits, ConsultationListFragment.class, "position", 0).findViewById(R.id.lv_data);
        waitUntil("visits", () -> rows(list) > 0);
        // The visit to push is chosen by its checkbox, not by a row tap.
        row(list, 0).findViewById(R.id.checkbox_choose).performClick();
        // The visit id is read from the adapter item so the backend record can be found
        // afterwards.
        String visitId = ((FollowUpVisitAttention) list.getItemAtPosition(0)).getId();
        click(visits, R.id.iv_head_right2);
        // The push dialog offers more than one route; this tap picks the assistant route.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_assistant).performClick();

        AssistantActivity assistants = next(visits, AssistantActivity.class);
        ListView rows = (ListView) assistants.findViewById(R.id.lv_data);
        waitForRows(rows, 2);
        assertEquals("刘助理", rowText(rows, 0, R.id.tv_name));
        // A single row tap picks the assistant and finishes the list.
        clickRow(rows, 0);
        assertTrue(assistants.isFinishing());
        assertEquals("a-4001", shadowOf(assistants).getResultIntent().getStringExtra("assistantUserId"));
        List<Intent> broadcasts = shadowOf(assistants.getApplication()).getBroadcastIntents();
        // Only the latest broadcast is checked, since earlier steps may have sent others.
        assertEquals("UPDATE_FOLLOW_VISIT_ACTION", broadcasts.get(broadcasts.size() - 1).getAction());

        // The push is sent only once this result reaches the follow-up screen, which Robolectric
        // does not do on its own.
        returnResult(visits, assistants);
        waitForToast("推送发送成功");
        JsonObject visit = backend.data().find("anytimeVisits", "id", visitId);
        assertEquals("ASSISTANT", field(visit, "pushType"));
        assertEquals("a-4001", field(visit, "assistantUserId"));
    }
}
