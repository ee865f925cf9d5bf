package come.yifeng.huaqiao_doctor.adapter2;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import come.yifeng.huaqiao_doctor.fragment.consult.ConsultationListFragment;
import come.yifeng.huaqiao_doctor.fragment.consult.TeamConsultRecordFragment;

import java.util.List;

/**
 * The follow-up reminder's pages: 0 "预约关注" and 2 "已过期" are ConsultationListFragments that get
 * their index as "position"; 1 "已完成" is a TeamConsultRecordFragment. The two list pages are kept,
 * so the screen can reload them after a push.
 */
public class ConsultationPagerAdapter extends FragmentPagerAdapter {

    private List<String> titles;
    private ConsultationListFragment firstFragment;
    private ConsultationListFragment lastFragment;

    public ConsultationPagerAdapter(FragmentManager fm, List<String> titles, Context context) {
        super(fm);
        this.titles = titles;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles == null || titles.size() == 0 ? null : titles.get(position);
    }

    @Override
    public int getCount() {
        return titles == null ? 0 : titles.size();
    }

    @Override
    public Fragment getItem(int position) {
        if (position == 1) {
            return new TeamConsultRecordFragment();
        }
        Bundle bundle = new Bundle();
        bundle.putInt("position", position);
        ConsultationListFragment fragment = new ConsultationListFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Keeps the list pages the pager actually shows, whether new or restored by the manager.
     */
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Object fragment = super.instantiateItem(container, position);
        if (position == 0) {
            firstFragment = (ConsultationListFragment) fragment;
        } else if (position == 2) {
            lastFragment = (ConsultationListFragment) fragment;
        }
        return fragment;
    }

    /**
     * The list page at position 0 or 2, or null when the pager has not made it yet (or for page 1).
     */
    public ConsultationListFragment getConsultationFragment(int position) {
        if (position == 0) {
            return firstFragment;
        } else if (position == 2) {
            return lastFragment;
        }
        return null;
    }
}
