/*
 * Lets the user search a paged list of items, or of saved order sets when opened with source
 * "CommonParamActivity", and opens a detail screen for the row tapped. Each search path sets
 * pageIndex, decides whether displayList is empty, and calls search(). search() sends a GET with
 * the search box text and a page size of 20. The handler then merges the reply into dataList,
 * which backs the adapter: an empty displayList tells it to replace the rows, a filled one to
 * append. A 200 result from the detail screen is passed back to this screen's caller.
 */
package come.yifeng.huaqiao_doctor.activity.prescription;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import come.yifeng.huaqiao_doctor.R;
import come.yifeng.huaqiao_doctor.adapter.prescription.ProjectQueryAdapter;
import come.yifeng.huaqiao_doctor.activity.BaseActivity;
import come.yifeng.huaqiao_doctor.model.CommentData;
import come.yifeng.huaqiao_doctor.model.ProjectQuery;
import come.yifeng.huaqiao_doctor.utils.HttpRequestUtils;
import come.yifeng.huaqiao_doctor.utils.IntentUtils;
import come.yifeng.huaqiao_doctor.utils.ToastUtils;
import come.yifeng.huaqiao_doctor.widget.AppHeadView;
import come.yifeng.huaqiao_doctor.widget.RefreshLayout;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;

/**
 * 选择项目
 *
 */
public class ProjectQueryActivity extends BaseActivity implements View.OnClickListener {

    private AppHeadView headView;

    private ListView listView;

    private EditText searchInput;

    private RefreshLayout refreshLayout;

    /**
     * Built over dataList, not displayList, so list positions index dataList directly.
     */
    private ProjectQueryAdapter adapter;

    /**
     * All rows loaded so far for the current query, in page order; this is the list the adapter
     * shows.
     */
    private List<ProjectQuery> dataList;

    /**
     * Works as a reset flag. It is cleared before a first-page request and filled with a copy of
     * dataList before a next-page request, and the handler reads its size to choose between
     * replacing and appending.
     */
    private List<ProjectQuery> displayList;

    private View rootView;

    /**
     * Read from the "type" extra; sent as typeId with every request and passed on to the detail
     * screen.
     */
    private String type;

    /**
     * 1-based page asked for by the next request; set to 1 by a new search or refresh and to
     * loadedPageIndex + 1 by load-more.
     */
    private int pageIndex = 1;
    /**
     * Last page whose reply succeeded. 0 until the first page has loaded.
     */
    private int loadedPageIndex = 0;

    /**
     * Read from the "source" extra; the value "CommonParamActivity" switches both the request and
     * the row-click target.
     */
    private String source;

    private String id;

    //是否根据名称搜索常用的组套，true为搜素常用的组套，false为搜素项目
    private boolean searchByOrder = false;


