/*
 * Supplies one InfoFragment page per title and passes each fragment its page index under the
 * "position" argument. The title list sets both the tab labels and the page count. Recreating
 * pages on data changes goes through getItemPosition, and instantiateItem logs each call before
 * delegating.
 */
package come.yifeng.huaqiao_doctor.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import come.yifeng.huaqiao_doctor.fragment.InfoFragment;
import come.yifeng.huaqiao_doctor.utils.LogUtils3;

import java.util.List;

/**
 * 资讯列表FragmentAdapter
 */
public class MoreSortPagerAdapter extends FragmentPagerAdapter {

	private List<String> titles;

	public MoreSortPagerAdapter(FragmentManager fm, List<String> titles,
			Context context) {
		super(fm);
		this.titles = titles;
		LogUtils3.error("MoreSortPagerAdapter:", "MoreSortPagerAdapter");
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return (titles != null && titles.size() != 0) ? titles.get(position)
				: null;
	}

	@Override
	public int getCount() {
		// A null or empty title list gives zero pages, consistent with the null title returned for
		// such a list.
		return (titles != null && titles.size() != 0) ? titles.size() : 0;
	}

	/**
	 * FragmentPagerAdapter calls this only when its FragmentManager holds no fragment for the
	 * position yet, so the arguments are fixed when the page is first created.
	 */
	@Override
	public Fragment getItem(int position) {
		Bundle bundle = new Bundle();
		bundle.putInt("position", position);
		InfoFragment fragment = new InfoFragment();
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public int getItemPosition(Object object) {
		// POSITION_NONE: pages are recreated on every data change
		return -2;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		LogUtils3.error("MoreSortPagerAdapter:", "instantiateItem");
		return (InfoFragment) super.instantiateItem(container, position);
	}
}
