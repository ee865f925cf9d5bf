/*
 * Supplies ViewPager pages for a list of titles, each page being a ManagerAttentionFragment that
 * receives its page index under the "position" argument. The page count and titles come straight
 * from the list, and getItemPosition makes the pager drop and rebuild pages after
 * notifyDataSetChanged. instantiateItem writes whichever fragment the base class hands back into
 * the two cache fields, keeping them in step with what the FragmentManager actually attached, and
 * getItem consults those fields before building a new page.
 */
package come.yifeng.huaqiao_doctor.adapter3;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import come.yifeng.huaqiao_doctor.fragment.advice.ManagerAttentionFragment;
import come.yifeng.huaqiao_doctor.utils.LogUtils3;

import java.util.List;

/**
 * Page 0 gets its own ManagerAttentionFragment, and every other page one of its own; only the last
 * one built is cached.
 */
public class MoreSortPagerAdapter extends FragmentPagerAdapter {
    private Context context;
    private List<String> titles;

    private ManagerAttentionFragment firstFragment;
    private ManagerAttentionFragment otherFragment;

    public MoreSortPagerAdapter(FragmentManager fm, List<String> titles, Context context) {
        super(fm);
        this.context = context;
        this.titles = titles;
    }

    @Override
        public CharSequence getPageTitle(int position) {
        // Returns null when the list is null or empty; otherwise an index past the end of the list
        // throws.
        return titles == null || titles.size() == 0 ? null : titles.get(position);
    }

    @Override
    public int getCount() {
        // Null and empty lists both give zero pages.
        return titles == null || titles.size() == 0 ? 0 : titles.size();
    }

    /**
     * The cached fragment is reused only for the page it was built for.
     */
    @Override
    public Fragment getItem(int position) {
        LogUtils3.error("MoreSortPagerAdapter:", "getItem");
        Fragment fragment = null;
        // The index is stored in the arguments so the fragment can tell which page it is and
        // getItem can compare against it later.
        Bundle bundle=new Bundle();
        bundle.putInt("position",position);
        switch (position) {
            case 0:
                if (firstFragment == null) {
                    firstFragment = new ManagerAttentionFragment();
                    firstFragment.setArguments(bundle);
                }
                fragment = firstFragment;
                break;
            default:
                // With otherFragment built for page 2, a request for page 3 reads 2 from its
                // arguments, finds a mismatch and builds a new fragment for 3; asking for 2 again
                // would then rebuild that one too.
                if (otherFragment == null || otherFragment.getArguments().getInt("position") != position) {
                    otherFragment = new ManagerAttentionFragment();
                    otherFragment.setArguments(bundle);
                }
                fragment = otherFragment;
                break;
        }

        return fragment;
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE: pages are always recreated on notifyDataSetChanged
        return -2;
    }

    @Override
        public Object instantiateItem(ViewGroup container, int position) {
        switch (position) {
            case 0:
                // The base class may return a fragment kept or restored by the FragmentManager
                // without calling getItem; storing the result keeps the cache pointing at the
                // attached instance, and the cast holds because getItem creates only
                // ManagerAttentionFragment pages.
                firstFragment = (ManagerAttentionFragment) super.instantiateItem(container, position);
                return firstFragment;

            default:
                otherFragment = (ManagerAttentionFragment) super.instantiateItem(container, position);
                return otherFragment;
        }
    }
}
