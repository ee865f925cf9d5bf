/*
 * Tests team creation from the team list. Submitting an empty name must open no dialog. A filled
 * name asks for confirmation, creates the team and returns to the list, which gains one row at the
 * end. That row shows the name with the 团队 suffix, and the stored team lists the signed-in doctor
 * as admin and sole member. A second test shows that a doctor who already created a team is
 * refused another.
 */
package come.yifeng.huaqiao_doctor.activity.team;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;

import come.yifeng.huaqiao_doctor.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;

public class CreateTeamActivityTest extends TeamTestCase {

    @Test
    public void createsATeamAndTheTeamListShowsIt() throws Exception {
        int teams = rows(myTeams(), R.id.lv_data);
        click(myTeam, R.id.tv_create_team);
        CreateTeamActivity create = next(myTeam, CreateTeamActivity.class);
        // The latest dialog is remembered so that assertSame can show the empty-name submit opened
        // none.
        Dialog before = ShadowDialog.getLatestDialog();
        click(create, R.id.tv_head_right);
        assertSame(before, ShadowDialog.getLatestDialog());

        type(create, R.id.edt_create, "神经内科");
        click(create, R.id.tv_head_right);
        TextView question = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_message);
        // The confirm question must quote the typed name.
        assertEquals("是否申请创建“神经内科”", question.getText().toString());
        sure();
        waitForToast("团队创建成功");
        finished(myTeam, create);

        // the list comes back with the new team instead of closing
        waitRows(myTeam, R.id.lv_data, teams + 1);
        assertFalse(myTeam.isFinishing());
        assertEquals(View.VISIBLE, myTeam.findViewById(R.id.lv_data).getVisibility());
        // The new row sits at the old row count, so it is appended last; with three teams before,
        // it is row 3.
        assertEquals("神经内科团队", rowText(myTeam, R.id.lv_data, teams, R.id.tv_name));
        JsonObject team = backend.data().find("teams", "name", "神经内科团队");
        assertEquals("d-1001", team.get("adminDoctorId").getAsString());
        assertEquals("[\"d-1001\"]", team.get("memberIds").toString());
    }

    @Test
    public void aDoctorWithATeamCannotCreateAnother() throws Exception {
        myTeams();
        createTeam("神经内科");
        click(myTeam, R.id.tv_create_team);
        CreateTeamActivity create = next(myTeam, CreateTeamActivity.class);
        type(create, R.id.edt_create, "儿科");
        click(create, R.id.tv_head_right);
        sure();
        waitForToast("您已创建过团队");
        assertFalse(create.isFinishing());
        // Only the first team may be stored with this doctor as admin.
        assertEquals(1, backend.data().where("teams", "adminDoctorId", "d-1001").size());
    }
}
