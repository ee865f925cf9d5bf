/*
 * Builds MPAndroidChart line charts for health measurements and fills the grid rows that show the
 * latest reading. createXAxisData turns a period code and reference day into ascending time
 * boundaries with one label each. toLineModels or parseLineModels turn server records into
 * timestamped values. drawChart then places those values on the boundaries through toEntries and
 * styles the chart. createServiceList and updateServiceData work as a pair: the first builds rows
 * in a fixed order for a type code, and the second writes into those rows by the same index.
 */
package come.yifeng.huaqiao_doctor.utils;

import android.graphics.Color;
import android.text.TextUtils;
import android.widget.GridView;
import android.widget.TextView;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

import come.yifeng.huaqiao_doctor.adapter.signclient.HealthyServiceAdapter;
import come.yifeng.huaqiao_doctor.model.HealthyDataHome;
import come.yifeng.huaqiao_doctor.model.HealthyServiceList;
import come.yifeng.huaqiao_doctor.model.LineDataModel;
import come.yifeng.huaqiao_doctor.model.XAxisData;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.TimeZone;

/**
 * 图表工具方法
 */
public class ChartUtils {

    /**
     * Each y string is parsed with Float.parseFloat and placed at an x index equal to its array
     * position, so yValues1[3] sits on xValues[3]; a non-numeric string throws
     * NumberFormatException. The first series is green. A second, blue series is added only when
     * yValues2 is non-null, and it shares the same x labels.
     */
    public static LineData createLineData(String[] xValues, String[] yValues1, String[] yValues2) {
        ArrayList<String> xAxis = new ArrayList<>();
        for (int i = 0; i < xValues.length; i++) {
            xAxis.add(xValues[i]);
        }
        ArrayList<Entry> yList1 = new ArrayList<>();
        for (int i = 0; i < yValues1.length; i++) {
            yList1.add(new Entry(Float.parseFloat(yValues1[i]), i));
        }
        LineDataSet dataSet1 = new LineDataSet(yList1, "");
        dataSet1.setDrawValues(false);
        dataSet1.setCircleSize(3f);
        dataSet1.setColor(Color.rgb(181, 207, 58)); //linecolor
        dataSet1.setCircleColor(Color.rgb(181, 207, 58)); //dot color
        dataSet1.setHighLightColor(Color.rgb(181, 207, 58));
        dataSet1.setDrawCircles(true); //draw dot?
        dataSet1.setDrawFilled(true); //draw mask?
        dataSet1.setFillColor(Color.rgb(181, 207, 58)); //mask color
        ArrayList<LineDataSet> lineDataSets = new ArrayList<>();
        lineDataSets.add(dataSet1);
        if (yValues2 != null) {
            ArrayList<Entry> yLists2 = new ArrayList<>();
            for (int i = 0; i < yValues2.length; i++) {
                yLists2.add(new Entry(Float.parseFloat(yValues2[i]), i));
            }
            LineDataSet dataSet2 = new LineDataSet(yLists2, "");
            dataSet2.setDrawValues(false);
            dataSet2.setCircleSize(3f);
            dataSet2.setColor(Color.rgb(0, 113, 183)); //linecolor
            dataSet2.setCircleColor(Color.rgb(0, 113, 183)); //dot color
            dataSet2.setHighLightColor(Color.rgb(0, 113, 183));
            dataSet2.setDrawCircles(true); //draw dot?
            dataSet2.setDrawFilled(true); //draw mask?
            dataSet2.setFillColor(Color.rgb(0, 113, 183)); //mask color
            lineDataSets.add(dataSet2);
        }
        return new LineData(xAxis, lineDataSets);
    }

