/*
 * Shows one sensor type's readings for one user as a day-long line chart plus a grid of the latest
 * value and its status. setupViews first posts an analysis request for the user's most recent
 * record of this type; its reply moves selectedDate to that record's day and calls requestData,
 * which fetches that day's readings. Both replies arrive on messageHandler: what 1 carries day
 * data, what 0 a network error, what 10 the analysis result. showData builds chart series on a
 * worker thread and draws them on the UI thread, while the grid is updated at once from the last
 * reading.
 */
package come.yifeng.huaqiao_doctor.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import cn.qqtheme.framework.picker.DatePicker;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import come.yifeng.huaqiao_doctor.R;
import come.yifeng.huaqiao_doctor.adapter.signclient.HealthyServiceAdapter;
import come.yifeng.huaqiao_doctor.model.CommentData;
import come.yifeng.huaqiao_doctor.model.HealthyDataHome;
import come.yifeng.huaqiao_doctor.model.HealthyServiceList;
import come.yifeng.huaqiao_doctor.model.LineDataModel;
import come.yifeng.huaqiao_doctor.model.XAxisData;
import come.yifeng.huaqiao_doctor.utils.ApiUrls;
import come.yifeng.huaqiao_doctor.utils.ChartUtils;
import come.yifeng.huaqiao_doctor.utils.CommonUtils;
import come.yifeng.huaqiao_doctor.utils.DateUtils;
import come.yifeng.huaqiao_doctor.utils.HttpRequestUtils;
import come.yifeng.huaqiao_doctor.utils.LogUtils2;
import come.yifeng.huaqiao_doctor.utils.ToastUtils;

import java.lang.reflect.Type;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;

@SuppressLint("ValidFragment")
public class HealthDataFragment extends BaseFragment {

    /**
     * Sensor type code from the arguments; it is appended to the data URL and decides the chart
     * series ("18") and status labels ("21").
     */
    private String type;
    private View rootView;
    private GridView formGrid;
    private LineChart lineChart;
    private Button timeButton;
    private TextView unitTextView, timeTextView;
    /**
     * Always kept in the display format yyyy年MM月dd日; setupViews overwrites this initial value with
     * today before any request uses it.
     */
    private String selectedDate = "2015年06月24日";
    private HealthyServiceAdapter adapter;
    /**
     * True only for the onCreateView call that inflated rootView, so the service list is built
     * once per inflation.
     */
    private boolean firstCreate = true;
    /**
     * Message code for the analysis reply, kept apart from the 0 and 1 used by the day-data
     * request.
     */
    private static final int ANALYSIS_REQUEST = 10;
    /**
     * Built by ChartUtils.createServiceList and shared by the adapter and every updateServiceData
     * call.
     */
    private List<HealthyServiceList> services;
    private String userId;

