/*
 * Pages through teams that match a keyword so the user can open one and apply to join. Teams
 * passed in the "message" extra appear first. loadTeams sends the keyword and page, and the
 * handler merges each successful reply into teams, the adapter's list. Whether a reply replaces or
 * appends is decided by filteredTeams: reloadFirstPage (search, pull-to-refresh, some child
 * results) empties it so the reply replaces, while loadNextPage refills it so the reply appends. A
 * tapped team opens TeamSettingActivity or ApplyJoinActivity; child result 200 is passed back
 * before this screen finishes, and 202 or 3 reload the first page.
 */
package come.yifeng.huaqiao_doctor.activity.team;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import come.yifeng.huaqiao_doctor.R;
import come.yifeng.huaqiao_doctor.adapter.team.MyTeamAdapter;
import come.yifeng.huaqiao_doctor.activity.BaseActivity;
import come.yifeng.huaqiao_doctor.model.CommentData;
import come.yifeng.huaqiao_doctor.model.TeamCreate;
import come.yifeng.huaqiao_doctor.utils.HttpRequestUtils;
import come.yifeng.huaqiao_doctor.utils.ToastUtils;
import come.yifeng.huaqiao_doctor.widget.AppHeadView;
import come.yifeng.huaqiao_doctor.widget.NotDataView;
import come.yifeng.huaqiao_doctor.widget.RefreshLayout;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;

/*申请加入团队*/
public class ApplyJoinTeamActivity extends BaseActivity implements View.OnClickListener {
    private AppHeadView headView;
    private ListView teamListView;
    private MyTeamAdapter teamAdapter;
    private RefreshLayout refreshLayout;
    /**
     * Backs teamAdapter, and row clicks index into it, so it always matches what is on screen.
     */
    private List<TeamCreate> teams;
    /**
     * Never given to an adapter. After each successful reply it holds a copy of teams; while it is
     * empty, the next reply replaces rows instead of appending them.
     */
    private List<TeamCreate> filteredTeams;
    private List<TeamCreate> intentTeams; //传过来的值
    private TextView searchButton;
    private NotDataView noDataView;
    private EditText searchEdit;

