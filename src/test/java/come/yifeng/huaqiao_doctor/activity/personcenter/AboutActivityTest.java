package come.yifeng.huaqiao_doctor.activity.personcenter;

import android.content.Intent;

import come.yifeng.huaqiao_doctor.PersonNewsTestCase;
import come.yifeng.huaqiao_doctor.R;
import come.yifeng.huaqiao_doctor.activity.WebActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class AboutActivityTest extends PersonNewsTestCase {

    @Test
    public void showsTheVersionAndOpensTheIntroductionAndTheAgreement() throws Exception {
        PersonSettingActivity settings = openFromHome("设置", PersonSettingActivity.class);
        click(settings, R.id.tv_about_our);
        AboutActivity about = next(settings, AboutActivity.class);
        assertEquals("当前版本：1.1.0", text(about, R.id.tv_version));
        click(about, R.id.tv_function);
        Intent web = next(about, WebActivity.class).getIntent();
        assertEquals("功能介绍", web.getSerializableExtra("title"));
        assertEquals(about.getString(R.string.web_introdution_url), web.getSerializableExtra("url"));
        click(about, R.id.tv_statement);
        web = shadowOf(about).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals(about.getString(R.string.agreement), web.getSerializableExtra("title"));
        assertEquals(about.getString(R.string.web_agreement_url), web.getSerializableExtra("url"));
    }
}