    /**
     * 设置折线图的背景图的样式
     */
    public static void setupChart(LineChart chart, LineData data, int color, OnChartValueSelectedListener chartValueSelectedListener) {
        //是否绘制边框
        chart.setDrawBorders(false);
        // The no-data description is only seen when the chart has no entries to draw.
        chart.setDescription("");
        chart.setNoDataTextDescription("You need to provide data for the chart.");

        chart.setDoubleTapToZoomEnabled(true);
        chart.setTouchEnabled(true);
        chart.setDragEnabled(true);
        chart.setScaleEnabled(true);
        chart.setPinchZoom(true);
        chart.setBackgroundColor(color);// 设置背景
        chart.setDrawGridBackground(false);
        // The right axis is disabled here, so the right-axis grid setting below has no visible
        // effect.
        chart.getAxisRight().setEnabled(false);

        chart.getAxisLeft().setDrawGridLines(false);
        chart.getAxisRight().setDrawGridLines(false);
        chart.getXAxis().setDrawGridLines(false);
        chart.getXAxis().setPosition(XAxis.XAxisPosition.BOTTOM);

        chart.setDrawBorders(false);

        // Data is attached before animateX so the 2500 ms reveal has values to animate; no
        // explicit invalidate is issued here.
        chart.setData(data);
        chart.getLegend().setEnabled(false);
        chart.animateX(2500);
        chart.setOnChartValueSelectedListener(chartValueSelectedListener);
    }


    /**
     * mParseLines[0] carries the measured value and mParseLines[1] the status text. Row indexes
     * follow the order createServiceList uses for the same type code, so the two switches must
     * change together.
     */
    public static void updateServiceData(String[] mParseLines, String mpa_service_type_num, List<HealthyServiceList> recordList, HealthyServiceAdapter adapter) {
        // A null reading resets every row to the same '--' placeholder the rows were created with.
        if (mParseLines == null) {
            for (int i = 0; i < recordList.size(); i++) {
                recordList.get(i).setData("--");
            }
            adapter.notifyDataSetChanged();
        } else {
            // A type code with no case leaves the rows untouched, but the adapter is still
            // notified.
            switch (mpa_service_type_num) {
                case "17":
                    // Type 17 passes the value through formatNumber with pattern '##0' before
                    // appending 'bpm'; type 24 appends 'bpm' to the raw string.
                    recordList.get(0).setData(DateUtils.formatNumber(Float.parseFloat(mParseLines[0]), "##0") + "bpm");
                    recordList.get(1).setData(mParseLines[1]);
                    break;
                case "24":
                    recordList.get(0).setData(mParseLines[0] + "bpm");
                    recordList.get(1).setData(mParseLines[1]);
                    break;
                case "18":
                    // Blood pressure arrives as a bracketed pair; the first number is read as
                    // diastole and the second as systolic. Systolic goes to row 0 and diastole to
                    // row 1, matching the titles createServiceList sets. A value without '['
                    // writes nothing for this type, though the adapter is still notified.
                    if (CommonUtils.contains(mParseLines[0], "[")) {
                        String old = mParseLines[0].replace("[", "").replace("]", "");
                        String[] slist = old.split(",");
                        int diastole = Integer.parseInt(DateUtils.formatNumber(Float.parseFloat(slist[0]), "##0"));
                        int systolic = Integer.parseInt(DateUtils.formatNumber(Float.parseFloat(slist[1]), "##0"));
                        recordList.get(0).setData(systolic + "mmHg");
                        recordList.get(1).setData(diastole + "mmHg");
                        recordList.get(2).setData(mParseLines[1]);
                    }
                    break;
                case "23":

                    // Temperature and blood sugar go through formatDecimal, while oxygen
                    // saturation (22) is shown as given with '%'.
                    recordList.get(0).setData(DateUtils.formatDecimal(mParseLines[0]) + "℃");
                    recordList.get(1).setData(mParseLines[1]);
                    break;
                case "22":
                    recordList.get(0).setData(mParseLines[0] + "%");
                    recordList.get(1).setData(mParseLines[1]);
                    break;
                case "21":
                    recordList.get(0).setData(DateUtils.formatDecimal(mParseLines[0])+"mmol/L");
                    recordList.get(1).setData(mParseLines[1]);
                    break;
            }
            adapter.notifyDataSetChanged();
        }
    }


