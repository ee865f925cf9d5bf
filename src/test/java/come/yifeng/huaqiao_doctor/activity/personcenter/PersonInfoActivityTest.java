package come.yifeng.huaqiao_doctor.activity.personcenter;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.widget.CheckBox;

import come.yifeng.huaqiao_doctor.PersonNewsTestCase;
import come.yifeng.huaqiao_doctor.R;
import come.yifeng.huaqiao_doctor.activity.main.MainActivity;

import org.junit.Test;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PersonInfoActivityTest extends PersonNewsTestCase {

    private PersonInfoActivity open(MainActivity home) throws Exception {
        final PersonInfoActivity info = openEntry(home, "个人信息", PersonInfoActivity.class);
        waitUntil("the profile", () -> text(info, R.id.tv_name).equals("张医生"));
        return info;
    }

    @Test
    public void editsTheProfileWithThePickersAndSubmits() throws Exception {
        backend.data().find("doctorProfiles", "userId", "d-1001").remove("areaCode");
        final PersonInfoActivity info = open(startAndSignIn());
        assertEquals("副主任医师", text(info, R.id.tv_title));
        assertEquals("泉州市第一医院", text(info, R.id.tv_unit));
        assertEquals("全科", text(info, R.id.tv_room));
        assertEquals("高血压", text(info, R.id.tv_choose1));
        assertEquals("1998年", text(info, R.id.tv_working_time));
        assertTrue(((CheckBox) info.findViewById(R.id.cb_1)).isChecked());
        assertTrue(info.findViewById(R.id.tv_man).isSelected());
        clickRight(info);
        waitForToast("请选择家庭地址");
        assertFalse(backend.data().find("doctorProfiles", "userId", "d-1001").has("areaCode"));

        click(info, R.id.tv_home_address);
        pick("广东", "广州");
        assertEquals("广东广州", text(info, R.id.et_home_detail));
        click(info, R.id.tv_women);
        type(info, R.id.et_email, "zhang@new.example");
        click(info, R.id.lieanr_choose3);
        pick("内科", "糖尿病");
        waitForToast("请按顺序选择擅长的疾病");
        click(info, R.id.lieanr_choose2);
        pick("内科", "高血压");
        waitForToast("请不要重复选择擅长的疾病");
        click(info, R.id.lieanr_choose2);
        pick("内科", "糖尿病");
        click(info, R.id.linear_working_time);
        pick("2001年");
        click(info, R.id.tv_unit);
        pick("泉州华侨医院");
        click(info, R.id.tv_room);
        pick("外科", "骨科");
        ((CheckBox) info.findViewById(R.id.cb_2)).performClick();

        clickRight(info);
        waitForToast("提交成功");
        waitUntil("the screen closes", info::isFinishing);
        assertEquals(201, shadowOf(info).getResultCode());
        assertEquals("440100", stored("doctorProfiles", "userId", "d-1001", "areaCode"));
        assertEquals("2", stored("doctorProfiles", "userId", "d-1001", "sex"));
        assertEquals("zhang@new.example", stored("doctorProfiles", "userId", "d-1001", "email"));
        assertEquals("2001", stored("doctorProfiles", "userId", "d-1001", "startWorkingYear"));
        assertEquals("泉州华侨医院", stored("doctorProfiles", "userId", "d-1001", "hospital"));
        assertEquals("骨科", stored("doctorProfiles", "userId", "d-1001", "department2"));
        assertEquals("[\"dt-101\",\"dt-102\"]", backend.data().find("doctorProfiles", "userId", "d-1001")
                .getAsJsonArray("diseases").toString().replaceAll("\\{\"id\":(\"[^\"]*\")[^}]*}", "$1"));
        assertEquals(2, backend.data().find("doctorProfiles", "userId", "d-1001").getAsJsonArray("serviceContent").size());
    }

    @Test
    public void unsubmittedChangesAskBeforeLeaving() throws Exception {
        MainActivity home = startAndSignIn();
        PersonInfoActivity info = open(home);
        info.onBackPressed();
        assertTrue(info.isFinishing());
        info = open(home);
        type(info, R.id.et_email, "x@y.example");
        info.onBackPressed();
        assertFalse(info.isFinishing());
        assertEquals("个人信息尚未提交，确定退出？", ((android.widget.TextView) dialog().findViewById(R.id.tv_message)).getText().toString());
        clickIn(dialog(), R.id.tv_sure);
        assertTrue(info.isFinishing());
        assertEquals("zhang@clinic.example", stored("doctorProfiles", "userId", "d-1001", "email"));
    }

    @Test
    public void aPickedPictureBecomesTheAvatar() throws Exception {
        PersonInfoActivity info = open(startAndSignIn());
        click(info, R.id.criv_icon);
        inPopup(R.id.item_popupwindows_Photo).performClick();
        Intent chooser = shadowOf(info).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());

        shadowOf(info).receiveResult(chooser, android.app.Activity.RESULT_CANCELED, null);
        settle();
        assertEquals(0, backend.data().table("avatars").size());

        File picture = new File(Environment.getExternalStorageDirectory(), "me.png");
        ImageIO.write(new BufferedImage(600, 400, BufferedImage.TYPE_INT_RGB), "png", picture);
        shadowOf(info).receiveResult(chooser, android.app.Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        waitForToast("头像修改成功");
        assertTrue(Integer.parseInt(stored("avatars", "userId", "d-1001", "size")) > 0);
    }
}
