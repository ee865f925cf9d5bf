/*
 * Shows one team, passed in as the "message" extra, with its icon, name, member count and a grid
 * of members, and lets the user apply to join it. onCreate binds views, runs the empty placeholder
 * hook and then initData, which fills the text fields, starts the member GET and attaches the grid
 * adapter; initHeadView then wires the header. The member reply arrives as MSG_LOAD_MEMBERS and is
 * appended to members. Confirming the dialog sets result 3 and POSTs the application, whose reply
 * (what 1) shows a toast and closes the screen on success.
 */
package come.yifeng.huaqiao_doctor.activity.team;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.hyphenate.easeui.utils.ImageLoaderUtils;

import come.yifeng.huaqiao_doctor.R;
import come.yifeng.huaqiao_doctor.adapter.team.TeamMemberAdapter;
import come.yifeng.huaqiao_doctor.activity.BaseActivity;
import come.yifeng.huaqiao_doctor.dialog.DialogFactory;
import come.yifeng.huaqiao_doctor.model.CommentData;
import come.yifeng.huaqiao_doctor.model.TeamCreate;
import come.yifeng.huaqiao_doctor.model.TeamInvite;
import come.yifeng.huaqiao_doctor.model.TeamMembers;
import come.yifeng.huaqiao_doctor.utils.ApiUrls;
import come.yifeng.huaqiao_doctor.utils.HttpRequestUtils;
import come.yifeng.huaqiao_doctor.utils.ToastUtils;
import come.yifeng.huaqiao_doctor.widget.AppHeadView;
import come.yifeng.huaqiao_doctor.widget.MGridView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;

public class ApplyJoinActivity extends BaseActivity implements View.OnClickListener {


    private MGridView memberGrid;
    private AppHeadView headView;
    /**
     * Read in initData and required: initData and initHeadView both dereference it without a null
     * check.
     */
    private TeamCreate team;     //从ApplyJoinTeamActivity页面传过来的值
    /**
     * Message code for the member list, distinct from 1, which carries the application reply.
     */
    private static final int MSG_LOAD_MEMBERS = 100;
    private TextView nameView;
    private TextView numberView; //团队成员数量
    private TextView contentView;
    private ScrollView scrollView;
    private ImageView iconView;
    /**
     * Backs memberAdapter; replies append to it in place.
     */
    private List<TeamMembers> members;
    private TeamMemberAdapter memberAdapter;
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    // A what 0 message only shows the network-error toast; members and the screen
                    // are left as they are.
                    ToastUtils.showNetError();
                    break;
                case MSG_LOAD_MEMBERS:
                    Type t1 = new TypeToken<CommentData<List<TeamMembers>>>() {
                    }.getType();
                    CommentData<List<TeamMembers>> data1 = new Gson().fromJson(msg.obj.toString(), t1);
                    if (data1.isSuccess()) {
                        List<TeamMembers> list = data1.getData();
                        // A null or empty list leaves the grid unchanged. Rows are appended, not
                        // replaced.
                        if (list != null && list.size() > 0) {
                            members.addAll(list);
                            memberAdapter.notifyDataSetChanged();
                        }
                    } else {
                        ToastUtils.showToast(data1.getMessage(), 1000);
                    }
                    break;

                case 1:
                    Type t = new TypeToken<CommentData<TeamInvite>>() {
                    }.getType();
                    CommentData<TeamInvite> data = new Gson().fromJson(msg.obj.toString(), t);
                    if (data.isSuccess()) {
                        // The toast says the application was submitted and to wait; the screen
                        // then finishes.
                        Toast.makeText(getApplicationContext(), "申请提交成功，请耐心等待。", Toast.LENGTH_SHORT).show();
                        finish();
                    } else {
                        ToastUtils.showToast(data.getMessage(), 1000);
                    }
                    break;
            }
        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.apply_join_activity);
        initViews();
        initPlaceholder();
        initData();
        initHeadView();
    }

    private void initHeadView() {
        // Team type 0 passes 0 as the last visibility argument and any other type passes 8; this
        // is the only header difference.
        if (team.getType() == 0)
            headView.setVisibilityHead(0, 8, 8, 8, 0, 0);
        else
            headView.setVisibilityHead(0, 8, 8, 8, 0, 8);
        headView.setImageOnClickListenerLeft(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        headView.setTextCenter("团队详情");
        headView.setTextRight("申请加入");
        headView.setTextOnClickListenerRight(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is built with the team admin's doctor id. Its confirm view is looked
                // up by R.id.tv_sure and given the listener below.
                final Dialog dialog = DialogFactory.showApplyJoinDialog(ApplyJoinActivity.this,"","",team.getAdminDoctorId());
                TextView confirmText =(TextView)dialog.findViewById(R.id.tv_sure);
                confirmText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        // Result 3 is set as soon as the user confirms, before the POST reply
                        // arrives. ApplyJoinTeamActivity reloads its first page when it receives
                        // 3.
                        setResult(3);
                        applyJoin();
                    }
                });
                dialog.show();
            }
        });

    }


    private void initPlaceholder() {

    }

    private void initData() {
        team = (TeamCreate) getIntent().getSerializableExtra("message");
        // Falls back to the default doctor icon in the mipmap resources.
        ImageLoaderUtils.displayImage302(team.getIcon(), iconView,R.mipmap.icon_doctor_defult,true);
        nameView.setText(team.getName());
        // Uses the count stored in the passed team, not the length of the member list loaded
        // later.
        numberView.setText("团队成员:"+team.getCurMemberCount()+"人");
        // The content line also shows the team name.
        contentView.setText(team.getName());
        // Scrolls the page to y 20 once the header fields are filled.
        scrollView.smoothScrollTo(0, 20);
        loadMembers();
        members = new ArrayList<TeamMembers>();
        memberAdapter = new TeamMemberAdapter(members, this);
        memberGrid.setAdapter(memberAdapter);
    }

    /*绑定视图*/
    private void initViews() {
        headView = (AppHeadView) findViewById(R.id.headview);
        memberGrid = (MGridView) findViewById(R.id.gv_data);
        scrollView = (ScrollView) findViewById(R.id.scr_view);
        iconView = (ImageView) findViewById(R.id.iv_icon);
        nameView = (TextView) findViewById(R.id.tv_name);
        numberView = (TextView)findViewById(R.id.tv_number);
        contentView = (TextView) findViewById(R.id.tv_content);
    }

    @Override
    public void onClick(View v) {
        // No branches: nothing shown registers this activity as a click listener.
        switch (v.getId()) {

        }
    }

    /*加入团队*/
    private void applyJoin(){
        // POSTs to the team's "/application" path with no parameters; the reply comes back as what
        // 1.
        String url = ApiUrls.teamUrlWithSuffix(team.getId(),"/application");
        RequestParams  params  =new RequestParams(url);
        HttpRequestUtils.request(HttpMethod.POST, handler, params, 1, true, null);
    }

    private void loadMembers() {
        // The member list of the passed team (not the preference team) is fetched and delivered as
        // MSG_LOAD_MEMBERS.
        String url = ApiUrls.teamUrlWithSuffix(team.getId(),"/members");
        RequestParams params = new RequestParams(url);
        HttpRequestUtils.request(HttpMethod.GET, handler, params, MSG_LOAD_MEMBERS, true, null);
    }
}
