/*
 * Shows doctor advice in two swipeable tabs, week and month, and lets the user act on the advice
 * ticked on the visible tab. onCreate looks up the views and then builds the header buttons and
 * the pager adapter. A page-change listener keeps currentPosition in step with the pager. The
 * header handlers use it to pick which tab's fragment to read and whether to send type week or
 * month. Both right-hand buttons collect the ids of checked DoctorAdvice items into a JSON array
 * and open another screen with them, or show a toast when nothing is checked.
 */
package come.yifeng.huaqiao_doctor.activity.manager;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.View.OnClickListener;

import come.yifeng.huaqiao_doctor.R;
import come.yifeng.huaqiao_doctor.adapter3.MoreSortPagerAdapter;
import come.yifeng.huaqiao_doctor.activity.BaseFragmentActivity;
import come.yifeng.huaqiao_doctor.fragment.advice.ManagerAttentionFragment;
import come.yifeng.huaqiao_doctor.model.DoctorAdvice;
import come.yifeng.huaqiao_doctor.utils.IntentUtils;
import come.yifeng.huaqiao_doctor.utils.ToastUtils;
import come.yifeng.huaqiao_doctor.widget.AppHeadView;
import come.yifeng.huaqiao_doctor.widget.PagerSlidingTabStrip;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

/**
 * 医生建议界面的 viewpager
 */

public class ManagerWeekMonthAdviceActivity extends BaseFragmentActivity implements OnClickListener{

	private AppHeadView headView;

	private MoreSortPagerAdapter pagerAdapter;
	private ViewPager viewPager;
	private PagerSlidingTabStrip tabStrip;

	private DisplayMetrics displayMetrics;
	/**
	 * Index of the selected page; 0 maps to week and any other value to month in the button
	 * handlers. It starts at 0 to match the first page shown.
	 */
	private int currentPosition = 0;// viewpager的page

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.manager_warn_activity);

		displayMetrics = getResources().getDisplayMetrics();

		// findViews must run first, because setupHeadAndAdapter dereferences headView, viewPager
		// and tabStrip.
		findViews();
		setupHeadAndAdapter();
		initExtras();
	
	}

	private void initExtras() {
	}

	private void setupHeadAndAdapter() {
		headView.setVisibilityHead(View.VISIBLE, View.GONE, View.VISIBLE, View.VISIBLE, View.VISIBLE, View.GONE,
				View.VISIBLE);
		headView.setBackgroundResourceRight(R.mipmap.icon_add);
		headView.setBackgroundResourceRight2(R.mipmap.icon_send);

		headView.setImageOnClickListenerLeft(new OnClickListener() { // 返回按钮

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		headView.setImageOnClickListenerRight(new OnClickListener() { // 加号

			@Override
			public void onClick(View v) {
				// Asks the adapter for the fragment at the current tab; the cast requires
				// MoreSortPagerAdapter to return a ManagerAttentionFragment for both pages.
				ManagerAttentionFragment mrad = (ManagerAttentionFragment) pagerAdapter.getItem(currentPosition);
				JSONArray gridArr = new JSONArray();
				String userName = "";
				for (DoctorAdvice advice : mrad.getAdvices()) {
					if (advice.isCheck()) {
						gridArr.put(advice.getId());
						// Names of checked items are joined with commas. For example, checked
						// items A then B give userName "A,B", with no leading comma because the
						// first name replaces the empty string.
						userName = TextUtils.isEmpty(userName) ? advice.getUserName() : userName + "," + advice.getUserName();
					}
				}
				// When nothing is checked, only a toast is shown and no screen opens.
				if (gridArr.length() == 0) {
					ToastUtils.showToast("请选择要添加的建议", 1000);
				} else {
					Map<String, Object> args = new HashMap<>();
					// Tab 0 sends type week; any other tab index sends month.
					if (currentPosition == 0) {
						args.put("type", "week");
					} else {
						args.put("type", "month");
					}
					args.put("data", gridArr.toString());
					// Unlike the send button, this path also passes status sentToUser and the
					// joined names to ManagerAddAdviceActivity.
					args.put("status", "sentToUser");
					args.put("name", userName);
					IntentUtils.startActivity(ManagerWeekMonthAdviceActivity.this, ManagerAddAdviceActivity.class, false,
							args);
				}
			}
		});

		headView.setImageOnClickListenerRight2(new OnClickListener() { // 发送按钮

			@Override
			public void onClick(View v) {
				// Same selection pass as the add button, but only the ids are gathered and passed
				// on to AssistantListActivity.
				ManagerAttentionFragment mrad = (ManagerAttentionFragment) pagerAdapter.getItem(currentPosition);
				JSONArray gridArr = new JSONArray();
				for (DoctorAdvice advice : mrad.getAdvices()) {
					if (advice.isCheck()) {
						gridArr.put(advice.getId());
					}
				}
				if (gridArr.length() == 0) {
					ToastUtils.showToast("请选择要回送的建议", 1000);
				} else {
					Map<String, Object> args = new HashMap<>();
					if (currentPosition == 0) {
						args.put("type", "week");
					} else {
						args.put("type", "month");
					}
					args.put("data", gridArr.toString());
					IntentUtils.startActivity(ManagerWeekMonthAdviceActivity.this, AssistantListActivity.class, false,
							args);
				}
			}
		});

		headView.setTextCenter("医生建议");

		List<String> top = new ArrayList<>();
		top.add("周建议");
		top.add("月建议");
		// The order of the title list fixes the page order: index 0 is week advice and 1 is month
		// advice, matching the currentPosition check in the handlers.
		pagerAdapter = new MoreSortPagerAdapter(getSupportFragmentManager(), top, this);
		// Must follow adapter creation, since setupViewPager hands pagerAdapter to the pager.
		setupViewPager();
	}

	private void findViews() {
		headView = (AppHeadView) findViewById(R.id.headview);
		tabStrip = (PagerSlidingTabStrip) findViewById(R.id.tabs_info);
		viewPager = (ViewPager) findViewById(R.id.pager_info);
	}

	private void setupViewPager() {
		viewPager.setAdapter(pagerAdapter);
		viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				pagerAdapter.getItem(position);
				// Keeps currentPosition in step with swipes and tab taps, so the header buttons
				// read the fragment that is on screen.
				currentPosition = position;
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
		// The strip is tied to the pager only after the pager has its adapter, so the titles are
		// available when the tabs are built.
		tabStrip.setViewPager(viewPager);
		tabStrip.setShouldExpand(true);
		tabStrip.setDividerColor(Color.TRANSPARENT);
		// The dp and sp sizes are converted to pixels with the screen metrics read in onCreate.
		// For example, the 4dp indicator at density 2.0 becomes 8px; the int cast drops any
		// fraction.
		tabStrip.setUnderlineHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, displayMetrics));
		tabStrip.setIndicatorHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, displayMetrics));
		tabStrip.setTextSize((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, displayMetrics));

		tabStrip.setIndicatorColor(Color.parseColor("#23B1D5"));
		tabStrip.setSelectedTextColor(Color.parseColor("#23B1D5"));
		tabStrip.setTabBackground(0);
	
	}

	@Override
	public void onClick(View v) {
		// No view ids are handled here; header clicks go through the anonymous listeners set in
		// setupHeadAndAdapter.
		switch (v.getId()) {

		}
	}
}
