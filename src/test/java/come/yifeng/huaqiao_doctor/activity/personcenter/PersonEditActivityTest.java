package come.yifeng.huaqiao_doctor.activity.personcenter;

import android.content.*;
import come.yifeng.huaqiao_doctor.*;
import org.junit.*;
import org.robolectric.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.*;

/** Nothing starts it; the caller passes "content" and reads result 2 with the edited "content". */
public class PersonEditActivityTest extends PersonNewsTestCase {

    @Test
    public void returnsTheEditedText() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PersonEditActivity.class).putExtra("content", "从事全科临床工作");
        PersonEditActivity edit = Robolectric.buildActivity(PersonEditActivity.class, intent).setup().get();
        assertEquals("从事全科临床工作", text(edit, R.id.et_content));
        type(edit, R.id.et_content, "从事全科临床工作十余年");
        clickRight(edit);
        assertEquals(2, shadowOf(edit).getResultCode());
        assertEquals("从事全科临床工作十余年", shadowOf(edit).getResultIntent().getStringExtra("content"));
    }
}
