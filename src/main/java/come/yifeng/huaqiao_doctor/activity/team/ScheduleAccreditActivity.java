/*
 * Shows one team schedule, taken from the launching intent under "teamSchedule", as a one-row list
 * through ScheduleAccreditAdapter, under a header whose only action is going back. requestAccredit
 * posts to the team schedule URL for the team id kept in preferences. The reply arrives on the
 * handler with what 1: a successful CommentData closes the page, and a failed one shows the server
 * message. A what of 0 shows a network error toast. findViews must run before setupContent,
 * because setupContent configures headView and listView.
 */
package come.yifeng.huaqiao_doctor.activity.team;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import come.yifeng.huaqiao_doctor.R;
import come.yifeng.huaqiao_doctor.adapter.team.ScheduleAccreditAdapter;
import come.yifeng.huaqiao_doctor.activity.BaseActivity;
import come.yifeng.huaqiao_doctor.model.CommentData;
import come.yifeng.huaqiao_doctor.model.TeamSchedule;
import come.yifeng.huaqiao_doctor.utils.ApiUrls;
import come.yifeng.huaqiao_doctor.utils.HttpRequestUtils;
import come.yifeng.huaqiao_doctor.utils.PreferenceHelper;
import come.yifeng.huaqiao_doctor.utils.ToastUtils;
import come.yifeng.huaqiao_doctor.widget.AppHeadView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;

public class ScheduleAccreditActivity extends BaseActivity implements
        OnClickListener {

    private AppHeadView headView;
    private ListView listView;
    private ScheduleAccreditAdapter adapter;
    private List<TeamSchedule> schedules;
    /**
     * The schedule handed over by ScheduleTeamActivity's pop menu; it is the one element of
     * schedules.
     */
    private TeamSchedule schedule;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.schedule_accredit_activity);

        findViews();
        initOptional();
        setupContent();
    }

    private void initOptional() {
    }

    private void setupContent() {
        schedules = new ArrayList<>();
        // getSerializableExtra returns null when the extra is absent, and that null is still added
        // as the single row.
        schedule = (TeamSchedule) getIntent().getSerializableExtra("teamSchedule");
        schedules.add(schedule);
        // Of the six header slots, only the first and fifth are made visible.
        headView.setVisibilityHead(View.VISIBLE, View.GONE, View.GONE, View.GONE, View.VISIBLE, View.GONE);
        headView.setImageOnClickListenerLeft(new OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        headView.setTextCenter("排班委托");
        adapter = new ScheduleAccreditAdapter(schedules, this);
        listView.setAdapter(adapter);
    }

    private void findViews() {
        headView = (AppHeadView) findViewById(R.id.headview);
        listView = (ListView) findViewById(R.id.lv_data);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            default:
                break;
        }
    }

    /**
     * Created as a field, so it binds to the looper of the thread constructing the activity; HTTP
     * replies come back here keyed by msg.what.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    ToastUtils.showNetError();
                    break;
                case 1:
                    Type type = new TypeToken<CommentData>() {
                    }.getType();
                    // Parsed as a raw CommentData because only the success flag and message are
                    // read, not the data payload.
                    CommentData data = new Gson().fromJson(msg.obj.toString(), type);
                    if (data.isSuccess()) {
                        finish();
                    } else
                        ToastUtils.showToast(data.getMessage(), 1000);
                    break;
            }
        }
    };

    /**
     * Posts the schedule accredit request for the stored team and closes the page on success.
     */
    public void requestAccredit() {
        // The team id comes from PreferenceHelper, not from the schedule passed in through the
        // intent.
        RequestParams params = new RequestParams(ApiUrls.teamScheduleCancelUrl(PreferenceHelper.getString("teamId")));
        // The what value 1 passed here is the one the handler's reply case matches.
        HttpRequestUtils.request(HttpMethod.POST, handler, params, 1, true, null);
    }
}
