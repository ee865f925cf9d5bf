/*
 * Pages through hospitals filtered by name, 20 per page, with pull-to-refresh and load-more.
 * Tapping a hospital opens DepartmentSearchActivity with that hospitalId and remembers the row.
 * When a result of 200 comes back, the hospital, together with the "doctor" and "area" extras from
 * that result, is returned to the caller with 200. Paging follows the same pattern as the doctor
 * list: refresh or loadNextPage set page, and handleHospitalList appends the reply while
 * hospitalsCache decides between replacing and appending.
 */
package come.yifeng.huaqiao_doctor.activity.referral;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import come.yifeng.huaqiao_doctor.R;
import come.yifeng.huaqiao_doctor.adapter6.HospitalAdapter;
import come.yifeng.huaqiao_doctor.activity.BaseActivity;
import come.yifeng.huaqiao_doctor.model.CommentData;
import come.yifeng.huaqiao_doctor.model.HospitalInfo;
import come.yifeng.huaqiao_doctor.utils.HttpRequestUtils;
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
 * 【接诊医院列表】界面
 * <p>
 * 点击医院后跳到科室搜索界面，选择结果连同医院一起返回
 */
public class ReferralHospitalActivity extends BaseActivity implements View.OnClickListener {

    private AppHeadView headView;

    private EditText searchEdit;
    private TextView searchButton;

    private ListView listView;
    private RefreshLayout refreshLayout;
    private HospitalAdapter adapter;
    /**
     * hospitals backs the adapter. An empty hospitalsCache makes the next reply replace the list;
     * a non-empty one makes it append.
     */
    private List<HospitalInfo> hospitals, hospitalsCache;

    private String keyword = "";
    private int page = 1;
    /**
     * Last page whose reply succeeded. 0 until the first page has loaded.
     */
    private int loadedPage = 0;
    /**
     * Last hospital tapped, read when the department screen returns.
     */
    private HospitalInfo selected;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.person_signaddassistant_activity);
        initView();
        initData();
        initListeners();
    }

    private void initData() {

        headView.setVisibilityHead(View.VISIBLE, View.GONE, View.GONE, View.GONE
                , View.VISIBLE, View.GONE);
        headView.setImageOnClickListenerLeft(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        hospitals = new ArrayList<>();
        hospitalsCache = new ArrayList<>();
        headView.setTextCenter("接诊医院");

        adapter = new HospitalAdapter(this, hospitals);
        listView.setAdapter(adapter);

        // The first page loads with an empty name filter.
        requestHospitals();
    }

    private void initView() {
        headView = (AppHeadView) findViewById(R.id.headview);

        listView = (ListView) findViewById(R.id.lv_manager);

        searchButton = (TextView) findViewById(R.id.tv_search);
        searchEdit = (EditText) findViewById(R.id.edt_search);

        refreshLayout = (RefreshLayout) findViewById(R.id.swipe_layout);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

        }
    }

    private void initListeners() {

        refreshLayout.setColorScheme(R.color.color_blue, R.color.color_blue,
                R.color.color_blue, R.color.color_blue);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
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

        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The filter is read from the text box at tap time and kept for later pages.
                keyword = searchEdit.getText().toString();
                refresh();
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {

                // 跳转到科室列表界面
                Map<String, Object> infoMap = new HashMap<String, Object>();
                // "title" and "hospitalId" are the extras the department screen receives.
                infoMap.put("title", "科室");
                infoMap.put("hospitalId", hospitals.get(position).getId());
                IntentUtils.startActivity(ReferralHospitalActivity.this, DepartmentSearchActivity.class, infoMap);

                // Recorded so onActivityResult can return it alongside the department screen's
                // result.
                selected = hospitals.get(position);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only the result code is checked, not the request code; any child returning 200 after a
        // tap completes the selection.
        if (resultCode == 200 && selected != null) {
            Intent intent = new Intent();
            intent.putExtra("hospital", selected);
            intent.putExtra("doctor", data.getSerializableExtra("doctor"));
            intent.putExtra("area", data.getSerializableExtra("area"));
            setResult(200, intent);
            finish();
        }
    }

    private void loadNextPage() {
        // Follows the last page that loaded, so a failed page is asked for again. The reply is
        // appended to the rows shown, also after a refresh that failed.
        page = loadedPage + 1;
        // Example: two pages (40 rows) loaded, then a refresh fails; the cache is refilled with
        // those 40 rows and page 3 is appended to them.
        hospitalsCache.clear();
        hospitalsCache.addAll(hospitals);
        requestHospitals();
    }

    private void refresh() {
        page = 1;
        // The current rows stay on screen until the reply arrives; the empty cache makes that
        // reply replace them.
        hospitalsCache.clear();
        refreshLayout.setNoData(false);
        requestHospitals();
    }

    private void requestHospitals() {

        RequestParams params = new RequestParams("https://api.clinic.example/wenzhen-api/v1/hospital/list");
        params.addBodyParameter("page_index", String.valueOf(page));
        params.addBodyParameter("page_size", String.valueOf(20));
        // The name filter goes with every page, so load-more stays inside the current search.
        params.addBodyParameter("name", keyword);
        HttpRequestUtils.request(HttpMethod.GET, handler, params, 1, true, null);
    }

    private void handleHospitalList(String json) {

        Type type = new TypeToken<CommentData<List<HospitalInfo>>>() {
        }.getType();
        CommentData data = new Gson().fromJson(json, type);
        if (data.isSuccess()) {
            // Set on any successful reply, even an empty page.
            loadedPage = page;
            if (hospitalsCache.size() == 0) {
                hospitals.clear();
            }
            // An empty page adds nothing and then stops load-more through the size check below.
            hospitals.addAll((List<HospitalInfo>) data.getData());
            hospitalsCache.clear();
            hospitalsCache.addAll(hospitals);
            // Fewer than 20 rows means the last page, so load-more is switched off until the next
            // refresh.
            if (((List<HospitalInfo>) data.getData()).size() < 20) {
                refreshLayout.setNoData(true);
            }
            if (adapter != null)
                adapter.notifyDataSetChanged();
        } else {
            ToastUtils.showToast(data.getMessage(), 1000);
        }
    }

    /**
     * Both indicators stop after success or failure. This screen shows no loading dialog, so none
     * is dismissed here.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    handleHospitalList(msg.obj.toString());
                    refreshLayout.setLoading(false);
                    refreshLayout.setRefreshing(false);
                    break;
                case 0:
                    ToastUtils.showNetError();
                    refreshLayout.setLoading(false);
                    refreshLayout.setRefreshing(false);
                    break;

            }
        }
    };

}
