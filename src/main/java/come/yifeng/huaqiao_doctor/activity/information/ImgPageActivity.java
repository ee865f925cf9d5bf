/*
 * Shows a swipeable, full-screen pager of network pictures with an "n/total" counter. onCreate
 * parses the "url" JSON array into urls, which both the adapter and showPage read, then jumps to
 * the 0-based "position" extra. Each page is a fresh ImageView, and tapping it closes the screen.
 */
package come.yifeng.huaqiao_doctor.activity.information;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.hyphenate.easeui.utils.ImageLoaderUtils;

import come.yifeng.huaqiao_doctor.R;
import come.yifeng.huaqiao_doctor.activity.BaseActivity;
import come.yifeng.huaqiao_doctor.utils.LogUtils2;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

/**
 * 查看大图：全屏翻看一组网络图片。"url" 为图片地址的 JSON 数组，"position" 为先显示的一张（字符串）。
 * 点击图片关闭。
 */
public class ImgPageActivity extends BaseActivity {

    private ViewPager viewPager;
    private TextView pageText;
    private List<String> urls;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.img_page_activity);
        viewPager = (ViewPager) findViewById(R.id.vp_img);
        pageText = (TextView) findViewById(R.id.tv_page);

        // A malformed "url" array is logged and leaves urls empty: there are no pages, and for
        // position 0 the counter reads "1/0".
        urls = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(getIntent().getStringExtra("url"));
            for (int i = 0; i < array.length(); i++) {
                urls.add(array.getString(i));
            }
        } catch (JSONException e) {
            LogUtils2.logException(e);
        }
        viewPager.setAdapter(new ImagePagerAdapter());
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showPage(position);
            }
        });
        // position must be a decimal string. It is set and shown directly because the counter has
        // to be right before any swipe.
        int position = Integer.parseInt(getIntent().getStringExtra("position"));
        viewPager.setCurrentItem(position);
        showPage(position);
    }

    private void showPage(int position) {
        // One-based for display: position 2 among five pictures shows "3/5".
        pageText.setText((position + 1) + "/" + urls.size());
    }

    private class ImagePagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return urls.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the ImageView itself as the page key, so an identity check
            // is enough.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView imageView = new ImageView(ImgPageActivity.this);
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            // The two-argument overload binds without loading or failure pictures.
            ImageLoaderUtils.displayImage(urls.get(position), imageView);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Pages are built fresh for each position and dropped here; they are never reused.
            container.removeView((View) object);
        }
    }
}
