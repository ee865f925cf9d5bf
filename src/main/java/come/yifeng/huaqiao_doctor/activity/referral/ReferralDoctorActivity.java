/*
 * Lists the doctors of the department passed as "smallDepartmentId", 20 per page, with keyword
 * search, pull-to-refresh and load-more. refresh and loadNextPage set page and call
 * requestDoctors. The handler passes each reply to handleDoctorList, which appends rows, mirrors
 * them into doctorsCache and records loadedPage. Tapping a row returns that doctor under "data"
 * with result 200.
 */
package come.yifeng.huaqiao_doctor.activity.referral;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import come.yifeng.huaqiao_doctor.R;
import come.yifeng.huaqiao_doctor.adapter6.ReferralDoctorAdapter;
import come.yifeng.huaqiao_doctor.activity.BaseActivity;
import come.yifeng.huaqiao_doctor.model.CommentData;
import come.yifeng.huaqiao_doctor.model.ReferralDoctor;
import come.yifeng.huaqiao_doctor.utils.HttpRequestUtils;
import come.yifeng.huaqiao_doctor.utils.ToastUtils;
import come.yifeng.huaqiao_doctor.widget.AppHeadView;
import come.yifeng.huaqiao_doctor.widget.NotDataView;
import come.yifeng.huaqiao_doctor.widget.RefreshLayout;
import come.yifeng.huaqiao_doctor.widget.SeachHeadView;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;

/**
 * 【接诊医生列表】界面
 *
 */
public class ReferralDoctorActivity extends BaseActivity implements View.OnClickListener {

    /**
     * doctors backs the adapter. doctorsCache copies it after each non-empty page, and an empty
     * cache marks that the next rows start a fresh list.
     */
    private List<ReferralDoctor> doctors, doctorsCache;
    private AppHeadView headView;
    private ReferralDoctorAdapter adapter;
    private ListView listView;
    private RefreshLayout refreshLayout;
    private String departmentId;
    private NotDataView noDataView;
    private SeachHeadView searchHead;

    /**
     * Page number sent in the next request; refresh resets it to 1 and loadNextPage derives it
     * from loadedPage.
     */
    private int page = 1;
    /**
     * Last page whose reply succeeded. 0 until the first page has loaded.
     */
    private int loadedPage = 0;
    /**
     * Sent as "search" on every page; it stays set until the next search replaces it.
     */
    private String keyword = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search_activity);
        initView();
        initData();
        initListeners();
    }

    private void initData() {

        // The extra must be present, since toString is called on it directly.
        departmentId = getIntent().getSerializableExtra("smallDepartmentId").toString();
        headView.setVisibilityHead(View.VISIBLE, View.GONE, View.GONE, View.GONE
                , View.VISIBLE, View.GONE);
        headView.setImageOnClickListenerLeft(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        doctors = new ArrayList<>();
        doctorsCache = new ArrayList<>();
        headView.setTextCenter("接诊医生");

        noDataView.setDataText(getResources().getString(R.string.not_data_2));
        // The list shows noDataView whenever the adapter holds no doctors, for example right after
        // refresh clears them.
        listView.setEmptyView(noDataView);

        adapter = new ReferralDoctorAdapter(this, doctors);
        listView.setAdapter(adapter);
        refresh();
    }

    private void initView() {
        headView = (AppHeadView) findViewById(R.id.headview);
        searchHead = (SeachHeadView) findViewById(R.id.search_headview);
        listView = (ListView) findViewById(R.id.lv_data);
        refreshLayout = (RefreshLayout) findViewById(R.id.swipe_layout);
        noDataView = (NotDataView) findViewById(R.id.no_data_view);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

        }
    }

    private void initListeners() {

        searchHead.setOnClickSeach(new SeachHeadView.OnClickSeachLinstener() {
            @Override
            public void OnClickSeach(String key) {
                // Kept in the field so later load-more pages use the same filter.
                keyword = key;
                showLoading(R.string.loading_, false);
                refresh();
            }
        });

        refreshLayout.setColorScheme(R.color.color_blue, R.color.color_blue,
                R.color.color_blue, R.color.color_blue);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The request starts 1000 ms after the pull.
                refreshLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        refresh();
                    }
                }, 1000);
            }
        });
        refreshLayout.setOnLoadListener(new RefreshLayout.OnLoadListener() {
            @Override
            public void onLoad() {
                refreshLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loadNextPage();
                    }
                }, 1000);
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {

                Intent intent = new Intent();
                // position indexes doctors directly, so the list and adapter must stay in step.
                intent.putExtra("data", (Serializable) doctors.get(position));
                setResult(200, intent);
                finish();
            }
        });
    }


    private void loadNextPage() {
        // Follows the last page that loaded, so a failed page is asked for again.
        page = loadedPage + 1;
        requestDoctors();
    }

    private void refresh() {
        page = 1;
        // Both lists are emptied at once, so the screen is blank until the first page arrives;
        // setNoData(false) re-enables load-more.
        doctorsCache.clear();
        doctors.clear();
        refreshLayout.setNoData(false);
        requestDoctors();
    }

    private void requestDoctors() {

        RequestParams params = new RequestParams("https://api.clinic.example/wenzhen-api/v1/hospital/doctor/list");
        params.addBodyParameter("smallDepartmentId", departmentId);
        params.addBodyParameter("search", keyword);
        params.addBodyParameter("page_index", String.valueOf(page));
        // Must equal the 20 that handleDoctorList compares against to detect the last page.
        params.addBodyParameter("page_size", String.valueOf(20));

        HttpRequestUtils.request(HttpMethod.GET, handler, params, 1, true, null);
    }

    private void handleDoctorList(String json) {

        Type type = new TypeToken<CommentData<List<ReferralDoctor>>>() {
        }.getType();
        CommentData data = new Gson().fromJson(json, type);
        if (data.isSuccess()) {
            // Set even when the page comes back empty, so the next load asks for the page after
            // it.
            loadedPage = page;

            if (((List<ReferralDoctor>) data.getData()).size() > 0) {

                // An empty cache means this is the first page after a refresh, so any rows still
                // shown are replaced rather than extended.
                if (doctorsCache.size() == 0)
                    doctors.clear();
                doctors.addAll((List<ReferralDoctor>) data.getData());
                doctorsCache.clear();
                doctorsCache.addAll(doctors);
                // A short page ends paging: with 45 doctors the pages hold 20, 20 and 5, and the
                // third stops load-more.
                if (((List<ReferralDoctor>) data.getData()).size() < 20)
                    refreshLayout.setNoData(true);
            } else {
                // An empty page leaves the list as it was and does not stop load-more.
                ToastUtils.showToastResource(R.string.not_anymore, 1000);
            }
            if (adapter != null)
                adapter.notifyDataSetChanged();
        } else {
            ToastUtils.showToast(data.getMessage(), 1000);
        }

    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    handleDoctorList(msg.obj.toString());
                    // Both indicators stop after success or failure, so another pull or load can
                    // start.
                    refreshLayout.setLoading(false);
                    refreshLayout.setRefreshing(false);
                    break;
                case 0:
                    ToastUtils.showNetError();
                    refreshLayout.setLoading(false);
                    refreshLayout.setRefreshing(false);
                    break;

            }
            // The dialog is only shown for searches, but it is dismissed after every reply.
            dismissLoading();
        }
    };

}
