/*
 * Lists doctors, 20 per page, to whom the inquiry named by the intent extra "inquiryId" can be
 * delegated, and sends an authorization request when a row is tapped. onCreate sets up the views
 * and listeners and then requests page 1. Pull-to-refresh restarts from page 1 and reaching the
 * end loads the next page, both after a one-second delay. Every list reply arrives as code 1 and
 * is merged into doctorList, which the adapter shows, then mirrored into filteredDoctorList, whose
 * size sets the next page number.
 */
package come.yifeng.huaqiao_doctor.activity.physician_visits;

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
import come.yifeng.huaqiao_doctor.adapter4.ChooseDoctorAdapter;
import come.yifeng.huaqiao_doctor.activity.BaseActivity;
import come.yifeng.huaqiao_doctor.model.CommentData;
import come.yifeng.huaqiao_doctor.model.InquiryDoctorList;
import come.yifeng.huaqiao_doctor.utils.ApiUrls;
import come.yifeng.huaqiao_doctor.utils.HttpRequestUtils;
import come.yifeng.huaqiao_doctor.utils.ToastUtils;
import come.yifeng.huaqiao_doctor.widget.AppHeadView;
import come.yifeng.huaqiao_doctor.widget.RefreshLayout;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;

public class IWouldlikeToAuthorizeActivity extends BaseActivity {
    private AppHeadView headView;
    private RefreshLayout refreshLayout;
    private ListView listView;
    private List<InquiryDoctorList> doctorList;
    /**
     * Holds a copy of doctorList after each reply. refreshList empties it to signal that the next
     * reply should replace the rows instead of appending.
     */
    private List<InquiryDoctorList> filteredDoctorList;
    private String inquiryId;
    private ChooseDoctorAdapter adapter;
    private View layoutView;

    /**
     * 1-based page number, reset by refreshList and set by loadNextPage to the page after those loaded.
     */
    private int pageIndex = 1;
    /**
     * Kept apart from 0 (network error) and 1 (list reply) so the handler can tell the
     * authorization reply from the others.
     */
    private static final int requestCodeAuthorize = 200;

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case requestCodeAuthorize:
                    Type type1 = new TypeToken<CommentData>() {
                    }.getType();
                    CommentData data = new Gson().fromJson(msg.obj.toString(), type1);
                    // A successful authorization gives no feedback; only a failure shows the
                    // server message.
                    if (!data.isSuccess()) {
                        ToastUtils.showMessage(data.getMessage());
                    }
                    break;
                case 0:
                    ToastUtils.showNetError();
                    // Both spinners are stopped so a failed request does not leave the list stuck
                    // in refresh or load state.
                    refreshLayout.setRefreshing(false);
                    refreshLayout.setLoading(false);
                    break;
                case 1:
                    Type type = new TypeToken<CommentData<List<InquiryDoctorList>>>() {
                    }.getType();
                    CommentData<List<InquiryDoctorList>> datas = new Gson().fromJson(msg.obj.toString(), type);
                    if (datas.isSuccess()) {
                        // An empty mirror means page 1 is being fetched, either first load or
                        // after refreshList, so old rows are dropped before the new ones are
                        // added.
                        if (filteredDoctorList.size() == 0) doctorList.clear();
                        doctorList.addAll(datas.getData());
                        filteredDoctorList.clear();
                        filteredDoctorList.addAll(doctorList);
                        adapter.notifyDataSetChanged();
                        // A short page marks the end. With 45 doctors the pages return 20, 20 and
                        // 5 rows, and the third reply sets no-data.
                        if (datas.getData().size() < 20) refreshLayout.setNoData(true);
                    } else {
                        ToastUtils.showMessage(datas.getMessage());
                    }
                    refreshLayout.setRefreshing(false);
                    refreshLayout.setLoading(false);
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is kept in layoutView so initViews can look up the list inside it.
        layoutView = getLayoutInflater().inflate(R.layout.person_signaddassistant_activity, null);
        setContentView(layoutView);
        initViews();

        initData();

        initEmptyState();

        loadDoctorList();

    }

    private void initEmptyState() {
    }

    private void initData() {
        // The extra must be present, since toString is called on it directly; it is used as both
        // the search filter and the authorization target.
        inquiryId = getIntent().getSerializableExtra("inquiryId").toString();
        headView.setVisibilityHead(0, View.GONE, View.GONE, View.GONE, 0, View.GONE);
        headView.setImageOnClickListenerLeft(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();

            }
        });
        headView.setTextCenter("我要委托");
        doctorList = new ArrayList<>();
        filteredDoctorList = new ArrayList<>();
        adapter = new ChooseDoctorAdapter(this, doctorList);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                                    long arg3) {
                // The tapped position indexes doctorList, the list the adapter was built over.
                authorizeDoctor(doctorList.get(arg2).getUserId());
            }
        });
        refreshLayout.setColorScheme(R.color.color_blue,
                R.color.color_blue, R.color.color_blue,
                R.color.color_blue);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Waits 1000 ms before reloading from page 1.
                refreshLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        refreshList();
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
    }

    private void loadNextPage() {
        // Computes the next page from the rows already loaded: 40 rows give 40 / 20 + 1 = page 3.
        pageIndex = filteredDoctorList.size() / 20 + 1;
        loadDoctorList();
    }

    private void refreshList() {
        // Resets to page 1, empties the mirror so the reply replaces the rows, and turns the
        // end-of-data flag off so paging works again.
        pageIndex = 1;
        filteredDoctorList.clear();
        refreshLayout.setNoData(false);
        loadDoctorList();
    }

    private void initViews() {
        headView = (AppHeadView) findViewById(R.id.headview);
        listView = (ListView) layoutView.findViewById(R.id.lv_manager);
        refreshLayout = (RefreshLayout) findViewById(R.id.swipe_layout);

    }

    private void loadDoctorList() {
        RequestParams params = new RequestParams("https://api.clinic.example/wenzhen-api/v1/doctor/list");
        // Sends the page number, a fixed page size of 20 that matches the end-of-data check in the
        // handler, and a filter of type "Authorization" on this inquiry.
        params.addBodyParameter("page_index", String.valueOf(pageIndex));
        params.addBodyParameter("page_size", String.valueOf(20));
        params.addBodyParameter("filter.searchType", "Authorization");
        params.addBodyParameter("filter.searchId", inquiryId);
        HttpRequestUtils.request(HttpMethod.GET, handler, params, 1, true, null);
    }

    private void authorizeDoctor(String userId) {
        // The chosen doctor's id goes in the "doctorId" field; the reply returns as
        // requestCodeAuthorize.
        RequestParams params = new RequestParams(ApiUrls.inquiryAuthorizationUrl(inquiryId));
        params.addBodyParameter("doctorId", userId);
        HttpRequestUtils.request(HttpMethod.POST, handler, params, requestCodeAuthorize, true, null);
    }

}
