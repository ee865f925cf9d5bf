package come.yifeng.huaqiao_doctor.activity.information;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import come.yifeng.huaqiao_doctor.R;
import come.yifeng.huaqiao_doctor.activity.BaseListviewActivity;
import come.yifeng.huaqiao_doctor.adapter.PatientInfoAdapter;
import come.yifeng.huaqiao_doctor.d.StringListener;
import come.yifeng.huaqiao_doctor.model.CommentData;
import come.yifeng.huaqiao_doctor.model.PatientInfo;
import come.yifeng.huaqiao_doctor.utils.HttpRequestUtils;
import come.yifeng.huaqiao_doctor.utils.IntentUtils;
import come.yifeng.huaqiao_doctor.widget.AppHeadView;
import come.yifeng.huaqiao_doctor.widget.NotDataView;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;

/**
 * 资讯收藏: the news items the user keeps as favourites (the news list filtered on "collect"),
 * 20 per request, paged by BaseListviewActivity. A row opens the item, where it can be taken out
 * of the favourites; the list reloads from the first page whenever the screen shows again.
 */
public class InfoCollectActivity extends BaseListviewActivity<PatientInfo> {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.healthtest_main_activity);
        super.onCreate(savedInstanceState);
        AppHeadView headView = (AppHeadView) this.findViewById(R.id.headview);
        headView.setVisibilityHead(View.VISIBLE, View.GONE,
                View.GONE, View.GONE, View.VISIBLE, View.GONE);
        headView.setImageOnClickListenerLeft(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        headView.setTextCenter("资讯收藏");

        NotDataView noDataView = (NotDataView) this.findViewById(R.id.no_data_view);
        noDataView.setDataText(getResources().getString(R.string.not_data_collect));
        noDataView.setImageVisity(View.VISIBLE);
        getListView().setEmptyView(noDataView);

        adapter = new PatientInfoAdapter(dataList, this, 0);
        getListView().setAdapter(adapter);
        getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                Map<String, Object> map = new HashMap<>();
                map.put("id", dataList.get(position).getId());
                IntentUtils.startActivity(InfoCollectActivity.this, InfoDetailActivity.class, map);
            }
        });
        setDataListener(new StringListener() {
            @Override
            public void onString(String result) {
                Type type = new TypeToken<CommentData<List<PatientInfo>>>() {
                }.getType();
                onDataLoaded(new Gson().<CommentData<List<PatientInfo>>>fromJson(result, type));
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

    @Override
    protected void loadNextPage() {
        // The base class sets pageIndex one past the offset of the last page that loaded, and
        // makes the reply append to the rows shown, also after a refresh that failed. From that
        // offset it advances by the page size: 1, 21, 41, … are sent as page_index, and a failed
        // page is asked for again.
        super.loadNextPage();
        pageIndex += 20 - 1;
        loadCollects();
    }

    @Override
    protected void refresh() {
        super.refresh();
        loadCollects();
    }

    private void loadCollects() {
        RequestParams params = new RequestParams("https://api.clinic.example/wenzhen-api/v1/news/");
        params.addBodyParameter("filter.collect", "true");
        params.addBodyParameter("page_index", String.valueOf(pageIndex));
        params.addBodyParameter("page_size", String.valueOf(20));
        HttpRequestUtils.request(HttpMethod.GET, handler, params, 1, true, null);
    }
}
