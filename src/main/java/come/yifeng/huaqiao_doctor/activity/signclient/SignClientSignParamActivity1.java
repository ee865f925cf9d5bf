/*
 * Shows a four-tab vital-sign screen in which each tab is a separate inflation of one page layout,
 * holding a date label, unit and value labels, a date button and a line chart. findViews inflates
 * the pages and fills pageViews in tab order. setupViews attaches them to the pager and fills each
 * chart with fixed sample data. bindListeners wires the header and the buttons. All four date
 * buttons open one shared Caldroid dialog. The date picked there is written into the date label of
 * whichever page currentPage names, and currentPage is updated only by PageChangeListener.
 * onCreate must keep this order, because each step uses fields set by the one before.
 */
package come.yifeng.huaqiao_doctor.activity.signclient;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.roomorama.caldroid.CaldroidFragment;
import com.roomorama.caldroid.CaldroidListener;

import come.yifeng.huaqiao_doctor.R;
import come.yifeng.huaqiao_doctor.adapter.ViewListPagerAdapter;
import come.yifeng.huaqiao_doctor.activity.BaseFragmentActivity;
import come.yifeng.huaqiao_doctor.activity.message.MessageCenterActivity;
import come.yifeng.huaqiao_doctor.utils.CaldroidHelper;
import come.yifeng.huaqiao_doctor.utils.IntentUtils;
import come.yifeng.huaqiao_doctor.utils.ToastUtils;
import come.yifeng.huaqiao_doctor.widget.AppHeadView;
import come.yifeng.huaqiao_doctor.widget.MyViewPager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 智能体征界面
 *
 */
public class SignClientSignParamActivity1 extends BaseFragmentActivity implements View.OnClickListener {

    private AppHeadView headView;

    private TextView firstTab, secondTab, thirdTab, fourthTab;
    /**
     * Position of the visible page, matching the TAB constants. It starts at 0, and only
     * onPageSelected changes it. The calendar callback reads it to pick which page's date label to
     * fill.
     */
    private int currentPage = 0;// 当前选项卡
    private MyViewPager viewPager;
    /**
     * Holds the four inflated pages at the indexes given by TAB_0 to TAB_3, so a pager position, a
     * list index and currentPage all name the same page.
     */
    private List<View> pageViews;
    private ViewListPagerAdapter pagerAdapter;
    private LineChart firstChart, secondChart, thirdChart,
            fourthChart;

    private View firstPage, secondPage, thirdPage, fourthPage;
    private TextView firstDateText, firstUnitText, firstTimeDataText, secondDateText,
            secondUnitText, secondTimeDataText, thirdDateText, thirdUnitText, thirdTimeDataText,
            fourthDateText, fourthUnitText, fourthTimeDataText;

