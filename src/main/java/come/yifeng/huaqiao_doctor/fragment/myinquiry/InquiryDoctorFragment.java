/*
 * Shows a paged list of doctors for one inquiry (argument "inquiryId") and sends a consult request
 * to the doctor the user taps. onCreateView builds a fresh list and adapter and loads page 1;
 * pull-to-refresh reloads page 1, and the load-more callback asks for the page after the last one
 * that loaded. Each request replies through the one handler, keyed by code: 1 for a list page,
 * CONSULT_CODE for the consult, and 0 treated as a network failure that resets every indicator. A
 * successful consult broadcasts "consult_refresh_action" and finishes the host activity.
 */
package come.yifeng.huaqiao_doctor.fragment.myinquiry;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import come.yifeng.huaqiao_doctor.R;
import come.yifeng.huaqiao_doctor.adapter4.DoctorListAdapter;
import come.yifeng.huaqiao_doctor.dialog.DialogFactory;
import come.yifeng.huaqiao_doctor.fragment.BaseFragment;
import come.yifeng.huaqiao_doctor.model.CommentData;
import come.yifeng.huaqiao_doctor.model.InquiryDoctorList;
import come.yifeng.huaqiao_doctor.utils.ApiUrls;
import come.yifeng.huaqiao_doctor.utils.HttpRequestUtils;
import come.yifeng.huaqiao_doctor.utils.PreferenceHelper;
import come.yifeng.huaqiao_doctor.utils.ToastUtils;
import come.yifeng.huaqiao_doctor.widget.RefreshLayout;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;

/**
 * 咨询医生列表（咨询选择的医生页）：与 InquiryDoctorActivity 相同的列表和咨询提交，参数 "inquiryId" 为问诊单id
 */
