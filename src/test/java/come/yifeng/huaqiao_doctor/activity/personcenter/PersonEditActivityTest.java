package come.yifeng.huaqiao_doctor.activity.personcenter;

import android.content.Intent;

import come.yifeng.huaqiao_doctor.PersonNewsTestCase;
import come.yifeng.huaqiao_doctor.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Nothing starts it; the caller passes "content" and reads result 2 with the edited "content". */
public class PersonEditActivityTest extends PersonNewsTestCase {

    @Test
    public void returnsTheEditedText() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PersonEditActivity.class).putExtra("content", "从事全科临床工作");
        PersonEditActivity edit = Robolectric.buildActivity(PersonEditActivity.class, intent).setup().get();
        assertEquals("编辑个人信息", text(edit, R.id.tv_head_center));
        assertEquals("从事全科临床工作", text(edit, R.id.et_content));
        type(edit, R.id.et_content, "从事全科临床工作十余年");
        clickRight(edit);
        assertTrue(edit.isFinishing());
        assertEquals(2, shadowOf(edit).getResultCode());
        assertEquals("从事全科临床工作十余年", shadowOf(edit).getResultIntent().getStringExtra("content"));
    }
}
