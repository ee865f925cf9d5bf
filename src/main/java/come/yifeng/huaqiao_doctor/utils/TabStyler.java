/*
 * Wires a FragmentPagerAdapter into a ViewPager and a PagerSlidingTabStrip, then styles the strip.
 * The tabs fill the width, dividers are transparent, text is 16sp, and the indicator and selected
 * text share one color. The second method also adds a page-change listener and sets the underline
 * and indicator heights to 0dp.
 */
package come.yifeng.huaqiao_doctor.utils;

import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.TypedValue;

import come.yifeng.huaqiao_doctor.widget.PagerSlidingTabStrip;

public class TabStyler {

	/**
	 * Standard tab setup
	 * 
	 * @param viewPager
	 *            The view pager
	 * @param adapter
	 *            The VewPager's adapter
	 * @param tabs
	 *            The SlidingTabStrip
	 * @param dm
	 *            The DisplayMetrics
	 */
	public static void setupTabStrip(ViewPager viewPager,
			android.support.v4.app.FragmentPagerAdapter adapter, PagerSlidingTabStrip tabs,
			DisplayMetrics dm) {
		// 底部指示器一般固定的 设置ViewPager adapter 设置ViewPager到tab标签
		viewPager.setAdapter(adapter);
		// The pager gets its adapter first, so the strip is bound to a pager that already has its
		// pages.
		tabs.setViewPager(viewPager);

		// 设置Tab是自动填充满屏幕的
		tabs.setShouldExpand(true);

		// 设置Tab的分割线是透明的
		tabs.setDividerColor(Color.TRANSPARENT);

		// Set the underline height
		tabs.setUnderlineHeight((int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 1, dm));

		// applyDimension converts dp to pixels using the display density, and the int cast
		// truncates. With density 2.0, 4dp becomes 8; at density 1.5, 1dp becomes 1.5 and then 1.
		tabs.setIndicatorHeight((int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 4, dm));

		// 设置Tab文字的大小
		tabs.setTextSize((int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_SP, 16, dm));

		// 设置Tab Indicator的颜色
		String color = "#23B1D5";
		// 选中颜色
		int focusedColor = Color.parseColor(color);
		// Both values parse the same hex string, so the indicator and the selected tab text come
		// out the same color.
		int unfocusColor = Color.parseColor(color);

		tabs.setIndicatorColor(focusedColor);
		tabs.setSelectedTextColor(unfocusColor);

		// 取消点击Tab时的背景色
		tabs.setTabBackground(0);
	}

	public static void setupTabStripWithListener(ViewPager viewPager,
			final android.support.v4.app.FragmentPagerAdapter adapter, PagerSlidingTabStrip tabs,
			DisplayMetrics dm) {
		// 底部指示器一般固定的 设置ViewPager adapter 设置ViewPager到tab标签
		viewPager.setAdapter(adapter);
		// Of the three callbacks, only onPageSelected does anything: it calls adapter.getItem for
		// the new position and discards the returned fragment.
		viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {

			}

			@Override
			public void onPageSelected(int position) {
				adapter.getItem(position);
			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});
		tabs.setViewPager(viewPager);

		// 设置Tab是自动填充满屏幕的
		tabs.setShouldExpand(true);

		// 设置Tab的分割线是透明的
		tabs.setDividerColor(Color.TRANSPARENT);

		// Set the underline height
		tabs.setUnderlineHeight((int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 0, dm));

		// 0dp converts to 0 pixels, so here both the underline and the indicator get no height.
		tabs.setIndicatorHeight((int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 0, dm));

		// 设置Tab文字的大小
		tabs.setTextSize((int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_SP, 16, dm));

		// 设置Tab Indicator的颜色
		String color = "#23B1D5";
		// 选中颜色
		int focusedColor = Color.parseColor(color);
		int unfocusColor = Color.parseColor(color);

		tabs.setIndicatorColor(focusedColor);
		tabs.setSelectedTextColor(unfocusColor);

		// 取消点击Tab时的背景色
		tabs.setTabBackground(0);
	}
}
