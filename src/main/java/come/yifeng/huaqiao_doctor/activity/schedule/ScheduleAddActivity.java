/*
 * Lets a doctor add one schedule entry for a date handed in by the calling screen. The user picks
 * a day period, then a begin time and an end time, each from a list that the chosen period
 * narrows. The header's right text button checks that both times are set before posting the form;
 * handler receives the reply on the main thread and handleResult parses it. The period, begin and
 * end views hold placeholder labels until picked, and the checks compare against those labels. The
 * field mode picks which form fields are sent and which list showPeriodPicker offers.
 */
package come.yifeng.huaqiao_doctor.activity.schedule;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import cn.qqtheme.framework.picker.DatePicker;
import cn.qqtheme.framework.picker.OptionPicker;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import come.yifeng.huaqiao_doctor.R;
import come.yifeng.huaqiao_doctor.activity.BaseActivity;
import come.yifeng.huaqiao_doctor.model.CommentData;
import come.yifeng.huaqiao_doctor.utils.DateUtils;
import come.yifeng.huaqiao_doctor.utils.DisplayTextUtils;
import come.yifeng.huaqiao_doctor.utils.HttpRequestUtils;
import come.yifeng.huaqiao_doctor.utils.LogUtils2;
import come.yifeng.huaqiao_doctor.utils.ToastUtils;
import come.yifeng.huaqiao_doctor.widget.AppHeadView;
import come.yifeng.huaqiao_doctor.widget.CustomHeaderAndFooterPicker;

import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;

/**
 * 排班-添加排班
 */
public class ScheduleAddActivity extends BaseActivity implements View.OnClickListener {

    //    定义全时间段
    private String[] allSlots = new String[]{"08:00~09:00", "09:00~10:00", "10:00~11:00", "11:00~12:00", "12:00~13:00",
            "13:00~14:00", "14:00~15:00", "15:00~16:00", "16:00~17:00", "17:00~18:00",
            "18:00~19:00", "19:00~20:00", "20:00~21:00", "21:00~22:00"};

    /**
     * Fifteen hour marks from 08:00 through 22:00, one more than the slot ranges above, since the
     * last range also needs its closing hour.
     */
    private String[] startHours = new String[]{"08:00", "09:00", "10:00", "11:00", "12:00", "13:00",
            "14:00", "15:00", "16:00", "17:00", "18:00", "19:00", "20:00", "21:00", "22:00"};


    //    定义时间段
    private String[] hourSlots = new String[]{"09:00", "10:00", "11:00", "12:00", "13:00",
            "14:00", "15:00", "16:00", "17:00", "18:00", "19:00", "20:00", "21:00", "22:00"};
    /**
     * Each period list ends on the hour where the next one starts, so 12:00, 14:00 and 18:00 each
     * belong to two periods and a block can end exactly where the next period begins.
     */
    private String[] morningSlots = new String[]{"08:00", "09:00", "10:00", "11:00", "12:00"};
    private String[] noonSlots = new String[]{"12:00", "13:00", "14:00"};
    private String[] afternoonSlots = new String[]{"14:00", "15:00", "16:00", "17:00", "18:00",};
    private String[] eveningSlots = new String[]{"18:00", "19:00", "20:00", "21:00", "22:00"};

    /**
     * Kept in the same order as the morning, noon, afternoon and evening lists; showTimePicker
     * matches the period view's text against these labels to choose a list.
     */
    private String[] periodNames = new String[]{"上午", "中午", "下午", "晚上"};

    private TextView dateView;
    private TextView timeParagraphView;
    private TextView beginTimeView;
    private TextView endTimeView;
    private AppHeadView headView;

    /**
     * 用来标志模式
     * 0.网络问诊
     * 1.上门面诊
     */
    private int mode = 0;

    /**
     * 定义类型
     */
    private List<String> types;