    /**
     * 根据测量项类型确定gridview的布局样式
     * @param mpa_service_type_num 测量项类型
     */
    public static List<HealthyServiceList> createServiceList(String mpa_service_type_num, GridView gvHealthAll, TextView tvUnit) {
        // Row order fixes the indexes updateServiceData writes to. The value row comes first, type
        // 18 adds diastolic in the middle, and the status row is always last. An unknown type
        // returns an empty list and leaves tvUnit and the column count unchanged.
        List<HealthyServiceList> recordList = new ArrayList<HealthyServiceList>();
        // 为适配器准备数据
        HealthyServiceList bean01 = new HealthyServiceList();
        // bean02 is only added for type 18; every other case uses bean01 and bean03 in two
        // columns.
        HealthyServiceList bean02 = new HealthyServiceList();
        HealthyServiceList bean03 = new HealthyServiceList();
        switch (mpa_service_type_num) {
            case "21":
                tvUnit.setText("mmol/L");
                bean01.setTitle("血糖值");
                bean01.setData("--");
                // Each row starts with '--' as data and a fixed time string; updateServiceData
                // later replaces only the data.
                bean01.setTime("2015-8-2 11:42");
                bean03.setTitle("测量状态");
                bean03.setData("--");
                bean03.setTime("2015-8-2 11:42");
                recordList.add(bean01);
                recordList.add(bean03);
                gvHealthAll.setNumColumns(2);
                break;
            case "17":
                tvUnit.setText("bpm");
                bean01.setTitle("心率值");
                bean01.setData("--");
                bean01.setTime("2015-8-2 11:42");
                bean03.setTitle("测量状态");
                bean03.setData("--");
                bean03.setTime("2015-8-2 11:42");
                recordList.add(bean01);
                recordList.add(bean03);
                gvHealthAll.setNumColumns(2);
                break;
            case "24":
                tvUnit.setText("次/分");
                bean01.setTitle("心率值");
                bean01.setData("--");
                bean01.setTime("2015-8-2 11:42");
                bean03.setTitle("测量状态");
                bean03.setData("--");
                bean03.setTime("2015-8-2 11:42");
                recordList.add(bean01);
                recordList.add(bean03);
                gvHealthAll.setNumColumns(2);
                break;
            case "18":
                tvUnit.setText("mmHg");
                bean01.setTitle("收缩压");
                bean01.setData("--");
                bean01.setTime("2015-8-2 11:42");
                bean02.setTitle("舒张压");
                bean02.setData("--");
                bean02.setTime("2015-8-2 11:42");
                bean03.setTitle("测量状态");
                bean03.setData("--");
                bean03.setTime("2015-8-2 11:42");
                recordList.add(bean01);
                recordList.add(bean02);
                recordList.add(bean03);
                // Three columns put systolic, diastolic and status on one grid line.
                gvHealthAll.setNumColumns(3);
                break;
            case "23":
                tvUnit.setText("℃");
                bean01.setTitle("体温值");
                bean01.setData("--");
                bean01.setTime("2015-8-2 11:42");
                bean03.setTitle("测量状态");
                bean03.setData("--");
                bean03.setTime("2015-8-2 11:42");
                recordList.add(bean01);
                recordList.add(bean03);
                gvHealthAll.setNumColumns(2);
                break;
            case "22":
                tvUnit.setText("%");
                bean01.setTitle("血氧值");
                bean01.setData("--");
                bean01.setTime("2015-8-2 11:42");
                bean03.setTitle("测量状态");
                bean03.setData("--");
                bean03.setTime("2015-8-2 11:42");
                recordList.add(bean01);
                recordList.add(bean03);
                gvHealthAll.setNumColumns(2);
                break;
        }

        return recordList;
    }

    /**
     * 根据周期类型生成XAxisData,并且生成labels
     * @param refPoint 参考日期
     * @param dateRange 周期类型
     */
    public static XAxisData createXAxisData(String refPoint, int dateRange) {
        // Every builder returns boundaries plus one label per boundary, ending with an empty
        // label. For example, code 5 with a refPoint on the 1st of a 31-day month gives 32
        // boundaries 24 hours apart.
        switch (dateRange)
        {
            case 11://按小时查看
                return ChartUtils.hourAxis(refPoint);

            case 7: // 按周查看
                return ChartUtils.weekAxis(refPoint);

            case 5://按日查看
                return ChartUtils.dayAxis(refPoint);

            case 2: // 按月查看
                // Only the part before the first dash is used, so refPoint must start with a
                // parsable year; the month axis then covers that year.
                String[] yearMonth = refPoint.split("-");
                int year = Integer.parseInt(yearMonth[0]);
                return ChartUtils.monthAxis(year);
        }
        // Unrecognised codes fall back to the hourly axis.
        return hourAxis(refPoint);
    }

