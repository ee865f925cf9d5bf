/*
 * Supplies one ProjectListFragment page per title and passes each fragment its page index under
 * the "position" argument. The title list provides both the tab labels and the page count.
 */
package come.yifeng.huaqiao_doctor.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import come.yifeng.huaqiao_doctor.fragment.schedule.ProjectListFragment;

import java.util.List;

/**
 * Sort页贴FragmentAdapter
 */
public class SortPagerAdapter extends FragmentPagerAdapter {
	private List<String> titles;

	public SortPagerAdapter(FragmentManager fm, List<String> titles,
			Context context) {
		super(fm);
		this.titles = titles;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return (titles != null && titles.size() != 0) ? titles.get(position)
				: null;
	}

	@Override
	public int getCount() {
		// A null or empty title list yields zero pages, matching the null title given for such a
		// list.
		return (titles != null && titles.size() != 0) ? titles.size() : 0;
	}

	/**
	 * Called by FragmentPagerAdapter only when no fragment exists yet for the position, so the
	 * index argument is set once per page.
	 */
	@Override
	public Fragment getItem(int position) {
		ProjectListFragment fragment = new ProjectListFragment();
		Bundle bundle = new Bundle();
		bundle.putInt("position", position);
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
		return (ProjectListFragment) super.instantiateItem(container, position);
	}
}
