/*
 * Builds the assistant detail screen directly, passing an AddAssistant under "data" the way the
 * avatar tap does. The AddAssistant is made from the backend's doctorAssistants row for d-1001.
 * The test checks the name, hospital, introduction and service count. It then removes hospital
 * from the row and requires the address line to be hidden.
 */
package come.yifeng.huaqiao_doctor.activity.myinquiry;

import android.content.Intent;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import come.yifeng.huaqiao_doctor.R;
import come.yifeng.huaqiao_doctor.model.AddAssistant;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;

public class AssistantDetailActivityTest extends InquiryTestCase {

    /** Opened as the signed assistant's page opens it from the avatar: the assistant as the server sent it. */
    private AssistantDetailActivity open(JsonObject row) {
        // Gson maps the backend row onto the model, so the screen receives fields with the
        // server's names.
        AddAssistant assistant = new Gson().fromJson(row, AddAssistant.class);
        return Robolectric.buildActivity(AssistantDetailActivity.class, new Intent().putExtra("data", assistant)).setup().get();
    }

    @Test
    public void showsTheSignedAssistant() throws Exception {
        // deepCopy keeps the later remove of "hospital" from changing the stored backend row.
        JsonObject row = backend.data().where("doctorAssistants", "doctorId", "d-1001").get(0).deepCopy();
        AssistantDetailActivity screen = open(row);
        assertEquals("助理基本信息", text(screen, R.id.tv_head_center));
        assertEquals("刘助理", text(screen, R.id.tv_name));
        assertEquals("华侨医院", text(screen, R.id.tv_address));
        assertEquals("健康管理助理", text(screen, R.id.tv_introduction));
        assertEquals("12", text(screen, R.id.tv_service));

        row.remove("hospital");
        assertEquals(View.GONE, open(row).findViewById(R.id.tv_address).getVisibility());
    }
}