    /**
     * 初始化线型图控件
     * @param data x轴数据
     * @param chart  chart实例
     * @param mMonitorModels 第一条折线的数据
     * @param mMonitorModels_second 第二条折线的数据
     * @param chartValueSelectedListener 点击后的选择的监听
     */
    public static void drawChart(XAxisData data,LineChart chart, List<LineDataModel> mMonitorModels, List<LineDataModel> mMonitorModels_second,
                                   OnChartValueSelectedListener chartValueSelectedListener)  {


        // 生成labels
        List<String> labels = null;
        // toEntries reads data.times on every path below, including the empty fallback, so data
        // must be a built XAxisData.
        if (data != null) {
            labels = data.labels;
        }

        ArrayList<LineDataSet> dataSets = new ArrayList<LineDataSet>();

        // Each non-null list becomes one set, the first green and the second blue, with dots, fill
        // and width 1.5. Both go through toEntries against the same boundaries, so the two series
        // share x indexes.
        if (mMonitorModels != null) {
            // 生成x坐标
            List<Entry> mySpeeds = toEntries(data,mMonitorModels);
            LineDataSet mySpeedsDataSet = new LineDataSet(mySpeeds, "DataSet 1");
            // 将曲线点的名字不显示
            mySpeedsDataSet.setDrawValues(false);
            mySpeedsDataSet.setCircleSize(3f);
            mySpeedsDataSet.setColor(Color.rgb(181, 207, 58)); //直线的颜色
            mySpeedsDataSet.setCircleColor(Color.rgb(181, 207, 58)); // 设置点的颜色
            mySpeedsDataSet.setHighLightColor(Color.rgb(181, 207, 58));
            mySpeedsDataSet.setDrawCircles(true);// 绘制小圆点
            mySpeedsDataSet.setDrawFilled(true);
            mySpeedsDataSet.setFillColor(Color.rgb(181, 207, 58)); //填充色
            mySpeedsDataSet.setLineWidth(1.5F);
            dataSets.add(mySpeedsDataSet);
        }

        if (mMonitorModels_second != null) {
            // 生成x坐标
            List<Entry> heartSpeeds = toEntries(data,mMonitorModels_second);
            // y坐标的数据
            LineDataSet heartSpeedsDataSet = new LineDataSet(heartSpeeds, "DataSet 2");
            // 将曲线点的名字不显示
            heartSpeedsDataSet.setDrawValues(false);
            heartSpeedsDataSet.setCircleSize(3f);
            heartSpeedsDataSet.setColor(Color.rgb(0, 113, 183)); //直线的颜色
            heartSpeedsDataSet.setCircleColor(Color.rgb(0, 113, 183)); // 设置点的颜色
            heartSpeedsDataSet.setHighLightColor(Color.rgb(0, 113, 183));
            heartSpeedsDataSet.setDrawCircles(true);// 绘制小圆点
            heartSpeedsDataSet.setDrawFilled(true);
            heartSpeedsDataSet.setFillColor(Color.rgb(0, 113, 183)); //填充色
            heartSpeedsDataSet.setLineWidth(1.5F);
            dataSets.add(heartSpeedsDataSet);
        }


        chart.setNoDataText("");

        //是否绘制边框
        chart.setDrawBorders(false);
        chart.setDescription("");
        //  如果没有数据的时候，会显示这个文字
        chart.setNoDataTextDescription("暂无数据");
        //以下3个相关的x缩放与否效果  P: 双击缩放， T: 触摸移动是否响应 D: 拖拽是否响应
        chart.setDoubleTapToZoomEnabled(false);
        chart.setTouchEnabled(true);
        chart.setDragEnabled(true);
        chart.setScaleEnabled(true);
        chart.setPinchZoom(true);
        chart.setBackgroundColor(Color.rgb(0xff, 0xff, 0xff));// 设置背景
        chart.setDrawGridBackground(false);

        chart.getAxisRight().setEnabled(false);

        chart.getAxisLeft().setDrawGridLines(false);
        // The left axis is pinned to start at 0 instead of the data minimum.
        chart.getAxisLeft().setAxisMinValue(0f);
        chart.getAxisRight().setDrawGridLines(false);

        chart.getXAxis().setDrawGridLines(false);

        //  避免第一个与最后一个元素超出横轴的范围
        chart.getXAxis().setAvoidFirstLastClipping(true);
        chart.getXAxis().setPosition(XAxis.XAxisPosition.BOTTOM);

        chart.setDrawBorders(false);

        chart.getLegend().setEnabled(false);
        chart.animateX(2500);

        // With neither series supplied, toEntries receives the empty data2 list. The blue set
        // therefore has no points, but LineData still gets the labels and one set.
        if (mMonitorModels == null && mMonitorModels_second == null) {
            // 没有数据时创建默认的空折线
            List<LineDataModel> data2 = new ArrayList<LineDataModel>();
            LineDataModel mdata = new LineDataModel();
            mdata.setTimestamp(new Date(System.currentTimeMillis()));
            mdata.setValue(0);
            List<Entry> mySpeeds = toEntries(data,data2);
            LineDataSet mySpeedsDataSet = new LineDataSet(mySpeeds, "DataSet 1");
            mySpeedsDataSet.setDrawValues(false);
            mySpeedsDataSet.setCircleSize(3f);
            mySpeedsDataSet.setColor(Color.rgb(0, 113, 183)); //直线的颜色
            mySpeedsDataSet.setCircleColor(Color.rgb(0, 113, 183)); // 设置点的颜色
            mySpeedsDataSet.setHighLightColor(Color.rgb(0, 113, 183));
            mySpeedsDataSet.setDrawCircles(true);// 绘制小圆点
            mySpeedsDataSet.setDrawFilled(true);
            mySpeedsDataSet.setFillColor(Color.rgb(0, 113, 183)); //填充色
            mySpeedsDataSet.setLineWidth(1.5F);
            dataSets.add(mySpeedsDataSet);
        }

        // Labels come straight from data, so the x axis has one slot per boundary, including the
        // empty closing one.
        LineData lineData = new LineData(labels, dataSets);

        chart.setData(lineData);
        // When the listener is null, any listener set on the chart earlier stays in place.
        if (chartValueSelectedListener != null) {
            chart.setOnChartValueSelectedListener(chartValueSelectedListener);
        }
        // invalidate forces a redraw with the newly set data.
        chart.invalidate();
    }

