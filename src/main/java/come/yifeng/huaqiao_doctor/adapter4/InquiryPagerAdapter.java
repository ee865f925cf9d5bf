/*
 * Supplies the pages of a ViewPager of inquiry fragments, one page per title. Page 1 is a team
 * inquiry page and every other page is a doctor inquiry page, and each fragment receives the
 * inquiry id in its arguments. FragmentPagerAdapter keeps the fragments it creates in the
 * FragmentManager and calls getItem only when none exists for a position. getItemPosition makes
 * the ViewPager drop and re-instantiate every page on notifyDataSetChanged.
 */
package come.yifeng.huaqiao_doctor.adapter4;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import come.yifeng.huaqiao_doctor.fragment.myinquiry.InquiryDoctorFragment;
import come.yifeng.huaqiao_doctor.fragment.myinquiry.TeamInquiryFragment;

import java.util.List;

/**
 * 医生团队问诊viewpager适配器
 */
public class InquiryPagerAdapter extends FragmentPagerAdapter{
    /**
     * Supplies both the page count and the tab labels, so its size decides how many fragments
     * exist.
     */
    private List<String> titles;
    /**
     * Put into each new fragment's arguments; fragments that already exist keep the value they
     * were built with, because getItem is not called again for them.
     */
    private String inquiryId;

    public InquiryPagerAdapter(FragmentManager fm,
                               List<String> titles, Context context, String inquiryId) {
        super(fm);
        this.titles = titles;
        this.inquiryId = inquiryId;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        if(titles == null || titles.size() == 0){
            // When the list is null or empty, getCount is 0, so a pager normally asks for no title
            // in this case.
            return null;
        }
        return titles.get(position);
    }

    @Override
    public int getCount() {
        // Equals the list size, or zero when the list is null.
        return titles == null || titles.size() == 0 ? 0 : titles.size();
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment = null;
        Bundle bundle = new Bundle();
        bundle.putString("inquiryId",inquiryId);
        // Position 1 builds a TeamInquiryFragment, every other position an InquiryDoctorFragment,
        // each carrying the id under the key "inquiryId".
        if (position == 1) {
            fragment = new TeamInquiryFragment();
            fragment.setArguments(bundle);
        } else {
            fragment = new InquiryDoctorFragment();
            fragment.setArguments(bundle);
        }
        return fragment;
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE tells the ViewPager that every page may have changed, so
        // notifyDataSetChanged removes each page and calls instantiateItem again.
        return POSITION_NONE;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The casts check the page type. Position 1 must be a TeamInquiryFragment and every other
        // page an InquiryDoctorFragment, or a ClassCastException is thrown.
        Object obj = position == 1 ? (TeamInquiryFragment) super.instantiateItem(container, position)
                :(InquiryDoctorFragment) super.instantiateItem(container, position);
        return obj;
    }


}
