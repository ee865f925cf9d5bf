package come.yifeng.huaqiao_doctor.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import come.yifeng.huaqiao_doctor.fragment.BaseFragment;
import come.yifeng.huaqiao_doctor.fragment.advice.FocusAdviceFragment;
import come.yifeng.huaqiao_doctor.fragment.advice.MonthAdviceFragment;
import come.yifeng.huaqiao_doctor.fragment.advice.WeekAdviceFragment;

import java.util.List;

/**
 * The three tabs of the sent-advice records: position 0 is FocusAdviceFragment (warning advice),
 * 1 WeekAdviceFragment and 2 MonthAdviceFragment. The page count follows the titles list.
 */
public class TabPagerAdapter3 extends FragmentPagerAdapter {
    private List<String> titles;
    private Context context;
    private FocusAdviceFragment fragment0;
    private WeekAdviceFragment fragment1;
    private MonthAdviceFragment fragment2;

    public TabPagerAdapter3(FragmentManager fm, List<String> titles, Context context) {
        super(fm);
        this.titles = titles;
        this.context = context;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        if (titles != null && titles.size() != 0) {
            return titles.get(position);
        }
        return null;
    }

    @Override
    public int getCount() {
        return titles == null ? 0 : titles.size();
    }

    /**
     * Each position keeps one fragment, so getItem returns the page the pager shows.
     */
    @Override
    public Fragment getItem(int position) {
        BaseFragment fragment;
        if (position == 0) {
            if (fragment0 == null) {
                fragment0 = new FocusAdviceFragment();
            }
            fragment = fragment0;
        } else if (position == 1) {
            if (fragment1 == null) {
                fragment1 = new WeekAdviceFragment();
            }
            fragment = fragment1;
        } else {
            if (fragment2 == null) {
                fragment2 = new MonthAdviceFragment();
            }
            fragment = fragment2;
        }
        return fragment;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The cache follows the instance actually placed in the container (the FragmentManager may
        // hand back a restored one).
        Object fragment = super.instantiateItem(container, position);
        if (position == 0) {
            fragment0 = (FocusAdviceFragment) fragment;
        } else if (position == 1) {
            fragment1 = (WeekAdviceFragment) fragment;
        } else {
            fragment2 = (MonthAdviceFragment) fragment;
        }
        return fragment;
    }
}
