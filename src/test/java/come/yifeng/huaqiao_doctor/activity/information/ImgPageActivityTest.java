package come.yifeng.huaqiao_doctor.activity.information;

import android.content.Intent;
import android.support.v4.view.ViewPager;

import come.yifeng.huaqiao_doctor.PersonNewsTestCase;
import come.yifeng.huaqiao_doctor.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Opened by the picture grid of an inquiry's details (InquiryDetailActivity) with these extras. */
public class ImgPageActivityTest extends PersonNewsTestCase {

    @Test
    public void pagesThroughThePicturesAndClosesOnATap() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImgPageActivity.class)
                .putExtra("position", "1")
                .putExtra("url", "[\"https://api.clinic.example/common/v1/file/a\",\"https://api.clinic.example/common/v1/file/b\",\"https://api.clinic.example/common/v1/file/c\"]");
        ImgPageActivity viewer = Robolectric.buildActivity(ImgPageActivity.class, intent).setup().get();
        ViewPager pager = (ViewPager) viewer.findViewById(R.id.vp_img);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
        assertEquals("2/3", text(viewer, R.id.tv_page));
        pager.setCurrentItem(2);
        assertEquals("3/3", text(viewer, R.id.tv_page));
        settle();
        pager.getChildAt(0).performClick();
        assertTrue(viewer.isFinishing());
    }
}
