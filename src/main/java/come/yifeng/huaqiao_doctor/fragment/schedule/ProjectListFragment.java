/*
 * Shows one type of project order as a paged list, and opens a detail screen when a row is tapped.
 * The "position" argument picks the type. Pull-to-refresh and load-more each wait one second, set
 * pageIndex and call requestList. The handler receives the result and either replaces or appends
 * rows in projects, which the adapter displays. loadedProjects mirrors projects after each
 * successful page. While it is empty, the next response counts as a first page, so refreshList
 * clears it before asking for page 1.
 */
package come.yifeng.huaqiao_doctor.fragment.schedule;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import come.yifeng.huaqiao_doctor.R;
import come.yifeng.huaqiao_doctor.activity.prescription.DoctorPrescriptionDetailSettingActivity;
import come.yifeng.huaqiao_doctor.adapter.prescription.ProjectQueryAdapter;
import come.yifeng.huaqiao_doctor.dialog.LoadingDialog;
import come.yifeng.huaqiao_doctor.fragment.BaseFragment;
import come.yifeng.huaqiao_doctor.model.CommentData;
import come.yifeng.huaqiao_doctor.model.ProjectQuery;
import come.yifeng.huaqiao_doctor.utils.HttpRequestUtils;
import come.yifeng.huaqiao_doctor.utils.IntentUtils;
import come.yifeng.huaqiao_doctor.utils.ToastUtils;
import come.yifeng.huaqiao_doctor.widget.RefreshLayout;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;

public class ProjectListFragment extends BaseFragment {


    protected LoadingDialog loadingDialog;
    /**
     * Tab position from the arguments; 0 selects type "06" and any other value selects "05".
     */
    private int position;
    private View rootView;
    private ListView listView;
    private RefreshLayout refreshLayout;

    private ProjectQueryAdapter adapter;

    private int pageCount;
    /**
     * 1-based page number sent as page_index; loadNextPage increments it before each request.
     */
    private int pageIndex = 1;
    private String typeId = "06";


    /**
     * Rows the adapter displays; the adapter was built over this same list, so it is changed in
     * place and then notifyDataSetChanged is called.
     */
    private List<ProjectQuery> projects;
    /**
     * Copy of projects after the last successful response. When it is empty, the next success
     * clears projects first and a failure rebuilds it from projects.
     */
    private List<ProjectQuery> loadedProjects;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public
    @Nullable
    View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.schedule_commonparam_fragment, null);
         // If the fragment has no arguments, getArguments() is null and this throws; if the key is
         // absent, getInt yields 0, which gives type "06".
         position = getArguments().getInt("position");

        initViews();
        // initType sends the first request, so initViews must already have created the lists and
        // adapter that the handler fills.
        initType();
        initRefresh();
        return rootView;


    }

    private void initRefresh() {
        refreshLayout.setColorScheme(R.color.color_blue, R.color.color_blue, R.color.color_blue, R.color.color_blue);

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The refresh runs one second after the swipe, posted through the layout to the UI
                // thread.
                refreshLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        refreshList();
                    }
                }, 1000);
            }
        });

        //加载的监听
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

    /**
     * 加载下一页
     */
    private void loadNextPage(){
        pageIndex++;
        requestList();
    }

    /**
     * 刷新列表
     */
    private void refreshList(){
        pageIndex = 1;
        // Emptying loadedProjects makes the next successful response replace the shown rows
        // instead of appending, while the old rows stay visible until then.
        loadedProjects.clear();
        // Re-enables load-more after an earlier short page switched it off.
        refreshLayout.setNoData(false);
        requestList();
    }

    private void initType() {
        if(position==0){
            typeId = "06";
        }else {
            typeId = "05";
        }
        requestList();
    }

    private void initViews() {
        listView = (ListView) rootView.findViewById(R.id.lv_data);
        refreshLayout = (RefreshLayout) rootView.findViewById(R.id.swipe_layout);

        projects = new ArrayList<ProjectQuery>();
        loadedProjects = new ArrayList<ProjectQuery>();
        adapter = new ProjectQueryAdapter(projects, getActivity());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Map<String, Object> map = new HashMap<String, Object>();
                map.put("type", typeId);
                // Here position is the tapped row and hides the field of the same name; it indexes
                // projects, the list behind the adapter.
                map.put("id", projects.get(position).getViewOrderId());
                IntentUtils.startActivity(getActivity(), DoctorPrescriptionDetailSettingActivity.class, false, map);
            }
        });
    }

    private void requestList() {
        RequestParams params = new RequestParams("https://api.clinic.example/wenzhen-api/v1/view/viewComOrder/list");
        params.addBodyParameter("typeId", typeId);
        params.addBodyParameter("page_index", String.valueOf(pageIndex));
        // The page size of 20 must match the 20 the handler uses to detect the last page and to
        // rebuild pageIndex after a failure.
        params.addBodyParameter("page_size", String.valueOf(20));
        HttpRequestUtils.request(HttpMethod.GET, handler, params, 1, true, null);
    }

    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0://失败
                    ToastUtils.showNetError();
                    if (loadedProjects.size() == 0) {
                        // A failed refresh keeps the shown rows, so the next load asks for the
                        // page after them and appends it.
                        loadedProjects.addAll(projects);
                        // For example, 45 shown rows give (45+19)/20 = 3, so the next load asks
                        // for page 4; with no rows pageIndex stays 1.
                        pageIndex = Math.max(1, (projects.size() + 19) / 20);
                    } else if (pageIndex > 1) {
                        // A failed next page is asked for again on the next load.
                        pageIndex--;
                    }
                    refreshLayout.setLoading(false);
                    refreshLayout.setRefreshing(false);
                    break;
                case 1:
                    Type type1 = new TypeToken<CommentData<List<ProjectQuery>>>() {
                    }.getType();
                    // The response text in msg.obj is parsed into a CommentData that wraps the row
                    // list.
                    CommentData<List<ProjectQuery>> comment = new Gson().fromJson(msg.obj.toString(), type1);
                    if (comment.isSuccess()) {
                        // A first page, after startup or refreshList, drops the old rows; any
                        // later page is appended.
                        if (loadedProjects.size() == 0) {
                            projects.clear();
                        }
                        projects.addAll(comment.getData());
                        loadedProjects.clear();
                        loadedProjects.addAll(projects);
                        adapter.notifyDataSetChanged();
                        // A page shorter than 20 rows, e.g. 12, counts as the last one;
                        // setNoData(true) stops load-more until refreshList resets it.
                        if (comment.getData().size() < 20)
                            refreshLayout.setNoData(true);
                    } else {
                        ToastUtils.showMessage(comment.getMessage());
                    }
                    // Both indicators are stopped whatever kind of request finished, including
                    // when the server answered with an error message.
                    refreshLayout.setLoading(false);
                    refreshLayout.setRefreshing(false);
                    break;
            }
        }
    };
}
