package come.yifeng.huaqiao_doctor.activity.personcenter;

import come.yifeng.huaqiao_doctor.AppTestCase;
import come.yifeng.huaqiao_doctor.R;
import come.yifeng.huaqiao_doctor.activity.main.MainActivity;
import come.yifeng.huaqiao_doctor.utils.PreferenceHelper;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PersonEditActivityTest extends AppTestCase {

    @Test
    public void editsTheStoredIntroductionAndHandsItBack() throws Exception {
        MainActivity home = signIn();
        PreferenceHelper.putString2("introduction", "擅长高血压");
        PersonEditActivity edit = openEntry(home, "编辑个人信息", PersonEditActivity.class);
        assertEquals("擅长高血压", text(edit, R.id.et_content));

        type(edit, R.id.et_content, "擅长高血压、糖尿病");
        click(edit, R.id.tv_head_right);
        assertTrue(edit.isFinishing());
        assertEquals(2, shadowOf(edit).getResultCode());
        assertEquals("擅长高血压、糖尿病", shadowOf(edit).getResultIntent().getStringExtra("content"));
    }
}
