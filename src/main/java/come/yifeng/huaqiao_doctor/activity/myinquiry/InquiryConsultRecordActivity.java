/*
 * Shows the consultation-record screen as two tabs, "患者咨询" and "医生咨询", in a ViewPager backed by
 * TitledFragmentPagerAdapter. onCreate reads the display metrics, then finds the views, then
 * builds the pager. This order matters: setupTabStrip converts dp and sp sizes with those metrics
 * and uses the pager and strip found by findViews. The header shows a left close button and extra
 * right-side items.
 */
package come.yifeng.huaqiao_doctor.activity.myinquiry;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;

import come.yifeng.huaqiao_doctor.R;
import come.yifeng.huaqiao_doctor.adapter.TitledFragmentPagerAdapter;
import come.yifeng.huaqiao_doctor.activity.BaseFragmentActivity;
import come.yifeng.huaqiao_doctor.widget.AppHeadView;
import come.yifeng.huaqiao_doctor.widget.PagerSlidingTabStrip;

import java.util.ArrayList;
import java.util.List;

public class InquiryConsultRecordActivity extends
		BaseFragmentActivity implements View.OnClickListener {
	private AppHeadView headView;
	private PagerSlidingTabStrip tabStrip;
	private ViewPager viewPager;
	/**
	 * Kept from onCreate so setupTabStrip can turn dp and sp values into pixels.
	 */
	private DisplayMetrics metrics;

	private TitledFragmentPagerAdapter pagerAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.message_my_activity);
		metrics = getResources().getDisplayMetrics();

		findViews();
		setupPager();
		initPlaceholder();

	}
	
	private void initPlaceholder() {

	}


	private void setupPager() {

        // Unlike the other screens, the third and fourth header items are also made visible here.
        headView.setVisibilityHead(View.VISIBLE, View.GONE, View.VISIBLE, View.VISIBLE, View.VISIBLE, View.GONE);
        headView.setImageOnClickListenerLeft(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InquiryConsultRecordActivity.this.finish();
            }
        });
        headView.setTextOnClickListenerRight(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        headView.setTextCenter("咨询记录");
		List<String> titles = new ArrayList<String>();
        titles.add("患者咨询");
		titles.add("医生咨询");

		// The title order must match the order of fragments in the adapter, because tab i shows
		// page i.
		pagerAdapter = new TitledFragmentPagerAdapter(getSupportFragmentManager(), titles,
                InquiryConsultRecordActivity.this);// 第一个是患者咨询，第二个是医生咨询
		setupTabStrip();
	}

	private void findViews() {
		headView = (AppHeadView) findViewById(R.id.headview);
		tabStrip = (PagerSlidingTabStrip) findViewById(R.id.tabs_info);
		viewPager = (ViewPager) findViewById(R.id.pager_info);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		

		}
	}
	private void setupTabStrip() {
		
		// The pager gets its adapter before the strip is bound to it, so the strip can read the
		// page titles from it.
		viewPager.setAdapter(pagerAdapter);

		viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
				pagerAdapter.getItem(position);
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
				
			}
		});


		tabStrip.setBackgroundResource(R.color.white);
		tabStrip.setViewPager(viewPager);
		tabStrip.setShouldExpand(true);
		// Color 0 is fully transparent, so no divider is drawn between tabs.
		tabStrip.setDividerColor(0);
		// For example, at density 2.0 the 1 dp underline becomes 2 px and the 4 dp indicator
		// becomes 8 px; the int cast drops any fraction.
		tabStrip.setUnderlineHeight((int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 1, metrics));
		tabStrip.setIndicatorHeight((int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 4, metrics));
		// The size uses SP units, so it follows the user's font-scale setting as well as screen
		// density: 16 sp at a scaled density of 2.0 gives 32 px.
		tabStrip.setTextSize((int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_SP, 16, metrics));
		// The indicator and the selected tab's text share one color.
		tabStrip.setIndicatorColor(Color.parseColor("#23B1D5"));
		tabStrip.setSelectedTextColor(Color.parseColor("#23B1D5"));
		tabStrip.setTabBackground(0);
	}

}