    private String date;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.schedule_add_activity);
        findViews();
        initData();
        bindListeners();
    }

    private void bindListeners() {
        timeParagraphView.setOnClickListener(this);
        endTimeView.setOnClickListener(this);
        beginTimeView.setOnClickListener(this);
    }

    private void initData() {
        // Both extras must be present, because toString is called on them directly;
        // ScheduleMyActivity supplies the date as text like yyyy年MM月dd日 along with a weekday
        // label.
        date = getIntent().getSerializableExtra("date").toString();
        String week = getIntent().getSerializableExtra("week").toString();
        // The date view shows the date followed by the weekday, and submitSchedule later reads its
        // text back to send the scheduling date.
        dateView.setText(date + " " + week);
        headView.setVisibilityHead(View.VISIBLE, View.GONE, View.GONE, View.VISIBLE, View.VISIBLE, View.VISIBLE);
        headView.setImageOnClickListenerLeft(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        headView.setTextRight("添加");
        headView.setTextOnClickListenerRight(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A time view still showing its placeholder label means it was never picked, so
                // the request is blocked until both views hold real times.
                if ("开始时间".equals(beginTimeView.getText().toString())) {
                    ToastUtils.showToast("请选择开始时间", 1000);
                } else if ("结束时间".equals(endTimeView.getText().toString())) {
                    ToastUtils.showToast("请选择结束时间", 1000);
                } else {
                    submitSchedule();
                }
            }
        });
        headView.setTextCenter("添加排班");
        types = new ArrayList<>();
        types.add("网络问诊");
        types.add("上门面诊");
    }

    private enum PickTarget {
        BEGIN, END, NOON
    }

    /**
     * For BEGIN and END the slots argument is ignored and replaced by the list for the current
     * period. Example: with the afternoon label chosen, the picker offers 14:00 to 18:00. Any
     * other text falls to the evening list, including the placeholder when no period has been
     * picked yet.
     */
    private void showTimePicker(final PickTarget target, String[] slots, final TextView timeView) {
        if (!PickTarget.NOON.equals(target)) {
            if ("上午".equals(timeParagraphView.getText().toString())) {
                slots = morningSlots;
            } else if ("中午".equals(timeParagraphView.getText().toString())) {
                slots = noonSlots;
            } else if ("下午".equals(timeParagraphView.getText().toString())) {
                slots = afternoonSlots;
            } else {
                slots = eveningSlots;
            }
        }
        CustomHeaderAndFooterPicker timePicker = new CustomHeaderAndFooterPicker(this, slots);
        timePicker.setSelectedIndex(0);
        timePicker.setOnOptionPickListener(new OptionPicker.OnOptionPickListener() {
            @Override
            public void onOptionPicked(String option) {
                // Both times are parsed with the same HH:mm pattern onto the same base day, so
                // their millisecond values compare as times of day. A pick equal to the begin time
                // is rejected as well, so a block is always at least one hour long.
                if (PickTarget.END.equals(target)) {
//                    判断结束时间是否大于开始时间，如果不大于，提示用户重新选择
                    long beginTimeLong = DateUtils.parseDate(beginTimeView.getText().toString(), "HH:mm").getTime();
                    long endTimeLong = DateUtils.parseDate(option, "HH:mm").getTime();
                    if (beginTimeLong >= endTimeLong) {
                        ToastUtils.showToast("结束的时间不能大于开始时间", 1000);
                    } else {
                        timeView.setText(option);
                    }
                } else if (PickTarget.BEGIN.equals(target)) {
                    // The end time is compared only when it is already set, because its
                    // placeholder label is not a time. Example: with an end of 10:00, picking
                    // 10:00 or 11:00 as the begin is rejected and 09:00 is accepted.
                    if (!"结束时间".equals(endTimeView.getText().toString())
                            && DateUtils.parseDate(option, "HH:mm").getTime()
                            >= DateUtils.parseDate(endTimeView.getText().toString(), "HH:mm").getTime()) {
                        ToastUtils.showToast("开始时间必须早于结束时间", 1000);
                    } else {
                        timeView.setText(option);
                    }

                } else {
                    // Picking a period resets both times to their placeholders, so a begin or end
                    // from the old period's list cannot stay paired with a different period.
                    timeView.setText(option);
//                  更改时间段，需要清空开始时间和结束时间
                    beginTimeView.setText("开始时间");
                    endTimeView.setText("结束时间");

                }
            }
        });
        timePicker.show();
    }

    private void findViews() {
        headView = (AppHeadView) findViewById(R.id.headview);
        timeParagraphView = (TextView) findViewById(R.id.tv_time_paragraph);
        dateView = (TextView) findViewById(R.id.tv_date);
        beginTimeView = (TextView) findViewById(R.id.tv_begin_time);
        endTimeView = (TextView) findViewById(R.id.tv_end_time);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.tv_time_paragraph:
                showTimePicker(PickTarget.NOON, periodNames, timeParagraphView);
                break;
            case R.id.tv_begin_time:
                showTimePicker(PickTarget.BEGIN, morningSlots, beginTimeView);
                break;
            case R.id.tv_end_time:
                // The END check parses the begin view's text as a time, so the end picker opens
                // only after a begin time has been chosen.
                if ("开始时间".equals(beginTimeView.getText().toString())) {
                    ToastUtils.showToast("请选择开始时间", 1000);
                } else {
                    showTimePicker(PickTarget.END, morningSlots, endTimeView);
                }
                break;
            default:
                break;
        }
    }


    /**
     * The year range runs from 2008 to the current year, with today preselected.
     */
    private void showDatePicker() {
        DatePicker datePicker = new DatePicker(this, 0);
        String currentYear = DateUtils.currentYear();
        datePicker.setRange(2008, Integer.parseInt(currentYear));
        Calendar c = Calendar.getInstance();
        datePicker.setSelectedItem(c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH));
        datePicker.setOnDatePickListener(new DatePicker.OnYearMonthDayPickListener() {
            @Override
            public void onDatePicked(String year, String month, String day) {
                // The check uses the first day of the picked month rather than the picked day. Any
                // day of the current month passes, since the month began in the past, and every
                // day of a later month is rejected.
                String pickedDateText2 = year + "-" + month + "-" + "01";
                String pickedDateText = year + "年" + month + "月" + day + "日";

                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                try {
                    if (sdf.parse(pickedDateText2).getTime() < System.currentTimeMillis()) {
                        dateView.setText(pickedDateText);
                    } else {
                        ToastUtils.showToast(getString(R.string.choose_true_date), 1000);
                    }
                } catch (ParseException e) {
                    LogUtils2.logException(e);
                }

            }
        });
        datePicker.show();
    }

    private void showPeriodPicker() {
        String[] slots;
//        判断上面的类型，如果是网络问诊，选择小时的时间段
        if (mode == 0) {
            slots = allSlots;
        } else {
            slots = periodNames;
        }
        CustomHeaderAndFooterPicker timePicker = new CustomHeaderAndFooterPicker(this, slots);
        timePicker.setOnOptionPickListener(new OptionPicker.OnOptionPickListener() {
            @Override
            public void onOptionPicked(String option) {

            }
        });
        timePicker.show();
    }

    /**
     * what 0 reports a network error; what 1 carries the reply body in obj, and the submit request
     * passes 1 as its code.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    ToastUtils.showNetError();
                    break;
                case 1:
                    handleResult(msg.obj.toString());
                    break;
                default:
                    break;
            }
        }
    };


    private void submitSchedule() {
        RequestParams params = new RequestParams("https://api.clinic.example/wenzhen-api/v1/doctor_assistant/schedule/add");
//      判断模式
        if (mode == 0) {
            params.addBodyParameter("service_type", "DOCTOR_NETWORK_INQUIRY");
            params.addBodyParameter("beginTime", beginTimeView.getText().toString());
            params.addBodyParameter("endTime", endTimeView.getText().toString());
            params.addBodyParameter("timeType", DisplayTextUtils.textToPeriod(timeParagraphView.getText().toString()));
        } else {
            params.addBodyParameter("service_type", "DOCTOR_DROP_IN_INQUIRY");
            params.addBodyParameter("timeType", timeParagraphView.getText().toString());
        }
        // The date is rewritten from the yyyy年MM月dd日 display form into yyyy-MM-dd for the request.
        params.addBodyParameter("schedulingDate", DateUtils.reformatDate(dateView.getText().toString(), "yyyy年MM月dd日", "yyyy-MM-dd"));
        HttpRequestUtils.request(HttpMethod.POST, handler, params, 1, true, null);
    }

    /**
     * On success the screen closes and returns to the caller; on failure it stays open and shows
     * the server's message, so the user can change the picks and send again.
     */
    private void handleResult(String resultJson) {
        Type type = new TypeToken<CommentData>() {
        }.getType();
        CommentData commentData = new Gson().fromJson(resultJson, type);
        if (commentData.isSuccess()) {
            ToastUtils.showToast("添加成功", 1000);
            finish();
        } else {
            ToastUtils.showToast(commentData.getMessage(), 1000);
        }
    }

}
