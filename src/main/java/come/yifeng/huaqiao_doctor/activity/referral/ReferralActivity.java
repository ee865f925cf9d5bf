/*
 * Shows the referral screen: a header with a back button and a right-hand text button that opens
 * ReferralRecordActivity. Below it, a tab strip holds two tabs whose pages come from
 * TitlePagerAdapter.
 */
package come.yifeng.huaqiao_doctor.activity.referral;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;

import come.yifeng.huaqiao_doctor.R;
import come.yifeng.huaqiao_doctor.adapter6.TitlePagerAdapter;
import come.yifeng.huaqiao_doctor.activity.BaseFragmentActivity;
import come.yifeng.huaqiao_doctor.utils.IntentUtils;
import come.yifeng.huaqiao_doctor.utils.TabStyler;
import come.yifeng.huaqiao_doctor.widget.AppHeadView;
import come.yifeng.huaqiao_doctor.widget.PagerSlidingTabStrip;

import java.util.ArrayList;
import java.util.List;

/**
 * 转诊页面
 *
 */
public class ReferralActivity extends BaseFragmentActivity implements View.OnClickListener {

    private AppHeadView headView;

    private PagerSlidingTabStrip tabStrip;

    private ViewPager viewPager;

    private TitlePagerAdapter pagerAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.schedule_my_activity);
        // initViews must run before initHeader, which uses headView, viewPager and tabStrip.
        initViews();
        initHeader();
        initPlaceholder();
    }

    private void initPlaceholder() {

    }

    private void initHeader() {
        headView.setVisibilityHead(View.VISIBLE,View.GONE,
                View.GONE,View.GONE,View.VISIBLE,View.VISIBLE);
        headView.setImageOnClickListenerLeft(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ReferralActivity.this.finish();
            }
        });
        // The right-hand text opens the record list without finishing this screen.
        headView.setTextOnClickListenerRight(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                IntentUtils.startActivity(ReferralActivity.this, ReferralRecordActivity.class, false);

            }
        });
        headView.setTextRight("转诊记录");
        headView.setTextCenter("转诊");
        // The order of this list sets the tab order; TitlePagerAdapter receives it together with
        // the fragment manager.
        List<String> titles = new ArrayList<>();
        titles.add("转诊申请");
        titles.add("转入申请");

        pagerAdapter = new TitlePagerAdapter(getSupportFragmentManager(), titles, this);

        // Connects the pager, its adapter and the tab strip, sized with the display metrics.
        TabStyler.setupTabStrip(viewPager, pagerAdapter, tabStrip, getDisplayMetrics());
    }


    private void initViews() {
        headView = (AppHeadView) findViewById(R.id.headview);
        tabStrip = (PagerSlidingTabStrip) findViewById(R.id.tabs_info);
        viewPager = (ViewPager) findViewById(R.id.pager_info);
    }

    @Override
    public void onClick(View v) {
        int id=v.getId();
        switch (id) {

        }
    }
}
