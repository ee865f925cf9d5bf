package come.yifeng.huaqiao_doctor.adapter5;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import come.yifeng.huaqiao_doctor.fragment.person.PersonReplyTemplateFragment;

/**
 * The two pages of the reply templates: 网络问诊 (page type 0: quick questions and replies) and
 * 医嘱建议 (page type 1: diet, exercise and notice advice). Each page gets its type as the
 * argument "pageType".
 */
public class ReplyTemplatePagerAdapter extends FragmentPagerAdapter {
    private static final String[] TITLES = {"网络问诊", "医嘱建议"};

    public ReplyTemplatePagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        Bundle bundle = new Bundle();
        bundle.putInt("pageType", position);
        PersonReplyTemplateFragment fragment = new PersonReplyTemplateFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getCount() {
        return TITLES.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return TITLES[position];
    }
}
