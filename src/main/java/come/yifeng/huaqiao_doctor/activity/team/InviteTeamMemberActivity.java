/*
 * Shows a searchable, paged list of doctors and lets the user check some of them to invite into a
 * team. requestList sends the page number, a page size of 20 and the search text, and the reply
 * comes back to the handler under message 1. The handler fills the doctors list, which the adapter
 * also displays, and copies it into doctorsCache; an empty doctorsCache tells the handler to
 * replace the rows rather than append to them. Search, pull-to-refresh and load-more differ only
 * in how they set pageIndex and doctorsCache before calling requestList. Tapping the header's
 * right text passes the checked ids and the team id to TeamSendInviteActivity, and result code 20
 * from that screen closes this one.
 */
package come.yifeng.huaqiao_doctor.activity.team;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import come.yifeng.huaqiao_doctor.R;
import come.yifeng.huaqiao_doctor.adapter.team.InquiryDoctorAdapter;
import come.yifeng.huaqiao_doctor.activity.BaseActivity;
import come.yifeng.huaqiao_doctor.model.CommentData;
import come.yifeng.huaqiao_doctor.model.InquiryDoctorList;
import come.yifeng.huaqiao_doctor.utils.HttpRequestUtils;
import come.yifeng.huaqiao_doctor.utils.ToastUtils;
import come.yifeng.huaqiao_doctor.widget.AppHeadView;
import come.yifeng.huaqiao_doctor.widget.RefreshLayout;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;

public class InviteTeamMemberActivity extends BaseActivity implements OnClickListener {


    private AppHeadView headView;
    private EditText searchEdit;
    private ListView listView;
    private RefreshLayout refreshLayout;
    private TextView searchButton;
    /**
     * doctors is the list object the adapter was built on, so it is changed in place and never
     * reassigned. doctorsCache mirrors it after each good reply, and whether it is empty decides
     * replace versus append in the handler.
     */
    private List<InquiryDoctorList> doctors, doctorsCache;
    private InquiryDoctorAdapter adapter;

    /**
     * Page number sent as page_index, starting at 1. loadNextPage sets it to the page after the
     * last one loaded, and refreshList resets it to 1.
     */
    private int pageIndex = 1;
    /**
     * Last page whose reply succeeded. 0 until the first page has loaded.
     */
    private int loadedPageIndex = 0;

