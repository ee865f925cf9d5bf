/*
 * Lists the members of the team whose id is stored in preferences, and either authorizes one
 * tapped member or returns several checked ones, depending on the "source" extra. onCreate binds
 * views and listeners, then initData reads source, sets up the header and adapter, and fires the
 * member GET, whose reply arrives in the handler as what 1. displayMembers backs the adapter and
 * is refilled in place by that reply and by the search button, while allMembers keeps every loaded
 * member for searching. In source "2" a row tap POSTs the doctor id and the MSG_SUBMIT_MEMBER
 * reply opens ScheduleAccreditActivity. Otherwise the right header text copies the checked members
 * into AppConstants.cacheMapSecondary and finishes with RESULT_OK.
 */
package come.yifeng.huaqiao_doctor.activity.team;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import come.yifeng.huaqiao_doctor.R;
import come.yifeng.huaqiao_doctor.adapter3.TeamMemberAdapter;
import come.yifeng.huaqiao_doctor.activity.BaseActivity;
import come.yifeng.huaqiao_doctor.model.CommentData;
import come.yifeng.huaqiao_doctor.model.TeamMembers;
import come.yifeng.huaqiao_doctor.model.TeamSchedule;
import come.yifeng.huaqiao_doctor.utils.AppConstants;
import come.yifeng.huaqiao_doctor.utils.ApiUrls;
import come.yifeng.huaqiao_doctor.utils.CommonUtils;
import come.yifeng.huaqiao_doctor.utils.HttpRequestUtils;
import come.yifeng.huaqiao_doctor.utils.PreferenceHelper;
import come.yifeng.huaqiao_doctor.utils.ToastUtils;
import come.yifeng.huaqiao_doctor.widget.AppHeadView;
import come.yifeng.huaqiao_doctor.widget.RefreshLayout;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;

