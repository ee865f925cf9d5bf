/*
 * Shows the doctor advice for a signed client, one calendar month at a time, paged into a list
 * that can be pulled to refresh or scrolled to load more. The arrows move the month, and the month
 * moves, the pull and the start all request page 1. Load-more goes through loadNextPage. Every
 * request is a GET with the month's time range and page_index, and its reply comes back through
 * handler into handleResponse. handleResponse either replaces or extends advices, the list the
 * adapter draws. loadedAdvices and the two page counters carry the replace-or-append choice from a
 * request to its reply.
 */
package come.yifeng.huaqiao_doctor.activity.signclient;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import come.yifeng.huaqiao_doctor.R;
import come.yifeng.huaqiao_doctor.adapter.signclient.HealthyAdviceAdapter;
import come.yifeng.huaqiao_doctor.activity.BaseActivity;
import come.yifeng.huaqiao_doctor.activity.manager.ManagerDoctorAdviceActivity;
import come.yifeng.huaqiao_doctor.model.CommentData;
import come.yifeng.huaqiao_doctor.model.DoctorAdvice;
import come.yifeng.huaqiao_doctor.utils.HttpRequestUtils;
import come.yifeng.huaqiao_doctor.utils.ApiUrls;
import come.yifeng.huaqiao_doctor.utils.DateUtils;
import come.yifeng.huaqiao_doctor.utils.IntentUtils;
import come.yifeng.huaqiao_doctor.utils.ToastUtils;
import come.yifeng.huaqiao_doctor.widget.AppHeadView;
import come.yifeng.huaqiao_doctor.widget.RefreshLayout;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;

/**
 * 健康建议
 */
public class SignClientHealthyAdviceActivity extends BaseActivity implements View.OnClickListener {

    private AppHeadView headView;
    private ListView listView;
    private HealthyAdviceAdapter adapter;
    private TextView timeText;
    private ImageView leftButton, rightButton;
    private RefreshLayout refreshLayout;

    /**
     * This is the list object that HealthyAdviceAdapter was built on. Rows change by mutating it
     * in place and calling notifyDataSetChanged, so it must not be reassigned after initContent.
     */
    private List<DoctorAdvice> advices;
    /**
     * Whether this list is empty when a reply arrives decides the outcome: empty means the reply
     * replaces advices, otherwise the reply is appended.
     */
    private List<DoctorAdvice> loadedAdvices;
    /**
     * Holds the month in the yyyy年MM月 pattern that the DateUtils calls here read and write.
     * initContent overwrites the initial value with the current month before any request is sent.
     */
    private String currentMonth = "2016年7月";
    /**
     * This is the 1-based page_index. reloadFirstPage resets it to 1 and loadNextPage sets it to
     * the page after the last one loaded.
     */
    private int pageIndex = 1;
    /**
     * Last page whose reply succeeded. 0 until the first page has loaded.
     */
    private int loadedPageIndex = 0;

