/*
 * Shows a paged, searchable list of doctors whose behaviour depends on the "name" extra. In mode
 * 邀请委托医生, tapping a row posts an authorization invite for that doctor to the inquiry. A successful
 * reply broadcasts a chat update, returns RESULT_OK and closes the screen. In the other modes a
 * tap does nothing and the right head text 确定 just closes. refreshDoctors and loadMore both go
 * through requestDoctors; its replies arrive on handler under code 1 and are merged by
 * handleDoctorList, while invite replies arrive under MSG_INVITE_RESULT.
 */
package come.yifeng.huaqiao_doctor.activity.main;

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
import come.yifeng.huaqiao_doctor.adapter3.DoctorSelectAdapter;
import come.yifeng.huaqiao_doctor.activity.BaseActivity;
import come.yifeng.huaqiao_doctor.model.CommentData;
import come.yifeng.huaqiao_doctor.model.GetDoctor;
import come.yifeng.huaqiao_doctor.utils.ApiUrls;
import come.yifeng.huaqiao_doctor.utils.AppConstants;
import come.yifeng.huaqiao_doctor.utils.HttpRequestUtils;
import come.yifeng.huaqiao_doctor.utils.ToastUtils;
import come.yifeng.huaqiao_doctor.widget.AppHeadView;
import come.yifeng.huaqiao_doctor.widget.RefreshLayout;
import come.yifeng.huaqiao_doctor.widget.SeachHeadView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;

