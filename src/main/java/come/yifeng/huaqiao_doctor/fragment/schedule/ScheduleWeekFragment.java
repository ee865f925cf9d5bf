/*
 * Shows the schedule of the week that contains currentDate, and the arrow buttons step one week
 * back or forward. currentDate holds a single day as "yyyy年MM月dd日". CommonUtils.getWeekStartDate
 * gives the first day of that day's week and addSixDays gives the last. updateDateText shows the
 * two as a range and requestWeek sends them as startTime and endTime. The handler passes the
 * response to parseWeek, which replaces the rows in weeks that the adapter shows.
 */
package come.yifeng.huaqiao_doctor.fragment.schedule;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import come.yifeng.huaqiao_doctor.R;
import come.yifeng.huaqiao_doctor.adapter.WeekScheduleAdapter;
import come.yifeng.huaqiao_doctor.dialog.LoadingDialog;
import come.yifeng.huaqiao_doctor.fragment.BaseFragment;
import come.yifeng.huaqiao_doctor.model.CommentData;
import come.yifeng.huaqiao_doctor.model.ScheduleWeek;
import come.yifeng.huaqiao_doctor.utils.CommonUtils;
import come.yifeng.huaqiao_doctor.utils.DateUtils;
import come.yifeng.huaqiao_doctor.utils.HttpRequestUtils;
import come.yifeng.huaqiao_doctor.utils.PreferenceHelper;
import come.yifeng.huaqiao_doctor.utils.ToastUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;

/**
 * 日程-周
 */
@SuppressLint("ValidFragment")
public class ScheduleWeekFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Kept across onCreateView calls, so the layout and currentDate survive the view being
     * recreated.
     */
    private View rootView;
    private ListView listView;
    private WeekScheduleAdapter adapter;
    private ImageView prevButton, nextButton;
    private TextView dateText;
    /**
     * Any day of the shown week; only the week it falls in affects the label and the request.
     */
    private String currentDate;
    private List<ScheduleWeek> weeks;

    private LoadingDialog loadingDialog;

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Only the first call inflates the layout and sets currentDate to today.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.schedule_week_fragment, container, false);

            currentDate = DateUtils.formatDate(new Date(System.currentTimeMillis()), "yyyy年MM月dd日");

        }

        initViews();
        initList();
        bindListeners();

        return rootView;
    }

    /**
     * 初始化views
     */
    private void initViews() {

        listView = (ListView) rootView.findViewById(R.id.lv_data);
        prevButton = (ImageView) rootView.findViewById(R.id.iv_left);
        nextButton = (ImageView) rootView.findViewById(R.id.iv_right);
        dateText = (TextView) rootView.findViewById(R.id.tv_time);

    }


    /**
     * 绑定监听事件
     */
    private void bindListeners() {

        prevButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
    }

    private void initList() {

        // The dialog is shown only here, during setup; parseWeek or the failure branch of the
        // handler dismisses it.
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(getActivity(), R.style.DialogTheme);
            loadingDialog.show();
        } else {
            loadingDialog.show();
        }


        // A new, empty list and a new adapter over it are created each time the view is created.
        weeks = new ArrayList<>();
        adapter = new WeekScheduleAdapter(weeks, getActivity());
        listView.setAdapter(adapter);

        updateDateText();
        requestWeek();
    }

    private void updateDateText() {
        // Both ends are formatted as "yyyy年MM月dd日" and joined with "~", the end being the week
        // start plus six days.
        String startDate = DateUtils.formatDate(CommonUtils.getWeekStartDate(currentDate, "yyyy年MM月dd日"),
                "yyyy年MM月dd日");
        dateText.setText(startDate + "~" + DateUtils.formatDate(CommonUtils.addSixDays(CommonUtils.getWeekStartDate(currentDate, "yyyy年MM月dd日")), "yyyy年MM月dd日"));
        // Every relabel also reloads the week, so the arrow handlers do not request separately.
        requestWeek();
    }

    private void requestWeek() {
        Date date = CommonUtils.getWeekStartDate(currentDate, "yyyy年MM月dd日");
        RequestParams params = new RequestParams("https://api.clinic.example/wenzhen-api/v1/schedule");
        // The doctor id is read from preferences under "userId" and sent as filter.doctorId.
        params.addBodyParameter("filter.doctorId", PreferenceHelper.getString("userId"));
        String startDate = DateUtils.formatDate(date, "yyyy-MM-dd HH:mm:ss");
        // startTime and endTime use the same first and last day as the label, in "yyyy-MM-dd
        // HH:mm:ss" form.
        String endDate = DateUtils.formatDate(CommonUtils.addSixDays(date), "yyyy-MM-dd HH:mm:ss");
        params.addBodyParameter("startTime", startDate);
        params.addBodyParameter("endTime", endDate);
        HttpRequestUtils.request(HttpMethod.GET, handler, params, 1, true, null);
    }

    private void parseWeek(String responseInfo) {


        Type type = new TypeToken<CommentData<List<ScheduleWeek>>>() {
        }.getType();
        CommentData<List<ScheduleWeek>> comment = new Gson().fromJson(responseInfo, type);
        if (comment.isSuccess()) {
            // Rows are replaced rather than appended, so the list only ever holds the requested
            // week.
            weeks.clear();
            weeks.addAll(comment.getData());
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        } else {
            ToastUtils.showMessage(comment.getMessage());
        }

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
                    parseWeek(msg.obj.toString());
                    break;
            }
        }
    };

    @Override
    public void onClick(View v) {
        // Each arrow moves currentDate by 7 through shiftDateByField, REDUCE for back and ADD for
        // forward, then relabels and reloads; no loading dialog is shown for these reloads.
        switch (v.getId()) {
            case R.id.iv_left:
                currentDate = DateUtils.shiftDateByField(currentDate, "yyyy年MM月dd日", "yyyy年MM月dd日", DateUtils.DateOperation.REDUCE, 7);
                updateDateText();
                break;
            case R.id.iv_right:
                currentDate = DateUtils.shiftDateByField(currentDate, "yyyy年MM月dd日", "yyyy年MM月dd日", DateUtils.DateOperation.ADD, 7);
                updateDateText();
                break;
            default:
                break;
        }
    }
}