    /**
     * Sent as the "name" query. It changes only when the search button is pressed, so refresh and
     * load-more reuse the last searched text even if the box has been edited since.
     */
    private String keyword = "";//关键字查询团队
    /*分页数据*/
    private int page = 1;
    /**
     * Last page whose reply succeeded. 0 until the first page has loaded.
     */
    private int loadedPage = 0;

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // A what 0 message stops both indicators and leaves page and loadedPage unchanged,
                // so the next load-more asks for the same page again.
                case 0:
                    ToastUtils.showNetError();
                    refreshLayout.setLoading(false);
                    refreshLayout.setRefreshing(false);
                    break;
                case 1:
                    // An empty body is not parsed.
                    if (!TextUtils.isEmpty(msg.obj.toString())) {
                        Type t = new TypeToken<CommentData<List<TeamCreate>>>() {
                        }.getType();
                        CommentData<List<TeamCreate>> data = new Gson().fromJson(msg.obj.toString(), t);
                        if (data.isSuccess()) {
                            // Recorded on any successful reply, even one whose list is null.
                            loadedPage = page;
                            List<TeamCreate> list = data.getData();
                            if (list != null) {
                                //获取数据完毕，显示数据

                                if(filteredTeams.size() == 0) {
                                    teams.clear();
                                }
                                teams.addAll(data.getData());
                                filteredTeams.clear();
                                filteredTeams.addAll(teams);
                                teamAdapter.notifyDataSetChanged();
                                // A page shorter than the page_size of 20 sent by loadTeams marks
                                // that no more data remains; reloadFirstPage clears this flag
                                // again.
                                if(data.getData().size()<20){
                                    refreshLayout.setNoData(true);
                                }
                            }
                        } else {
                            ToastUtils.showToast(data.getMessage(), 1000);
                        }
                    }
                    // Runs after every what 1 reply, including an empty or failed one, so the
                    // spinners never stay on.
                    refreshLayout.setLoading(false);
                    refreshLayout.setRefreshing(false);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.apply_join_team_activity);
        initViews();
        initListeners();
        initData();
    }

    private void initListeners() {
        teamListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //团队详情
                if (teams.get(position).getType() == 2) {
                    Intent detailIntent = new Intent(ApplyJoinTeamActivity.this, TeamSettingActivity.class);
                    detailIntent.putExtra("isCreate",false);
                    detailIntent.putExtra("message", (Serializable) teams.get(position));
                    startActivityForResult(detailIntent, 0);
                } else {
                    Intent unAttestationIntent = new Intent(ApplyJoinTeamActivity.this, ApplyJoinActivity.class);
                    unAttestationIntent.putExtra("message",(Serializable)teams.get(position));
                    startActivityForResult(unAttestationIntent,0);
                }
            }
        });
        //搜索团队
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The typed text becomes the keyword before the first page is reloaded.
                keyword = searchEdit.getText().toString();
                reloadFirstPage();
            }
        });
    }

    private void initData() {

        teams = new ArrayList<TeamCreate>();
        filteredTeams = new ArrayList<TeamCreate>();
        // Unchecked cast of an optional list. These teams are shown only until the first
        // successful reply, which clears teams because filteredTeams is still empty then.
        intentTeams = (List<TeamCreate>) getIntent().getSerializableExtra("message");
        if (intentTeams!= null && intentTeams.size() > 0) {
            for (int i = 0; i < intentTeams.size(); i++) {
                teams.add(i, intentTeams.get(i));
            }
        }
        headView.setVisibilityHead(0,8,8,8,0,8);
        headView.setImageOnClickListenerLeft(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaving by the header icon returns result 1 to the caller.
                setResult(1);
                finish();
            }
        });
        headView.setTextCenter("申请加入团队");
        teamAdapter = new MyTeamAdapter(teams, this);
        teamListView.setAdapter(teamAdapter);
        noDataView.setDataText(getResources().getString(R.string.not_data_2));
        // The no-data view appears whenever teams is empty.
        teamListView.setEmptyView(noDataView);
        refreshLayout.setColorScheme(R.color.color_blue, R.color.color_blue,
                R.color.color_blue, R.color.color_blue);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The reload starts 1000 ms after the pull gesture.
                refreshLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        reloadFirstPage();
                    }
                }, 1000);
            }
        });

        refreshLayout.setOnLoadListener(new RefreshLayout.OnLoadListener() {
            @Override
            public void onLoad() {
                // Load-more likewise waits 1000 ms before asking for the next page.
                refreshLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        loadNextPage();
                    }
                }, 1000);
            }
        });
        // Initial request: page 1 with an empty keyword.
        loadTeams();
    }

    private void loadNextPage() {
            // Follows the last page that loaded, so a failed page is asked for again. Once a page
            // has loaded, the reply is appended to the rows shown, also after a failed refresh.
            page = loadedPage + 1;
            // Before any page has loaded, page becomes 1 and filteredTeams is left as it is, so
            // the reply replaces as an ordinary first load.
            if (loadedPage > 0) {
                filteredTeams.clear();
                filteredTeams.addAll(teams);
            }
        loadTeams();
    }

    private void reloadFirstPage() {
            page = 1;
            // Emptying filteredTeams makes the coming reply replace the current rows rather than
            // append to them.
            filteredTeams.clear();
            // Re-enables load-more, in case an earlier short page had turned it off.
            refreshLayout.setNoData(false);
            loadTeams();
    }

    private void initViews() {
        headView = (AppHeadView) findViewById(R.id.headview);
        teamListView  = (ListView) findViewById(R.id.lv_data);
        searchButton = (TextView)findViewById(R.id.tv_search);
        noDataView  = (NotDataView)findViewById(R.id.no_data_view);
        refreshLayout =(RefreshLayout)findViewById(R.id.swipe_layout);
        searchEdit = (EditText)findViewById(R.id.et_search);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the result code is checked. 200 is passed back to this screen's caller before
        // finishing, and 202 and 3 (set by ApplyJoinActivity on confirm) reload the first page.
        switch (resultCode) {
            case 200:
                setResult(200);
                finish();
                break;
            case 202:
                reloadFirstPage();
                break;
            case 3:
                reloadFirstPage();
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

        }
    }

    public void loadTeams(){
        String  Url  = "https://api.clinic.example/doctor-team/v1/team/find";
        RequestParams params  =new RequestParams(Url);
        // The name goes in the query string, while page_index and page_size are added as body
        // parameters on a GET request.
        params.addQueryStringParameter("name",keyword);
        params.addBodyParameter("page_index",String.valueOf(page));
        params.addBodyParameter("page_size",String.valueOf(20));
        // Every page reply arrives as what 1, so the handler tells replacing from appending only
        // through filteredTeams.
        HttpRequestUtils.request(HttpMethod.GET,handler,params, 1,true,null);
    }
}
