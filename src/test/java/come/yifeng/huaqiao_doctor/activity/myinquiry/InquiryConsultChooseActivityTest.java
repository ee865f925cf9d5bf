package come.yifeng.huaqiao_doctor.activity.myinquiry;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.widget.ListView;

import com.google.gson.JsonObject;

import come.yifeng.huaqiao_doctor.R;
import come.yifeng.huaqiao_doctor.backend.BackendData;
import come.yifeng.huaqiao_doctor.fragment.myinquiry.InquiryDoctorFragment;
import come.yifeng.huaqiao_doctor.fragment.myinquiry.TeamInquiryFragment;
import come.yifeng.huaqiao_doctor.inquirychat.AdvisoryChatActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class InquiryConsultChooseActivityTest extends InquiryTestCase {

    /** Nothing starts this screen; it is built with the inquiry id it requires. */
    private InquiryConsultChooseActivity open() throws Exception {
        signIn();
        Intent intent = new Intent().putExtra("inquiryId", "inq-3002");
        return Robolectric.buildActivity(InquiryConsultChooseActivity.class, intent).setup().get();
    }

    private <T extends Fragment> ListView page(final InquiryConsultChooseActivity screen, final Class<T> type) throws Exception {
        final Fragment[] found = new Fragment[1];
        waitUntil(type.getSimpleName(), new Callable<Boolean>() {
            @Override
            public Boolean call() {
                for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
                    if (type.isInstance(f) && f.getView() != null) {
                        found[0] = f;
                    }
                }
                return found[0] != null;
            }
        });
        return (ListView) found[0].getView().findViewById(R.id.lv_manager);
    }

    @Test
    public void asksATeamAndOpensTheConsultChat() throws Exception {
        InquiryConsultChooseActivity screen = open();
        ((ViewPager) screen.findViewById(R.id.pager_info)).setCurrentItem(1);
        ListView teams = page(screen, TeamInquiryFragment.class);
        waitRows(teams, 2);
        assertEquals("心血管专家团队", rowText(teams, 1, R.id.tv_name));

        invite(teams, 1, "请团队会诊");
        Intent chat = next(screen, AdvisoryChatActivity.class).getIntent();
        assertEquals("6", chat.getStringExtra("chat"));
        assertEquals("inq-3002", chat.getStringExtra("inquiryId"));
        assertEquals("d-1001", chat.getStringExtra("createUserId"));
        assertEquals("张医生", chat.getStringExtra("doctorUserName"));
        List<JsonObject> consults = backend.data().where("doctorConsults", "easemobGroupId", chat.getStringExtra("userId"));
        assertEquals(1, consults.size());
        JsonObject consult = consults.get(0);
        assertEquals(chat.getStringExtra("consulationgId"), BackendData.text(consult, "id"));
        assertEquals("TeamConsult", BackendData.text(consult, "doctorConsultType"));
        assertEquals("team-4001", BackendData.text(consult, "teamId"));
        assertEquals("d-1101", BackendData.text(consult, "doctorUserId"));

        // the same team again: the server refuses and the list takes taps again
        int count = backend.data().table("doctorConsults").size();
        invite(teams, 1, "再次邀请");
        waitForToast("已发起过该咨询，请等待对方回复");
        assertTrue(teams.isEnabled());
        assertEquals(count, backend.data().table("doctorConsults").size());
    }

    @Test
    public void doctorTabListsDoctorsAndAsksOne() throws Exception {
        InquiryConsultChooseActivity screen = open();
        ListView doctors = page(screen, InquiryDoctorFragment.class);
        waitRows(doctors, 8);
        assertEquals("李建国", rowText(doctors, 0, R.id.tv_name));
        invite(doctors, 0, "请协助");
        waitForToast("咨询发起成功，请等待对方回复");
        assertTrue(screen.isFinishing());
        JsonObject consult = backend.data().where("doctorConsults", "inviteInfo", "请协助").get(0);
        assertEquals("d-1201", BackendData.text(consult, "doctorUserId"));
        assertEquals("DoctorConsult", BackendData.text(consult, "doctorConsultType"));
    }
}
