package come.yifeng.huaqiao_doctor.activity.personcenter;

import android.content.Intent;
import android.view.View;

import com.hyphenate.chat.EMClient;

import come.yifeng.huaqiao_doctor.PersonNewsTestCase;
import come.yifeng.huaqiao_doctor.R;
import come.yifeng.huaqiao_doctor.activity.LoginActivity;
import come.yifeng.huaqiao_doctor.activity.main.MainActivity;
import come.yifeng.huaqiao_doctor.utils.PreferenceHelper;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PersonSettingActivityTest extends PersonNewsTestCase {

    @Test
    public void rowsOpenTheirScreens() throws Exception {
        PersonSettingActivity settings = openFromHome("设置", PersonSettingActivity.class);
        assertEquals("1.1.0", text(settings, R.id.tv_version));
        assertEquals(View.GONE, settings.findViewById(R.id.tv_new_mark).getVisibility());
        click(settings, R.id.tv_changepassword);
        assertEquals("password_type_login", next(settings, PersonChangePasswordActivity.class)
                .getIntent().getSerializableExtra("password_type"));
        click(settings, R.id.tv_changepassword_other);
        assertEquals("password_type_other", next(settings, PersonChangePasswordActivity.class)
                .getIntent().getSerializableExtra("password_type"));
        click(settings, R.id.tv_phone_num);
        next(settings, PersonChangePhoneActivity.class);
        click(settings, R.id.tv_about_our);
        next(settings, AboutActivity.class);
        click(settings, R.id.tv_auto);
        next(settings, AutoActivity.class);
        assertFalse(settings.isFinishing());
    }

    @Test
    public void checkForUpdateOffersTheNewerVersionAndMarksIt() throws Exception {
        PersonSettingActivity settings = openFromHome("设置", PersonSettingActivity.class);
        click(settings, R.id.linear_update);
        waitUntil("the update dialog", () -> dialog() != null && dialog().isShowing());
        assertEquals("发现新版本1.2.0，是否下载？", ((android.widget.TextView) dialog().findViewById(R.id.tv_message)).getText().toString());
        assertEquals("1.2.0", PreferenceHelper.getString2("version_name"));
        clickIn(dialog(), R.id.tv_sure);
        waitForToast("开始下载新版本");
        PersonSettingActivity again = Robolectric.buildActivity(PersonSettingActivity.class).setup().get();
        assertEquals(View.VISIBLE, again.findViewById(R.id.tv_new_mark).getVisibility());

        // the newest version is the running one: nothing to download
        backend.data().table("appVersions").get(0).addProperty("versionName", "1.1.0");
        click(again, R.id.linear_update);
        waitForToast("当前已是最新版本");
    }

    @Test
    public void logOutDropsTheSessionAndOpensLogin() throws Exception {
        MainActivity home = signIn();
        PersonSettingActivity settings = openEntry(home, "设置", PersonSettingActivity.class);
        assertEquals("d-1001", EMClient.getInstance().getCurrentUser());
        click(settings, R.id.btn_exit);
        assertEquals("退出", ((android.widget.TextView) dialog().findViewById(R.id.tv_sure)).getText().toString());
        clickIn(dialog(), R.id.tv_cancel);
        assertTrue(PreferenceHelper.getString2("token").length() > 0);

        click(settings, R.id.btn_exit);
        clickIn(dialog(), R.id.tv_sure);
        Intent login = shadowOf(settings).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals("", PreferenceHelper.getString2("token"));
        assertNull(EMClient.getInstance().getCurrentUser());
        assertTrue(home.isFinishing());
        assertTrue(settings.isFinishing());
    }
}
