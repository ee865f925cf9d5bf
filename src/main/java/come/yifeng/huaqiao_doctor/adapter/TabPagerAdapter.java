package come.yifeng.huaqiao_doctor.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import come.yifeng.huaqiao_doctor.fragment.BaseFragment;
import come.yifeng.huaqiao_doctor.fragment.schedule.ScheduleMonthFragment;
import come.yifeng.huaqiao_doctor.fragment.schedule.ScheduleWeekFragment;

import java.util.List;

/**
 * The two tabs of 我的排班: position 0 is ScheduleMonthFragment and position 1 is
 * ScheduleWeekFragment. The page count follows the titles list.
 */
public class TabPagerAdapter extends FragmentPagerAdapter {
    private List<String> titles;
    private Context context;
    private ScheduleMonthFragment fragment0;
    private ScheduleWeekFragment fragment1;

    public TabPagerAdapter(FragmentManager fm, List<String> titles, Context context) {
        super(fm);
        this.titles = titles;
        this.context = context;
    }

    @Override
    public CharSequence getPageTitle(int position) {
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
        BaseFragment fragment = null;
        // Positions 0 and 1 reuse the cached fragment, so getItem(0) hands back the month page on
        // screen.
        if (position == 0) {
            if (fragment0 == null) {
                fragment0 = new ScheduleMonthFragment();
            }
            fragment = fragment0;
        } else {
            if (fragment1 == null) {
                fragment1 = new ScheduleWeekFragment();
            }
            fragment = fragment1;
        }
        return fragment;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The cache takes what the superclass returns, which is the instance actually placed in
        // the container (a restored one after a configuration change).
        if (position == 0) {
            fragment0 = (ScheduleMonthFragment) super.instantiateItem(container, position);
            return fragment0;
        } else {
            fragment1 = (ScheduleWeekFragment) super.instantiateItem(container, position);
            return fragment1;
        }
    }
}
