/*
 * Supplies a pager whose titles come from the list given at construction and fix the page count,
 * while each page's content is fixed by its position. FragmentPagerAdapter calls instantiateItem,
 * which reuses a fragment the FragmentManager already holds for that position or else calls
 * getItem for a new one.
 */
package come.yifeng.huaqiao_doctor.adapter6;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import come.yifeng.huaqiao_doctor.fragment.referral.ReferralApplyFragment;
import come.yifeng.huaqiao_doctor.fragment.referral.ReferralInFragment;

import java.util.List;

public class TitlePagerAdapter extends FragmentPagerAdapter {
    private List<String> titles;

    public TitlePagerAdapter(FragmentManager fm, List<String> titles, Context context) {
        super(fm);
        this.titles = titles;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // A null or empty list yields no title here and a page count of zero.
        return titles == null || titles.size() == 0 ? null : titles.get(position);
    }

    @Override
    public int getCount() {
        return titles == null || titles.size() == 0 ? 0 : titles.size();
    }

    @Override
    public Fragment getItem(int position) {
        // Position 0 is the apply page; every other position gets a ReferralInFragment, whatever
        // the title list holds.
        switch (position){
            case 0:
                return new ReferralApplyFragment();
            default:
               return new ReferralInFragment();
        }
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE: pages are always recreated
        return -2;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        switch (position) {
            case 0:
                return (ReferralApplyFragment) super.instantiateItem(container,position);
            default:
                return (ReferralInFragment) super.instantiateItem(container, position);
        }

    }
}