    /**
     * Search text used by refresh and load-more. It changes only when the search button is tapped,
     * so text typed but not searched does not affect paging.
     */
    private String keyword = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.invite_teammember_activity);
        initViews();
        setupViews();
    }

    private void initViews() {
        headView = (AppHeadView) findViewById(R.id.headview);
        searchEdit = (EditText) findViewById(R.id.edt_search);
        listView = (ListView) findViewById(R.id.lv_manager);
        refreshLayout = (RefreshLayout) findViewById(R.id.swipe_layout);
        searchButton = (TextView) findViewById(R.id.tv_search);
    }

    private void setupViews() {
        headView.setVisibilityHead(View.VISIBLE, View.GONE, View.GONE, View.GONE, View.VISIBLE, View.VISIBLE);
        headView.setImageOnClickListenerLeft(new OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        headView.setTextCenter("邀请成员");
        headView.setTextRight("邀请");
        headView.setTextOnClickListenerRight(new OnClickListener() {
            @Override
            public void onClick(View v) {


                // getCheckedIds comes from the adapter, so the selection follows whatever rows the
                // adapter currently marks as checked.
                if (adapter.getCheckedIds().size() > 0) {

                    // A new list on each tap, so each checked doctor is sent once.
                    List<String> selectedIds = new ArrayList<String>(adapter.getCheckedIds());


                    Intent intent = new Intent(InviteTeamMemberActivity.this, TeamSendInviteActivity.class);
                    // The team id is not read here; it is forwarded unchanged from the intent that
                    // opened this screen.
                    intent.putExtra("teamId", getIntent().getStringExtra("teamId"));
                    intent.putExtra("doctorIdList", (Serializable) selectedIds);
                    // Request code 10 is not checked on return. onActivityResult looks only at the
                    // result code.
                    startActivityForResult(intent, 10);
                } else {
                    ToastUtils.showToast("请至少选中一个成员", 1000);
                }
            }
        });

        // These lists are created before the adapter because the adapter is handed doctors and
        // must share that same object with the handler.
        doctors = new ArrayList<>();
        doctorsCache = new ArrayList<>();

        if (adapter == null) {
            adapter = new InquiryDoctorAdapter(this, doctors);
            listView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }


        refreshLayout.setColorScheme(R.color.color_blue, R.color.color_blue,
                R.color.color_blue, R.color.color_blue);
        refreshLayout
                .setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        // The request waits 1000 ms after the gesture, and the refresh indicator
                        // stays visible until the handler stops it.
                        refreshLayout.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                refreshList(keyword);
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
                        loadNextPage(keyword);
                    }
                }, 1000);
            }
        });

        // The first load uses an empty search, the same value keyword starts with, so a later
        // refresh asks for the same unfiltered list.
        requestList("");


        searchButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new search starts again at page 1. Both lists are cleared, so the reply
                // replaces the rows, and setNoData(false) turns load-more back on after an earlier
                // last page.
                keyword = searchEdit.getText().toString();
                pageIndex = 1;
                refreshLayout.setNoData(false);
                doctors.clear();
                doctorsCache.clear();
                requestList(keyword);
            }
        });


    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == 20) {
            finish();
        }
    }

    private void loadNextPage(String keyword) {
        // Follows the last page that loaded, so a failed page is asked for again. The reply is
        // appended to the rows shown, also after a refresh that failed.
        pageIndex = loadedPageIndex + 1;
        // Copying the shown rows makes doctorsCache non-empty, so the handler appends. With no
        // rows shown the cache stays empty and the reply simply fills the list.
        doctorsCache.clear();
        doctorsCache.addAll(doctors);
        requestList(keyword);
    }

    /**
     * Only the cache is cleared, so the old rows stay on screen until the reply arrives. The
     * handler then clears doctors before adding page 1.
     */
    private void refreshList(String keyword) {
        pageIndex = 1;
        doctorsCache.clear();
        refreshLayout.setNoData(false);
        requestList(keyword);
    }

    private void requestList(String search) {
        RequestParams params = new RequestParams("https://api.doctorapp.example/doctor-team/v1/team/list");
        // page_size 20 must match the literal 20 in the handler. A page shorter than that is
        // treated as the last one.
        params.addBodyParameter("page_index", String.valueOf(pageIndex));
        params.addBodyParameter("page_size", String.valueOf(20));
        params.addBodyParameter("search", search);
        // Message code 1 routes the reply to case 1 of the handler below.
        HttpRequestUtils.request(HttpMethod.GET, handler, params, 1, true, null);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {


        }
    }


    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1: {

                    Type type = new TypeToken<CommentData<List<InquiryDoctorList>>>() {
                    }.getType();
                    CommentData<List<InquiryDoctorList>> comments = new Gson().fromJson(msg.obj.toString(), type);

                    // 判断返回结果，取回内容
                    if (comments.isSuccess()) {
                        // Recorded only on success, so loadNextPage retries a page whose request
                        // failed. For example, if page 3 fails, loadedPageIndex stays 2 and the
                        // next load-more asks for 3 again.
                        loadedPageIndex = pageIndex;

                        // Worked case: after a refresh the cache is empty, so 20 new rows replace
                        // the old ones. After a load-more the cache holds 20 rows, the next 20 are
                        // appended, and doctors and the cache both end at 40.
                        if (doctorsCache.size() == 0) doctors.clear();
                        doctors.addAll(comments.getData());
                        doctorsCache.clear();
                        doctorsCache.addAll(doctors);
                        if (adapter != null)
                            adapter.notifyDataSetChanged();
                        // For example, a reply of 13 rows marks the end, and the layout stops
                        // asking for more until a refresh or search clears the flag.
                        if (comments.getData().size() < 20) {
                            refreshLayout.setNoData(true);
                        }

                        // The toast appears only when the whole list is empty, not when just a
                        // later page is empty.
                        if (doctors.size() == 0)
                            ToastUtils.showToast("没有更多结果显示", 1000);

                    } else {
                        ToastUtils.showMessage(comments.getMessage());
                    }
                    // Both indicators are stopped whether the server reported success or not, so a
                    // failed reply does not leave a spinner running.
                    refreshLayout.setRefreshing(false);
                    refreshLayout.setLoading(false);
                    break;
                }

                case 0:
                    // A failed request only stops the indicators. The rows and page counters are
                    // left unchanged.
                    refreshLayout.setRefreshing(false);
                    refreshLayout.setLoading(false);
                    break;
            }
        }
    };

}
