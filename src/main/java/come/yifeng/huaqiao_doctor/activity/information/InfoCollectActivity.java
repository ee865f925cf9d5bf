package come.yifeng.huaqiao_doctor.activity.information;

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
import come.yifeng.huaqiao_doctor.activity.BaseActivity;
import come.yifeng.huaqiao_doctor.adapter.PatientInfoAdapter;
import come.yifeng.huaqiao_doctor.model.CommentData;
import come.yifeng.huaqiao_doctor.model.PatientInfo;
import come.yifeng.huaqiao_doctor.utils.HttpRequestUtils;
import come.yifeng.huaqiao_doctor.utils.IntentUtils;
import come.yifeng.huaqiao_doctor.utils.ToastUtils;
import come.yifeng.huaqiao_doctor.widget.AppHeadView;
import come.yifeng.huaqiao_doctor.widget.NotDataView;
import come.yifeng.huaqiao_doctor.widget.RefreshLayout;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;

/**
 * 资讯收藏: the news items the user keeps as favourites (the news list filtered on "collect"),
 * 20 per request. A row opens the item, where it can be taken out of the favourites; the list
 * reloads from the first page whenever the screen shows again.
 */
public class InfoCollectActivity extends BaseActivity {

    private AppHeadView headView;
    private ListView listView;
    private NotDataView noDataView;
    private RefreshLayout refreshLayout;

    private PatientInfoAdapter adapter;
    private List<PatientInfo> collectList;
    private List<PatientInfo> loadedList;//已经加载的数据

    private int pageIndex = 1;

    /**
     * msg.what 0 means a network failure and 1 a page of items.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case 0:
                    refreshLayout.setRefreshing(false);
                    refreshLayout.setLoading(false);
                    ToastUtils.showNetError();
                    break;
                case 1:
                    handleCollectsResult(msg.obj.toString());
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.info_collect_activity);
        findViews();
        setupViews();
    }

    private void findViews() {
        headView = (AppHeadView) this.findViewById(R.id.headview);
        listView = (ListView) this.findViewById(R.id.lv_collect_info);
        refreshLayout = (RefreshLayout) this.findViewById(R.id.swipe_layout);
        noDataView = (NotDataView) this.findViewById(R.id.no_data_view);
    }

    private void setupViews() {
        headView.setVisibilityHead(View.VISIBLE, View.GONE,
                View.GONE, View.GONE, View.VISIBLE, View.GONE);
        headView.setImageOnClickListenerLeft(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        headView.setTextCenter("资讯收藏");

        loadedList = new ArrayList<>();
        collectList = new ArrayList<>();

        noDataView.setDataText(getResources().getString(R.string.not_data_collect));
        noDataView.setImageVisity(View.VISIBLE);
        listView.setEmptyView(noDataView);

        adapter = new PatientInfoAdapter(collectList, this, 0);
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                Map<String, Object> map = new HashMap<>();
                map.put("id", collectList.get(position).getId());
                IntentUtils.startActivity(InfoCollectActivity.this, InfoDetailActivity.class, map);
            }
        });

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
                        loadMore();
                    }
                }, 1000);
            }
        });
    }

    /**
     * A favourite may have been removed on the detail screen, so the list starts over each time.
     */
    @Override
    protected void onResume() {
        super.onResume();
        refresh();
    }

    private void loadMore() {
        // Advances by the page size: 1, 21, 41, … are sent as page_index.
        pageIndex += 20;
        loadCollects();
    }

    private void refresh() {
        pageIndex = 1;
        loadedList.clear();
        refreshLayout.setNoData(false);
        loadCollects();
    }

    private void loadCollects() {
        RequestParams params = new RequestParams("https://api.clinic.example/wenzhen-api/v1/news/");
        params.addBodyParameter("filter.collect", "true");
        params.addBodyParameter("page_index", String.valueOf(pageIndex));
        params.addBodyParameter("page_size", String.valueOf(20));
        HttpRequestUtils.request(HttpMethod.GET, handler, params, 1, true, null);
    }

    private void handleCollectsResult(String result) {
        Type type = new TypeToken<CommentData<List<PatientInfo>>>() {
        }.getType();
        CommentData<List<PatientInfo>> data = new Gson().fromJson(result, type);

        if (data.isSuccess()) {
            // An empty loadedList means a first load or a refresh, so the old rows go first.
            if (loadedList.size() == 0) {
                collectList.clear();
            }
            collectList.addAll(data.getData());
            loadedList.clear();
            loadedList.addAll(collectList);
            adapter.notifyDataSetChanged();

            // Fewer than 20 items marks the last page.
            if (data.getData().size() < 20) {
                refreshLayout.setNoData(true);
            }
        } else {
            ToastUtils.showMessage(data.getMessage());
        }

        refreshLayout.setRefreshing(false);
        refreshLayout.setLoading(false);
    }
}
