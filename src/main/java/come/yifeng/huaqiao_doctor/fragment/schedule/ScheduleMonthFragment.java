/*
 * Shows a month calendar grid together with the schedule of one chosen day. buildDays fills the
 * shared days list, which CalendarGridAdapter displays, with blank leading cells and then one cell
 * per date. The arrow buttons rebuild that list in place for the previous or next month. Tapping a
 * dated cell moves the check mark there, stores the date in selectedDate and requests that day's
 * schedule. The handler passes the response to parseSchedules, which replaces the rows of the list
 * below. onResume reloads the schedule of the selected day, or of today.
 */
package come.yifeng.huaqiao_doctor.fragment.schedule;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import come.yifeng.huaqiao_doctor.R;
import come.yifeng.huaqiao_doctor.adapter.CalendarGridAdapter;
import come.yifeng.huaqiao_doctor.adapter.MonthScheduleAdapter;
import come.yifeng.huaqiao_doctor.dialog.LoadingDialog;
import come.yifeng.huaqiao_doctor.fragment.BaseFragment;
import come.yifeng.huaqiao_doctor.model.CommentData;
import come.yifeng.huaqiao_doctor.model.MyDate;
import come.yifeng.huaqiao_doctor.model.ShceduleMonth;
import come.yifeng.huaqiao_doctor.utils.CommonUtils;
import come.yifeng.huaqiao_doctor.utils.DateUtils;
import come.yifeng.huaqiao_doctor.utils.HttpRequestUtils;
import come.yifeng.huaqiao_doctor.utils.ToastUtils;
import come.yifeng.huaqiao_doctor.widget.MListView;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;

/**
 * 日程-月
 */