    private Button firstDateButton, secondDateButton, thirdDateButton, fourthDateButton;
    /**
     * One dialog instance serves all four date buttons. The page it writes to is decided by
     * currentPage, not by which button opened it.
     */
    private CaldroidFragment calendarFragment;
    /**
     * Used both as pager positions and as indexes into pageViews.
     */
    public static final int TAB_0 = 0, TAB_1 = 1, TAB_2 = 2, TAB_3 = 3;// 选项卡切换

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.signclient_signparam_activity);

        findViews();// 找到控件
        setupViews();// 初始化设置
        bindListeners();// 绑定监听器
        initCalendar(savedInstanceState);
    }

    /**
     * 获取日历fragment 并负责初始化 配置
     */
    private void initCalendar(Bundle savedInstanceState) {
        // The fragment is created only once per activity instance. savedInstanceState and the
        // listener are handed to CaldroidHelper.
        if (calendarFragment == null) {
            calendarFragment = CaldroidHelper.createCaldroidFragment(savedInstanceState, getSupportFragmentManager(), calendarListener);
        }
    }

    /**
     * 日历相应监听
     */
    private CaldroidListener calendarListener = new CaldroidListener() {
        @Override
        public void onSelectDate(Date date, View v) {
            // The dialog is dismissed before the date is checked, so it closes whether the date is
            // accepted or rejected.
            calendarFragment.dismiss();
            // A date is accepted only if its timestamp is at or before the current time. A later
            // timestamp leaves every label unchanged and shows the toast instead.
            if (Long.valueOf(date.getTime()) <= System.currentTimeMillis()) {
                // The date is written to the page currently shown, as yyyy-MM-dd. A currentPage
                // outside 0 to 3 matches no case and writes nothing.
                switch (currentPage) {
                    case TAB_0:
                        firstDateText.setText(new SimpleDateFormat("yyyy-MM-dd")
                                .format(date));
                        break;
                    case TAB_1:
                        secondDateText.setText(new SimpleDateFormat("yyyy-MM-dd")
                                .format(date));
                        break;
                    case TAB_2:
                        thirdDateText.setText(new SimpleDateFormat("yyyy-MM-dd")
                                .format(date));
                        break;
                    case TAB_3:
                        fourthDateText.setText(new SimpleDateFormat("yyyy-MM-dd")
                                .format(date));
                        break;
                }
            } else {
                ToastUtils.showToast("当前时间还没有数据", 1000);
            }
        }

        // Month changes, long clicks and view creation need no action here.
        @Override
        public void onChangeMonth(int month, int year) {
        }

        @Override
        public void onLongClickDate(Date date, View view) {
        }

        @Override
        public void onCaldroidViewCreated() {
        }

    };

    private void bindListeners() {
        // 四个选项卡
        firstTab.setOnClickListener(this);
        secondTab.setOnClickListener(this);
        thirdTab.setOnClickListener(this);
        fourthTab.setOnClickListener(this);

        // 查看消息中心
        headView.setImageOnClickListenerRight(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                IntentUtils.startActivity(SignClientSignParamActivity1.this, MessageCenterActivity.class);
            }
        });

        // 选择日期
        firstDateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                calendarFragment.show(getSupportFragmentManager(), "CALDROID_DIALOG_FRAGMENT");
            }
        });

        secondDateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                calendarFragment.show(getSupportFragmentManager(), "CALDROID_DIALOG_FRAGMENT");
            }
        });

        thirdDateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                calendarFragment.show(getSupportFragmentManager(), "CALDROID_DIALOG_FRAGMENT");
            }
        });

        fourthDateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                calendarFragment.show(getSupportFragmentManager(), "CALDROID_DIALOG_FRAGMENT");
            }
        });
    }

    /**
     * Relies on findViews having already filled pageViews and the chart fields. Running it first
     * would hand the adapter a null list and call methods on null charts.
     */
    private void setupViews() {/*不需要滑动功能*/
        viewPager.setScanScroll(false);

        headView.setVisibilityHead(View.VISIBLE, View.GONE, View.GONE, View.GONE, View.VISIBLE, View.GONE);
        headView.setImageOnClickListenerLeft(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SignClientSignParamActivity1.this.finish();
            }
        });
        headView.setTextCenter("体征参数");

        // The adapter receives pageViews as filled in findViews, so page order follows the TAB
        // constants.
        pagerAdapter = new ViewListPagerAdapter(pageViews);
        viewPager.setAdapter(pagerAdapter);
        // Registered before setCurrentItem so that later page changes keep currentPage and the tab
        // colors in step.
        viewPager.addOnPageChangeListener(new PageChangeListener());
        viewPager.setCurrentItem(0);

        // The second chart gets the two-line data and the other three get the single line. Each
        // call builds a fresh LineData, so no chart shares a data object with another.
        styleChart(firstChart, buildSingleLineData(), Color.rgb(255, 255, 255));
        styleChart(secondChart, buildDualLineData(), Color.rgb(255, 255, 255));
        styleChart(thirdChart, buildSingleLineData(), Color.rgb(255, 255, 255));
        styleChart(fourthChart, buildSingleLineData(), Color.rgb(255, 255, 255));

    }

    private void findViews() {
        headView = (AppHeadView) findViewById(R.id.headview);
        viewPager = (MyViewPager) findViewById(R.id.viewpager);
        firstTab = (TextView) findViewById(R.id.tv_tab1);
        secondTab = (TextView) findViewById(R.id.tv_tab2);
        thirdTab = (TextView) findViewById(R.id.tv_tab3);
        fourthTab = (TextView) findViewById(R.id.tv_tab4);

        // Each page is inflated separately with no parent, so the same view ids exist four times.
        // That is why the lookups below search within each page rather than the activity.
        firstPage = getLayoutInflater().inflate(R.layout.signclient_signparam_viewpager, null);
        secondPage = getLayoutInflater().inflate(R.layout.signclient_signparam_viewpager, null);
        thirdPage = getLayoutInflater().inflate(R.layout.signclient_signparam_viewpager, null);
        fourthPage = getLayoutInflater().inflate(R.layout.signclient_signparam_viewpager, null);

        firstDateText = (TextView) firstPage.findViewById(R.id.tv_time);
        firstUnitText = (TextView) firstPage.findViewById(R.id.tv_unit);
        firstTimeDataText = (TextView) firstPage.findViewById(R.id.tv_timeData);
        firstDateButton = (Button) firstPage.findViewById(R.id.btn_time);
        firstChart = (LineChart) firstPage.findViewById(R.id.lc_chart);

        secondDateText = (TextView) secondPage.findViewById(R.id.tv_time);
        secondUnitText = (TextView) secondPage.findViewById(R.id.tv_unit);
        secondTimeDataText = (TextView) secondPage.findViewById(R.id.tv_timeData);
        secondDateButton = (Button) secondPage.findViewById(R.id.btn_time);
        secondChart = (LineChart) secondPage.findViewById(R.id.lc_chart);

        thirdDateText = (TextView) thirdPage.findViewById(R.id.tv_time);
        thirdUnitText = (TextView) thirdPage.findViewById(R.id.tv_unit);
        thirdTimeDataText = (TextView) thirdPage.findViewById(R.id.tv_timeData);
        thirdDateButton = (Button) thirdPage.findViewById(R.id.btn_time);
        thirdChart = (LineChart) thirdPage.findViewById(R.id.lc_chart);

        fourthDateText = (TextView) fourthPage.findViewById(R.id.tv_time);
        fourthUnitText = (TextView) fourthPage.findViewById(R.id.tv_unit);
        fourthTimeDataText = (TextView) fourthPage.findViewById(R.id.tv_timeData);
        fourthDateButton = (Button) fourthPage.findViewById(R.id.btn_time);
        fourthChart = (LineChart) fourthPage.findViewById(R.id.lc_chart);


        // The list is created on first use and cleared before filling. Because it starts empty,
        // the indexed adds at 0 to 3 succeed in order, and a repeated call will not append
        // duplicates.
        if (pageViews == null) {
            pageViews = new ArrayList<View>();
        }
        pageViews.clear();
        pageViews.add(TAB_0, firstPage);
        pageViews.add(TAB_1, secondPage);
        pageViews.add(TAB_2, thirdPage);
        pageViews.add(TAB_3, fourthPage);
    }

    @Override
    public void onClick(View v) {
        // The switch has no cases, so a tab click produces no action here.
        switch (v.getId()) {
        }
    }

    /**
     * 对MPAndroidChart进行处理
     */
    private void styleChart(LineChart mChart, LineData data, int bg) {
        mChart.setDrawBorders(false);
        mChart.setDescription("");
        mChart.setNoDataTextDescription("You need to provide data for the chart.");
        mChart.setDoubleTapToZoomEnabled(true);
        mChart.setTouchEnabled(true);
        mChart.setDragEnabled(true);
        mChart.setScaleEnabled(true);
        mChart.setPinchZoom(false);
        mChart.setBackgroundColor(bg);
        mChart.setDrawGridBackground(false);
        mChart.getAxisRight().setEnabled(false);
        mChart.getAxisLeft().setDrawGridLines(false);
        mChart.getAxisRight().setDrawGridLines(false);
        mChart.getXAxis().setDrawGridLines(false);
        mChart.getXAxis().setPosition(XAxis.XAxisPosition.BOTTOM);
        mChart.setDrawBorders(false);
        mChart.setData(data);
        mChart.getLegend().setEnabled(false);
        mChart.animateX(2500);
        // Selecting a point only writes the entry's data, value, x index, the data set index and
        // the highlight to the log. The screen itself does not change.
        mChart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
            @Override
            public void onValueSelected(Entry entry, int dataSetIndex, Highlight highlight) {
                Log.e("xxxx", "entry = " + entry.getData() + "   " + entry.getVal() + "   " + entry.getXIndex());
                Log.e("xxxx", "entry = " + entry.toString() + "i = " + dataSetIndex + "highlight = " + highlight.toString());
            }

            @Override
            public void onNothingSelected() {
            }
        });
    }

    /**
     * 计算两条线的各个点
     */
    private LineData buildDualLineData() {
        String[] mXVals = new String[]{"2", "4", "6", "8", "10", "12", "14", "16", "18", "20", "22", "24"};
        String[] mVals1 = {"88", "70", "90", "100", "120", "95", "75", "68", "80", "100", "90", "80"};
        String[] mVals2 = {"55", "50", "75", "55", "60", "45", "40", "50", "60", "56", "60", "50"};

        ArrayList<String> xVals = new ArrayList<String>();
        for (int i = 0; i < mXVals.length; i++) {
            xVals.add(mXVals[i]);
        }

        ArrayList<Entry> yVals1 = new ArrayList<Entry>();
        for (int i = 0; i < mVals1.length; i++) {
            // Float.parseFloat turns the string values into floats. A non-numeric string here
            // would throw NumberFormatException.
            yVals1.add(new Entry(Float.parseFloat(mVals1[i]), i));
        }

        ArrayList<Entry> yVals2 = new ArrayList<>();
        for (int i = 0; i < mVals2.length; i++) {
            yVals2.add(new Entry(Float.parseFloat(mVals2[i]), i));
        }

        // create the datasets
        LineDataSet set1 = new LineDataSet(yVals1, "");
        LineDataSet set2 = new LineDataSet(yVals2, "");

        set1.setDrawValues(false);
        set1.setCircleSize(3f);
        set1.setColor(Color.rgb(0, 113, 183));
        set1.setCircleColor(Color.rgb(0, 113, 183));
        set1.setHighLightColor(Color.rgb(0, 113, 183));
        set1.setDrawCircles(true);

        set2.setDrawValues(false);
        set2.setCircleSize(3f);
        set2.setColor(Color.rgb(181, 207, 58));
        set2.setCircleColor(Color.rgb(181, 207, 58));
        set2.setHighLightColor(Color.rgb(181, 207, 58));
        set2.setDrawCircles(true);

        // Each line is filled beneath it in its own color, so the area of the second series is
        // drawn over the area of the first.
        set1.setDrawFilled(true);
        set1.setFillColor(Color.rgb(0, 113, 183));
        set2.setDrawFilled(true); // 设置包括的范围区域填充颜色
        set2.setFillColor(Color.rgb(181, 207, 58));

        ArrayList<LineDataSet> sets = new ArrayList<LineDataSet>();
        sets.add(set1);
        sets.add(set2);

        // The x labels and both data sets are combined into one LineData, with each entry placed
        // by its x index.
        LineData dataline = new LineData(xVals, sets);

        return dataline;
    }

    /**
     * 计算一条线的节点
     */
    private LineData buildSingleLineData() {
        String[] mXVals = new String[]{"2", "4", "6", "8", "10", "12", "14", "16", "18", "20", "22", "24"};
        String[] mVals1 = {"88", "70", "90", "100", "120", "95", "75", "68", "80", "100", "90", "80"};

        ArrayList<String> xVals = new ArrayList<String>();
        for (int i = 0; i < mXVals.length; i++) {
            xVals.add(mXVals[i]);
        }

        ArrayList<Entry> yVals1 = new ArrayList<Entry>();
        for (int i = 0; i < mVals1.length; i++) {
            yVals1.add(new Entry(Float.parseFloat(mVals1[i]), i));
        }

        // create the dataset
        LineDataSet set1 = new LineDataSet(yVals1, "");

        set1.setDrawValues(false);
        set1.setCircleSize(3f);
        set1.setColor(Color.rgb(181, 207, 58));
        set1.setCircleColor(Color.rgb(181, 207, 58));
        set1.setHighLightColor(Color.rgb(181, 207, 58));
        set1.setDrawCircles(true);

        set1.setDrawFilled(true);
        set1.setFillColor(Color.rgb(181, 207, 58));
        ArrayList<LineDataSet> sets = new ArrayList<LineDataSet>();
        sets.add(set1);

        LineData dataline = new LineData(xVals, sets);

        return dataline;
    }

    /**
     * Keeps currentPage and the tab row in step with the pager. The selected tab gets main_color
     * and the selected state, and the other three turn gray and are deselected.
     */
    public class PageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int state) {
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            // Only positions 0 to 3 are handled, which matches the four pages in pageViews. Any
            // other position leaves currentPage and the tab styling unchanged.
            switch (position) {
                case TAB_0: // 第一页
                    currentPage = TAB_0;
                    firstTab.setTextColor(getResources().getColor(R.color.main_color));
                    secondTab.setTextColor(getResources().getColor(R.color.gray));
                    thirdTab.setTextColor(getResources().getColor(R.color.gray));
                    fourthTab.setTextColor(getResources().getColor(R.color.gray));

                    firstTab.setSelected(true);
                    secondTab.setSelected(false);
                    thirdTab.setSelected(false);
                    fourthTab.setSelected(false);
                    break;
                case TAB_1:// 第二页
                    currentPage = TAB_1;
                    firstTab.setTextColor(getResources().getColor(R.color.gray));
                    secondTab.setTextColor(getResources().getColor(R.color.main_color));
                    thirdTab.setTextColor(getResources().getColor(R.color.gray));
                    fourthTab.setTextColor(getResources().getColor(R.color.gray));

                    firstTab.setSelected(false);
                    secondTab.setSelected(true);
                    thirdTab.setSelected(false);
                    fourthTab.setSelected(false);
                    break;
                case TAB_2:// 第三页
                    currentPage = TAB_2;
                    firstTab.setTextColor(getResources().getColor(R.color.gray));
                    secondTab.setTextColor(getResources().getColor(R.color.gray));
                    thirdTab.setTextColor(getResources().getColor(R.color.main_color));
                    fourthTab.setTextColor(getResources().getColor(R.color.gray));

                    firstTab.setSelected(false);
                    secondTab.setSelected(false);
                    thirdTab.setSelected(true);
                    fourthTab.setSelected(false);
                    break;
                case TAB_3:// 第四页
                    currentPage = TAB_3;
                    firstTab.setTextColor(getResources().getColor(R.color.gray));
                    secondTab.setTextColor(getResources().getColor(R.color.gray));
                    thirdTab.setTextColor(getResources().getColor(R.color.gray));
                    fourthTab.setTextColor(getResources().getColor(R.color.main_color));

                    firstTab.setSelected(false);
                    secondTab.setSelected(false);
                    thirdTab.setSelected(false);
                    fourthTab.setSelected(true);
                    break;
            }
        }

    }
}
