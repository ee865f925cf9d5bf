/*
 * Shows a paged list of doctor teams inside a fragment and lets the user send an inquiry to a
 * chosen team. onCreateView reads the inquiry id from the arguments, builds the list and calls
 * refresh(). refresh() and loadMore() set pageIndex and decide whether filteredTeams is empty,
 * then call requestTeamList(), whose reply reaches handler under what 1. handler uses an empty
 * filteredTeams to decide whether to replace teamList or append to it. Confirming the dialog on a
 * row posts a consult through sendConsult(), and on success handler opens the chat screen with ids
 * taken from the reply.
 */
package come.yifeng.huaqiao_doctor.fragment.myinquiry;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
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
import come.yifeng.huaqiao_doctor.adapter4.TeamListAdapter;
import come.yifeng.huaqiao_doctor.dialog.DialogFactory;
import come.yifeng.huaqiao_doctor.fragment.BaseFragment;
import come.yifeng.huaqiao_doctor.inquirychat.AdvisoryChatActivity;
import come.yifeng.huaqiao_doctor.model.CommentData;
import come.yifeng.huaqiao_doctor.model.ConsultSuccess;
import come.yifeng.huaqiao_doctor.model.TeamCreate;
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
 * 咨询团队列表
 */
@SuppressLint("ValidFragment")
public class TeamInquiryFragment extends BaseFragment {
    /**
     * Request code of the consult POST, used as msg.what to set its reply apart from the team list
     * reply under 1.
     */
    private static final int CONSULT_CODE = 200;
    /**
     * Kept across calls so the layout is inflated once for the fragment's lifetime.
     */
    private View rootView;
    private ListView listView;
    private RefreshLayout refreshLayout;
    /**
     * Rows backing the adapter. They are replaced on a first page and appended to on later pages.
     */
    private List<TeamCreate> teamList;
    /**
     * When empty, the next team page counts as the first page.
     */
    private List<TeamCreate> filteredTeams ;
    private TeamListAdapter adapter;
    private int pageIndex = 1;
    // Last page whose reply succeeded; 0 until the first page has loaded.
    private int loadedPageIndex = 0;
    private String inquiryId;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated only once, but the lists, adapter and listeners are rebuilt and the
        // first page is requested again on every call.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.inquirydoctor_fragment, container, false);
        }
        // The arguments must hold "inquiryId"; if there are no arguments, getArguments() returns
        // null and this line throws.
        inquiryId=getArguments().getString("inquiryId");
        initViews();
        initList();
        // The initial load goes through refresh(), which starts again from the first page.
        refresh();
        return rootView;
    }

    private void initViews() {
        listView = (ListView) rootView.findViewById(R.id.lv_manager);
        refreshLayout = (RefreshLayout) rootView.findViewById(R.id.swipe_layout);
    }

    private void initList() {
        teamList = new ArrayList<>();
        filteredTeams = new ArrayList<>();
        // Reset together with the new lists so load more on the fresh list starts from page 1.
        loadedPageIndex = 0;
        adapter = new TeamListAdapter(getActivity(), teamList);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                // position is captured final so the confirm button reads the team that was tapped.
                final Dialog dialog = DialogFactory.showApplyJoinDialog(getActivity(), "", "", PreferenceHelper.getString("userId"));
                TextView textView = (TextView) dialog.findViewById(R.id.tv_sure);
                textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        EditText editText = (EditText) dialog.findViewById(R.id.edt_info);
                        // The team's id is sent in the doctorId parameter; the typed text,
                        // possibly empty, becomes the invitation message.
                        sendConsult(inquiryId, teamList.get(position).getId(), editText.getText().toString());
                        // The list stays disabled until the CONSULT_CODE response arrives, which
                        // blocks a second submission. Only that branch and the network failure
                        // branch re-enable it.
                        listView.setEnabled(false);
                    }
                });
                dialog.show();
            }
        });

        refreshLayout.setColorScheme(R.color.color_blue, R.color.color_blue, R.color.color_blue,
                        R.color.color_blue);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                // Refresh and load more each wait 1000 ms before calling refresh() or loadMore().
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
    }

    private void loadMore() {
        // Follows the last page that loaded, so a failed page is asked for again. The reply is
        // appended to the rows shown, also after a refresh that failed.
        pageIndex = loadedPageIndex + 1;
        // Copying teamList makes filteredTeams non-empty, so handler appends the page. If teamList
        // is empty, filteredTeams stays empty and the reply is handled as a first page.
        filteredTeams.clear();
        filteredTeams.addAll(teamList);
        requestTeamList();
    }

    /**
     * teamList is not cleared here; old rows stay visible until the handler clears them on the
     * first page.
     */
    private void refresh() {
        pageIndex = 1;
        // An empty filteredTeams tells handler to clear teamList before adding the reply.
        filteredTeams.clear();
        // Lifts the no-data state set after a short last page, so load more works again.
        refreshLayout.setNoData(false);
        requestTeamList();
    }

    public void requestTeamList() {
        String url = "https://api.clinic.example/doctor-team/v1/team/";
        RequestParams params = new RequestParams(url);
        params.addBodyParameter("page_index", String.valueOf(pageIndex));
        // The page size 20 must match the < 20 test in handler.
        params.addBodyParameter("page_size", String.valueOf(20));
        // No search or inquiry filter is sent; the reply comes back as msg.what 1.
        HttpRequestUtils.request(HttpMethod.GET, handler, params, 1, true, null);
    }
    //咨询提交
    private void sendConsult(String inquiryId, String doctorId, String desc) {
        String url = ApiUrls.inquiryConsultPathUrl(inquiryId);
        RequestParams params = new RequestParams(url);
        params.addBodyParameter("doctorId", doctorId);
        params.addBodyParameter("inviteInfo", desc);
        // Marks the consult as sent to a team rather than a single doctor.
        params.addBodyParameter("doctorConsultType", "TeamConsult");
        HttpRequestUtils.request(HttpMethod.POST, handler, params, CONSULT_CODE, true, null);
    }
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // 0 is handled as a network failure for either request; no loading dialog is
                // dismissed here.
                case 0:
                    ToastUtils.showNetError();
                    refreshLayout.setRefreshing(false);
                    refreshLayout.setLoading(false);
                    // Re-enabled here because a failed consult POST would otherwise leave the list
                    // disabled.
                    listView.setEnabled(true);
                    break;
                case 1:
                    // An empty body is ignored.
                    if (!TextUtils.isEmpty(msg.obj.toString())) {
                        Type type = new TypeToken<CommentData<List<TeamCreate>>>(){}.getType();
                        CommentData<List<TeamCreate>> teamCreates = new Gson().fromJson(msg.obj.toString(), type);
                        if(teamCreates.isSuccess()) {
                            // Recorded only on success, so loadMore() asks again for a page that
                            // failed.
                            loadedPageIndex = pageIndex;
                            List<TeamCreate> datas = teamCreates.getData();
                            if (filteredTeams.size() == 0) {//首次加载时先清空列表
                                // Clearing happens before the data check, so a first page with
                                // null or no teams leaves the list empty.
                                teamList.clear();
                                adapter.notifyDataSetChanged();
                            }
                            // On a later page, null or empty data changes nothing and shows no
                            // message.
                            if (datas != null ){
                                if(datas.size() > 0) {
                                    teamList.addAll(teamCreates.getData());
                                    filteredTeams.clear();
                                    filteredTeams.addAll(teamList);
                                    adapter.notifyDataSetChanged();
                                    // A page under 20 rows is taken as the last one. 45 teams
                                    // arrive as 20, 20 and 5, and the third reply sets no-data.
                                    if (teamCreates.getData().size()<20) {
                                        refreshLayout.setNoData(true);
                                    }
                                }
                            }
                        } else {
                            ToastUtils.showToast(teamCreates.getMessage(), 1000);
                        }
                    }
                    // Spinners stop after every list reply, including an empty body or a failed
                    // one.
                    refreshLayout.setRefreshing(false);
                    refreshLayout.setLoading(false);
                    break;
                case CONSULT_CODE: {
                    Type type = new TypeToken<CommentData<ConsultSuccess>>(){}.getType();
                    CommentData<ConsultSuccess> consultSuccess = new Gson().fromJson(msg.obj.toString(), type);
                    // Checked after parsing. When the fragment is detached the branch ends here
                    // and the list stays disabled.
                    if (getActivity() == null) {
                        break;
                    }
                    if(consultSuccess.isSuccess()) {
                        getActivity().sendBroadcast(new Intent("consult_refresh_action"));
                        ConsultSuccess suc=consultSuccess.getData();
                        // The chat screen receives ids from the reply's data, and the group id
                        // goes in the "userId" extra.
                        Intent i=new Intent(getActivity(),AdvisoryChatActivity.class);
                        i.putExtra("chat","6");
                        i.putExtra("userId", suc.getGroupId());
                        i.putExtra("inquiryId",suc.getInquiryId());
                        i.putExtra("consulationgId", suc.getId());
                        i.putExtra("createUserId", suc.getDoctorUserId());
                        i.putExtra("doctorUserName",suc.getDoctorUserName());
                        startActivity(i);
                    } else {
                        ToastUtils.showToast(consultSuccess.getMessage(), 1000);
                    }
                    // Re-enabled after both success and failure, so another team can be chosen.
                    listView.setEnabled(true);
                    break;
                }
            }
        }

        ;
    };


}
