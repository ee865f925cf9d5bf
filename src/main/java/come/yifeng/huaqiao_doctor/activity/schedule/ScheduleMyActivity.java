/*
 * Shows the doctor's own schedule in two tabs, month and week, paged by a ViewPager with a tab
 * strip. The header's add icon is shown only on the month tab. Tapping it reads the selected date
 * and weekday from the month fragment and opens ScheduleAddActivity with them, but only when that
 * date is later than today.
 */
package come.yifeng.huaqiao_doctor.activity.schedule;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;

import come.yifeng.huaqiao_doctor.R;
import come.yifeng.huaqiao_doctor.adapter.TabPagerAdapter;
import come.yifeng.huaqiao_doctor.activity.BaseFragmentActivity;
import come.yifeng.huaqiao_doctor.fragment.schedule.ScheduleMonthFragment;
import come.yifeng.huaqiao_doctor.utils.DateUtils;
import come.yifeng.huaqiao_doctor.utils.IntentUtils;
import come.yifeng.huaqiao_doctor.utils.TabStyler;
import come.yifeng.huaqiao_doctor.utils.ToastUtils;
import come.yifeng.huaqiao_doctor.widget.AppHeadView;
import come.yifeng.huaqiao_doctor.widget.PagerSlidingTabStrip;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 我的排班
 */
public class ScheduleMyActivity extends BaseFragmentActivity implements
        View.OnClickListener {
    private TabPagerAdapter pagerAdapter;

    private ViewPager viewPager;
    private PagerSlidingTabStrip tabStrip;
    private AppHeadView headView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.schedule_my_activity);
        findViews();
        setupViews();
        bindListeners();
    }

    private void bindListeners() {

    }

    private void setupViews() {
        // The third visibility flag is the one onPageSelected switches. Page 0, the month tab,
        // starts with it visible.
        headView.setVisibilityHead(View.VISIBLE, View.GONE, View.VISIBLE, View.GONE, View.VISIBLE, View.GONE);
        headView.setImageOnClickListenerLeft(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        headView.setImageOnClickListenerRight(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getItem(0) is cast to ScheduleMonthFragment, which relies on the month tab being
                // the adapter's first page.
                if (pagerAdapter.getCount() > 0) {
                    ScheduleMonthFragment item = (ScheduleMonthFragment) pagerAdapter.getItem(0);
//                    只有选中的日期晚于今天才可以添加排班
                    long temp1 = DateUtils.parseDate(item.getSelectedDateText(), "yyyy年MM月dd日").getTime();
                    long temp2 = DateUtils.parseDate(DateUtils.currentDate("yyyy-MM-dd"), "yyyy-MM-dd").getTime();
                    if (temp1 > temp2) {
                        Map<String, Object> params = new HashMap<>();
                        // The keys date and week are the extras that ScheduleAddActivity reads in
                        // initData, and both are required there.
                        params.put("date", item.getSelectedDateText());
                        params.put("week", item.getSelectedWeekdayText());
                        IntentUtils.startActivityWithParams(ScheduleMyActivity.this, ScheduleAddActivity.class, params);
                    } else {
                        ToastUtils.showToast("请选择可添加的排班时间", 1000);
                    }
                }
            }
        });
        headView.setBackgroundResourceRight(R.mipmap.icon_add);
        headView.setTextCenter("我的排班");

        List<String> titles = new ArrayList<>();
        titles.add("月");
        titles.add("周");


        // The titles list order fixes the page order: month is page 0 and week is page 1.
        pagerAdapter = new TabPagerAdapter(getSupportFragmentManager(), titles, this);
        TabStyler.setupTabStrip(viewPager, pagerAdapter, tabStrip, getDisplayMetrics());
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Only the month tab keeps the third flag visible, so the add action is offered
                // only while a month-view date can be selected.
                if (position == 0) {
                    headView.setVisibilityHead(View.VISIBLE, View.GONE, View.VISIBLE, View.GONE, View.VISIBLE, View.GONE);
                } else {
                    headView.setVisibilityHead(View.VISIBLE, View.GONE, View.GONE, View.GONE, View.VISIBLE, View.GONE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    private void findViews() {
        headView = (AppHeadView) findViewById(R.id.headview);
        tabStrip = (PagerSlidingTabStrip) findViewById(R.id.tabs_info);
        viewPager = (ViewPager) findViewById(R.id.pager_info);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            default:
                break;
        }
    }

}