public class InquiryDoctorFragment extends BaseFragment {
    private static final int CONSULT_CODE = 200;
    private View rootView;
    private ListView listView;
    private RefreshLayout refreshLayout;
    private List<InquiryDoctorList> doctorList;
    private DoctorListAdapter adapter;
    /**
     * Page asked for by the next request; 1 on refresh, otherwise set by the load-more callback.
     */
    private int pageIndex = 1;
    // Last page whose reply succeeded; 0 until the first page has loaded.
    private int loadedPageIndex = 0;
    private String inquiryId;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept and reused when the view is created again, but initList below
        // still replaces the list and adapter each time.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.inquirydoctor_fragment, container, false);
        }
        // The fragment must be given arguments, or getArguments() returns null here.
        inquiryId = getArguments().getString("inquiryId");
        listView = (ListView) rootView.findViewById(R.id.lv_manager);
        refreshLayout = (RefreshLayout) rootView.findViewById(R.id.swipe_layout);
        initList();
        refresh();
        return rootView;
    }

    private void initList() {
        doctorList = new ArrayList<>();
        loadedPageIndex = 0;
        adapter = new DoctorListAdapter(getActivity(), doctorList);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                // The dialog's layout must hold tv_sure and edt_info, both used below.
                final Dialog dialog = DialogFactory.showApplyJoinDialog(getActivity(), "", "", PreferenceHelper.getString("userId"));
                TextView textView = (TextView) dialog.findViewById(R.id.tv_sure);
                textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The dialog is dismissed before its text is read; its views still hold
                        // what was typed.
                        dialog.dismiss();
                        showProgress(R.string.loading_up);
                        EditText editText = (EditText) dialog.findViewById(R.id.edt_info);
                        sendConsult(doctorList.get(position).getUserId(), editText.getText().toString());
                    }
                });
                dialog.show();
            }
        });
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refresh();
            }
        });
        refreshLayout.setOnLoadListener(new RefreshLayout.OnLoadListener() {
            @Override
            public void onLoad() {
                // Follows the last page that loaded, so after a refresh that failed it asks for
                // the page after the rows shown.
                pageIndex = loadedPageIndex + 1;
                requestDoctorList();
            }
        });
    }

    private void refresh() {
        pageIndex = 1;
        // Clears the end-of-list flag so loading more works again after a refresh.
        refreshLayout.setNoData(false);
        requestDoctorList();
    }

    private void requestDoctorList() {
        RequestParams params = new RequestParams("https://api.clinic.example/wenzhen-api/v1/doctor/list");
        params.addBodyParameter("search", "");
        params.addBodyParameter("page_index", String.valueOf(pageIndex));
        // Page size 20; the handler compares the reply's row count with this same number to detect
        // the last page.
        params.addBodyParameter("page_size", String.valueOf(20));
        params.addBodyParameter("filter.searchType", "DoctorConsult");
        params.addBodyParameter("filter.searchId", inquiryId);//问诊单id
        // Request code 1 routes the reply to case 1 of the handler.
        HttpRequestUtils.request(HttpMethod.GET, handler, params, 1, true, null);
    }

    //咨询提交
    private void sendConsult(String doctorId, String desc) {
        RequestParams params = new RequestParams(ApiUrls.inquiryConsultPathUrl(inquiryId));
        params.addBodyParameter("doctorId", doctorId);
        params.addBodyParameter("inviteInfo", desc);
        params.addBodyParameter("doctorConsultType", "DoctorConsult");
        // Routes the reply to the CONSULT_CODE case, which dismisses the progress shown at the
        // tap.
        HttpRequestUtils.request(HttpMethod.POST, handler, params, CONSULT_CODE, true, null);
    }

    /**
     * The no-argument Handler binds to the looper of the thread that creates the fragment, and
     * every reply of this screen is handled there.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    // Failure resets both the consult progress and the list indicators, whichever
                    // request failed.
                    dismissProgress();
                    ToastUtils.showNetError();
                    refreshLayout.setRefreshing(false);
                    refreshLayout.setLoading(false);
                    break;
                case 1: {
                    // The anonymous TypeToken keeps the full generic type, so Gson builds
                    // InquiryDoctorList objects inside the list rather than plain maps.
                    Type type = new TypeToken<CommentData<List<InquiryDoctorList>>>() {
                    }.getType();
                    CommentData<List<InquiryDoctorList>> doctorLists = new Gson().fromJson(msg.obj.toString(), type);
                    if (doctorLists.isSuccess()) {
                        // Recorded only on success: when pages 1 and 2 loaded and page 3 fails,
                        // this stays 2 and the next load asks for page 3 again.
                        loadedPageIndex = pageIndex;
                        // The old rows are cleared only once page 1 has succeeded, so a failed
                        // refresh leaves the shown list in place.
                        if (pageIndex == 1) {//首次加载时先清空列表
                            doctorList.clear();
                        }
                        if (doctorLists.getData() != null && doctorLists.getData().size() > 0) {
                            doctorList.addAll(doctorLists.getData());
                        } else if (pageIndex > 1) {
                            // An empty later page means the end: a toast, and the check below sets
                            // the no-data flag.
                            ToastUtils.showToastResource(R.string.not_anymore, 1000);
                        }
                        // A short page ends loading: with 45 doctors, pages hold 20, 20 and 5
                        // rows, and the third sets no-data; with exactly 40, a third, empty page
                        // is asked for before it is set.
                        if (doctorLists.getData() == null || doctorLists.getData().size() < 20) {
                            refreshLayout.setNoData(true);
                        }
                        adapter.notifyDataSetChanged();
                    } else {
                        ToastUtils.showMessage(doctorLists.getMessage());
                    }
                    // Both indicators stop whether or not the reply succeeded.
                    refreshLayout.setRefreshing(false);
                    refreshLayout.setLoading(false);
                    break;
                }
                case CONSULT_CODE: {
                    dismissProgress();
                    CommentData consultSuccess = new Gson().fromJson(msg.obj.toString(), CommentData.class);
                    // The reply is parsed first; when the fragment is no longer attached, nothing
                    // else happens.
                    if (getActivity() == null) {
                        break;
                    }
                    if (consultSuccess.isSuccess()) {
                        // Screens registered for this action get the broadcast before this
                        // screen's activity closes.
                        getActivity().sendBroadcast(new Intent("consult_refresh_action"));
                        getActivity().finish();
                        ToastUtils.showToast("咨询发起成功，请等待对方回复", 1000);
                    } else {
                        ToastUtils.showToast(consultSuccess.getMessage(), 1000);
                    }
                    break;
                }
            }
        }
    };
}