    public static void showSingleLine(
            List<String> labels,
            List<Entry> vals,
            int codeColor,
            LineChart chart

    ) {

        // Draws one series in codeColor from prebuilt entries and labels, skipping toEntries and
        // all chart styling. It never calls invalidate, so the caller triggers the redraw.
        LineDataSet mySpeedsDataSet = new LineDataSet(vals, "DataSet 1");
        mySpeedsDataSet.setDrawValues(false);
        mySpeedsDataSet.setCircleSize(3f);
        mySpeedsDataSet.setColor(codeColor); //直线的颜色
        mySpeedsDataSet.setCircleColor(codeColor); // 设置点的颜色
        mySpeedsDataSet.setHighLightColor(codeColor);
        mySpeedsDataSet.setDrawCircles(true);// 绘制小圆点
        mySpeedsDataSet.setDrawFilled(true);
        mySpeedsDataSet.setFillColor(codeColor); //填充色
        mySpeedsDataSet.setLineWidth(1.5F);
        LineData lineData = new LineData(labels,  mySpeedsDataSet);

        chart.setData(lineData);

    }





    /******************************************* 内部方法 *******************************************/
    /**
     * 将历史数据转化为图表需要的格式
     * @param xAxisData 区间
     * @param mMonitorModels 具体数据
     */
    private static List<Entry> toEntries (XAxisData xAxisData, List<LineDataModel> mMonitorModels)
    {
        // xAxisData.times must be ascending boundaries. A sample goes to index i when times[i] <=
        // date < times[i+1], and to the last index when date is at or after the last boundary.
        // Samples before times[0] produce no entry. With hourAxis, a sample at 09:10 lands at
        // index 9.
        List<Entry> entries = new LinkedList<>();
        for (LineDataModel item : mMonitorModels)
        {
            Date date = item.getTimestamp();
            float value = item.getValue();

            for (int i =0 ; i< xAxisData.times.size(); i++)
            {
                // The last boundary is open-ended: anything at or after it belongs to the final
                // index.
                if (xAxisData.times.size() == i + 1) // 结束
                {
                    Date lastDate =  xAxisData.times.get(i);
                    if ( date.after(lastDate) || date.equals(lastDate))
                    {
                        // Only the most recently added entry is checked. Samples that are not in
                        // time order can therefore produce two entries with the same index.
                        if (entries.size() >0 &&  entries.get(entries.size()-1).getXIndex() == i)
                        {
                            entries.get(entries.size()-1).setData(date);
                            entries.get(entries.size()-1).setVal(value);
                        } else {
                            entries.add(new Entry(value,i,date));
                        }
                    }
                } else {
                    Date startDate =  xAxisData.times.get(i);
                    Date endDate = xAxisData.times.get(i + 1);
                    // Start is inclusive and end exclusive, so a sample exactly on a boundary
                    // joins the later bucket.
                    if ( (date.after(startDate) && (date.before(endDate))) || date.equals(startDate))
                    {
                        // 同一个点出现不止一次的处理,取最新的点
                        if (entries.size() > 0 && entries.get(entries.size()-1).getXIndex() == i)
                        {
                        	
                            // Overwriting means the last sample in list order wins. For example,
                            // 09:10 with value 5 followed by 09:40 with value 7 leaves one entry
                            // at index 9 with value 7 and date 09:40.
                            entries.get(entries.size()-1).setData(date);
                            entries.get(entries.size()-1).setVal(value);
                        } else {
                            entries.add(new Entry(value,i,date));
                        }
                    }
                }
                
               
                
                // This only ends the boundary loop for the current sample; the next sample is
                // still placed and may append past the label count.
                if (entries.size() >= xAxisData.labels.size()) break;


            }


           
        }
        
        // Sorting by x index restores axis order when samples arrived out of time order. The
        // subtraction comparator is fine because the indexes are small.
        Collections.sort(entries, new Comparator() {
			@Override
			public int compare(Object lhs, Object rhs) {
				return compareByXIndex((Entry)lhs,(Entry)rhs);
			}
			
			public int compareByXIndex(Entry lhs, Entry rhs) {
				return lhs.getXIndex() - rhs.getXIndex(); 
			}
		});
        
        
        // Trims from the highest index until fewer entries remain than labels. With 25 hour labels
        // at most 24 entries survive, and because the list is sorted the dropped ones are the
        // latest buckets.
        while (entries.size() >= xAxisData.labels.size()) {
        	entries.remove(entries.size()-1);
        }
        

        return entries;
    }


