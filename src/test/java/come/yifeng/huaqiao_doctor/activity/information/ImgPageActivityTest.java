/*
 * Starts the picture viewer through Robolectric with a string position and a JSON array of three
 * picture addresses, then checks that its page counter follows the pager and that a tap on a page
 * finishes the activity.
 */
package come.yifeng.huaqiao_doctor.activity.information;

import android.content.*;
import android.support.v4.view.*;
import come.yifeng.huaqiao_doctor.*;
import org.junit.*;
import org.robolectric.*;
import static org.junit.Assert.*;

/** Opened by the picture grid of an inquiry's details (InquiryDetailActivity) with these extras. */
public class ImgPageActivityTest extends PersonNewsTestCase {

    @Test
    public void pagesThroughThePicturesAndClosesOnATap() throws Exception {
        // The position is passed as the string "1", which puts the viewer on the second of the
        // three addresses, so the counter shows 2/3.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImgPageActivity.class)
                .putExtra("position", "1")
                .putExtra("url", "[\"https://a.example/1\",\"https://a.example/2\",\"https://a.example/3\"]");
        ImgPageActivity viewer = Robolectric.buildActivity(ImgPageActivity.class, intent).setup().get();
        ViewPager pager = (ViewPager) viewer.findViewById(R.id.vp_img);
        assertEquals("2/3", text(viewer, R.id.tv_page));
        pager.setCurrentItem(2);
        assertEquals("3/3", text(viewer, R.id.tv_page));
        settle();
        pager.getChildAt(0).performClick();
        assertTrue(viewer.isFinishing());
    }
}