public class AddAccreditActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Built in initData with mode 0 when source is "2" and mode 1 otherwise; the submit listener
     * reads its getSelectedIds.
     */
    private TeamMemberAdapter adapter;
    private List<TeamMembers> allMembers;      //已加载的全部成员
    /**
     * The adapter holds this exact list, so after setAdapter it must be changed in place, never
     * reassigned.
     */
    private List<TeamMembers> displayMembers;  //当前列表中显示的成员
    private ListView memberListView;
    private AppHeadView headView;
    /**
     * Message code for the authorization POST, kept distinct from 1 (member load) so the handler
     * can tell the two replies apart.
     */
    private static final int MSG_SUBMIT_MEMBER = 200;
    private String source; //2->添加委托  其他->排班
    private RefreshLayout refreshLayout;
    private EditText searchEdit;
    private TextView searchButton;
    private LinearLayout linearLayout;


    /**
     * Created on the main thread at field initialization, so every reply is handled there. Each
     * reply is parsed from msg.obj's text into the CommentData wrapper.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    // A what 0 message is not requested by any call here; it only closes the
                    // loading dialog.
                    dismissLoading();
                    break;
                case 1:
                    // The dialog is only dismissed while the activity is still alive, but the
                    // reply is parsed and applied either way.
                    if (!isFinishing()) {
                        dismissLoading();
                    }
                    // The anonymous TypeToken subclass keeps the full generic type, so Gson builds
                    // TeamMembers objects rather than untyped maps.
                    Type t = new TypeToken<CommentData<List<TeamMembers>>>() {
                    }.getType();
                    CommentData<List<TeamMembers>> data =
                            new Gson().fromJson(msg.obj.toString(),t);
                    if (data.isSuccess()) {
                        displayMembers.clear();
                        displayMembers.addAll(data.getData());
                        // In authorization mode, the signed-in user (the "userId" preference) is
                        // taken out of the list before it is shown.
                        if(source.equals("2"))
                        {
                            for(int i = 0 ;i < displayMembers.size(); i++)
                            {
                                if(displayMembers.get(i).getId().equals(PreferenceHelper.getString("userId")))
                                {
                                    displayMembers.remove(i);
                                }
                            }
                        }
                        // allMembers is filled from the already trimmed list, so searches in mode
                        // "2" also leave the current user out. The list is appended to, and
                        // loadMembers runs once, from initData.
                        allMembers.addAll(displayMembers);
                        adapter.notifyDataSetChanged();
                    } else {
                        ToastUtils.showMessage(data.getMessage());
                    }
                    break;
                case MSG_SUBMIT_MEMBER:
                    Type t1 = new TypeToken<CommentData<TeamSchedule>>() {
                    }.getType();
                    CommentData<TeamSchedule>  data1 =new Gson().fromJson(msg.obj.toString(),t1);
                    if (data1.isSuccess()) {
                        // A successful reply with null data leaves the screen open with nothing
                        // shown. Only a non-null TeamSchedule is forwarded, and then this screen
                        // closes.
                        if (data1.getData() != null) {
                            Intent intent = new Intent(AddAccreditActivity.this, ScheduleAccreditActivity.class);
                            intent.putExtra("teamSchedule", (Serializable) data1.getData());
                            startActivity(intent);
                            finish();
                        }
                    } else {
                        ToastUtils.showMessage(data1.getMessage());
                    }
                    // Runs after both the success path and the failure path, so the upload dialog
                    // always closes.
                    dismissLoading();
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.invite_teammember_activity);
        // initViews must run first because both later steps use the view fields. initData sets
        // source before any listener can fire.
        initViews();
        initListeners();
        initData();
    }

    private void initListeners() {
        memberListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only authorization mode reacts to a tap here; in schedule mode this listener
                // does nothing.
                if(source.equals("2")) //添加委托
                {
                    // The position indexes displayMembers, the adapter's own list, so it stays
                    // correct after a search has narrowed the rows.
                    addDoctor(displayMembers.get(position).getId());
                }
            }
        });

        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // clickEnabled is inherited. It is cleared before the filter runs and restored
                // after, and the filter runs synchronously.
                if(clickEnabled){
                    clickEnabled =false;
                    displayMembers.clear();
                    for(TeamMembers m : allMembers){
                        // Rebuilds the visible rows from allMembers and never from the current
                        // rows, so a second search widens the list again. A member is kept when
                        // CommonUtils.contains accepts its name for the typed text.
                        if(CommonUtils.contains(m.getName(),searchEdit.getText().toString())){
                            displayMembers.add(m);
                        }
                    }
                    if(adapter!=null){
                        adapter.notifyDataSetChanged();
                    }
                    clickEnabled =true;
                }
            }
        });

        refreshLayout.setColorScheme(R.color.color_blue, R.color.color_blue,
                R.color.color_blue, R.color.color_blue);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh only stops the spinner; the members are not reloaded.
                refreshLayout.setRefreshing(false);
            }
        });

        refreshLayout.setOnLoadListener(new RefreshLayout.OnLoadListener() {
            @Override
            public void onLoad() {
                // Load-more also just ends the indicator, because the member list is fetched in a
                // single request.
                refreshLayout.setLoading(false);
            }
        });
    }

    private void initData() {
        // The "source" extra is required: if it is missing, getSerializableExtra returns null and
        // toString throws.
        source = getIntent().getSerializableExtra("source").toString();
        if (source.equals("2")) { //添加委托
            headView.setTextCenter("添加委托");
            // Authorization mode hides the linear container, and it passes 8 rather than 0 as the
            // last header visibility argument.
            linearLayout.setVisibility(View.GONE);
            headView.setVisibilityHead(0,8,8,8,0,8);
        } else {
            // Outside authorization mode, a "type" extra must also be present. The value
            // "send_schedule_ceate" selects the create title; any other value selects the edit
            // title.
            if(getIntent().getSerializableExtra("type").toString().equals("send_schedule_ceate"))
            {
                headView.setTextCenter("创建排班");
            }
            else
            headView.setTextCenter("编辑排班");
            headView.setVisibilityHead(0,8,8,8,0,0);
        }
        // The submit text is set in both modes, but its listener does nothing when source is "2".
        headView.setTextRight("提交");
        displayMembers = new ArrayList<TeamMembers>();
        allMembers = new ArrayList<TeamMembers>();
        headView.setImageOnClickListenerLeft(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               finish();
            }
        });

        headView.setTextOnClickListenerRight(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!source.equals("2")) {
                    if (adapter.getSelectedIds().size() == 0) {
                        ToastUtils.showToast("请至少选择一个对象", 1000);
                    } else {
                        // The shared map is cleared first, so it holds only this submission as id
                        // to name. Checked ids are looked up in allMembers, so members the current
                        // search hides are sent too.
                        AppConstants.cacheMapSecondary.clear();
                        for (TeamMembers m : allMembers) {
                            if (adapter.getSelectedIds().contains(m.getId())) {
                                AppConstants.cacheMapSecondary.put(m.getId(), m.getName());
                            }
                        }
                        // The result intent carries no data, so the caller gets the selection only
                        // through cacheMapSecondary.
                        setResult(RESULT_OK);
                        finish();
                    }
                }
            }
        });
        // A fresh list is made just before the adapter, so the adapter, the handler and the search
        // all share this one instance.
        displayMembers = new ArrayList<TeamMembers>();
        if (source.equals("2")) {
            adapter = new TeamMemberAdapter(this, displayMembers, 0);
        } else {
            adapter = new TeamMemberAdapter(this, displayMembers, 1);
        }
        memberListView.setAdapter(adapter);
        // The load starts last because the handler's reply calls adapter.notifyDataSetChanged,
        // which needs the adapter to exist.
        loadMembers();
    }

    private void initViews() {
        headView = (AppHeadView) findViewById(R.id.headview);
        memberListView = (ListView) findViewById(R.id.lv_manager);
        refreshLayout = (RefreshLayout)findViewById(R.id.swipe_layout);
        searchEdit = (EditText) findViewById(R.id.edt_search);
        searchButton = (TextView) findViewById(R.id.tv_search);
        linearLayout = (LinearLayout)findViewById(R.id.linear);
    }

    @Override
    public void onClick(View v) {
        // No branches: nothing shown registers the activity itself as a click listener.
        switch (v.getId()) {

        }
    }

    private void loadMembers() {
        showLoading(R.string.loading_);
        // The team id comes from preferences with the "/members" suffix; the reply comes back as
        // what 1.
        String url = ApiUrls.teamUrlWithSuffix(PreferenceHelper.getString("teamId"),"/members");
        RequestParams params = new RequestParams(url);
        HttpRequestUtils.request(HttpMethod.GET, handler, params, 1, true, null);
    }


    private  void  addDoctor(String doctorId){
        showLoading(R.string.loading_up);
        String  url  =ApiUrls.teamScheduleAuthorizeUrl(PreferenceHelper.getString("teamId"));
        RequestParams  params  =new RequestParams(url);
        // The doctor id is sent as a query parameter on the POST, and the reply comes back as
        // MSG_SUBMIT_MEMBER.
        params.addQueryStringParameter("doctorId",doctorId);
        HttpRequestUtils.request(HttpMethod.POST, handler, params,MSG_SUBMIT_MEMBER, true, null);
    }
}
