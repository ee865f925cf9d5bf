/*
 * Checks the patient-description screen in the three ways it can be opened. It can come from the
 * inquiry chat's patient bar, from a PatienDescribe under "info", or from a consultation under
 * "infoconsulation" with an "isReal" flag. describe() builds the PatienDescribe from a loosely
 * written JSON string, so each test can choose the guide result and the report URLs. The tests
 * cover the formatted header lines, the report grid and its image viewer, and an empty
 * description. They also cover the guide and image sections hidden when empty, and which lines
 * each isReal value hides.
 */
package come.yifeng.huaqiao_doctor.activity.myinquiry;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.google.gson.Gson;
import com.hyphenate.easeui.model.InquiryConsulationList;

import come.yifeng.huaqiao_doctor.R;
import come.yifeng.huaqiao_doctor.activity.information.ImgPageActivity;
import come.yifeng.huaqiao_doctor.activity.main.MainActivity;
import come.yifeng.huaqiao_doctor.im.ui.ChatActivity;
import come.yifeng.huaqiao_doctor.model.PatienDescribe;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;

public class InquiryDetailActivityTest extends InquiryTestCase {
    /**
     * Prefix for report image URLs; each report is this prefix followed by a file id.
     */
    private static final String PHOTO = "https://api.clinic.example/common/v1/file/";

    /** The inquiry as the chat holds it (model PatienDescribe) and hands it on under "info". */
    private static PatienDescribe describe(String guide, String reports) {
        // Gson's default reader accepts the single quotes and unquoted keys. The guide and report
        // values are spliced in raw, so callers pass a quoted string, a JSON array or the literal
        // null.
        return new Gson().fromJson("{inquiryId:'inq-3001', userId:'p-2001', userName:'李明', doctorName:'张医生',"
                + " doctorDepartment:'内科', createTime:'2024-05-20T09:30:00', bookingDate:'2024-05-21T00:00:00',"
                + " bookingTime:'08:30-09:00', illnessDescribe:'头晕乏力三天，血压偏高', guideResult:" + guide
                + ", illnessReports:" + reports + "}", PatienDescribe.class);
    }

    @Test
    public void showsThePatientsDescriptionAndOpensAReport() throws Exception {
        // from the patient bar of the inquiry chat that a home row opens
        MainActivity home = signIn();
        ListView inquiries = (ListView) home.findViewById(R.id.lv_data);
        waitRows(inquiries, 3);
        // Row 0 of the home list is the inquiry whose chat shows the patient bar used below.
        inquiries.performItemClick(inquiries.getChildAt(0), 0, 0);
        ChatActivity chat = next(home, ChatActivity.class);
        // The chat fills in the patient description after opening, so its text is polled before
        // the bar is clicked.
        waitUntil("the patient", () -> text(chat, R.id.tv_content).equals("头晕乏力三天，血压偏高"));
        click(chat, R.id.relative);
        InquiryDetailActivity screen = next(chat, InquiryDetailActivity.class);
        assertEquals("患者描述", text(screen, R.id.tv_head_center));
        assertEquals("发起时间:2024-05-20 09:30:00", text(screen, R.id.tv_start));
        assertEquals("问诊时间:2024-05-21 08:30-09:00", text(screen, R.id.tv_inquiry));
        assertEquals("医生:张医生", text(screen, R.id.tv_doctor));
        assertEquals("问诊科室:内科", text(screen, R.id.tv_department));
        assertEquals("头晕乏力三天，血压偏高", text(screen, R.id.tv_describe));
        assertEquals("建议心内科就诊", text(screen, R.id.tv_describe_assistent));

        PatienDescribe info = describe("'建议心内科就诊'", "['" + PHOTO + "f-1', '" + PHOTO + "f-2']");
        InquiryDetailActivity reports = Robolectric.buildActivity(InquiryDetailActivity.class,
                new Intent().putExtra("info", info)).setup().get();
        GridView images = (GridView) reports.findViewById(R.id.gd_img);
        assertEquals(2, images.getCount());

        // A null view is enough because the click is handled by position; position 1 is the second
        // report, f-2.
        images.performItemClick(null, 1, 1);
        ImgPageActivity viewer = next(reports, ImgPageActivity.class);
        // The viewer receives every URL as one JSON array string under "url". Index 1 is f-2, and
        // the page label reads "2/2" for the second of two images.
        assertEquals(PHOTO + "f-2", new JSONArray(viewer.getIntent().getStringExtra("url")).getString(1));
        assertEquals("2/2", text(viewer, R.id.tv_page));
    }

    @Test
    public void opensAnInquiryWithoutADescription() {
        PatienDescribe info = describe("null", "[]");
        // describe() always sets illnessDescribe, so it is cleared here. The missing description
        // must show as empty text while the other lines still fill in.
        info.setIllnessDescribe(null);
        InquiryDetailActivity screen = Robolectric.buildActivity(InquiryDetailActivity.class,
                new Intent().putExtra("info", info)).setup().get();
        assertEquals("医生:张医生", text(screen, R.id.tv_doctor));
        assertEquals("", text(screen, R.id.tv_describe));
    }

    @Test
    public void hidesWhatTheInquiryLacksAndShowsConsultations() {
        InquiryDetailActivity bare = Robolectric.buildActivity(InquiryDetailActivity.class,
                new Intent().putExtra("info", describe("null", "[]"))).setup().get();
        // With guideResult null and no reports, both the guide section and the image section are
        // hidden.
        assertEquals(View.GONE, bare.findViewById(R.id.linear_lead).getVisibility());
        assertEquals(View.GONE, bare.findViewById(R.id.linear_img).getVisibility());

        InquiryConsulationList consultation = new Gson().fromJson("{doctorUserName:'刘医生',"
                + " bookingTime:'2024-05-22T10:00:00', illnessDescription:'血压控制不佳'}", InquiryConsulationList.class);
        InquiryDetailActivity booked = Robolectric.buildActivity(InquiryDetailActivity.class,
                new Intent().putExtra("infoconsulation", consultation).putExtra("isReal", "")).setup().get();
        // The booking time "2024-05-22T10:00:00" is shown as "2024-05-22 10:00:00", with the T
        // replaced by a space after the label.
        assertEquals("问诊时间:2024-05-22 10:00:00", text(booked, R.id.tv_inquiry));
        assertEquals("医生:刘医生", text(booked, R.id.tv_doctor));
        // With an empty isReal the doctor line is shown but the start-time line is hidden.
        assertEquals(View.GONE, booked.findViewById(R.id.tv_start).getVisibility());
        assertEquals("血压控制不佳", text(booked, R.id.tv_describe));

        InquiryDetailActivity real = Robolectric.buildActivity(InquiryDetailActivity.class,
                new Intent().putExtra("infoconsulation", consultation).putExtra("isReal", "2")).setup().get();
        // With isReal "2" the doctor line and the relative_app block are hidden, yet the
        // description is still shown.
        assertEquals(View.GONE, real.findViewById(R.id.tv_doctor).getVisibility());
        assertEquals(View.GONE, real.findViewById(R.id.relative_app).getVisibility());
        assertEquals("血压控制不佳", text(real, R.id.tv_describe));
    }
}