public class InviteSignDoctorActivity extends BaseActivity implements
        View.OnClickListener {

    /**
     * Keeps invite replies apart from list replies, which use code 1 in the same handler.
     */
    private final static int MSG_INVITE_RESULT = 200;

    private AppHeadView headView;
    private SeachHeadView searchView;

    private RefreshLayout refreshLayout;
    private DoctorSelectAdapter adapter;
    private ListView listView;

    private List<GetDoctor> doctors;
    /**
     * Holds a copy of doctors after each page; handleDoctorList uses its size to tell whether a
     * page has already been loaded since the last refresh.
     */
    private List<GetDoctor> filteredDoctors;

    private String mode;
    /**
     * One-based page number naming the last page loaded, not the next one to fetch.
     */
    private int pageIndex = 1;
    private String inquiryId = "";
    private String searchKeyword = "";

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    dismissLoading();
                    // On a failed request both the pull and load-more indicators are stopped, so
                    // the list can be pulled again.
                    refreshLayout.setRefreshing(false);
                    refreshLayout.setLoading(false);
                    ToastUtils.showNetError();
                    break;

                case 1:
                    dismissLoading();
                    handleDoctorList(msg.obj.toString());
                    break;

                case MSG_INVITE_RESULT:
                    dismissLoading();
                    handleInviteResult(msg.obj.toString());
                    break;
            }

            // dismissLoading runs once more after every message, including codes the switch does
            // not handle.
            dismissLoading();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search_activity);

        initViews();
        initPage();
    }

    private void initPage() {
        showLoading(R.string.loading_);
        // mode is both the title text and the switch for header layout, request filters and tap
        // behaviour.
        mode = (String) getIntent().getSerializableExtra("name");
        if (mode.equals("邀请委托医生")) {
            // inquiryId is read only in the two invite modes; in any other mode it stays empty.
            inquiryId = getIntent().getSerializableExtra("inquiryId")
                    .toString();
            headView.setVisibilityHead(View.VISIBLE, View.GONE, View.GONE,
                    View.GONE, View.VISIBLE, View.GONE);
        } else if (mode.equals("邀请会诊医生")) {
            inquiryId = getIntent().getSerializableExtra("inquiryId")
                    .toString();
            headView.setVisibilityHead(View.VISIBLE, View.GONE, View.GONE,
                    View.GONE, View.VISIBLE, View.VISIBLE);
            headView.setTextRight("确定");
        } else {
            headView.setVisibilityHead(View.VISIBLE, View.GONE, View.GONE,
                    View.GONE, View.VISIBLE, View.VISIBLE);
            headView.setTextRight("确定");
        }
        headView.setTextCenter(mode);
        headView.setImageOnClickListenerLeft(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the back image clears AppConstants.cacheMap; the right-side text closes the
                // screen without clearing it.
                AppConstants.cacheMap.clear();
                finish();
            }
        });

        headView.setTextOnClickListenerRight(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        doctors = new ArrayList<GetDoctor>();
        filteredDoctors = new ArrayList<>();
        // The adapter is bound to the doctors list itself, so merging into that list and calling
        // notifyDataSetChanged is enough to update the rows.
        adapter = new DoctorSelectAdapter(this, doctors, mode);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // 邀请委托医生：点击即发起委托
                if (mode.equals("邀请委托医生")) {
                    showLoading(R.string.loading_up, false);
                    // position indexes doctors directly, which is the list the adapter shows.
                    sendInvite(doctors.get(position).getUserId());
                }
            }
        });

        // 配置下拉刷新控件
        refreshLayout.setColorScheme(R.color.color_blue, R.color.color_blue,
                R.color.color_blue, R.color.color_blue);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Both pull-to-refresh and load-more wait 1000 ms before requesting.
                refreshLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        refreshDoctors();
                    }
                }, 1000);
            }
        });

        // 配置加载更多
        refreshLayout.setOnLoadListener(new RefreshLayout.OnLoadListener() {
            @Override
            public void onLoad() {
                refreshLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loadMore();
                    }
                }, 1000);
            }
        });

        refreshDoctors();

        searchView.setOnClickSeach(new SeachHeadView.OnClickSeachLinstener() {
            @Override
            public void OnClickSeach(String text) {
                searchKeyword = text;
                showLoading(R.string.loading_, false);
                refreshDoctors();
            }
        });
    }

    /**
     * requestDoctors copies pageIndex into the request before returning, so the request carries
     * the raised value and the decrement restores the count. Example: with pageIndex 1 the request
     * asks for page 2, pageIndex drops back to 1, and only a non-empty reply moves it to 2.
     */
    private void loadMore() {
        pageIndex++;
        requestDoctors();
        // pageIndex counts loaded pages; handleDoctorList advances it once the next page arrives.
        pageIndex--;
    }

    private void refreshDoctors() {
        // Emptying both lists makes handleDoctorList treat the next reply as a first page;
        // setNoData(false) turns load-more back on after an earlier short page.
        pageIndex = 1;
        filteredDoctors.clear();
        doctors.clear();
        adapter.notifyDataSetChanged();
        refreshLayout.setNoData(false);
        requestDoctors();
    }

    private void requestDoctors() {
        String URL = "https://api.clinic.example/wenzhen-api/v1/doctor/list";
        RequestParams params = new RequestParams(URL);
        params.addBodyParameter("search", searchKeyword);
        // The page_size of 20 must match the 20 that handleDoctorList uses to detect the last
        // page.
        params.addBodyParameter("page_index", String.valueOf(pageIndex));
        params.addBodyParameter("page_size", String.valueOf(20));
        // Only the two invite modes add filter.searchType and filter.searchId; any other mode
        // sends no inquiry filter.
        if (mode.equals("邀请委托医生")) {
            params.addBodyParameter("filter.searchType", "Authorization");
            params.addBodyParameter("filter.searchId", inquiryId);
        } else if (mode.equals("邀请会诊医生")) {
            params.addBodyParameter("filter.searchType", "Consultation");
            params.addBodyParameter("filter.searchId", inquiryId);
        }

        HttpRequestUtils.request(HttpMethod.GET, handler, params, 1, true, null);
    }

    private void sendInvite(String doctorId) {
        // The URL is built from inquiryId by ApiUrls, and the chosen doctor goes as the doctorId
        // field.
        String URL = ApiUrls.inquiryAuthorizationUrl(inquiryId);
        RequestParams params = new RequestParams(URL);
        params.addBodyParameter("doctorId", doctorId);
        HttpRequestUtils.request(HttpMethod.POST, handler, params, MSG_INVITE_RESULT, true, null);

    }

    private void handleDoctorList(String json) {
        Type type = new TypeToken<CommentData<List<GetDoctor>>>() {
        }.getType();
        CommentData<List<GetDoctor>> ls = new Gson().fromJson(json, type);
        if (ls.isSuccess()) {
            if (ls.getData().size() != 0) {
                // An empty filteredDoctors marks the first page after a refresh: doctors is
                // cleared and pageIndex stays at 1. Otherwise the reply is a load-more page and
                // pageIndex advances by one. Example: after a first page of 20 doctors, a reply
                // with 5 doctors sets pageIndex to 2, shows 25 rows and marks that there is no
                // more data.
                if (filteredDoctors.size() == 0) {
                    doctors.clear();
                } else {
                    pageIndex++;
                }
                doctors.addAll(ls.getData());
                filteredDoctors.clear();
                filteredDoctors.addAll(doctors);

                if (ls.getData().size() < 20) {
                    refreshLayout.setNoData(true);
                }
            } else {
                // An empty page leaves pageIndex and the rows unchanged and only shows a toast.
                ToastUtils.showToastResource(R.string.not_anymore, 1000);
            }

            adapter.notifyDataSetChanged();
        } else {
            ToastUtils.showMessage(ls.getMessage());
        }

        // Both indicators are stopped whether the reply succeeded or failed.
        refreshLayout.setRefreshing(false);
        refreshLayout.setLoading(false);
    }

    private void handleInviteResult(String json) {
        Type type = new TypeToken<CommentData>() {
        }.getType();
        CommentData data = new Gson().fromJson(json, type);
        if (data.isSuccess()) {
            sendBroadcast(new Intent("UPDATE_CHAT_MESSAGE_ACTION"));
            setResult(RESULT_OK);
            ToastUtils.showToast("委托发起成功，请等待对方回复", 1000);
            finish();
        } else {
            // On failure the list stays open so that another doctor can be chosen.
            ToastUtils.showToast(data.getMessage(), 1000);
        }
    }

    private void initViews() {
        headView = (AppHeadView) findViewById(R.id.headview);
        listView = (ListView) findViewById(R.id.lv_data);
        refreshLayout = (RefreshLayout) findViewById(R.id.swipe_layout);
        searchView = (SeachHeadView) findViewById(R.id.search_headview);
    }

    @Override
    public void onClick(View v) {
        // No view id is handled, so clicks routed here do nothing.
        switch (v.getId()) {
        }
    }
}
