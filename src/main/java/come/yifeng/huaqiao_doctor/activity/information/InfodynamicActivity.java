/*
 * Shows three news pages, for patients, doctors and teams, in a ViewPager fed by
 * MoreSortPagerAdapter, with a PagerSlidingTabStrip bound to the pager. onCreate caches the
 * display metrics and looks up the views. initHeadView then sets up the header, builds the tab
 * titles and adapter, and calls initViewPager, which needs both the adapter and the metrics. The
 * header's right icon opens a popup menu provided by AppHeadView.
 */
package come.yifeng.huaqiao_doctor.activity.information;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.View.OnClickListener;

import come.yifeng.huaqiao_doctor.R;
import come.yifeng.huaqiao_doctor.adapter.MoreSortPagerAdapter;
import come.yifeng.huaqiao_doctor.activity.BaseFragmentActivity;
import come.yifeng.huaqiao_doctor.widget.AppHeadView;
import come.yifeng.huaqiao_doctor.widget.PagerSlidingTabStrip;

import java.util.ArrayList;
import java.util.List;

/** 动态资讯 */
public class InfodynamicActivity extends BaseFragmentActivity implements OnClickListener {
    private AppHeadView headView;
    private PagerSlidingTabStrip tabStrip;
    private ViewPager viewPager;
    private MoreSortPagerAdapter pagerAdapter;
    private DisplayMetrics displayMetrics;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.info_dynamic_activity);
        // Read before initHeadView, because initViewPager converts its dp and sp sizes with these
        // metrics.
        displayMetrics = getResources().getDisplayMetrics();
        initViews();
        initHeadView();
        initData();
    }

    private void initData() {

    }

    private void initHeadView() {
        headView.setVisibilityHead(View.VISIBLE, View.GONE, View.VISIBLE, View.GONE, View.VISIBLE, View.GONE);
        headView.setImageOnClickListenerLeft(new OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        headView.setImageOnClickListenerRight(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup is initialised again on every tap before it is shown.
                headView.initPopInfo(InfodynamicActivity.this, false);
                headView.showPopInfo();
            }
        });
        headView.setBackgroundResourceRight(R.mipmap.icon_font_caidan);
        headView.setTextCenter("动态资讯");
        // The list order sets the tab order: 0 patient, 1 doctor, 2 team.
        List<String> titles = new ArrayList<String>();
        titles.add("患者资讯");
        titles.add("医生资讯");
        titles.add("团队资讯");
        pagerAdapter = new MoreSortPagerAdapter(getSupportFragmentManager(), titles, this);
        initViewPager();
    }

    private void initViews() {
        headView = (AppHeadView) findViewById(R.id.headview);
        tabStrip = (PagerSlidingTabStrip) findViewById(R.id.tabs_info);
        viewPager = (ViewPager) findViewById(R.id.pager_info);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Reports result code 1 to the calling activity before closing.
            case R.id.btn_sure:
                setResult(1);
                finish();
                break;
            default:
                break;
        }

    }

    /** ViewPager */
    private void initViewPager() {
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                pagerAdapter.getItem(position);
            }
        });
        tabStrip.setBackgroundResource(R.color.white);
        // The adapter is set on the pager first, so the strip binds to a pager that already has
        // its pages and titles.
        tabStrip.setViewPager(viewPager);
        tabStrip.setShouldExpand(true);
        tabStrip.setDividerColor(Color.TRANSPARENT);
        // The sizes are converted to pixels and truncated by the int cast. At density 2.0, the 1
        // dp underline becomes 2 px and the 4 dp indicator 8 px. At a scaled density of 2.0, 16 sp
        // of text becomes 32 px.
        tabStrip.setUnderlineHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, displayMetrics));
        tabStrip.setIndicatorHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, displayMetrics));
        tabStrip.setTextSize((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, displayMetrics));
        // The indicator and the selected tab's text share one colour, so the active tab reads as a
        // single highlight.
        tabStrip.setIndicatorColor(Color.parseColor("#23B1D5"));
        tabStrip.setSelectedTextColor(Color.parseColor("#23B1D5"));
        tabStrip.setTabBackground(0);
    }
}
