/*
 * Reaches the doctor profile by tapping an avatar in the consult chooser's doctor page. That page
 * is opened for inquiry inq-3002 with source "2" and waited on until it shows eight rows.
 * openFromAvatar polls until the profile's name matches, because the profile fills in after the
 * screen starts. The tests check the full profile for row 5, including a one-column team grid.
 * They also check that row 0's doctor has the address and specialty lines hidden. Finally, opening
 * the screen by userId for an unknown doctor must show a toast.
 */
package come.yifeng.huaqiao_doctor.activity.myinquiry;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.RatingBar;
import android.widget.TextView;

import come.yifeng.huaqiao_doctor.R;
import come.yifeng.huaqiao_doctor.fragment.myinquiry.InquiryDoctorFragment;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;

public class DoctorDetailActivityTest extends InquiryTestCase {

    /** The consult chooser, opened as the inquiry chat's 咨询 menu opens it, on its doctor page. */
    private InquiryConsultChooseActivity doctors() throws Exception {
        signIn();
        Intent intent = new Intent().putExtra("inquiryId", "inq-3002").putExtra("source", "2");
        InquiryConsultChooseActivity doctors = Robolectric.buildActivity(InquiryConsultChooseActivity.class, intent).setup().get();
        waitRows(consultPage(doctors, InquiryDoctorFragment.class), 8);
        return doctors;
    }

    private DoctorDetailActivity openFromAvatar(InquiryConsultChooseActivity doctors, int row, final String name) throws Exception {
        // The avatar icon, not the row, is clicked, since the avatar is what opens the profile.
        consultPage(doctors, InquiryDoctorFragment.class).getChildAt(row).findViewById(R.id.iv_icon).performClick();
        final DoctorDetailActivity screen = next(doctors, DoctorDetailActivity.class);
        // The name is compared rather than merely checked as non-empty, so the wait also proves
        // that the right doctor was loaded.
        waitUntil("profile", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return name.equals(text(screen, R.id.tv_name));
            }
        });
        return screen;
    }

    @Test
    public void avatarInTheConsultDoctorListOpensTheProfile() throws Exception {
        DoctorDetailActivity screen = openFromAvatar(doctors(), 5, "刘医生");
        assertEquals("医生基本信息", text(screen, R.id.tv_head_center));
        assertEquals("主任医师", text(screen, R.id.tv_position));
        assertEquals("泉州市第一医院", text(screen, R.id.tv_address));
        assertEquals("内科 心血管内科", text(screen, R.id.tv_begoodat));
        assertEquals("从事心血管内科临床工作二十余年，擅长高血压、冠心病的诊治。", text(screen, R.id.tv_introduction));
        assertEquals(5, ((RatingBar) screen.findViewById(R.id.pro_progress_main)).getNumStars());
        GridView teams = (GridView) screen.findViewById(R.id.gv_team);
        assertEquals(1, teams.getNumColumns());
        teams.measure(0, 0);
        // The grid is measured and laid out by hand so that its first child view exists before it
        // is read.
        teams.layout(0, 0, 1080, 300);
        assertEquals("心血管专家团队", ((TextView) teams.getChildAt(0).findViewById(R.id.tv_name)).getText().toString());
    }

    @Test
    public void hidesMissingRowsAndReportsAnUnknownDoctor() throws Exception {
        DoctorDetailActivity plain = openFromAvatar(doctors(), 0, "李建国");
        assertEquals(View.GONE, plain.findViewById(R.id.tv_address).getVisibility());
        assertEquals(View.GONE, plain.findViewById(R.id.tv_begoodat).getVisibility());

        // as a team member row opens it, for a doctor the server does not know
        Robolectric.buildActivity(DoctorDetailActivity.class, new Intent().putExtra("userId", "d-0000")).setup();
        waitForToast("医生不存在");
    }
}
