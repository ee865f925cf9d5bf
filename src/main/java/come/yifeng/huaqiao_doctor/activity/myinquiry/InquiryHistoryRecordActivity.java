/*
 * Lists a user's past inquiries in pages of 20, fetched by GET with the userId from the intent.
 * Pull-to-refresh reloads page one, and a load-more gesture fetches the next page. Both gestures
 * wait one second, then set the page state and call requestList, whose reply reaches the handler
 * with what value 1. records backs the adapter, while pageRecords tells the handler whether to
 * replace or append: empty means a fresh first page, non-empty means append.
 */
package come.yifeng.huaqiao_doctor.activity.myinquiry;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import come.yifeng.huaqiao_doctor.R;
import come.yifeng.huaqiao_doctor.adapter.InquiryHistoryAdapter;
import come.yifeng.huaqiao_doctor.activity.BaseActivity;
import come.yifeng.huaqiao_doctor.model.CommentData;
import come.yifeng.huaqiao_doctor.model.ManagerInquiryList;
import come.yifeng.huaqiao_doctor.utils.HttpRequestUtils;
import come.yifeng.huaqiao_doctor.utils.ApiUrls;
import come.yifeng.huaqiao_doctor.utils.ToastUtils;
import come.yifeng.huaqiao_doctor.widget.AppHeadView;
import come.yifeng.huaqiao_doctor.widget.RefreshLayout;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;

public class InquiryHistoryRecordActivity extends BaseActivity{
    private InquiryHistoryAdapter adapter;
    private AppHeadView headView;
    private ListView listView;
    /**
     * The page sent in the next request. refresh and loadNextPage set it before each call.
     */
    private int pageIndex=1;
    // Last page whose reply succeeded; 0 until the first page has loaded.
    private int loadedPageIndex=0;
    private String userId;
    /**
     * The rows shown. The adapter holds this same list, so it is changed in place and followed by
     * notifyDataSetChanged.
     */
    private List<ManagerInquiryList> records;
    /**
     * A snapshot of the rows taken before a request. Its size when the reply arrives selects
     * replace (0) or append.
     */
    private List<ManagerInquiryList> pageRecords;
    private RefreshLayout refreshLayout;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.message_patient_fragment);
        initViews();
        initData();
        initExtra();
    }

    private void initExtra() {
    }

    private void initData() {
        // The userId extra is required, since toString is called on it directly.
        userId = getIntent().getSerializableExtra("userId").toString();
        records = new ArrayList<>();
        pageRecords = new ArrayList<>();

        headView.setVisibilityHead(0, 8, 0, 0, 0, 8);
        headView.setImageOnClickListenerLeft(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        headView.setTextCenter("历史问诊记录");
        adapter = new InquiryHistoryAdapter(records,this);
        listView.setAdapter(adapter);
        refreshLayout.setColorScheme(R.color.color_blue, R.color.color_blue, R.color.color_blue, R.color.color_blue);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The one-second delay runs refresh on the UI thread through the layout's post
                // queue.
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

        // Initial load: pageIndex is 1 and pageRecords is empty, so the reply fills records from
        // scratch.
        requestList();
    }
    private void loadNextPage() {
        // Follows the last page that loaded, so a failed page is asked for again. The reply is
        // appended to the rows shown, also after a refresh that failed.
        pageIndex = loadedPageIndex + 1;
        // Copying the shown rows makes pageRecords non-empty, which the handler reads as append.
        // Example: with 20 rows shown, page 2 returning 5 rows gives 25 rows and marks that there
        // is no more data.
        pageRecords.clear();
        pageRecords.addAll(records);
        requestList();
    }

    private void refresh() {
        pageIndex = 1;
        pageRecords.clear();
        // Clearing the no-data mark lets load-more work again after an earlier short page.
        refreshLayout.setNoData(false);
        requestList();
    }


    private void initViews(){
        headView= (AppHeadView) findViewById(R.id.headview);
        refreshLayout = ((RefreshLayout) findViewById(R.id.swipe_layout));
        listView = (ListView) findViewById(R.id.lv_message);
    }


    private void requestList() {
        RequestParams params = new RequestParams(ApiUrls.doctorInquiryListUrl(userId));
        params.addBodyParameter("page_index", String.valueOf(pageIndex));
        // The page size of 20 must match the threshold the handler uses to detect the last page.
        params.addBodyParameter("page_size", String.valueOf(20));
        // The reply arrives with what 1 on success. The handler treats 0 as a network failure.
        HttpRequestUtils.request(HttpMethod.GET, handler, params, 1, true, null);
    }


    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0://失败
                    ToastUtils.showNetError();
                    // Both indicators are stopped because the failed request could have come from
                    // either gesture.
                    refreshLayout.setRefreshing(false);
                    refreshLayout.setLoading(false);
                    break;
                case 1:
                    Type type1 = new TypeToken<CommentData<List<ManagerInquiryList>>>() {
                    }.getType();
                    CommentData<List<ManagerInquiryList>> data1 = new Gson().fromJson(msg.obj.toString(), type1);

                    if (data1.isSuccess()) {
                        // Only a successful reply advances loadedPageIndex.
                        loadedPageIndex = pageIndex;
                        // Empty pageRecords means the request was a first-page load (initial or
                        // refresh), so the old rows are replaced.
                        if (pageRecords.size() == 0) {
                            records.clear();
                        }
                        records.addAll(data1.getData());
                        // pageRecords is resynced with the displayed rows after each success.
                        pageRecords.clear();
                        pageRecords.addAll(records);
                        adapter.notifyDataSetChanged();

                        // A page shorter than 20 rows is the last one. For example, 7 returned
                        // rows disable further load-more until a refresh.
                        if (data1.getData().size() < 20) {
                            refreshLayout.setNoData(true);
                        }
                    } else {
                        // A server-side failure leaves the shown rows and page state unchanged and
                        // only shows the server message.
                        ToastUtils.showToast(data1.getMessage(), 1000);
                    }
                    refreshLayout.setRefreshing(false);
                    refreshLayout.setLoading(false);
                    break;
            }
        }
    };
}