    /**
     * Receives HTTP replies as Message objects whose obj holds the response body; an empty body is
     * ignored in both branches.
     */
    private Handler messageHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                if (!TextUtils.isEmpty(msg.obj.toString())) {
                    Type type = new TypeToken<CommentData<List<HealthyDataHome>>>(){}.getType();
                    CommentData<List<HealthyDataHome>> respone = new Gson().fromJson(
                            msg.obj.toString(), type);
                    if (respone.isSuccess()) {
                        List<HealthyDataHome> datas = (List<HealthyDataHome>) respone.getData();
                        showData(datas);
                    } else {
                        ToastUtils.showMessage(respone.getMessage());
                    }
                }
            } else if(msg.what == 0){
                ToastUtils.showNetError();
            }else if(msg.what == ANALYSIS_REQUEST){
                String result = msg.obj.toString();
                if(!TextUtils.isEmpty(result)) {
                    Type type = new TypeToken<CommentData<List<HealthyDataHome>>>(){}.getType();
                    CommentData<List<HealthyDataHome>> respone = new Gson().fromJson(
                            result, type);
                    if (respone.isSuccess()) {
                        List<HealthyDataHome> homes = respone.getData();
                        // The analysis reply is expected to list the latest record first, so its
                        // date becomes the day requested next; with no records the chart stays on
                        // today.
                        if(homes != null && homes.size() > 0){
                            HealthyDataHome lastHomeData = homes.get(0);
                            selectedDate = DateUtils.convertDateFormat(lastHomeData.getTimestamp(), "yyyy-MM-dd'T'HH:mm:ss", "yyyy年MM月dd日");
                            requestData();
                        }
                    } else {
                        ToastUtils.showMessage(respone.getMessage());
                    }
                }
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Reset on every call, then set true only when no view is kept from an earlier creation.
        firstCreate = false;
        if(rootView == null) {
            rootView = inflater.inflate(R.layout.signclient_signparam_fragment, container, false);
            firstCreate = true;
        }
        // The arguments must supply "type" and "userId"; both are read before any view is set up.
        Bundle args = getArguments();
        type = args.getString("type");
        userId = args.getString("userId");
        initViews();
        setupViews();
        return rootView;
    }

    private void initViews() {
        formGrid = (GridView) rootView.findViewById(R.id.gv_form);
        timeButton = (Button) rootView.findViewById(R.id.btn_time);
        lineChart = (LineChart) rootView.findViewById(R.id.lc_chart);
        unitTextView = (TextView) rootView.findViewById(R.id.tv_unit);
        timeTextView = (TextView) rootView.findViewById(R.id.tv_time);
    }

    /**
     * GETs one calendar day of readings for selectedDate, answered on messageHandler with what 1.
     */
    private void requestData() {
        String url = ApiUrls.doctorSensorDataUrl(userId);
        url += type;
        RequestParams params = new RequestParams(url);
        Date date = DateUtils.parseDate(selectedDate, "yyyy年MM月dd日");
        String dateTime = DateUtils.formatIsoDate(date, "yyyy-MM-dd'T'HH:mm:ss");
        params.addBodyParameter("begin_time", dateTime);
        // The end is begin plus 86,399,999 ms, so for 2015年06月24日 the range runs from
        // 2015-06-24T00:00:00 to 2015-06-24T23:59:59.
        params.addBodyParameter("end_time", DateUtils.formatIsoDate(new Date(date.getTime() + 24 * 3600 * 1000 - 1), "yyyy-MM-dd'T'HH:mm:ss"));
        HttpRequestUtils.request(HttpMethod.GET, messageHandler, params, 1, true, null);
    }

    /**
     * Chart work runs off the UI thread; the grid update below runs straight away on the caller's
     * thread, so it can finish before the chart is drawn.
     */
    private void showData(final List<HealthyDataHome> datas) {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                List<LineDataModel> dataModels = null;
                List<LineDataModel> dataModelsHor = null;
                // Type "18" gets two series, built with the flag set to true and to false; every
                // other type gets only the series passed as the horizontal one.
                if ("18".equals(type)) {
                    dataModels = ChartUtils.parseLineModels(datas, true);
                    dataModelsHor = ChartUtils.parseLineModels(datas, false);
                } else {
                    dataModelsHor = ChartUtils.toLineModels(datas, false);
                }
                final XAxisData xd = ChartUtils.createXAxisData(DateUtils.convertDateFormat(selectedDate, "yyyy年MM月dd日", "yyyy-MM-dd"), 11);
                final List<LineDataModel> dataModelsHorF = dataModelsHor;
                final List<LineDataModel> dataModelsF = dataModels;
                // If the fragment has been detached by the time parsing ends, there is no activity
                // to draw on, so the chart is left unchanged.
                final Activity activity = getActivity();
                if (activity == null) {
                    return;
                }
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ChartUtils.drawChart(xd, lineChart, dataModelsHorF, dataModelsF, new OnChartValueSelectedListener() {
                            @Override
                            public void onValueSelected(Entry e, int i, Highlight highlight) {
                                HealthyDataHome finalHome = null;
                                // the last record matching both the selected value and its timestamp wins
                                for (HealthyDataHome home : datas) {
                                    // A record matches if its value string equals the entry value
                                    // or contains that value formatted with one decimal or none;
                                    // for an entry of 120, the text checks look for "120.0" and
                                    // "120".
                                    if (home.getValue().equals(e.getVal())
                                            || CommonUtils.contains(home.getValue(), String.valueOf(DateUtils.formatNumber(e.getVal(), "##0.0")))
                                            || CommonUtils.contains(home.getValue(), String.valueOf(DateUtils.formatNumber(e.getVal(), "##0")))) {
                                        Date entryDate = DateUtils.parseDate(home.getTimestamp(), "yyyy-MM-dd'T'HH:mm:ss");
                                        // A value match alone is not enough: the record's parsed
                                        // timestamp must equal the Date stored in the chart entry.
                                        if (entryDate.equals((Date) e.getData())) {
                                            finalHome = home;
                                        }
                                    }
                                }
                                // The date is shown even when no record matched, but the grid is
                                // then left as it was.
                                timeTextView.setText("测量日期：" + DateUtils.formatDate((Date) e.getData(), "yyyy-MM-dd HH:mm:ss"));
                                if (finalHome != null) {
                                    ChartUtils.updateServiceData(new String[]{String.valueOf(finalHome.getValue()),
                                            getStatusText(finalHome)}, type, services, adapter);
                                }
                            }

                            @Override
                            public void onNothingSelected() {

                            }
                        });
                    }
                });
            }
        });
        thread.start();
        // The grid shows the last reading in the list, with "--" when it has no status text; an
        // empty list passes null so the grid is cleared.
        if (datas.size() > 0) {
            HealthyDataHome home = datas.get(datas.size() - 1);
            String measureResult = "--";
            if (home.getStatus() != null && !TextUtils.isEmpty(getStatusText(home))) {
                measureResult = getStatusText(home);
            }
            timeTextView.setText("测量时间：" + DateUtils.formatDate(DateUtils.parseDate(home.getTimestamp(), "yyyy-MM-dd'T'HH:mm:ss"), "yyyy-MM-dd HH:mm:ss"));
            ChartUtils.updateServiceData(new String[]{home.getValue(),
                    measureResult}, type, services, adapter);
        } else {
            ChartUtils.updateServiceData(null, type, services, adapter);
        }
    }

    /**
     * Gives a label only for type "21" with a non-null status: codes 01–03 and 10–13 name a meal
     * time (fasting, or one or two hours after a meal), 04–09 a posture and hand. Any other case
     * returns "".
     */
    private String getStatusText(HealthyDataHome home) {
        String statusText = "";
        if ("21".equals(type)) {
            if (home.getStatus() != null) {
                switch(home.getStatus().getValue()){
                    case "01":
                        statusText = "早上空腹";
                        break;
                    case "02":
                        statusText = "早上饭后1小时";
                        break;
                    case "03":
                        statusText = "早上饭后2小时";
                        break;
                    case "10":
                        statusText = "中午饭后1小时";
                        break;
                    case "11":
                        statusText = "中午饭后2小时";
                        break;
                    case "12":
                        statusText = "晚上饭后1小时";
                        break;
                    case "13":
                        statusText = "晚上饭后2小时";
                        break;
                    case "04":
                        statusText = "坐着/左手";
                        break;
                    case "05":
                        statusText = "坐着/右手";
                        break;
                    case "06":
                        statusText = "站着/左手";
                        break;
                    case "07":
                        statusText = "站着/右手";
                        break;
                    case "08":
                        statusText = "躺着/左手";
                        break;
                    case "09":
                        statusText = "躺着/右手";
                        break;
                    // Unknown codes get the same label as "01", so a type "21" record with a
                    // status never yields an empty label.
                    default:
                        statusText = "早上空腹";
                        break;
                }
            }
        }
        return statusText;
    }

    private void setupViews() {
        // Starts each view creation on today before the analysis reply may move it to the latest
        // record's day.
        selectedDate = DateUtils.formatDate(new Date(System.currentTimeMillis()), "yyyy年MM月dd日");
        timeTextView.setText("测量日期：" + selectedDate);
        timeButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                DatePicker picker = new DatePicker(getActivity(), DatePicker.YEAR_MONTH_DAY);
                picker.setRange(2008, Integer.parseInt(DateUtils.currentYear()));
                Calendar calendar = Calendar.getInstance();
                // Calendar months start at 0, so one is added for the picker's 1-based month.
                picker.setSelectedItem(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH));
                picker.setOnDatePickListener(new DatePicker.OnYearMonthDayPickListener() {
                    @Override
                    public void onDatePicked(String year, String month, String day) {
                        // Only the first of the picked month is compared with now, so a later day
                        // inside the current month is accepted, while any day of a future month is
                        // refused.
                        String queryDate = year + "-" + month + "-01";
                        String displayDate = year + "年" + month + "月" + day + "日";
                        Long queryDateLong = DateUtils.parseDate(queryDate, "yyyy-MM-dd").getTime();
                        if (queryDateLong < System.currentTimeMillis()) {
                            timeTextView.setText("测量日期：" + displayDate);
                            selectedDate = displayDate;
                            requestData();
                        } else {
                            ToastUtils.showToast(getString(R.string.choose_true_date), 1000);
                        }
                    }
                });
                picker.show();
            }
        });
        XAxisData xd = ChartUtils.createXAxisData(DateUtils.convertDateFormat(selectedDate, "yyyy年MM月dd日", "yyyy-MM-dd"), 11);
        ChartUtils.drawChart(xd, lineChart, null, null, null);
        // On a reused view the existing services list and adapter are kept, and the adapter is
        // only notified.
        if (firstCreate) {
            services = ChartUtils.createServiceList(type, formGrid, unitTextView);
        }
        if (adapter == null) {
            adapter = new HealthyServiceAdapter(services, getActivity());
            formGrid.setAdapter(adapter);
        }else{
                adapter.notifyDataSetChanged();
        }
        // Runs on every view creation, so returning to the fragment fetches the latest record
        // again.
        requestAnalysis(type);
    }

    /**
     * POSTs a JSON body of the form {"data":[{"sensorType":type,"type":"last"}]} with userId as a
     * body parameter; the reply comes back as ANALYSIS_REQUEST.
     */
    private void requestAnalysis(String type){
        RequestParams params = new RequestParams("https://api.clinic.example/jiankang/v1/data/analysis");
        JSONObject object = null;
        try {
            object = new JSONObject();
            JSONArray array = new JSONArray();
            JSONObject subObject = new JSONObject();
            subObject.put("sensorType", type);
            subObject.put("type", "last");
            array.put(subObject);
            object.put("data", array);
        } catch (JSONException e) {
            LogUtils2.logException(e);
        }
        params.addBodyParameter("userId", userId);
        HttpRequestUtils.request(HttpMethod.POST, messageHandler, params, ANALYSIS_REQUEST, true, object.toString());
    }
}
