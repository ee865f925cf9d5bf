/*
 * Shows a paged, searchable list of doctors for one inquiry and lets the user send that inquiry to
 * a chosen doctor. initList wires pull-to-refresh, load-more and search to refresh() and
 * loadMore(), which set pageIndex and call requestDoctorList(). The reply comes back to handler
 * under what 1, which appends rows to doctorList, the list the adapter was built with. Tapping a
 * row opens a dialog whose confirm button posts the consult through sendConsult(); on success
 * handler's CONSULT_CODE branch broadcasts a refresh and closes the screen. pageIndex and
 * loadedPageIndex are shared between the request methods and handler, so loadMore() always builds
 * on the last page that succeeded.
 */
package come.yifeng.huaqiao_doctor.fragment.myinquiry;

import android.annotation.SuppressLint;
import android.app.Dialog;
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
import come.yifeng.huaqiao_doctor.adapter4.DoctorListAdapter;
import come.yifeng.huaqiao_doctor.activity.BaseFragmentActivity;
import come.yifeng.huaqiao_doctor.dialog.DialogFactory;
import come.yifeng.huaqiao_doctor.inquirychat.AdvisoryChatActivity;
import come.yifeng.huaqiao_doctor.model.CommentData;
import come.yifeng.huaqiao_doctor.model.InquiryDoctorList;
import come.yifeng.huaqiao_doctor.utils.ActivityRegistry;
import come.yifeng.huaqiao_doctor.utils.ApiUrls;
import come.yifeng.huaqiao_doctor.utils.HttpRequestUtils;
import come.yifeng.huaqiao_doctor.utils.PreferenceHelper;
import come.yifeng.huaqiao_doctor.utils.ToastUtils;
import come.yifeng.huaqiao_doctor.widget.AppHeadView;
import come.yifeng.huaqiao_doctor.widget.RefreshLayout;
import come.yifeng.huaqiao_doctor.widget.SeachHeadView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;

/**
 * 咨询医生列表
 */
@SuppressLint("ValidFragment")
public class InquiryDoctorActivity extends BaseFragmentActivity {

