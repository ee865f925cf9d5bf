/*
 * Lists the news items published by the signed-in user in a pull-to-refresh list, 20 at a time.
 * Tapping an item opens its detail, and an item can be deleted after a confirmation dialog. The
 * list request is filtered by the userId stored in preferences. Replies arrive on one handler: 0
 * is a network failure, 1 is a page of items, and DELETE_CODE is a delete result. publishList is
 * what the adapter shows, and loadedList decides whether a page replaces it or is appended.
 * selectedPosition carries the row being deleted from the confirm click to the delete reply.
 */
package come.yifeng.huaqiao_doctor.activity.information;

import android.app.Dialog;
import android.content.Context;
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
import come.yifeng.huaqiao_doctor.adapter.PatientInfoAdapter;
import come.yifeng.huaqiao_doctor.activity.BaseActivity;
import come.yifeng.huaqiao_doctor.dialog.DialogFactory;
import come.yifeng.huaqiao_doctor.model.CommentData;
import come.yifeng.huaqiao_doctor.model.PatientInfo;
import come.yifeng.huaqiao_doctor.utils.PreferenceHelper;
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

public class InfoMyPublishActivity extends BaseActivity implements View.OnClickListener {

    private static final int DELETE_CODE = 201;

    private View rootView;
    private AppHeadView headView;
    private ListView listView;

    private PatientInfoAdapter adapter;
    private List<PatientInfo> publishList;
    private List<PatientInfo> loadedList;//已经加载的数据

    private NotDataView noDataView;
    private RefreshLayout refreshLayout;

    /**
     * The row of publishList being deleted, or -1 when no delete is pending. It is set in
     * confirmDelete and cleared after a delete reply or any network failure.
     */
    private int selectedPosition = -1;

    private int pageIndex = 1;
    /**
     * Offset of the last page whose reply succeeded. One step before 1 until the first page has
     * loaded.
     */
    private int loadedPageIndex = 1 - 20;

    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {

                case 0:

                    dismissLoading();
                    refreshLayout.setRefreshing(false);
                    refreshLayout.setLoading(false);

                    ToastUtils.showNetError();
                    // A network failure also cancels a pending delete, because this code is shared
                    // by list and delete requests.
                    selectedPosition = -1;
                    break;
                case 1:
                    handlePublishesResult(msg.obj.toString());
                    break;

                case DELETE_CODE:
                    handleDeleteResult(msg.obj.toString());
                    break;

            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 获取组件
        rootView = this.getLayoutInflater().inflate(R.layout.info_collect_activity, null);
        setContentView(rootView);
        findViews();
        // 初始化数据
        setupViews();
        // 绑定事件监听
        setupListeners();
    }

    private void setupListeners() {
    }

