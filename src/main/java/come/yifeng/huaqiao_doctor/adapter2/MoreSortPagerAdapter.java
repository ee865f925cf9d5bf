/*
 * Feeds a ViewPager with the two consultation pages: each fragment is built from its position,
 * while the title list alone sets how many pages there are and what each tab reads.
 */
package come.yifeng.huaqiao_doctor.adapter2;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import come.yifeng.huaqiao_doctor.fragment.consult.FollowUpAttentionFragment;
import come.yifeng.huaqiao_doctor.fragment.consult.SponsorConsultFragment;

import java.util.List;

/**
 * The consultation launcher's pages: page 0 "发起会诊" is a SponsorConsultFragment, page 1 "预约会诊"
 * a FollowUpAttentionFragment. The titles set the page count and the tab text.
 */
public class MoreSortPagerAdapter extends FragmentPagerAdapter {

    /**
     * Tab labels in page order; null means no pages.
     */
    private List<String> titles;

    public MoreSortPagerAdapter(FragmentManager fm, List<String> titles, Context context) {
        super(fm);
        this.titles = titles;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Null or empty titles give no tab text instead of an index error.
        return titles == null || titles.size() == 0 ? null : titles.get(position);
    }

    @Override
    public int getCount() {
        return titles == null ? 0 : titles.size();
    }

    @Override
    public Fragment getItem(int position) {
        // Only position 0 is the sponsor page; every other position, including any past a second
        // title, gets a new FollowUpAttentionFragment.
        if (position == 0) {
            return new SponsorConsultFragment();
        }
        return new FollowUpAttentionFragment();
    }
}