    private String userId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.signclient_healthyadvice_activity);
        bindViews();
        setListeners();
        initContent();
    }

    private void setListeners() {
        leftButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Map<String, Object> map = new HashMap<>();
                // The adapter draws advices, so position indexes that same list. The chosen
                // DoctorAdvice travels under the key doctor_advice.
                map.put("doctor_advice", advices.get(position));
                IntentUtils.startActivity(SignClientHealthyAdviceActivity.this, ManagerDoctorAdviceActivity.class, map);
            }
        });
    }

    private void initContent() {

        // The starting intent must carry a serializable userId extra. If it is absent, toString is
        // called on null and the activity fails while being created.
        userId = getIntent().getSerializableExtra("userId").toString();

        currentMonth = DateUtils.currentDate("yyyy年MM月");
        timeText.setText(currentMonth);

        headView.setVisibilityHead(View.VISIBLE, View.GONE, View.GONE, View.GONE,
                View.VISIBLE, View.GONE);
        headView.setImageOnClickListenerLeft(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        headView.setTextCenter("健康建议");

        advices = new ArrayList<>();
        loadedAdvices = new ArrayList<>();
        adapter = new HealthyAdviceAdapter(advices, this);
        listView.setAdapter(adapter);

        setupRefresh(refreshLayout);

        loadAdvices(currentMonth);
    }

    private void loadAdvices(String month) {
        RequestParams params = new RequestParams(ApiUrls.doctorAdviceUrl(userId));

        // Query range: from the start of the month to one second before the next month
        String beginTime = DateUtils.convertFormat(DateUtils.convertFormat(month, "yyyy年MM月"), "yyyy-MM-dd'T'HH:mm:ss");
        // The two shifts are nested. The inner one stays in yyyy年MM月 so that the outer one can
        // parse its result before formatting it to the date-time pattern.
        String endTime = DateUtils.shiftDate(DateUtils.shiftDate(month, "yyyy年MM月", "yyyy年MM月",
                DateUtils.DateOperation.ADD, DateUtils.DateUnit.MONTH), "yyyy年MM月", "yyyy-MM-dd'T'HH:mm:ss", DateUtils.DateOperation.REDUCE, DateUtils.DateUnit.SECOND);
        params.addQueryStringParameter("begin_time", beginTime);
        params.addQueryStringParameter("end_time", endTime);
        params.addQueryStringParameter("filter.isSent", "true");
        params.addQueryStringParameter("page_index", String.valueOf(pageIndex));
        // This page size has to match the check in handleResponse, where a reply shorter than 20
        // rows marks the end. For example, 20 rows leave loading on, while 7 rows switch it off.
        params.addQueryStringParameter("page_size", String.valueOf(20));

        HttpRequestUtils.request(HttpMethod.GET, handler, params, 1, true, null);
    }

    private void setupRefresh(final RefreshLayout layout) {
        layout.setColorScheme(R.color.color_blue, R.color.color_blue,
                R.color.color_blue, R.color.color_blue);

        layout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Both gestures wait 1000 ms before requesting. The spinner stays until
                // handleResponse or the failure branch of the handler clears it.
                layout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        reloadFirstPage();
                    }
                }, 1000);
            }
        });

        layout.setOnLoadListener(new RefreshLayout.OnLoadListener() {
            @Override
            public void onLoad() {
                layout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loadNextPage();
                    }
                }, 1000);
            }
        });
    }

    private void loadNextPage() {
        // The month stays the same. It follows the last page that loaded, so a failed page is
        // asked for again, and results append to the rows shown, also after a failed refresh.
        pageIndex = loadedPageIndex + 1;
        loadedAdvices.clear();
        loadedAdvices.addAll(advices);
        loadAdvices(currentMonth);
    }

    private void reloadFirstPage() {
        pageIndex = 1;
        loadedAdvices.clear();
        // A fresh first page may be followed by more pages again, so the end flag set by an
        // earlier short page is lifted.
        refreshLayout.setNoData(false);
        loadAdvices(currentMonth);
    }

    private void handleResponse(String response) {
        Type type = new TypeToken<CommentData<List<DoctorAdvice>>>() {
        }.getType();
        CommentData<List<DoctorAdvice>> commentData = new Gson().fromJson(response, type);

        if (commentData.isSuccess()) {
            // Copies pageIndex as it stands when the reply arrives. That is the page requested,
            // unless another load was started in the meantime.
            loadedPageIndex = pageIndex;
            // An empty list means reloadFirstPage started this request, so the old rows are
            // dropped. loadNextPage copies advices in, so a load-more over a non-empty list
            // appends instead.
            if (loadedAdvices.size() == 0) {
                advices.clear();
            }
            advices.addAll(commentData.getData());
            loadedAdvices.clear();
            loadedAdvices.addAll(advices);
            adapter.notifyDataSetChanged();
            if (commentData.getData().size() < 20) {
                refreshLayout.setNoData(true);
            }
        } else {
            // On failure, advices and loadedPageIndex stay as they were; only the server's error
            // code is shown.
            ToastUtils.showErrorCode(commentData.getErrcode());
        }

        // This runs on both branches, so neither spinner is left spinning after a reply.
        refreshLayout.setLoading(false);
        refreshLayout.setRefreshing(false);
    }

    private void bindViews() {
        headView = (AppHeadView) findViewById(R.id.headview);
        listView = (ListView) findViewById(R.id.lv_data);
        timeText = (TextView) findViewById(R.id.tv_time);
        leftButton = (ImageView) findViewById(R.id.iv_left);
        rightButton = (ImageView) findViewById(R.id.iv_right);
        refreshLayout = (RefreshLayout) findViewById(R.id.swipe_layout);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_left:
                // The shift keeps the label pattern, so the result can be shifted again and parsed
                // by loadAdvices.
                currentMonth = DateUtils.shiftDate(currentMonth, "yyyy年MM月", "yyyy年MM月",
                        DateUtils.DateOperation.REDUCE, DateUtils.DateUnit.MONTH);
                timeText.setText(currentMonth);
                reloadFirstPage();
                break;

            case R.id.iv_right:
                currentMonth = DateUtils.shiftDate(currentMonth, "yyyy年MM月", "yyyy年MM月",
                        DateUtils.DateOperation.ADD, DateUtils.DateUnit.MONTH);
                timeText.setText(currentMonth);
                reloadFirstPage();
                break;
        }
    }

    /**
     * Handler() binds to the looper of the thread that builds the activity, so every list update
     * runs on that thread. A message with what 1 carries the reply body as a String. A message
     * with what 0 clears both spinners and shows a network error, but keeps the rows and the page
     * counters.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case 1:
                    handleResponse((String) msg.obj);
                    break;
                case 0:
                    refreshLayout.setLoading(false);
                    refreshLayout.setRefreshing(false);
                    ToastUtils.showNetError();
                    break;
                default:
                    break;
            }
        }
    };
}
