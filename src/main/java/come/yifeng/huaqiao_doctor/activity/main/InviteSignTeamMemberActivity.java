/*
 * Lists the members of one team and lets the doctor act on them in one of two modes chosen by the
 * "source" extra. In "accredit" mode, tapping a member posts an entrustment for the current
 * inquiry. In any other mode, the header's "确定" button broadcasts the selected members as an
 * id-to-name map. Both network calls reply through one Handler, and the message code picks the
 * branch: 1 for the member list, REQUEST_CODE_SEND for the entrustment. The member list is shared
 * with the adapter, so it is refilled in place.
 */
package come.yifeng.huaqiao_doctor.activity.main;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import come.yifeng.huaqiao_doctor.R;
import come.yifeng.huaqiao_doctor.adapter3.TeamMemberAdapter;
import come.yifeng.huaqiao_doctor.activity.BaseActivity;
import come.yifeng.huaqiao_doctor.model.CommentData;
import come.yifeng.huaqiao_doctor.model.TeamMembers;
import come.yifeng.huaqiao_doctor.utils.ApiUrls;
import come.yifeng.huaqiao_doctor.utils.HttpRequestUtils;
import come.yifeng.huaqiao_doctor.utils.ToastUtils;
import come.yifeng.huaqiao_doctor.widget.AppHeadView;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;

/**
 * 选择团队成员界面
 * **/
public class InviteSignTeamMemberActivity extends BaseActivity implements View.OnClickListener{

	private AppHeadView headView;
	private ListView listView;
	private TeamMemberAdapter memberAdapter;
	/**
	 * Message code for the entrustment POST; entrustDoctor sends it and the handler branches on
	 * it.
	 */
	private static final int REQUEST_CODE_SEND = 200;
	/**
	 * Owned here but shared by reference with memberAdapter, so responses must mutate it in place
	 * rather than replace it.
	 */
	private List<TeamMembers> teamMembers;
	private String inquiryId="";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.invite_signteam_member_activity);
		initViews();
		initListeners();
		initData();
	}
	
	
	private void initListeners() {
		
	}

	private Handler handler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Type type =null;
			switch (msg.what) {
			// Member list response from loadMembers.
			case 1:
				if (!isFinishing()) {
					dismissLoading();
				}
				type = new TypeToken<CommentData<List<TeamMembers>>>() {
				}.getType();
				
				CommentData <List<TeamMembers>> userInfo= new Gson().fromJson(msg.obj.toString(), type);
				if (userInfo.isSuccess()) {
					// Clearing and refilling the same list keeps the adapter's reference valid;
					// assigning a new list would leave the adapter showing stale rows.
					teamMembers.clear();
					teamMembers.addAll(userInfo.getData());
					if (memberAdapter!=null) {
						memberAdapter.notifyDataSetChanged();
					}
				
				} else {
					ToastUtils.showMessage(userInfo.getMessage());
				}
				
				break;
			case REQUEST_CODE_SEND:
				type = new TypeToken<CommentData>() {
				}.getType();
				
				CommentData userInfoEntrust= new Gson().fromJson(msg.obj.toString(), type);
				if (userInfoEntrust.isSuccess()) {
					// On success the chat screen is told to refresh, the caller receives
					// RESULT_OK, and this screen closes; on failure it stays open with the server
					// message.
					sendBroadcast(new Intent("UPDATE_CHAT_MESSAGE_ACTION"));
					setResult(RESULT_OK);
					ToastUtils.showToast("委托发起成功，请等待对方回复", 1000);
					finish();
				}else{
					ToastUtils.showMessage(userInfoEntrust.getMessage());
				}
				
				break;
			default:
				break;
			}
		}
		
	};
	

	private void initData() {
		String name = (String)getIntent().getSerializableExtra("name");
		loadMembers((String)getIntent().getSerializableExtra("teamId"));
		// The "source" extra is required: if it is missing, toString throws NullPointerException.
		String temp=getIntent().getSerializableExtra("source").toString();
		teamMembers=new ArrayList<>();
		if (temp.equals("accredit")) {
			
			// The two header setups differ only in the sixth flag, which is 8 (View.GONE) here and
			// 0 (View.VISIBLE) in the other mode.
			headView.setVisibilityHead(0, 8, 8, 8, 0, 8);
			inquiryId=getIntent().getSerializableExtra("inquiryId").toString();
			if (memberAdapter==null) {
				// The adapter's third argument is 0 in entrust mode and 1 in selection mode.
				memberAdapter=new TeamMemberAdapter(InviteSignTeamMemberActivity.this, teamMembers,0);
			}else{
				memberAdapter.notifyDataSetChanged();
			}
		}else{
			
			headView.setVisibilityHead(0, 8, 8, 8, 0, 0);
			teamMembers=new ArrayList<>();
			if (memberAdapter==null) {
				memberAdapter=new TeamMemberAdapter(InviteSignTeamMemberActivity.this, teamMembers,1);
			}else{
				memberAdapter.notifyDataSetChanged();
			}
		}
		listView.setAdapter(memberAdapter);
		headView.setImageOnClickListenerLeft(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		headView.setTextCenter(name);
		headView.setTextRight("确定");
		headView.setTextOnClickListenerRight(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				Intent intent=new Intent("UPDATE_TEAM_ACTION");
				Map<String, Object> map=new HashMap<>();
				// The positions index into teamMembers. For example, selections [0, 2] put two
				// id→name pairs into the map, and a repeated id would collapse to one entry
				// because it is a HashMap key.
				if (memberAdapter.getSelectedPositions().size()>0) {
					for (int i = 0; i < memberAdapter.getSelectedPositions().size(); i++) {
						map.put(teamMembers.get(memberAdapter.getSelectedPositions().get(i)).getId(), 
								teamMembers.get(memberAdapter.getSelectedPositions().get(i)).getName());
					}
					intent.putExtra("map", (Serializable)map);
					sendBroadcast(intent);
					setResult(RESULT_OK);
					finish();
				}else{
					ToastUtils.showToast("请至少选中一个成员", 1000);
				}
			}
		});
		
		if(temp.equals("accredit")){
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
						long arg3) {
					// 确认委托
					inquiryId=getIntent().getSerializableExtra("inquiryId").toString();
					entrustDoctor(teamMembers.get(arg2).getId());
				}
			});
		}
	}

	
	/**
	 * 查看团队详情--成员
	 * */
	private void loadMembers(String teamId){
		// Sends a GET on the team's "/members" path and routes the reply to handler case 1.
		String url = ApiUrls.teamUrlWithSuffix(teamId, "/members");
		RequestParams params = new RequestParams(url);
		HttpRequestUtils.request(HttpMethod.GET, handler, params, 1, true,null);
	}
	/**
	 * 确认创建委托
	 * */
	private void entrustDoctor(String userId){
		String url = ApiUrls.inquiryAuthorizationUrl(inquiryId);
		RequestParams params = new RequestParams(url);
		// The chosen member's id travels as the "doctorId" form field, and the reply is routed to
		// the REQUEST_CODE_SEND case.
		params.addBodyParameter("doctorId", userId);
		HttpRequestUtils.request(HttpMethod.POST, handler, params, REQUEST_CODE_SEND, true,null);
	}
	
	private void initViews() {
		headView=(AppHeadView) findViewById(R.id.headview);
		listView=(ListView) findViewById(R.id.lv_manager);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		default:
			break;
		}
	}
}