    /******************************************* x axis类型 生成 *******************************************/
    /**
     * 生成一年中各月的起止时间 MA
     * @param year 年份
     * @return XAxisData
     */
    private static XAxisData monthAxis(int year) {
        // Produces thirteen boundaries, one per MONTH value 0 to 12. Calendar's default lenient
        // mode turns 12 into the following year, closing December's bucket. Labels use pattern MMM
        // in Locale.CHINA, and the closing label is empty.
        SimpleDateFormat sdf = new SimpleDateFormat("MMM", Locale.CHINA);
        XAxisData data = new XAxisData();
        data.labels = new LinkedList<String>();
        data.times = new LinkedList<Date>();
        Calendar c = Calendar.getInstance();
        // Pinning the calendar to GMT+8 puts the boundaries on that zone's clock, whatever the
        // device zone is.
        c.setTimeZone(TimeZone.getTimeZone("GMT+8"));
        c.set(Calendar.YEAR, year);
        c.set(Calendar.DAY_OF_YEAR, 1);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND,0);

        for (int i = 0; i < 13; i++) {
            c.set(Calendar.MONTH, i);
            Date date = c.getTime();
            data.times.add(date);
            if (i == 12)
            {
                data.labels.add("");
            } else {
                String label = sdf.format(date);
                data.labels.add(label);
            }
        }
        return data;

    }

    /**
     * 生成当月每一天的起止时间 DA
     * @param day 日期 yyyy-MM-dd
     * @return XAxisData
     */
    private static XAxisData dayAxis(String day) {

        SimpleDateFormat sdf = new SimpleDateFormat("dd", Locale.CHINA);
        XAxisData data = new XAxisData();
        data.labels = new LinkedList<>();
        data.times = new LinkedList<>();

        SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd");
        // If parsing fails, the exception is logged and the start stays at the current instant
        // rather than a midnight.
        Date startOfDay = new Date();
        try {
            startOfDay = sdf2.parse(day);
        }catch (ParseException e)
        {
            LogUtils2.logException(e);
        }
        long dayStart = startOfDay.getTime();
        // num comes from the year and month fields of day, while boundaries start at the parsed
        // day itself and run num days forward.
        String[] yearMonth = day.split("-");

        int num = CommonUtils.getDaysInMonth(Integer.parseInt(yearMonth[0]),Integer.parseInt(yearMonth[1]));
        for (long i = 0; i < num + 1; i++) {
            // i is a long, so the product is computed in long. At i = 31 it reaches 2,678,400,000,
            // which is above Integer.MAX_VALUE.
            Date date = new Date(dayStart + (i * 60 * 60 * 24 * 1000));
            data.times.add(date);
            if (i ==num)
            {
                data.labels.add("");
            } else {
                String label = sdf.format(date);
                data.labels.add(label);
            }
        }
        return data;

    }

    /**
     * 生成一周的起止时间 WA
     * @return XAxisData
     */
    private static XAxisData weekAxis(String dayofWeek) {

        // Eight boundaries: seven weekday labels and an empty closing label. Samples after the
        // end of the week fall into index 7.
        XAxisData data = new XAxisData();
        data.labels = new LinkedList<>();
        data.times = new LinkedList<>();

        // The week start comes from CommonUtils.getWeekStartDate for the yyyy-MM-dd string; each
        // later boundary is another fixed 24 hours on.
        Date startDate = CommonUtils.getWeekStartDate(dayofWeek,"yyyy-MM-dd");

        for (int i = 0; i < 8; i++) {
            // int arithmetic peaks at 7 * 86,400,000 = 604,800,000, which is below
            // Integer.MAX_VALUE.
            Date date = new Date(startDate.getTime() + (i * 60 * 60 * 24 * 1000));
            data.times.add(date);
            if (i == 7) {
                data.labels.add("");
            } else {
                // Each weekday label is derived from its boundary date by getChineseWeekday.
                String label = CommonUtils.getChineseWeekday(date);
                data.labels.add(label);
            }

        }
        return data;
    }


    /**
     * 生成一天的起止时间 HA
     * @return XAxisData
     */
    private static XAxisData hourAxis(String day) {

        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm", Locale.CHINA);
        XAxisData data = new XAxisData();
        data.labels = new LinkedList<>();
        data.times = new LinkedList<>();

        SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd");
        // A parse failure leaves the current instant as the start, so the boundaries are then
        // offset from now instead of midnight.
        Date startOfDay = new Date();
        try {
            startOfDay = sdf2.parse(day);
        }catch (ParseException e)
        {
            LogUtils2.logException(e);
        }

        long startDate = startOfDay.getTime();


        // Builds 25 boundaries one hour apart. i * 3,600,000 peaks at 86,400,000, well within int
        // range, and the 25th boundary only closes the last hour with an empty label.
        for (int i = 0; i < 25; i++) {
            Date date = new Date(startDate + (i *  60 * 60 * 1000));
            data.times.add(date);
            if (i == 24){
                data.labels.add("");
            } else {
                String label = sdf.format(date);
                data.labels.add(label);
            }
        }
        return data;
    }



    /**
     * Produces num samples at random moments in the given year, with values from baseTemp + 3 to
     * baseTemp + 3 + baseTemp / 10 - 1; baseTemp 60 gives 63 to 68. A baseTemp below 10 makes the
     * bound zero, and Random.nextInt(0) throws IllegalArgumentException.
     */
    private static List<LineDataModel> generateRandomData(int year, int num, int baseTemp) {
        List<LineDataModel> data = new LinkedList<LineDataModel>();
        Random r = new Random();
        Calendar c = Calendar.getInstance();
        // One Calendar is reused across iterations. Each pass overwrites year, day, hour, minute
        // and second, while milliseconds keep the value from getInstance.
        for (int i = 0; i < num; i++) {
            int dayOfYear = r.nextInt(365);
            int hour = r.nextInt(24);// 0-23
            int min = r.nextInt(60);// 0-59
            int second = r.nextInt(60);
            c.set(Calendar.YEAR,year);
            c.set(Calendar.DAY_OF_YEAR, dayOfYear);
            c.set(Calendar.HOUR_OF_DAY, hour);
            c.set(Calendar.MINUTE, min);
            c.set(Calendar.SECOND, second);
            c.setTimeZone(TimeZone.getTimeZone("GMT+8"));

            Date date = c.getTime();
            LineDataModel map = new LineDataModel();
            map.setTimestamp(date);
            map.setValue(r.nextInt(baseTemp / 10) + baseTemp+3);
            data.add(map);
        }
        return data;
    }


    /**
     * 将healthyDataHome转化成LineDataModel
     * @param data 原始数据
     * @param isSecond 是否取第二个值
     */
    public static List<LineDataModel> toLineModels(List<HealthyDataHome> data,boolean isSecond){
        // Only a value exactly equal to "" is skipped. Null or non-numeric text reaches
        // Float.parseFloat and throws. Output keeps input order, with timestamps parsed as
        // yyyy-MM-dd'T'HH:mm:ss by DateUtils.parseDate.
        List<LineDataModel> mMonitorModels = new LinkedList<LineDataModel>();

        for (HealthyDataHome d : data) {

            LineDataModel d2 = new LineDataModel();
            Date date4 = DateUtils.parseDate(d.getTimestamp(), "yyyy-MM-dd'T'HH:mm:ss");
            d2.setTimestamp(date4);
           if (isSecond){
               if (("").equals(d.getValue_second())){
                   continue;
               }
               d2.setValue(Float.parseFloat(d.getValue_second()));
           }else {
               if (("").equals(d.getValue())){
                   continue;
               }
               d2.setValue(Float.parseFloat(d.getValue()));
           }
            mMonitorModels.add(d2);
        }
        return mMonitorModels;
    }
    /**
     * 根据测量项类型获取对应单位
     * @param type 测量项类型
     */
    public static String getUnitForType(String type){
        // Unknown codes, including 24, keep the initial 'bpm'.
        String unit = "bpm";
        switch (type){
            case "17":
                unit = "bpm";
                break;
            case "18":
                unit = "mmHg";
                break;
            case "23":
                unit = "℃";
                break;
            case "22":
                unit = "%";
                break;
            case "21":
                unit = "mmol/L";
                break;
        }
        return unit;
    }
    /**
     * 将healthyDataHome转化成LineDataModel,血压单独处理 即有一个svalue 又有一个dvalue
     * @param data 原始数据
     * @param isSvalue true为收缩压，false为舒张压
     */
    public static List<LineDataModel> parseLineModels(List<HealthyDataHome> data,boolean isSvalue){
        // Records with a null or empty value are skipped. A bracketed pair gives diastole from its
        // first number and systolic from its second. A plain integer such as '90' sets diastole to
        // 90 and leaves systolic at 80. Text like '90.5' or '[75]' throws inside the try and is
        // skipped.
        List<LineDataModel> mMonitorModels = new LinkedList<LineDataModel>();

        for (HealthyDataHome d : data) {
           if (TextUtils.isEmpty(d.getValue())){
               continue;
           }
            LineDataModel d2 = new LineDataModel();
           // 未解析到的值使用默认值
           int diastole=0,systolic=80;
            // If parsing fails, the exception is logged and the record is skipped.
            Date d4 = DateUtils.parseDate(d.getTimestamp(), "yyyy-MM-dd'T'HH:mm:ss");
            d2.setTimestamp(d4);
            try {
                String val = d.getValue();
            if (CommonUtils.contains(val,"[")){
                String old = val.replace("[","").replace("]","");
                String[] slist = old.split(",");
                diastole = Integer.parseInt(DateUtils.formatNumber(Float.parseFloat(slist[0]),"##0"));
                systolic = Integer.parseInt(DateUtils.formatNumber(Float.parseFloat(slist[1]),"##0"));
            }else{
                diastole = Integer.parseInt(val);
            }
            }catch (Exception e){
                LogUtils2.logException(e);
                continue;
            }
            // isSvalue selects systolic; for a plain, unbracketed value that is the default 80.
            if (isSvalue){
                d2.setValue(systolic);
            }else{
                d2.setValue(diastole);
            }
            mMonitorModels.add(d2);
        }
        return mMonitorModels;
    }
}
