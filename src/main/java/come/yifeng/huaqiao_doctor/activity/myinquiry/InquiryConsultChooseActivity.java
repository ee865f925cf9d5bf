/*
 * Hosts the consultation-choice screen: two tabs, "医生" and "团队", in a ViewPager driven by
 * InquiryPagerAdapter and styled by TabStyler. onCreate must call findViews before setupPager,
 * because setupPager uses the header, pager and tab strip found there. The "inquiryId" extra is
 * passed to the pager adapter. The AdvisoryChatActivity class name is registered with
 * ActivityRegistry. A child activity returning result code 1 finishes this screen too.
 */
package come.yifeng.huaqiao_doctor.activity.myinquiry;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;

import come.yifeng.huaqiao_doctor.R;
import come.yifeng.huaqiao_doctor.adapter4.InquiryPagerAdapter;
import come.yifeng.huaqiao_doctor.activity.BaseFragmentActivity;
import come.yifeng.huaqiao_doctor.inquirychat.AdvisoryChatActivity;
import come.yifeng.huaqiao_doctor.utils.ActivityRegistry;
import come.yifeng.huaqiao_doctor.utils.TabStyler;
import come.yifeng.huaqiao_doctor.widget.AppHeadView;
import come.yifeng.huaqiao_doctor.widget.PagerSlidingTabStrip;

import java.util.ArrayList;
import java.util.List;

public class InquiryConsultChooseActivity extends
		BaseFragmentActivity implements View.OnClickListener {

	private InquiryPagerAdapter pagerAdapter;
	private AppHeadView headView;



	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.inquiry_consultchoose_activity);

		findViews();

		initPlaceholder();
		setupPager();
		// Stores the chat activity's class name with ActivityRegistry once the screen is built.
		ActivityRegistry.register(AdvisoryChatActivity.class.getName());
	}

	private void initPlaceholder() {

	}



	private void setupPager() {
		// The extra must be present: toString on a missing one throws NullPointerException.
		String id = getIntent().getSerializableExtra("inquiryId").toString();
        headView.setVisibilityHead(View.VISIBLE, View.GONE, View.GONE, View.GONE, View.VISIBLE, View.GONE);
        headView.setImageOnClickListenerLeft(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InquiryConsultChooseActivity.this.finish();
            }
        });
        headView.setTextCenter("咨询选择");

		// The order of the titles has to match the fragment order inside InquiryPagerAdapter,
		// because tab i shows page i.
		List<String> titles = new ArrayList<String>();
        titles.add("医生");
		titles.add("团队");

		pagerAdapter = new InquiryPagerAdapter(getSupportFragmentManager(), titles,
                InquiryConsultChooseActivity.this,id);// 第一个是医生fragment，第二个是团队fragment

		// Binds the pager and adapter to the tab strip and applies the shared tab styling, using
		// the display metrics to convert sizes.
		TabStyler.setupTabStrip(viewPager, pagerAdapter, tabStrip, getResources().getDisplayMetrics());
	}




	private PagerSlidingTabStrip tabStrip;
	private ViewPager viewPager;
	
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
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Result code 1 from a child screen also closes this one, so both screens close together.
		if (resultCode == 1) {
			finish();
		}
	}
}
