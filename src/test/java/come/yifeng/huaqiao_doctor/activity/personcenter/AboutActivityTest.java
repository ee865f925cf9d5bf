/*
 * Opens the about screen from settings and checks the version label. It also checks that each of
 * the two text links starts WebActivity with a url taken from string resources.
 */
package come.yifeng.huaqiao_doctor.activity.personcenter;

import android.content.*;
import come.yifeng.huaqiao_doctor.*;
import come.yifeng.huaqiao_doctor.activity.*;
import org.junit.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.*;

public class AboutActivityTest extends PersonNewsTestCase {

    @Test
    public void showsTheVersionAndOpensTheIntroductionAndTheAgreement() throws Exception {
        AboutActivity about = fromSettings(R.id.tv_about_our, AboutActivity.class);
        assertEquals("当前版本：1.1.0", text(about, R.id.tv_version));
        click(about, R.id.tv_function);
        // The expected url comes from the string resource rather than a literal, so changing the
        // resource's value does not break this check.
        assertEquals(about.getString(R.string.web_introdution_url), next(about, WebActivity.class).getIntent().getSerializableExtra("url"));
        click(about, R.id.tv_statement);
        assertEquals(about.getString(R.string.web_agreement_url), next(about, WebActivity.class).getIntent().getSerializableExtra("url"));
    }
}
