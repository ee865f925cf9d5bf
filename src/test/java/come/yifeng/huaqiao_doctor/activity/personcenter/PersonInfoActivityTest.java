/*
 * Edits the signed-in doctor's profile through its pickers, the introduction editor and the avatar
 * picker, then reads the doctorProfiles record back. open reuses one MainActivity within a test,
 * opens the profile entry and waits for the name to load. profile reads one stored field. The
 * avatar test writes a real PNG file and hands its uri back as the picker's result.
 */
package come.yifeng.huaqiao_doctor.activity.personcenter;

import android.app.*;
import android.content.*;
import android.net.*;
import android.os.*;
import android.widget.*;
import come.yifeng.huaqiao_doctor.*;
import come.yifeng.huaqiao_doctor.activity.main.*;
import java.awt.image.*;
import java.io.*;
import javax.imageio.*;
import org.junit.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.*;

public class PersonInfoActivityTest extends PersonNewsTestCase {

    /**
     * JUnit builds a new instance for each test, so this home is shared only by the open() calls
     * of one test.
     */
    private MainActivity home;

    private PersonInfoActivity open() throws Exception {
        home = home == null ? startAndSignIn() : home;
        PersonInfoActivity info = openEntry(home, "个人信息", PersonInfoActivity.class);
        waitUntil("the profile", () -> text(info, R.id.tv_name).equals("张医生"));
        return info;
    }

    private String profile(String field) {
        return stored("doctorProfiles", "userId", "d-1001", field);
    }

    @Test
    public void editsTheProfileWithThePickersAndSubmits() throws Exception {
        // Removing areaCode makes the first submit fail with the home-address prompt.
        backend.data().find("doctorProfiles", "userId", "d-1001").remove("areaCode");
        PersonInfoActivity info = open();
        assertEquals("副主任医师", text(info, R.id.tv_title));
        assertEquals("高血压", text(info, R.id.tv_choose1));
        clickRight(info);
        waitForToast("请选择家庭地址");
        click(info, R.id.tv_home_address);
        pick("广东", "广州");
        click(info, R.id.tv_women);
        type(info, R.id.et_email, "zhang@new.example");
        // Picking the third disease before the second is refused with a toast; the second slot is
        // then filled first.
        click(info, R.id.lieanr_choose3);
        pick("内科", "糖尿病");
        waitForToast("请按顺序选择擅长的疾病");
        click(info, R.id.lieanr_choose2);
        pick("内科", "糖尿病");
        click(info, R.id.linear_working_time);
        pick("2001年");
        click(info, R.id.tv_unit);
        pick("泉州华侨医院");
        click(info, R.id.tv_room);
        pick("外科", "骨科");
        ((CheckBox) info.findViewById(R.id.cb_2)).performClick();
        // Backing out with unsent edits asks for confirmation; cancelling keeps the screen and its
        // edits for the submit below.
        info.onBackPressed();
        assertEquals("个人信息尚未提交，确定退出？", text(dialog(), R.id.tv_message));
        clickIn(dialog(), R.id.tv_cancel);

        clickRight(info);
        waitForToast("提交成功");
        waitUntil("the screen closes", info::isFinishing);
        // A successful submit finishes the screen with result code 201.
        assertEquals(201, shadowOf(info).getResultCode());
        // The picked city is stored as area code 440100, and the tv_women click as sex 2. The
        // disease list holds dt-102 from the second slot's pick.
        assertEquals("440100", profile("areaCode"));
        assertEquals("2", profile("sex"));
        assertEquals("2001", profile("startWorkingYear"));
        assertEquals("泉州华侨医院", profile("hospital"));
        assertEquals("骨科", profile("department2"));
        assertTrue(backend.data().find("doctorProfiles", "userId", "d-1001").get("diseases").toString().contains("dt-102"));
    }

    @Test
    public void theIntroductionIsWrittenInTheEditorAndSubmitted() throws Exception {
        PersonInfoActivity info = open();
        click(info, R.id.tv_intrudution);
        PersonEditActivity edit = next(info, PersonEditActivity.class);
        assertEquals("从事全科临床工作十余年，擅长常见病、慢性病的诊治与随访。", text(edit, R.id.et_content));
        type(edit, R.id.et_content, "擅长高血压、糖尿病的诊治");
        clickRight(edit);
        // The edited text shows on the profile at once; the following submit stores it in the
        // honors field.
        returnResult(info, edit);
        assertEquals("擅长高血压、糖尿病的诊治", text(info, R.id.tv_intrudution));
        clickRight(info);
        waitForToast("提交成功");
        assertEquals("擅长高血压、糖尿病的诊治", profile("honors"));
    }

    @Test
    public void aPickedPictureBecomesTheAvatar() throws Exception {
        PersonInfoActivity info = open();
        click(info, R.id.criv_icon);
        inPopup(R.id.item_popupwindows_Photo).performClick();
        Intent chooser = shadowOf(info).getNextStartedActivityForResult().intent;
        // A cancelled result is delivered first; the same chooser intent then returns the real
        // picture.
        shadowOf(info).receiveResult(chooser, Activity.RESULT_CANCELED, null);
        File picture = new File(Environment.getExternalStorageDirectory(), "me.png");
        // A 600 by 400 landscape image differs in shape from the square placeholder, so the wait
        // below can tell the uploaded avatar from the default.
        ImageIO.write(new BufferedImage(600, 400, BufferedImage.TYPE_INT_RGB), "png", picture);
        shadowOf(info).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        waitForToast("头像修改成功");
        // The screen is finished and reopened so the avatar is loaded again rather than kept from
        // the local pick.
        info.finish();
        ImageView icon = (ImageView) open().findViewById(R.id.criv_icon);
        // the landscape picture, not the square placeholder
        waitUntil("the uploaded avatar", () -> icon.getDrawable().getIntrinsicWidth() > icon.getDrawable().getIntrinsicHeight());
    }
}
