/*
 * Hosts the consultation screen: a two-tab ViewPager ("发起会诊", "预约会诊") built by
 * MoreSortPagerAdapter and paired with a PagerSlidingTabStrip. The header's left image and right
 * "确定" text both open ChatActivity with a fixed "userId". They differ in the "chat" value ("1" or
 * "3") and in the boolean passed to IntentUtils. onCreate reads displayMetrics before initViews
 * and initData, because initPager converts dp and sp sizes with it.
 */
package come.yifeng.huaqiao_doctor.activity.main;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;

import come.yifeng.huaqiao_doctor.R;
import come.yifeng.huaqiao_doctor.adapter2.MoreSortPagerAdapter;
import come.yifeng.huaqiao_doctor.activity.BaseFragmentActivity;
import come.yifeng.huaqiao_doctor.im.ui.ChatActivity;
import come.yifeng.huaqiao_doctor.utils.IntentUtils;
import come.yifeng.huaqiao_doctor.widget.AppHeadView;
import come.yifeng.huaqiao_doctor.widget.PagerSlidingTabStrip;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LaunchConsultationActivity extends BaseFragmentActivity
		implements View.OnClickListener {
	private AppHeadView headView;
	private PagerSlidingTabStrip tabStrip;
	private ViewPager viewPager;
	private DisplayMetrics displayMetrics;
	private MoreSortPagerAdapter pagerAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.launch_consultation_activity);
		// This must run before initData, because initPager converts dp/sp with these metrics.
		displayMetrics=getResources().getDisplayMetrics();
		initViews();
		initData();
		initListeners();
	}

	private void initListeners() {
		
	}

	private void initData() {
		headView.setVisibilityHead(0, 8, 0, 8, 0, 0);
		headView.setImageOnClickListenerLeft(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Map<String, Object> chatM=new HashMap<String, Object>();
				chatM.put("chat", "1");
				chatM.put("userId", "sample_doctor");
				// The left button opens chat mode "1" with the boolean true, while the right
				// button opens mode "3" with false.
				IntentUtils.startActivity(LaunchConsultationActivity.this, ChatActivity.class,true,chatM);
				
			}
		});
		headView.setTextOnClickListenerRight(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Map<String, Object> chatM=new HashMap<String, Object>();
				chatM.put("chat", "3");
				chatM.put("userId", "sample_doctor");
				IntentUtils.startActivity(LaunchConsultationActivity.this, ChatActivity.class,false,chatM);
			}
		});
		headView.setTextRight("确定");
		headView.setTextCenter("会诊");
		List<String> titles = new ArrayList<>();
		titles.add("发起会诊");
		titles.add("预约会诊");
		// The activity itself is passed to the pager adapter, and initPager needs this adapter to
		// exist before it is attached.
		pagerAdapter=new MoreSortPagerAdapter(getSupportFragmentManager(), titles,this);
		
		initPager();
	}
	


	private void initViews() {
		headView=(AppHeadView) findViewById(R.id.headview);
		tabStrip=(PagerSlidingTabStrip) findViewById(R.id.tabs_info);
		viewPager=(ViewPager) findViewById(R.id.pager_info);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// A click on R.id.btn_sure returns result code 1 to the caller and closes the screen.
		case R.id.btn_sure:
			setResult(1);
			finish();
			break;

		default:
			break;
		}
	}
	private void initPager() {
		
		viewPager.setAdapter(pagerAdapter);
		viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageSelected(int arg0) {
				
				pagerAdapter.getItem(arg0);
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
		tabStrip.setBackgroundResource(R.color.white);
		tabStrip.setViewPager(viewPager);
		tabStrip.setShouldExpand(true);
		// 0 is a fully transparent ARGB colour, so no dividers show between tabs.
		tabStrip.setDividerColor(0);
		// applyDimension converts dp to pixels through the screen density, and the int cast
		// truncates. At density 2.0, 1dp becomes 2px here and the 4dp indicator below becomes 8px.
		// Text at 16sp scales by scaledDensity, so it becomes 32px at 2.0.
		tabStrip.setUnderlineHeight((int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 1, displayMetrics));
		// 设置Tab Indicator的高度
		tabStrip.setIndicatorHeight((int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 4, displayMetrics));
		// 设置Tab标题文字的大小
		tabStrip.setTextSize((int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_SP, 16, displayMetrics));
		// 设置Tab Indicator的颜色
		tabStrip.setIndicatorColor(Color.parseColor("#23B1D5"));
		// 设置选中Tab文字的颜色
		tabStrip.setSelectedTextColor(Color.parseColor("#23B1D5"));
		tabStrip.setTabBackground(0);
	}
}