@SuppressLint("ValidFragment")
public class ScheduleMonthFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Kept across onCreateView calls, so the inflated layout and currentMonth survive the view
     * being recreated.
     */
    private View rootView;
    private GridView dayGrid;
    private ImageView prevButton, nextButton;
    private TextView monthText;
    /**
     * Month on display, as "yyyy-MM"; buildDays splits it on "-" and prefixes every cell date with
     * it.
     */
    private String currentMonth;
    /**
     * Cells of the grid. buildDays reuses this one list instance, so the adapter keeps pointing at
     * the current month.
     */
    private List<MyDate> days;
    private CalendarGridAdapter dayAdapter;

    private MListView scheduleList;
    private MonthScheduleAdapter scheduleAdapter;
    private List<ShceduleMonth> schedules;

    private LoadingDialog loadingDialog;

    /**
     * 当前选择的日期的文本
     */
    private String selectedDate="";

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Only the first call inflates the layout and sets the month to the current one; later
        // calls rebind the same views and create new adapters.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.schedule_month_fragment, container, false);

            currentMonth = DateUtils.formatCurrentDate("yyyy-MM");

        }

        initViews();
        initAdapters();
        bindListeners();

        return rootView;
    }

    /**
     * 初始化views
     */
    private void initViews() {

        dayGrid = (GridView) rootView.findViewById(R.id.gv_date);
        prevButton = (ImageView) rootView.findViewById(R.id.iv_left);
        nextButton = (ImageView) rootView.findViewById(R.id.iv_right);
        monthText = (TextView) rootView.findViewById(R.id.tv_time);

        scheduleList = (MListView) rootView.findViewById(R.id.lv_list);

        // buildDays fills the days field itself and returns it.
        days = buildDays(currentMonth);
        dayAdapter = new CalendarGridAdapter(days, getActivity());
        dayGrid.setAdapter(dayAdapter);

    }


    /**
     * 获取当前选择的是哪一天，格式为 2016年8月24日
     */
    public String getSelectedDateText() {
        // Fixed fallback, returned when no cell is checked, e.g. after paging to a month that
        // holds neither today nor the selected day.
        String result = "2016年8月24日";

        if (days != null) {
            // If several cells are checked, the last one wins; its time_data is converted from
            // "yyyy-MM-dd" to the display form.
            for (MyDate date : days) {
                if (date.isCheckTheDay()) {
                    result = DateUtils.convertFormat(date.getTime_data(), "yyyy-MM-dd", "yyyy年MM月dd日");
                }
            }
        }
        return result;
    }

    /**
     * 获取选择的日期是周几，格式为 周x
     */
    public String getSelectedWeekdayText() {
        String result = "周一";

        // Unlike getSelectedDateText, this loop has no null check, so days must already have been
        // built, i.e. onCreateView must have run.
        for (MyDate date : days) {
            if (date.isCheckTheDay()) {
                // The checked cell's date is parsed and passed to
                // CommonUtils.chineseMonthToNumber, and that result is returned unchanged.
                result = CommonUtils.chineseMonthToNumber(
                        DateUtils.parseDate(date.getTime_data(), "yyyy-MM-dd"));
            }
        }
        return result;
    }

    /**
     * 生成一个月的日期数据
     *
     * @param dateStr 格式 yyyy-MM
     */
    private List<MyDate> buildDays(String dateStr) {

        // The list is cleared and reused rather than replaced, so the adapter created in initViews
        // shows the new month after notifyDataSetChanged.
        if (days == null) {
            days = new ArrayList<>();
        } else {
            days.clear();
        }

        Date date = new Date(System.currentTimeMillis());// 当期时间
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String otherStaus = "";
        String currentComparedDate = sdf.format(date); // 当前日期
        // 本月第一天之前的空白格子数
        int itemOfArray = CommonUtils.getDayOfWeek(dateStr + "-1");

        // If CommonUtils.getDayOfWeek returns n for the first of the month, n-1 blank cells with
        // empty time_data come first; e.g. n = 3 gives two blanks.
        for (int i = 1; i < itemOfArray; i++) {
            MyDate date1 = new MyDate();
            date1.setTime("");
            date1.setIsTheDay(otherStaus);
            date1.setTime_data("");
            days.add(date1);
        }
        // 填充日期数据
        String[] dates = dateStr.split("-");
        // dateStr must have the form "yyyy-MM"; any other shape fails at the index or in parseInt.
        int year = Integer.parseInt(dates[0]);
        int month = Integer.parseInt(dates[1]);

        // One cell is added per day of the month, numbered 1 to maxItem in setTime.
        int maxItem = CommonUtils.getDaysInMonth(year, month);

        for (int i = 0; i < maxItem; i++) {
            MyDate date1 = new MyDate();
            date1.setTime((i + 1) + "");

            // 默认不是今天
            otherStaus = "";
            date1.setIsTheDay(otherStaus);

            // 计算该日期
            if (String.valueOf(i + 1).trim().length() == 1) { // 如果日期为个位数，则拼接为0x
                // Single-digit days are zero-padded so time_data matches the "yyyy-MM-dd" form of
                // today and of selectedDate; e.g. day 5 of "2016-08" becomes "2016-08-05".
                date1.setTime_data(dateStr + "-0"
                        + String.valueOf(i + 1));
            } else {
                date1.setTime_data(dateStr + "-" + String.valueOf(i + 1));
            }
            // Today's cell is flagged "1", and it is also checked while no day has been picked
            // yet.
            if (currentComparedDate.equals(date1.getTime_data())) {
                otherStaus = "1";
                date1.setIsTheDay(otherStaus);
                if(TextUtils.isEmpty(selectedDate)){
                    date1.setIsCheckTheDay(true);
                }
            }
            // The picked date is checked again whenever its month is rebuilt, so the mark comes
            // back after paging away and returning.
            if(selectedDate.equals(date1.getTime_data())){
                date1.setIsCheckTheDay(true);
            }
            days.add(date1);
        }
        return days;
    }


    /**
     * 绑定监听事件
     */
    private void bindListeners() {

        prevButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);

        dayGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Blank leading cells have empty time_data, so taps on them are ignored.
                if (!TextUtils.isEmpty((days.get(position).getTime_data()))) {
                    // Every mark is cleared first so that only the tapped cell stays checked.
                    for (int i = 0; i < days.size(); i++) {
                        if (days.get(i).isCheckTheDay()) {
                            days.get(i).setIsCheckTheDay(false);
                        }
                    }
                    days.get(position).setIsCheckTheDay(true);
                    dayAdapter.notifyDataSetChanged();
                    requestSchedules(days.get(position).getTime_data());
                    // buildDays and onResume both read this value.
                    selectedDate=days.get(position).getTime_data();
                }
            }
        });

    }

    /**
     * 初始化adapters
     */
    private void initAdapters() {

        // A new list and adapter are created each time the view is created, starting empty until a
        // response arrives.
        schedules = new ArrayList<>();

        monthText.setText(currentMonth);
        scheduleAdapter = new MonthScheduleAdapter(schedules, getActivity());
        scheduleList.setAdapter(scheduleAdapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_left:

                // Paging only rebuilds the grid; the schedule list keeps the last requested day
                // until a cell is tapped or the fragment resumes.
                currentMonth = DateUtils.shiftDate(currentMonth, "yyyy-MM",
                        "yyyy-MM", DateUtils.DateOperation.REDUCE,
                        DateUtils.DateUnit.MONTH);

                buildDays(currentMonth);
                monthText.setText(currentMonth);
                if (this.dayAdapter != null) {
                    this.dayAdapter.notifyDataSetChanged();
                }
                break;
            case R.id.iv_right:
                currentMonth = DateUtils.shiftDate(currentMonth, "yyyy-MM",
                        "yyyy-MM", DateUtils.DateOperation.ADD,
                        DateUtils.DateUnit.MONTH);

                buildDays(currentMonth);
                monthText.setText(currentMonth);
                if (this.dayAdapter != null) {
                    this.dayAdapter.notifyDataSetChanged();
                }
                break;
            default:
                break;
        }
    }

    /**
     * 获取某一天的日程
     * @param date 日期，格式为 yyyy-MM-dd
     */
    private void requestSchedules(String date) {
        // The dialog is created once and shown for every request; parseSchedules or the failure
        // branch of the handler dismisses it.
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(getActivity(), R.style.DialogTheme);
            loadingDialog.show();
        } else {
            loadingDialog.show();
        }
        // The date, in "yyyy-MM-dd" form, becomes the last path segment of the URL.
        RequestParams params = new RequestParams("https://api.clinic.example/wenzhen-api/v1/doctor_assistant/schedule/" + date);
        HttpRequestUtils.request(HttpMethod.GET, handler, params, 1, true, null);
    }

    /**
     * 解析列表数据
     *
     * @param responseInfo
     */
    private void parseSchedules(String responseInfo) {


        Type type = new TypeToken<CommentData<List<ShceduleMonth>>>() {
        }.getType();
        CommentData<List<ShceduleMonth>> comment = new Gson().fromJson(responseInfo, type);
        if (comment.isSuccess()) {
            // Rows are replaced rather than appended, so the list always holds a single day.
            schedules.clear();
            schedules.addAll(comment.getData());
            if (scheduleAdapter != null) {
                scheduleAdapter.notifyDataSetChanged();
            }
        } else {
            ToastUtils.showMessage(comment.getMessage());
        }

        // The dialog is dismissed both after success and after an error message from the server.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }


    /**
     * 处理请求结果
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // what 0 marks a failed request; what 1 carries the response text in obj.
            switch (msg.what) {
                case 0:
                    if (loadingDialog != null) {
                        loadingDialog.dismiss();
                    }
                    ToastUtils.showNetError();
                    break;
                case 1:
                    parseSchedules(msg.obj.toString());
                    break;
            }
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        // Reloads the selected day on every resume, or today while no day has been selected, even
        // when another month is shown.
        requestSchedules(TextUtils.isEmpty(selectedDate) ? DateUtils.formatCurrentDate("yyyy-MM-dd") : selectedDate);
    }
}
