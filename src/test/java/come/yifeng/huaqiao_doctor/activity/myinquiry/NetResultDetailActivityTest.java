/*
 * Opens the diagnosis detail screen with a diagnosis id and checks what it renders from the test
 * backend: the date, the follow-up tip, and an expandable list of diagnoses. waitDoctor waits
 * until the doctor's name appears in tv_project. Every test calls it before reading any other
 * field. The second test stores a diagnosis without a follow-up visit straight into the backend's
 * diagnoses table. It then opens an id that the backend does not hold.
 */
package come.yifeng.huaqiao_doctor.activity.myinquiry;

import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import come.yifeng.huaqiao_doctor.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;

public class NetResultDetailActivityTest extends InquiryTestCase {

    /** Opened as the chat opens it on the "stop_diagnose" broadcast: with the diagnosis id. */
    private NetResultDetailActivity open(String diagnosisId) {
        return Robolectric.buildActivity(NetResultDetailActivity.class,
                new Intent().putExtra("diagnosisId", diagnosisId)).setup().get();
    }

    /**
     * Both tests call this first, so their assertions see the loaded detail rather than the empty
     * layout.
     */
    private void waitDoctor(final NetResultDetailActivity screen) throws Exception {
        waitUntil("diagnosis", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "张医生".equals(text(screen, R.id.tv_project));
            }
        });
    }

    @Test
    public void showsTheDiagnosisWithItsFollowUpTip() throws Exception {
        signIn();
        NetResultDetailActivity screen = open("dia-3900");
        waitDoctor(screen);
        assertEquals("诊断详情", text(screen, R.id.tv_head_center));
        assertEquals("2024-05-18", text(screen, R.id.tv_date));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.ll_tip).getVisibility());
        assertEquals("建议您于2024-06-01前进行复诊（网络问诊）。为了您的健康，请多关心自己", text(screen, R.id.tv_tip));

        ExpandableListView list = (ExpandableListView) screen.findViewById(R.id.listview);
        // Group 1 is expanded and the list is measured and laid out, so getChildAt can reach the
        // new rows. Child 1 is that group's header, and children 2 and 3 are its first two content
        // rows.
        assertEquals(2, list.getExpandableListAdapter().getGroupCount());
        list.expandGroup(1);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        assertEquals("其他诊断", ((TextView) list.getChildAt(1).findViewById(R.id.tv_group)).getText().toString());
        assertEquals("高脂血症", ((TextView) list.getChildAt(2).findViewById(R.id.tv_content)).getText().toString());
        assertEquals("是", ((TextView) list.getChildAt(3).findViewById(R.id.tv_content)).getText().toString());
    }

    @Test
    public void hidesTheTipWithoutFollowUpAndReportsAnUnknownDiagnosis() throws Exception {
        signIn();
        // JsonParser parses leniently, so unquoted keys and single-quoted strings are accepted.
        // isSubsequentVisit is set to '0', and the assertion below shows this value leaves ll_tip
        // hidden.
        JsonObject noVisit = JsonParser.parseString("{id:'dia-3901', doctorId:'d-1001', businessId:'inq-3001',"
                + " diagnosisDate:'2024-05-20T10:00:00', isSubsequentVisit:'0', diagnosisItems:"
                + " [{diagnosisTypeEnum:'MAIN_DIAGNOSIS', diseaseName:'高血压', isWaitCheck:'0'}]}").getAsJsonObject();
        backend.data().table("diagnoses").add(noVisit);
        NetResultDetailActivity screen = open("dia-3901");
        waitDoctor(screen);
        assertEquals(View.GONE, screen.findViewById(R.id.ll_tip).getVisibility());

        // An id absent from the backend ends in a failure toast; the returned activity is not
        // needed.
        open("dia-0000");
        waitForToast("失败");
    }
}
