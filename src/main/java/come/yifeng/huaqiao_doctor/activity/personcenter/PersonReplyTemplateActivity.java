/*
 * Shows the reply-template categories as swipeable pages with a tab strip, and lets the doctor add
 * a template from the header. onCreate looks up views, sets up the header and add button, then
 * reads the display metrics and builds the pager adapter before setupTabs. setupTabs needs both
 * for sizing and paging. A page-change listener keeps selectedPage current. The add button passes
 * that index as the "style" extra to PersonReplyActivity, so page 0 opens the network-inquiry form
 * and page 1 the doctor-advice form.
 */
package come.yifeng.huaqiao_doctor.activity.personcenter;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;

import come.yifeng.huaqiao_doctor.R;
import come.yifeng.huaqiao_doctor.adapter5.ReplyTemplatePagerAdapter;
import come.yifeng.huaqiao_doctor.activity.BaseFragmentActivity;
import come.yifeng.huaqiao_doctor.utils.IntentUtils;
import come.yifeng.huaqiao_doctor.widget.AppHeadView;
import come.yifeng.huaqiao_doctor.widget.PagerSlidingTabStrip;

import java.util.HashMap;
import java.util.Map;

// 回复模板
public class PersonReplyTemplateActivity extends BaseFragmentActivity implements View.OnClickListener {
	private AppHeadView headView;
	private PagerSlidingTabStrip tabStrip;
	private ViewPager viewPager;
	private DisplayMetrics metrics;
	/**
	 * Starts at 0 to match the pager's first page before any swipe. It is the only link between
	 * the visible tab and the template type being added.
	 */
	private int selectedPage = 0;
	private ReplyTemplatePagerAdapter pagerAdapter;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.info_dynamic_activity);
		findViews();
		setupHead();
		bindRightListener();
		metrics = getResources().getDisplayMetrics();
		pagerAdapter = new ReplyTemplatePagerAdapter(getSupportFragmentManager());
		setupTabs();
	}

	private void bindRightListener() {
		headView.setImageOnClickListenerRight(new View.OnClickListener() {
			public void onClick(View v) {
				// The map becomes the new activity's extras. PersonReplyActivity reads "style" as
				// an int and "title" as the header text.
				Map<String, Object> map = new HashMap<String, Object>();
				if (selectedPage == 0) {
					map.put("style", selectedPage);
				} else {
					map.put("style", selectedPage);
				}
				map.put("title", "添加模板");
				IntentUtils.startActivity(PersonReplyTemplateActivity.this, PersonReplyActivity.class, false, map);
			}
		});
	}

	private void setupHead() {
		// Shows the back image, the right image (set to the add icon below) and the centre title.
		headView.setVisibilityHead(View.VISIBLE, View.GONE, View.VISIBLE, View.GONE, View.VISIBLE, View.GONE);
		headView.setImageOnClickListenerLeft(new View.OnClickListener() {
			public void onClick(View v) {
				PersonReplyTemplateActivity.this.finish();
			}
		});
		headView.setBackgroundResourceRight(R.mipmap.icon_add);
		headView.setTextCenter("回复模板");
	}

	private void findViews() {
		headView = (AppHeadView) findViewById(R.id.headview);
		tabStrip = (PagerSlidingTabStrip) findViewById(R.id.tabs_info);
		viewPager = (ViewPager) findViewById(R.id.pager_info);
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_sure:
			// Closes the screen and returns result code 1 to the caller.
			setResult(1);
			finish();
			break;
		default:
			break;
		}
	}

	private void setupTabs() {
		viewPager.setAdapter(pagerAdapter);
		viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			public void onPageScrolled(int i, float v, int i1) {
			}

			public void onPageSelected(int i) {
				// Stored so the next add tap sends this page's index as the style.
				selectedPage = i;
				pagerAdapter.getItem(i);
			}

			public void onPageScrollStateChanged(int i) {
			}
		});

		// 底下菜单
		tabStrip.setBackgroundResource(R.color.white);
		tabStrip.setViewPager(viewPager);
		tabStrip.setShouldExpand(true);
		// Colour 0 is fully transparent, so no dividers are drawn between tabs.
		tabStrip.setDividerColor(0);
		tabStrip.setUnderlineHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, metrics));
		tabStrip.setIndicatorHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, metrics));
		tabStrip.setTextSize((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, metrics));
		tabStrip.setIndicatorColor(Color.parseColor("#23B1D5"));
		tabStrip.setSelectedTextColor(Color.parseColor("#23B1D5"));
		tabStrip.setTabBackground(0);
	}
}