    private void setupViews() {
        setCancelable(false);
        headView.setVisibilityHead(View.VISIBLE, View.GONE,
                View.GONE, View.GONE, View.VISIBLE, View.GONE);
        headView.setImageOnClickListenerLeft(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        headView.setTextCenter("我发布的资讯");

        loadedList = new ArrayList<>();
        publishList = new ArrayList<>();

        // Shown in place of the list whenever the adapter has no rows.
        noDataView.setDataText(getResources().getString(R.string.not_data_publish));
        noDataView.setImageVisity(View.VISIBLE);
        listView.setEmptyView(noDataView);

        adapter = new PatientInfoAdapter(publishList, this, 1);
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {

                Map<String, Object> map = new HashMap<>();
                // Opens the detail with this item's id, under the key that InfoDetailActivity
                // reads.
                map.put("id", publishList.get(position).getId());
                IntentUtils.startActivity(InfoMyPublishActivity.this, InfoDetailActivity.class, map);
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

        // For the first load, pageIndex is 1 and loadedList is empty, so the reply fills the list.
        loadPublishes();

    }

    private void loadMore() {
        // Advances by the page size from the last page that loaded: 1, 21, 41, … are sent as
        // page_index, and a failed page is asked for again. The reply is appended to the rows
        // shown, also after a refresh that failed.
        pageIndex = loadedPageIndex + 20;
        // The snapshot of the shown rows makes handlePublishesResult append the next page instead
        // of replacing the list.
        loadedList.clear();
        loadedList.addAll(publishList);
        loadPublishes();
    }

    private void refresh() {
        pageIndex = 1;
        // Emptying loadedList makes the next successful reply replace publishList.
        // setNoData(false) then lifts the end-of-list flag.
        loadedList.clear();
        refreshLayout.setNoData(false);
        loadPublishes();
    }

    private void findViews() {
        headView = (AppHeadView) this.findViewById(R.id.headview);
        listView = (ListView) this.findViewById(R.id.lv_collect_info);

        refreshLayout = (RefreshLayout) this.findViewById(R.id.swipe_layout);
        noDataView = (NotDataView) this.findViewById(R.id.no_data_view);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

        }
    }

    private void loadPublishes() {

        RequestParams params = new RequestParams("https://api.clinic.example/wenzhen-api/v1/news/");
        // filter.userId limits the list to the current user's items. page_index is the offset held
        // in pageIndex, and page_size matches the step of 20 used in loadMore.
        params.addBodyParameter("filter.userId", PreferenceHelper.getString("userId"));
        params.addBodyParameter("page_index", String.valueOf(pageIndex));
        params.addBodyParameter("page_size", String.valueOf(20));
        HttpRequestUtils.request(HttpMethod.GET, handler, params, 1,true, null);
    }

    private void handleDeleteResult(String result) {

        Type type = new TypeToken<CommentData>() {
        }.getType();
        CommentData data = new Gson().fromJson(result, type);
        if (data.isSuccess()) {
            // The row is removed locally without a reload, using the index stored when the dialog
            // was confirmed.
            publishList.remove(selectedPosition);
            adapter.notifyDataSetChanged();
        } else {
            ToastUtils.showMessage(data.getMessage());
        }
        dismissLoading();
        selectedPosition = -1;
    }

    private void handlePublishesResult(String result) {
        Type type = new TypeToken<CommentData<List<PatientInfo>>>() {
        }.getType();
        CommentData<List<PatientInfo>> data = new Gson().fromJson(result, type);

        if (data.isSuccess()) {
            // The offset is recorded only on success, so a loadMore after a failure asks for the
            // same offset again. For example, after offsets 1 and 21 load, the next request is 41.
            loadedPageIndex = pageIndex;

            // An empty loadedList means a refresh or the first load, so the old rows are dropped
            // before the page is added.
            if (loadedList.size() == 0) {
                publishList.clear();
            }

            publishList.addAll(data.getData());
            loadedList.clear();
            loadedList.addAll(publishList);
            adapter.notifyDataSetChanged();

            // A page shorter than 20 rows marks the end of the list. refresh clears this flag.
            if (data.getData().size() < 20) {
                refreshLayout.setNoData(true);
            }
        } else {

            ToastUtils.showMessage(data.getMessage());
        }

        // Both spinners stop after success and after a server-side error alike.
        refreshLayout.setRefreshing(false);
        refreshLayout.setLoading(false);
    }

    /**
     * Takes a row index into publishList. Nothing is sent until the dialog's confirm button is
     * tapped, and only then is the index stored.
     */
    public void confirmDelete(final int position) {
        final Dialog dialog = DialogFactory.showTwoButtonDialog((Context) this, "确定要删除这条资讯吗？");

        dialog.findViewById(R.id.tv_sure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                showLoading(R.string.loading_up);
                selectedPosition = position;
                RequestParams params =
                        new RequestParams("https://api.clinic.example/wenzhen-api/v1/news/" + publishList.get(position).getId());
                HttpRequestUtils.request(HttpMethod.DELETE, handler, params, DELETE_CODE,true, null);

                dialog.dismiss();
            }
        });

        dialog.show();
    }
}
