/*
 * Backs a tabbed pager of device readings for one user, where each entry of types becomes a page
 * whose tab title is looked up from its type code. Page 2 is a report fragment and every other
 * page is a health data fragment, and both get the type and user id as arguments. instantiateItem
 * casts each page to the class that getItem builds for that position, so the two methods must
 * agree on which position gets which class.
 */
package come.yifeng.huaqiao_doctor.adapter.signclient;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import come.yifeng.huaqiao_doctor.fragment.BaseFragment;
import come.yifeng.huaqiao_doctor.fragment.HealthDataFragment;
import come.yifeng.huaqiao_doctor.fragment.advice.TelepathyReportFragment;

import java.util.List;

/**
 * 设备检测的VP适配器
 */
public class VitalSignsPagerAdapter extends FragmentPagerAdapter {
    // 设备类型
    private List<String> types;
    //用户id
    private String userId;

    public VitalSignsPagerAdapter(FragmentManager fm, List<String> types, Context context , String userId) {
        super(fm);
        this.types = types;
        this.userId = userId;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // With no types the title is null. A non-empty list is indexed directly, so the position
        // must lie inside it.
        if (types == null || types.size() == 0) {
            return null;
        }
        String type = types.get(position);

        return getTypeName(type);
    }

    @Override
    public int getCount() {
        return types == null || types.size() == 0 ? 0 : types.size();
    }

    /**
     * 位置2为心电报告页,其余为健康数据页
     */
    @Override
    public Fragment getItem(int position) {
        Fragment fragment = null;
        Bundle b = new Bundle();
        // Each page gets its own Bundle holding its type code and the shared user id.
        b.putString("type", types.get(position));
        b.putString("userId", userId);

        if (position == 2) {
            fragment = new TelepathyReportFragment();
            fragment.setArguments(b);
        } else {
            fragment = new HealthDataFragment();
            fragment.setArguments(b);
        }
        // This cast needs both fragment classes to extend BaseFragment, or it throws
        // ClassCastException.
        return (BaseFragment) fragment;
    }

    @Override
    public int getItemPosition(Object object) {
        // 强制每次都刷新页面
        return POSITION_NONE;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        // FragmentPagerAdapter reuses a fragment already attached under this position's id and
        // calls getItem only when none exists. The cast here therefore matches what getItem built
        // for the same index.
        if (position == 2) {
            TelepathyReportFragment fragment = (TelepathyReportFragment) super.instantiateItem(container, position);
            return fragment;
        } else {
            HealthDataFragment fragment = (HealthDataFragment) super.instantiateItem(container, position);
            return fragment;
        }
    }

    /**
     * 根据设备类型获取其名称
     */
    private String getTypeName(String type) {
        String typeName = "";
        // Switching on a null type throws NullPointerException. Codes not listed fall to the
        // default and get the same name as "17", so "99" is labelled like "17".
        switch (type) {
            case "21":
                typeName = "血糖";
                break;
            case "18":
                typeName = "血压";
                break;
            case "24":
                typeName = "心电";
                break;
            case "23":
                typeName = "体温";
                break;
            case "22":
                typeName = "血氧";
                break;
            case "17":
                typeName = "心率";
                break;
            default:
                typeName = "心率";
                break;
        }
        return typeName;
    }
}