    /**
     * Receives request results. what 0 means the request failed; what 1 (the value passed to
     * request) carries the JSON body. Both paths stop the refresh and load-more spinners.
     */
    private Handler handler = new Handler(){
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0://错误
                    ToastUtils.showNetError();
                    refreshLayout.setLoading(false);
                    refreshLayout.setRefreshing(false);
                    break;
                case 1:
                    // The TypeToken keeps the generic type, so Gson can build the nested
                    // List<ProjectQuery> inside CommentData.
                    Type ajaxDataType=new TypeToken<CommentData<List<ProjectQuery>>>(){}.getType();
                    CommentData<List<ProjectQuery>> userData=new Gson().fromJson(msg.obj.toString(),ajaxDataType);
                    if(userData.isSuccess()){
                        // Recorded only on success, so a failed page leaves it unchanged for
                        // loadNextPage.
                        loadedPageIndex = pageIndex;
                        //列表数据为空，表示重新刷新数据，需要清空主列表数据
                        if(displayList.size()==0){
                            dataList.clear();
                        }
                        // For example, after page 1 gave 20 rows and page 2 gave 7, dataList holds
                        // 27 rows and displayList is rebuilt to the same 27.
                        dataList.addAll(userData.getData());
                        displayList.clear();
                        displayList.addAll(dataList);
                        adapter.notifyDataSetChanged();
                        // A page shorter than page_size means there are no more pages. 7 rows sets
                        // no-data, while exactly 20 leaves load-more on even if the next page
                        // turns out empty.
                        if(userData.getData().size()<20)
                            refreshLayout.setNoData(true);
                    }else{
                        // A failed reply leaves dataList and loadedPageIndex unchanged.
                        ToastUtils.showToast(userData.getMessage(), 1000);
                    }
                    refreshLayout.setLoading(false);
                    refreshLayout.setRefreshing(false);
                    break;
            }
        };
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        rootView= LayoutInflater.from(this).inflate(R.layout.add_doctorprescription_activity, null);
        setContentView(rootView);
        initViews();
        bindListeners();
        initData();
    }

    private void bindListeners(){
        searchInput.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the key-down of Enter starts a search, so the key-up does not send a second
                // request; returning false leaves the event unconsumed.
                if(keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN){
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    // A new query starts at page 1 with an empty displayList, so the reply
                    // replaces the old rows instead of being appended to them.
                    pageIndex = 1;
                    displayList.clear();
                    // Clears the no-data state that a short page of the previous query may have
                    // set.
                    refreshLayout.setNoData(false);
                    search();
                }
                return false;
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Order-set mode opens the settings screen with the row's viewOrderId; item mode
                // opens the detail screen with the itemId and flag true. Both pass type.
                if(source.equals("CommonParamActivity")){
                    Map<String, Object> map=new HashMap<>();
                    map.put("type", type);
                    map.put("id", dataList.get(position).getViewOrderId());
                    IntentUtils.startActivityWithParams(ProjectQueryActivity.this, DoctorPrescriptionDetailSettingActivity.class, false, map);
                }else{
                    Map<String, Object> map=new HashMap<>();
                    map.put("type", type);
                    map.put("id", dataList.get(position).getItemId());
                    map.put("flag", true);
                    IntentUtils.startActivityWithParams(ProjectQueryActivity.this, DoctorPrescriptionDetailActivity.class, false, map);
                }
            }
        });
        refreshLayout.setColorScheme(R.color.color_blue, R.color.color_blue,
                R.color.color_blue, R.color.color_blue);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The reload runs 1000 ms after the pull while the spinner keeps showing; the
                // handler stops the spinner when the reply or error arrives.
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
                // Load-more is likewise delayed 1000 ms before loadNextPage runs.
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
     * Reads the search box at send time, so refresh and load-more use whatever text is there now,
     * even if it was edited without pressing Enter.
     */
    private void search(){
        if(searchByOrder)
            requestOrderList(searchInput.getText().toString());
        else
            requestItemList(searchInput.getText().toString());
    }

    private void loadNextPage(){
        // Follows the last page that loaded, so a failed page is asked for again. The reply is
        // appended to the rows shown, also after a search or refresh that failed.
        pageIndex = loadedPageIndex + 1;
        // The copy makes displayList non-empty whenever rows exist, so the handler appends. With
        // no rows yet, the reply replaces the empty list either way.
        displayList.clear();
        displayList.addAll(dataList);
        search();
    }

    private void refreshList(){
        // Same reset as the Enter key: page 1, empty displayList, no-data cleared.
        pageIndex = 1;
        displayList.clear();
        refreshLayout.setNoData(false);
        search();
    }

    /**检索项目数据
     * **/
    private void requestItemList(String itemName){
        // Item search sends itemName, typeId, page_index and page_size, and asks for reply code 1
        // to the handler.
        RequestParams params=new RequestParams("https://api.clinic.example/wenzhen-api/v1/view/viewComOrder/itemList");
        params.addBodyParameter("itemName", itemName);
        params.addBodyParameter("typeId", type);
        params.addBodyParameter("page_index", String.valueOf(pageIndex));
        params.addBodyParameter("page_size", String.valueOf(20));
        HttpRequestUtils.request(HttpMethod.GET, handler, params, 1,true,null);
    }

    /**检索常用组套数据
     * **/
    private void requestOrderList(String orderName){
        // Order-set search uses the same paging parameters as requestItemList, with orderName in
        // place of itemName.
        RequestParams params=new RequestParams("https://api.clinic.example/wenzhen-api/v1/view/viewComOrder/list");
        params.addBodyParameter("typeId", type);
        params.addBodyParameter("orderName", orderName);
        params.addBodyParameter("page_index", String.valueOf(pageIndex));
        params.addBodyParameter("page_size", String.valueOf(20));
        HttpRequestUtils.request(HttpMethod.GET, handler, params, 1,true,null);
    }

    private void initData(){
        // Both extras are required: toString is called on them, so a missing "source" or "type"
        // throws here.
        source = getIntent().getSerializableExtra("source").toString();
        type = getIntent().getSerializableExtra("type").toString();
        headView.setVisibilityHead(View.VISIBLE,View.GONE,View.GONE,View.GONE,View.VISIBLE,View.GONE);
        headView.setImageOnClickListenerLeft(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ProjectQueryActivity.this.finish();
            }
        });
        dataList = new ArrayList<>();
        displayList = new ArrayList<>();
        // dataList and displayList must exist before the first search, because the handler reads
        // both.
        adapter = new ProjectQueryAdapter(dataList,this);
        listView.setAdapter(adapter);
        // The mode is picked once here; searchByOrder is not changed afterward.
        if(source.equals("CommonParamActivity")){//常用组套设置
            headView.setTextCenter("搜索常用组套");
            searchByOrder = true;
        }else{
            headView.setTextCenter("选择项目");
            id = (String) getIntent().getSerializableExtra("id");
        }
        // The first request uses the search box contents at creation, page 1, with both lists
        // empty.
        search();
    }


    private void initViews() {
        headView = (AppHeadView) findViewById(R.id.headview);

        listView = (ListView) findViewById(R.id.lv_data);

        searchInput = (EditText) findViewById(R.id.edt_search);

        refreshLayout = (RefreshLayout) findViewById(R.id.swipe_layout);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A 200 result from the opened detail screen ends this screen too, returning that screen's
        // "data" bundle with the same code. Other result codes leave this screen open; data must
        // be non-null for code 200.
        if(resultCode == 200){
            Intent intent = new Intent();
            intent.putExtra("data", data.getBundleExtra("data"));
            setResult(200,intent);
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
        }
    }
}