    /**
     * Request code for the consult POST. handler uses it as msg.what to tell the consult reply
     * apart from the list reply, which uses 1.
     */
    private static final int CONSULT_CODE = 200;
    private AppHeadView headView;
    private SeachHeadView searchHead;
    private ListView listView;
    /**
     * Rows backing the adapter. Rows are appended page by page and cleared on refresh.
     */
    private List<InquiryDoctorList> doctorList;
    /**
     * Copy of doctorList, made after each non-empty page. While it is empty, handler treats the
     * next page as the first one and clears doctorList before adding to it.
     */
    private List<InquiryDoctorList> displayList;
    private DoctorListAdapter adapter;
    private RefreshLayout refreshLayout;
    /**
     * One-based page number; refresh() resets it to 1 and loadMore() sets it to the page after
     * the last one loaded before requesting.
     */
    private int pageIndex = 1;
    /**
     * Last page whose reply succeeded. 0 until the first page has loaded.
     */
    private int loadedPageIndex = 0;
    private String inquiryId;
    /**
     * Sent as the search parameter on every list request. It stays empty until the search bar
     * submits text, and it is kept across refresh and load more.
     */
    private String searchKeyword = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search_activity);
        // The "inquiryId" extra must be present: a missing extra gives null, and toString() then
        // throws NullPointerException.
        inquiryId = getIntent().getSerializableExtra("inquiryId").toString();
        initHeadView();
        initViews();
        initList();
        ActivityRegistry.register(AdvisoryChatActivity.class.getName());
    }

    private void initHeadView() {
        headView = (AppHeadView) findViewById(R.id.headview);
        headView.setVisibilityHead(View.VISIBLE, View.GONE, View.GONE,
                View.GONE, View.VISIBLE, View.GONE);
        headView.setImageOnClickListenerLeft(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        headView.setTextCenter("咨询医生");
    }

    private void initViews() {
        listView = (ListView) findViewById(R.id.lv_data);
        refreshLayout = (RefreshLayout) findViewById(R.id.swipe_layout);
        searchHead = (SeachHeadView) findViewById(R.id.search_headview);
    }

    private void initList() {
        doctorList = new ArrayList<>();
        displayList = new ArrayList<>();
        adapter = new DoctorListAdapter(this, doctorList);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                // The dialog is built on each tap. position is captured final so the confirm
                // handler reads the row that was tapped, looked up in doctorList at the moment of
                // confirming.
                final Dialog dialog = DialogFactory.showApplyJoinDialog(InquiryDoctorActivity.this, "", "", PreferenceHelper.getString("userId"));
                TextView textView = (TextView) dialog.findViewById(R.id.tv_sure);
                textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        // The loading indicator shown here is closed by handler, which calls
                        // dismiss() after every message.
                        show(R.string.loading_up);
                        EditText editText = (EditText) dialog.findViewById(R.id.edt_info);
                        // The typed text is sent as the invitation message; an empty field is sent
                        // as an empty string.
                        sendConsult(inquiryId, doctorList.get(position).getUserId(), editText.getText().toString());
                    }
                });
                dialog.show();
            }
        });

        refreshLayout
                .setColorScheme(R.color.color_blue, R.color.color_blue, R.color.color_blue,
                        R.color.color_blue);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                // Both listeners wait 1000 ms before requesting, so the spinner shows for at least
                // that long before the network call starts.
                refreshLayout
                        .postDelayed(new Runnable() {

                            @Override
                            public void run() {
                                refresh();
                            }
                        }, 1000);
            }
        });
        refreshLayout
                .setOnLoadListener(new RefreshLayout.OnLoadListener() {

                    @Override
                    public void onLoad() {
                        refreshLayout
                                .postDelayed(new Runnable() {

                                    @Override
                                    public void run() {
                                        loadMore();
                                    }
                                }, 1000);
                    }
                });

        searchHead
                .setOnClickSeach(new SeachHeadView.OnClickSeachLinstener() {

                    @Override
                    public void OnClickSeach(String str) {
                        // The keyword is stored before refresh() so that page 1 and every later
                        // page use it.
                        searchKeyword = str;
                        show(R.string.loading_, false);
                        refresh();
                    }
                });

        // Initial load, run once the adapter and all listeners exist.
        refresh();
    }

    private void loadMore() {
        // Follows the last page that loaded, so a failed page is asked for again.
        pageIndex = loadedPageIndex + 1;
        requestDoctorList();
    }

    private void refresh() {
        // Clearing both lists and notifying the adapter empties the screen at once. An empty
        // displayList also tells handler that the next reply is a first page. loadedPageIndex
        // keeps its value until a reply succeeds.
        pageIndex = 1;
        displayList.clear();
        doctorList.clear();
        adapter.notifyDataSetChanged();
        // Re-enables load more, which a short last page had switched off.
        refreshLayout.setNoData(false);
        requestDoctorList();
    }

    private void requestDoctorList() {
        String url = "https://api.clinic.example/wenzhen-api/v1/doctor/list";
        RequestParams params = new RequestParams(url);
        params.addBodyParameter("search", searchKeyword);
        params.addBodyParameter("page_index", String.valueOf(pageIndex));
        // The page size 20 must match the < 20 test in handler that marks the last page.
        params.addBodyParameter("page_size", String.valueOf(20));
        params.addBodyParameter("filter.searchType", "DoctorConsult");
        params.addBodyParameter("filter.searchId", inquiryId);//问诊单id
        // The result reaches handler with msg.what 1.
        HttpRequestUtils.request(HttpMethod.GET, handler, params, 1, true, null);
    }

    //咨询提交
    private void sendConsult(String inquiryId, String doctorId, String desc) {
        // The inquiry id goes into the URL path; doctorId names the chosen doctor.
        String url = ApiUrls.inquiryConsultPathUrl(inquiryId);
        RequestParams params = new RequestParams(url);
        params.addBodyParameter("doctorId", doctorId);
        params.addBodyParameter("inviteInfo", desc);
        params.addBodyParameter("doctorConsultType", "DoctorConsult");
        HttpRequestUtils.request(HttpMethod.POST, handler, params, CONSULT_CODE, true, null);
    }

    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {

            super.handleMessage(msg);
            // 0 is handled as a network failure for either request; 1 is the list reply and
            // CONSULT_CODE the consult reply.
            switch (msg.what) {
                case 0:
                    dismiss();
                    ToastUtils.showNetError();
                    // Both spinners are stopped, since a failure can follow either a refresh or a
                    // load more.
                    refreshLayout.setRefreshing(false);
                    refreshLayout.setLoading(false);
                    break;
                case 1: {
                    Type type = new TypeToken<CommentData<List<InquiryDoctorList>>>(){}.getType();
                    CommentData<List<InquiryDoctorList>> doctorLists = new Gson().fromJson(msg.obj.toString(), type);
                    if(doctorLists.isSuccess()) {
                        // Recorded only on success, so loadMore() asks again for a page whose
                        // reply failed.
                        loadedPageIndex = pageIndex;
                        if (doctorLists.getData() != null && doctorLists.getData().size() > 0) {
                            if (displayList.size() == 0) {//首次加载时先清空列表
                                doctorList.clear();
                            }
                            doctorList.addAll(doctorLists.getData());
                            displayList.clear();
                            displayList.addAll(doctorList);
                            // A short page is taken as the last one. With 45 doctors the pages
                            // hold 20, 20 and 5, and the third reply sets no-data so load more
                            // stops.
                            if (doctorLists.getData().size() < 20) {
                                refreshLayout.setNoData(true);
                            }
                        } else {
                            // Empty or null data leaves the list as it was and only shows a toast.
                            ToastUtils.showToastResource(R.string.not_anymore, 1000);
                        }
                        adapter.notifyDataSetChanged();
                    } else {
                        ToastUtils.showMessage(doctorLists.getMessage());
                    }
                    refreshLayout.setRefreshing(false);
                    refreshLayout.setLoading(false);
                    break;
                }
                case CONSULT_CODE: {
                    dismiss();
                    Type type = new TypeToken<CommentData>(){}.getType();
                    CommentData consultSuccess = new Gson().fromJson(msg.obj.toString(), type);
                    if(consultSuccess.isSuccess()) {
                        // The broadcast lets screens listening for this action reload before this
                        // one closes.
                        sendBroadcast(new Intent("consult_refresh_action"));
                        InquiryDoctorActivity.this.finish();
                        ToastUtils.showToast("咨询发起成功，请等待对方回复", 1000);
                    } else {
                        ToastUtils.showToast(consultSuccess.getMessage(), 1000);
                    }
                    break;
                }
            }
            // Runs after every branch, including unknown what values, so the loading dialog is
            // closed whatever message arrives.
            dismiss();
        }

        ;
    };


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result code of 1 from a child activity also closes this list.
        if (resultCode == 1) {
            InquiryDoctorActivity.this.finish();
        }
    }
}
