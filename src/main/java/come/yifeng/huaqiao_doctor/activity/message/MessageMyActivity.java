/*
 * Builds a my-messages screen with three tabs for patient, system and team messages above a list.
 * onCreate reads the screen metrics and binds the views. initData then sets up the header, the tab
 * pager and the list, and setListeners makes every list row open the chat screen. The list is
 * filled with fifteen empty strings, and each tap passes the same fixed userId and chat flag to
 * ChatActivity.
 */
package come.yifeng.huaqiao_doctor.activity.message;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.ListView;

import come.yifeng.huaqiao_doctor.R;
import come.yifeng.huaqiao_doctor.adapter.TitledFragmentPagerAdapter;
import come.yifeng.huaqiao_doctor.adapter.InquiryRecordAdapter;
import come.yifeng.huaqiao_doctor.activity.BaseFragmentActivity;
import come.yifeng.huaqiao_doctor.im.ui.ChatActivity;
import come.yifeng.huaqiao_doctor.utils.IntentUtils;
import come.yifeng.huaqiao_doctor.widget.AppHeadView;
import come.yifeng.huaqiao_doctor.widget.PagerSlidingTabStrip;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 我的消息的 页面
 */

public class MessageMyActivity extends BaseFragmentActivity implements OnClickListener {

    private AppHeadView headView;

    private TitledFragmentPagerAdapter tabAdapter;
    private ViewPager viewPager;
    private PagerSlidingTabStrip tabStrip;
    /**
     * Screen metrics for converting the tab strip's dp and sp sizes to pixels; they are set in
     * onCreate before setupViewPager reads them.
     */
    private DisplayMetrics displayMetrics;

    private ListView listView;
    private InquiryRecordAdapter listAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.message_my_activity);

        displayMetrics = getResources().getDisplayMetrics();

        // findViews must run before both later calls, which use the bound views.
        findViews();
        initData();
        setListeners();
    }

    private void setListeners() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Map<String, Object> args = new HashMap<>();
                // The row position is ignored: every row passes the same userId and chat value 1.
                args.put("userId", "sample_user");
                args.put("chat", "1");
                IntentUtils.startActivity(MessageMyActivity.this, ChatActivity.class, args);
            }
        });
    }

    private void initData() {

        // ===============标题栏目部分
        headView.setVisibilityHead(View.VISIBLE, View.GONE, View.VISIBLE, View.VISIBLE, View.VISIBLE, View.GONE);

        headView.setImageOnClickListenerLeft(new OnClickListener() { // 返回按钮

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The right text button gets an empty listener, so tapping it does nothing.
        headView.setTextOnClickListenerRight(new OnClickListener() {

            @Override
            public void onClick(View v) {

            }
        });
        headView.setTextCenter("我的消息");

        // ================ 设置导航视图部分
        List<String> top = new ArrayList<>();
        top.add("患者消息");
        top.add("系统消息");
        top.add("团队消息");
        // Tab order follows this list: index 0 is patient, 1 is system and 2 is team.
        tabAdapter = new TitledFragmentPagerAdapter(getSupportFragmentManager(), top, this);
        // Called after tabAdapter exists, because setupViewPager hands it to the pager.
        setupViewPager();

        List<String> list = new ArrayList<>();
        // Fifteen empty strings give the list fifteen rows; no row text is supplied from here.
        for (int i = 0; i < 15; i++) {
            list.add("");
        }
        listAdapter = new InquiryRecordAdapter(list, MessageMyActivity.this);
        listView.setAdapter(listAdapter);
    }

    private void findViews() {
        headView = (AppHeadView) findViewById(R.id.headview);
        tabStrip = (PagerSlidingTabStrip) findViewById(R.id.tabs_info);
        viewPager = (ViewPager) findViewById(R.id.pager_info);
        listView = (ListView) findViewById(R.id.lv_message);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            default:
                break;
        }
    }

    private void setupViewPager() {
        viewPager.setAdapter(tabAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                // The returned fragment is discarded, and no selected index is kept.
                tabAdapter.getItem(position);
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });
        tabStrip.setBackgroundResource(R.color.white);
        tabStrip.setViewPager(viewPager);
        tabStrip.setShouldExpand(true);
        tabStrip.setDividerColor(Color.TRANSPARENT);
        // The 1dp underline, 4dp indicator and 16sp text are converted with the metrics from
        // onCreate. For example, at density 3.0 the indicator is 12px.
        tabStrip.setUnderlineHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, displayMetrics));
        tabStrip.setIndicatorHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, displayMetrics));
        tabStrip.setTextSize((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, displayMetrics));

        tabStrip.setIndicatorColor(Color.parseColor("#23B1D5"));
        tabStrip.setSelectedTextColor(Color.parseColor("#23B1D5"));
        tabStrip.setTabBackground(0);
    }
}
