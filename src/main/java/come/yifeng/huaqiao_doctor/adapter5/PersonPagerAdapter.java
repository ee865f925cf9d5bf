/*
 * Supplies one points-shop page per title.
 */
package come.yifeng.huaqiao_doctor.adapter5;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import come.yifeng.huaqiao_doctor.fragment.person.IntegralShopFragment;

import java.util.List;

/**
 * Pages of the points shop: one IntegralShopFragment per title (point range).
 */
public class PersonPagerAdapter extends FragmentPagerAdapter {
    private List<String> titles;

    public PersonPagerAdapter(FragmentManager fm, List<String> titles, Context context) {
        super(fm);
        this.titles = titles;
    }

    @Override
    public Fragment getItem(int position) {
        // Every position gets a new IntegralShopFragment with no arguments, so pages differ only
        // in their tab title; FragmentPagerAdapter asks for one only when the manager holds no
        // fragment for that position yet.
        return new IntegralShopFragment();
    }

    @Override
    public int getCount() {
        return titles == null ? 0 : titles.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }
}
