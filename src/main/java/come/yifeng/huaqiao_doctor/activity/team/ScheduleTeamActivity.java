/*
 * Shows a month calendar grid for a team and, under it, the schedules of one chosen day. initData
 * builds the current month's cells and loads today's schedules, and onResume asks for the team's
 * schedule state. Both replies come to the same handler: what 1 fills scheduleList, and
 * SCHEDULE_INFO_WHAT sets scheduleActive and builds the header pop menu. Tapping a dated cell
 * selects it and reloads the list, while the arrows only rebuild the grid for another month.
 * selectedDate is shared by the broadcast receiver, the pop menu and onActivityResult, which use
 * it to pick the day to reload or pass on.
 */
package come.yifeng.huaqiao_doctor.activity.team;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import come.yifeng.huaqiao_doctor.R;
import come.yifeng.huaqiao_doctor.adapter.CalendarAdapter;
import come.yifeng.huaqiao_doctor.adapter.team.ScheduleMonthAdapter;
import come.yifeng.huaqiao_doctor.activity.BaseActivity;
import come.yifeng.huaqiao_doctor.model.CommentData;
import come.yifeng.huaqiao_doctor.model.MyDate;
import come.yifeng.huaqiao_doctor.model.TeamSchedule;
import come.yifeng.huaqiao_doctor.model.TeamScheduleList;
import come.yifeng.huaqiao_doctor.utils.ApiUrls;
import come.yifeng.huaqiao_doctor.utils.CommonUtils;
import come.yifeng.huaqiao_doctor.utils.DateUtils;
import come.yifeng.huaqiao_doctor.utils.HttpRequestUtils;
import come.yifeng.huaqiao_doctor.utils.IntentUtils;
import come.yifeng.huaqiao_doctor.utils.ToastUtils;
import come.yifeng.huaqiao_doctor.widget.AppHeadView;
import come.yifeng.huaqiao_doctor.widget.MListView;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;

/**
 * 团队排班
 */
public class ScheduleTeamActivity extends BaseActivity implements OnClickListener {

    private ImageView leftArrow, rightArrow;
    private TextView timeText;
    private GridView dateGrid;
    private MListView listView;
    private CalendarAdapter dateAdapter;
    private ScheduleMonthAdapter listAdapter;
    private AppHeadView headView;
    private int position;
    /**
     * Grid cells: leading blanks with empty time_data, then one cell per day of the month.
     * buildDays refills this same instance, so dateAdapter sees the change after a notify.
     */
    private List<MyDate> days;
    private String currentMonth;
    /**
     * Set from the team-info reply only when isCreate is false; it controls whether tapping a list
     * item opens the schedule editor.
     */
    private boolean scheduleActive;
    /**
     * Read from the intent, defaulting to false. When true, list items always open the editor and
     * the pop menu has two entries.
     */
    private boolean isCreate;
    private String teamId;
    /**
     * Grid index of the last tapped dated cell.
     */
    private int selectedDay = 0;
    /**
     * The last tapped cell's date as yyyy-MM-dd. An empty value means no cell has been tapped yet.
     */
    private String selectedDate = "";
    private BroadcastReceiver updateReceiver;
    private IntentFilter filter;
    /**
     * Backs listAdapter. The handler clears and refills it in place, so the adapter keeps the same
     * reference.
     */
    private List<TeamScheduleList> scheduleList;

