/*
 * Shows advice records in three swipeable tabs: warning, weekly and monthly advice. onCreate reads
 * the display metrics, binds the views, and then calls setupContent. setupContent sets the
 * header's back action, its two right icons and its title, builds the tab titles and a
 * TabPagerAdapter3, and hands off to setupPager. setupPager attaches the adapter to the pager,
 * links the tab strip to the pager and styles it, converting its sizes from dp and sp to pixels.
 */
package come.yifeng.huaqiao_doctor.activity.manager;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;

import come.yifeng.huaqiao_doctor.R;
import come.yifeng.huaqiao_doctor.adapter.TabPagerAdapter3;
import come.yifeng.huaqiao_doctor.activity.BaseFragmentActivity;
import come.yifeng.huaqiao_doctor.widget.AppHeadView;
import come.yifeng.huaqiao_doctor.widget.PagerSlidingTabStrip;

import java.util.ArrayList;
import java.util.List;

public class ManagerAdviceRecordActivity extends BaseFragmentActivity implements View.OnClickListener{

    private AppHeadView headView;
    private PagerSlidingTabStrip tabStrip;
    private ViewPager pager;
    private TabPagerAdapter3 pagerAdapter;
    private DisplayMetrics displayMetrics;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.manager_warn_activity);

        // Read before setupContent, because setupPager converts the tab sizes with these metrics.
        displayMetrics = getResources().getDisplayMetrics();

        // bindViews must run before setupContent, which uses headView, tabStrip and pager.
        bindViews();
        setupContent();
        initExtras();
    }

    private void initExtras() {
    }

    private void setupContent() {
        headView.setVisibilityHead(View.VISIBLE, View.GONE, View.GONE, View.VISIBLE, View.VISIBLE, View.GONE, View.GONE);
        headView.setBackgroundResourceRight(R.mipmap.icon_add);
        headView.setBackgroundResourceRight2(R.mipmap.icon_send);
        headView.setImageOnClickListenerLeft(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();       //关闭当前activity
            }
        });

        headView.setTextCenter("建议记录");
        // 标题列表
        List<String> titles = new ArrayList<>();
        titles.add("预警建议");
        titles.add("周建议");
        titles.add("月建议");

        // 主页面
        pagerAdapter = new TabPagerAdapter3(getSupportFragmentManager(), titles, this);
        setupPager();
    }

    private void bindViews() {
        headView = (AppHeadView) findViewById((R.id.headview));
        tabStrip = (PagerSlidingTabStrip) findViewById(R.id.tabs_info);
        pager = (ViewPager) findViewById(R.id.pager_info);
    }

    private void setupPager() {
        pager.setAdapter(pagerAdapter);
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // The result of getItem is discarded here, so selecting a page only calls into the
                // adapter.
                pagerAdapter.getItem(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // tabStrip
        tabStrip.setBackgroundResource(R.color.white);
        // Runs after pager.setAdapter above, so the adapter is already in place when the strip is
        // linked to the pager.
        tabStrip.setViewPager(pager);
        tabStrip.setShouldExpand(true);     // 等分宽度
        tabStrip.setDividerColor(Color.TRANSPARENT);
        // 设置Tab底部线的高度
        tabStrip.setUnderlineHeight((int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 1, displayMetrics));
        // 设置Tab Indicator的高度
        tabStrip.setIndicatorHeight((int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 4, displayMetrics));
        // 设置Tab文字的大小
        tabStrip.setTextSize((int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_SP, 16, displayMetrics));
        tabStrip.setIndicatorColor(Color.parseColor("#23B1D5"));
        // 设置选中Tab文字的颜色
        tabStrip.setSelectedTextColor(Color.parseColor("#23B1D5"));
        // 取消点击Tab时的背景色
        tabStrip.setTabBackground(0);
    }

    @Override
    public void onClick(View v) {
        v.getId();
    }

}
