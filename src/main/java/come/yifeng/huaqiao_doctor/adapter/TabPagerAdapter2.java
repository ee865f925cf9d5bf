/*
 * Feeds a tabbed pager: page 0 is an AttentionAdviceFragment, page 1 a HighWarnFragment, and the
 * page count and titles come from titles. The two fragments are cached in fields. instantiateItem
 * refreshes those fields with the instance the FragmentManager actually attaches, which can be a
 * restored one rather than the one getItem built.
 */
package come.yifeng.huaqiao_doctor.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.ViewGroup;

import come.yifeng.huaqiao_doctor.fragment.BaseFragment;
import come.yifeng.huaqiao_doctor.fragment.advice.AttentionAdviceFragment;
import come.yifeng.huaqiao_doctor.fragment.advice.HighWarnFragment;

import java.util.List;

public class TabPagerAdapter2 extends android.support.v4.app.FragmentPagerAdapter {
    private List<String> titles;
    private Context context;
    private AttentionAdviceFragment fragment0;
    private HighWarnFragment fragment1;

    public TabPagerAdapter2(FragmentManager fm, List<String> titles, Context context) {
        super(fm);
        this.titles = titles;
        this.context = context;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Null or empty titles give no title here and, in getCount, zero pages.
        if (titles != null && titles.size() != 0) {
            return this.titles.get(position);
        }
        return null;
    }

    @Override
    public int getCount() {
        if (this.titles != null && this.titles.size() != 0) {
            return this.titles.size();
        }
        return 0;
    }

    @Override
    public Fragment getItem(int position) {
        // Positions 0 and 1 return the cached fragment, creating it the first time; any other
        // position gets a new AttentionAdviceFragment on each call.
        BaseFragment fragment = null;
        if (position == 0) {
            if (fragment0 == null) {
                fragment0 = new AttentionAdviceFragment();
                fragment = fragment0;
            } else {
                fragment = fragment0;
            }
        } else if (position == 1) {
            if (fragment1 == null) {
                fragment1 = new HighWarnFragment();
                fragment = fragment1;
            } else {
                fragment = fragment1;
            }
        } else {
            fragment = new AttentionAdviceFragment();
        }
        return fragment;
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE: pages are always recreated on refresh
        return -2;
    }

    /**
     * super.instantiateItem reuses a fragment already held by the FragmentManager and calls
     * getItem only when none exists. Assigning its result keeps fragment0 and fragment1 pointing
     * at the attached instances.
     */
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        BaseFragment fragment = null;
        if (position == 0) {
            fragment0 = (AttentionAdviceFragment) super.instantiateItem(container, position);
            fragment = fragment0;
        } else if (position == 1) {
            fragment1 = (HighWarnFragment) super.instantiateItem(container, position);
            fragment = fragment1;
        } else {
            fragment = (AttentionAdviceFragment) super.instantiateItem(container, position);
        }
        return fragment;
    }
}