    /**
     * The what value for the team-info reply; it differs from 0 and 1 so the handler can tell that
     * reply apart.
     */
    public static final int SCHEDULE_INFO_WHAT = 0XCB;
    private TeamSchedule teamSchedule;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.schedule_team_activity);

        findViews();
        initData();
        setListeners();
        // Registered after initData, so teamId is already set when a broadcast triggers a reload.
        updateReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                switch (action) {
                    case "UPDATE_TEAM_SCHEDULE_ACTION":
                        // selectedDate is empty until a grid cell is tapped; the list then shows
                        // today.
                        if (TextUtils.isEmpty(selectedDate)) {
                            loadSchedules(teamId, DateUtils.currentDate("yyyy-MM-dd"));
                        } else {
                            loadSchedules(teamId, selectedDate);
                        }
                        break;
                }
            }
        };
        filter = new IntentFilter("UPDATE_TEAM_SCHEDULE_ACTION");
        registerReceiver(updateReceiver, filter);
    }

    private void setListeners() {
        leftArrow.setOnClickListener(this);
        rightArrow.setOnClickListener(this);
        dateGrid.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Blank leading cells have empty time_data, so taps on them are ignored.
                if (!TextUtils.isEmpty(days.get(position).getTime_data())) {
                    // All checks are cleared first so that only the tapped cell is highlighted.
                    for (int i = 0; i < days.size(); i++) {
                        days.get(i).setIsCheckTheDay(false);
                    }
                    selectedDay = position;
                    days.get(position).setIsCheckTheDay(true);
                    dateAdapter.notifyDataSetChanged();
                    selectedDate = days.get(position).getTime_data();
                    loadSchedules(teamId, selectedDate);
                }
            }
        });
        listView.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The editor receives the tapped schedule under "teamSchelude", an empty day, and
                // the edit type.
                Map<String, Object> map = new HashMap<>();
                map.put("day", "");
                map.put("teamSchelude", scheduleList.get(position));
                map.put("type", "send_schedule_edit");
                // With isCreate any item opens the editor. Otherwise an item opens it only when
                // scheduleActive is true, and that flag stays false until the team-info reply says
                // the schedule is active.
                if (isCreate) {
                    IntentUtils.openActivity(ScheduleTeamActivity.this,
                            CreateScheduleActivity.class, map);
                } else {
                    if (scheduleActive) {
                        IntentUtils.openActivity(ScheduleTeamActivity.this,
                                CreateScheduleActivity.class, map);
                    }
                }
            }
        });
    }

    private void initData() {
        isCreate = getIntent().getBooleanExtra("isCreate", false);
        scheduleList = new ArrayList<>();
        headView.setVisibilityHead(View.VISIBLE, View.GONE, View.VISIBLE, View.GONE, View.VISIBLE, View.GONE);
        headView.setImageOnClickListenerLeft(new OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        headView.setBackgroundResourceRight(R.mipmap.icon_more);
        headView.setTextCenter("团队排班");
        // The month is kept as "yyyy-MM"; the arrows shift it and buildDays splits it into year
        // and month.
        currentMonth = DateUtils.currentDate("yyyy-MM");
        days = buildDays(currentMonth);
        timeText.setText(currentMonth);
        dateAdapter = new CalendarAdapter(days, this);
        dateGrid.setAdapter(dateAdapter);
        listAdapter = new ScheduleMonthAdapter(scheduleList, this);
        listView.setAdapter(listAdapter);
        teamId = getIntent().getSerializableExtra("teamId").toString();
        // In a freshly built current month the checked cell is today, so this loads today's
        // schedules after converting the date to the Chinese format and back to yyyy-MM-dd.
        loadSchedules(teamId, DateUtils.formatAs(getCurrentDateText(), "yyyy年MM月dd日", "yyyy-MM-dd"));
        headView.setImageOnClickListenerRight(new OnClickListener() {
            @Override
            public void onClick(View v) {
                headView.showPopInfo();
            }
        });
    }

    /**
     * Returns the checked cell's date in the "yyyy年MM月dd日" format; if several cells are checked
     * the last one wins. If days is null or no cell is checked, the fixed initial text is
     * returned.
     */
    public String getCurrentDateText() {
        String text = "2016年8月24日";
        if (days != null) {
            for (MyDate day : days) {
                if (day.isCheckTheDay()) {
                    text = DateUtils.formatAs(day.getTime_data(), "yyyy-MM-dd", "yyyy年MM月dd日");
                }
            }
        }
        return text;
    }

    private void findViews() {
        headView = (AppHeadView) findViewById(R.id.headview);
        dateGrid = (GridView) findViewById(R.id.gv_date);
        leftArrow = (ImageView) findViewById(R.id.iv_left);
        rightArrow = (ImageView) findViewById(R.id.iv_right);
        timeText = (TextView) findViewById(R.id.tv_time);
        listView = (MListView) findViewById(R.id.lv_list);
    }

    /**
     * Fetches one day's schedules with scheduleDate in yyyy-MM-dd form; the reply comes back on
     * what 1.
     */
    private void loadSchedules(String teamId, String scheduleDate) {
        DateUtils.shiftDate(DateUtils.shiftDate(DateUtils.formatDate(
                DateUtils.parseDate(scheduleDate, "yyyy-MM-dd"),
                "yyyy-MM-dd'T'HH:mm:ss"), "yyyy-MM-dd", "yyyy-MM-dd", DateUtils.DateOperation.ADD, DateUtils.DateUnit.DAY),
                "yyyy-MM-dd", "yyyy-MM-dd'T'HH:mm:ss", DateUtils.DateOperation.REDUCE, DateUtils.DateUnit.SECOND);
        RequestParams params = new RequestParams(ApiUrls.teamScheduleListUrl(teamId));
        params.addBodyParameter("scheduleDate", scheduleDate);
        HttpRequestUtils.request(HttpMethod.GET, handler, params, 1, true, null);
    }

    private void loadTeamInfo() {
        // Asks for the team's schedule state; the reply comes back on SCHEDULE_INFO_WHAT.
        RequestParams params = new RequestParams(ApiUrls.teamScheduleAuthStateUrl(teamId));
        HttpRequestUtils.request(HttpMethod.GET, handler, params, SCHEDULE_INFO_WHAT, true, null);
    }

    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    ToastUtils.showNetError();
                    break;
                case 1:
                    Type type = new TypeToken<CommentData<List<TeamScheduleList>>>() {
                    }.getType();
                    CommentData data = new Gson().fromJson(msg.obj.toString(), type);
                    if (data.isSuccess()) {
                        // A success with null data leaves the current list unchanged.
                        if (data.getData() != null) {
                            scheduleList.clear();
                            scheduleList.addAll((List<TeamScheduleList>) data.getData());
                            listAdapter.notifyDataSetChanged();
                        }
                    } else
                        ToastUtils.showMessage(data.getMessage());
                    break;
                case SCHEDULE_INFO_WHAT:
                    Type type1 = new TypeToken<CommentData<TeamSchedule>>() {
                    }.getType();
                    CommentData data1 = new Gson().fromJson(msg.obj.toString(), type1);
                    // With isCreate the menu always gets two entries. Otherwise an active schedule
                    // gives one entry, and an inactive or missing schedule gives none and resets
                    // the header so that its third slot is hidden.
                    if (data1.isSuccess()) {
                        teamSchedule = (TeamSchedule) data1.getData();
                        List<String> popData = new ArrayList<>();
                        if (isCreate) {
                            popData.add("排班委托");
                            popData.add("排班设置");
                        } else {
                            if (teamSchedule != null) {
                                if (teamSchedule.isActive()) {
                                    scheduleActive = true;
                                    popData.add("排班设置");
                                } else {
                                    scheduleActive = false;
                                    headView.setVisibilityHead(View.VISIBLE, View.GONE, View.GONE, View.GONE, View.VISIBLE, View.GONE);
                                }
                            } else {
                                scheduleActive = false;
                                headView.setVisibilityHead(View.VISIBLE, View.GONE, View.GONE, View.GONE, View.VISIBLE, View.GONE);
                            }
                        }
                        // Called even when popData is empty. It passes the possibly null schedule,
                        // which decides the first create-mode entry.
                        initPopMenu(teamSchedule, popData);
                    } else
                        ToastUtils.showMessage(data1.getMessage());
                    break;
            }
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        // Runs each time the page returns to the foreground, so the menu and scheduleActive follow
        // the latest server state.
        loadTeamInfo();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Paired with the registerReceiver call in onCreate.
        unregisterReceiver(updateReceiver);
    }

    private void initPopMenu(final TeamSchedule schedule, List<String> poplist) {
        headView.initPop(poplist, new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // In create mode, positions 0 and 1 follow the order of popData. Otherwise the
                // menu has at most one entry, so any tap opens schedule creation.
                if (isCreate) {
                    switch (position) {
                        case 0:
                            // A known schedule opens ScheduleAccreditActivity with that schedule.
                            // Without one, AddAccreditActivity opens with source "2".
                            if (schedule != null) {
                                Intent intent = new Intent(ScheduleTeamActivity.this,
                                        ScheduleAccreditActivity.class);
                                intent.putExtra("teamSchedule", schedule);
                                startActivity(intent);
                            } else {
                                Map<String, Object> extras = new HashMap<>();
                                extras.put("source", "2");
                                IntentUtils.openActivityWithFlag(ScheduleTeamActivity.this, AddAccreditActivity.class, false, extras);
                            }
                            break;
                        case 1:
                            final Map<String, Object> extras = new HashMap<>();
                            // The "day" extra is the day whose schedules the list shows: the last
                            // tapped day, or today before any tap. It stays set after paging months.
                            extras.put("day", TextUtils.isEmpty(selectedDate) ? DateUtils.currentDate("yyyy-MM-dd") : selectedDate);
                            extras.put("type", "send_schedule_ceate");
                            IntentUtils.openActivity(ScheduleTeamActivity.this, CreateScheduleActivity.class, extras);
                            break;
                    }
                } else {
                    final Map<String, Object> extras = new HashMap<>();
                    extras.put("day", TextUtils.isEmpty(selectedDate) ? DateUtils.currentDate("yyyy-MM-dd") : selectedDate);
                    extras.put("type", "send_schedule_ceate");
                    IntentUtils.openActivity(ScheduleTeamActivity.this, CreateScheduleActivity.class, extras);
                }
                headView.dismissInfo();
            }
        }, false);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The switch is on resultCode, not requestCode, so any child page that returns 200
        // triggers a reload.
        switch (resultCode) {
            case 200:
                // Reloads the day the list shows (the last tapped day, or today before any tap),
                // whichever month the grid shows.
                loadSchedules(teamId, TextUtils.isEmpty(selectedDate) ? DateUtils.currentDate("yyyy-MM-dd") : selectedDate);
                break;
        }
    }

    /**
     * 根据当前月份的字符串生成当前月份的日历
     */
    private List<MyDate> buildDays(String month) {
        // Clears and refills the days field in place and returns it, so the assignment in initData
        // stores the same instance.
        if (days == null) {
            days = new ArrayList<>();
        } else {
            days.clear();
        }
        Date date = new Date(System.currentTimeMillis());//获取系统当前的时间
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String theday = sdf.format(date);
        // The number of leading blanks is this value minus one: a value of 1 adds none, and a
        // value of 4 adds three blanks.
        int i = CommonUtils.getDayOfWeek(month + "-1");
        // 组装当前视图布局的第一行空缺
        for (int j = 1; j < i; j++) {
            MyDate date3 = new MyDate();
            date3.setTime("");
            date3.setIsTheDay("");
            date3.setTime_data("");
            days.add(date3);
        }
        String[] times = month.split("-");
        int dayOfMonth = CommonUtils.getDaysInMonth(Integer.parseInt(times[0]), Integer.parseInt(times[1]));// 获取该月份究竟有多少天
        for (int j = 0; j < dayOfMonth; j++) {
            MyDate date2 = new MyDate();
            date2.setTime((j + 1) + "");
            date2.setIsTheDay("");
            // Single-digit days are zero-padded so that time_data stays yyyy-MM-dd; day 7 becomes
            // month + "-07".
            if (String.valueOf(j + 1).length() == 1) {
                date2.setTime_data(month + "-0" + (j + 1));
            } else {
                date2.setTime_data(month + "-" + (j + 1));
            }
            // Only today's cell is checked and marked "1", so a month without today has no checked
            // cell.
            if (theday.equals(date2.getTime_data())) {
                date2.setIsCheckTheDay(true);
                date2.setIsTheDay("1");
            }
            days.add(date2);
        }
        return days;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_left:
                // Paging moves the grid only. The schedule list and selectedDate keep the
                // previously chosen day.
                currentMonth = DateUtils.shiftDate(currentMonth, "yyyy-MM", "yyyy-MM", DateUtils.DateOperation.REDUCE, DateUtils.DateUnit.MONTH);
                buildDays(currentMonth);
                timeText.setText(currentMonth);
                if (dateAdapter != null)
                    dateAdapter.notifyDataSetChanged();
                break;
            case R.id.iv_right:
                currentMonth = DateUtils.shiftDate(currentMonth, "yyyy-MM", "yyyy-MM", DateUtils.DateOperation.ADD, DateUtils.DateUnit.MONTH);
                buildDays(currentMonth);
                timeText.setText(currentMonth);
                if (dateAdapter != null)
                    dateAdapter.notifyDataSetChanged();
                break;
        }
    }
}
