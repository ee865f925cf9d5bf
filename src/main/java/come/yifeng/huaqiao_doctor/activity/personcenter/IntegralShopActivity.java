/*
 * Shows the points mall as a tabbed ViewPager with three tabs, one per point range. onCreate reads
 * the display metrics, looks up the tab strip and pager, and then builds the pager adapter from
 * the three range strings. It then binds and styles the tabs before setting up the header. The
 * order matters: setupPagerAndTabs uses the pager, the tabs and displayMetrics, so initViews and
 * the metrics lookup must both come before initAdapter.
 */
package come.yifeng.huaqiao_doctor.activity.personcenter;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;

import come.yifeng.huaqiao_doctor.R;
import come.yifeng.huaqiao_doctor.adapter5.PersonPagerAdapter;
import come.yifeng.huaqiao_doctor.activity.BaseFragmentActivity;
import come.yifeng.huaqiao_doctor.widget.AppHeadView;
import come.yifeng.huaqiao_doctor.widget.PagerSlidingTabStrip;

import java.util.ArrayList;
import java.util.List;

/**
 * 积分商城
 */
public class IntegralShopActivity extends BaseFragmentActivity {
    private AppHeadView headView;
    private PagerSlidingTabStrip tabs;
    private ViewPager pager;
    private PersonPagerAdapter adapter;
    private DisplayMetrics displayMetrics;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.person_integralshop_activity);
        // Needed before setupPagerAndTabs, which converts the dp and sp sizes to pixels with these
        // metrics.
        displayMetrics = getResources().getDisplayMetrics();
        initViews();
        initAdapter();
        initHeadView();
    }

    private void initHeadView() {
        headView = (AppHeadView) findViewById(R.id.headview);
        headView.setVisibilityHead(View.VISIBLE, View.GONE, View.GONE, View.GONE, View.VISIBLE, View.GONE);
        headView.setImageOnClickListenerLeft(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        headView.setTextCenter("积分商城");
    }

    private void initAdapter() {
        List<String> list = new ArrayList<String>();
        // These three strings, with the fragment manager and this activity, are everything
        // PersonPagerAdapter receives to build its pages.
        list.add("0-500");
        list.add("500-1000");
        list.add("1000以上");
        adapter = new PersonPagerAdapter(getSupportFragmentManager(), list, IntegralShopActivity.this);
        setupPagerAndTabs();
    }

    private void initViews() {
        tabs = (PagerSlidingTabStrip) findViewById(R.id.tabs_info);
        pager = (ViewPager) findViewById(R.id.pager_info);
    }

    private void setupPagerAndTabs() {
        pager.setAdapter(adapter);
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                adapter.getItem(i);
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        tabs.setBackgroundResource(R.color.white);
        // Bound only after pager.setAdapter, so the strip reads an already-populated pager.
        tabs.setViewPager(pager);
        tabs.setShouldExpand(true);
        // 0 as an ARGB colour is fully transparent, so the dividers between tabs are not visible.
        tabs.setDividerColor(0);
        // applyDimension scales by density and the cast truncates; at density 2.0 the 1dp
        // underline becomes 2 px and the 4dp indicator 8 px, and at scaledDensity 2.0 the 14sp
        // text becomes 28.
        tabs.setUnderlineHeight((int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 1, displayMetrics));
        tabs.setIndicatorHeight((int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 4, displayMetrics));
        tabs.setTextSize((int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_SP, 14, displayMetrics));
        tabs.setIndicatorColor(Color.parseColor("#23B1D5"));
        tabs.setSelectedTextColor(Color.parseColor("#23B1D5"));
        tabs.setTabBackground(0);
    }

}
