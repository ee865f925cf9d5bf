/*
 * Feeds a ViewPager one ManagerInquiryFragment page per title and reuses the same titles as tab
 * labels. The page count and the labels both read the title list held by reference.
 * getItemPosition marks every page as changed, so notifyDataSetChanged makes the pager rebuild its
 * pages.
 */
package come.yifeng.huaqiao_doctor.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.ViewGroup;

import come.yifeng.huaqiao_doctor.fragment.ManagerInquiryFragment;

import java.util.List;

public class FragmentTabPagerAdapter extends android.support.v4.app.FragmentPagerAdapter {
	private List<String> mFragmentsTitles;

	public FragmentTabPagerAdapter(android.support.v4.app.FragmentManager fm, List<String> titles, Context context) {
		super(fm);
		this.mFragmentsTitles = titles;
	}

	@Override
	public Fragment getItem(int position) {
		return new ManagerInquiryFragment();
	}

	@Override
	public int getItemPosition(Object object) {
		// POSITION_NONE: pages are always recreated
		return -2;
	}

	@Override
	public int getCount() {
		return (mFragmentsTitles != null && mFragmentsTitles.size() != 0) ? mFragmentsTitles.size() : 0;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return (mFragmentsTitles != null && mFragmentsTitles.size() != 0) ? mFragmentsTitles.get(position) : null;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// The superclass either reuses a fragment already attached for this position or calls
		// getItem; the cast holds because getItem only ever returns ManagerInquiryFragment.
		ManagerInquiryFragment fragment = (ManagerInquiryFragment) super
				.instantiateItem(container, position);
		return fragment;
	}
}
