/*
 * Shows the doctor's teams and forwards a tapped team to InviteSignTeamMemberActivity together
 * with this screen's mode ("source") and inquiry id. The title depends on source: "accredit"
 * (which also reads inquiryId), "OrderConsultation", or any other value. loadTeams fills the
 * shared teamCreates list through the Handler under code 1. A code-200 reply turns a member list
 * into an id list and returns it with teamName as this activity's result. Any RESULT_OK arriving
 * in onActivityResult closes this screen as well.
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
import come.yifeng.huaqiao_doctor.adapter4.ManagerAssistantAdapter;
import come.yifeng.huaqiao_doctor.activity.BaseFragmentActivity;
import come.yifeng.huaqiao_doctor.model.CommentData;
import come.yifeng.huaqiao_doctor.model.TeamCreate;
import come.yifeng.huaqiao_doctor.model.TeamMembers;
import come.yifeng.huaqiao_doctor.utils.ApiUrls;
import come.yifeng.huaqiao_doctor.utils.HttpRequestUtils;
import come.yifeng.huaqiao_doctor.utils.IntentUtils;
import come.yifeng.huaqiao_doctor.utils.ToastUtils;
import come.yifeng.huaqiao_doctor.widget.AppHeadView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;

/**
 * 邀请团队医生
 * */
public class InviteTeamDoctorActivity extends BaseFragmentActivity implements View.OnClickListener {
	
	private AppHeadView headView;
	private ListView listView;
	private ManagerAssistantAdapter adapter;
	private List<TeamCreate> teamCreates;
	private String source;
	private String teamName;
	/**
	 * Stays empty unless source is "accredit", and it is passed on unchanged to the member screen.
	 */
	private String inquiryId="";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.listview_activity);
		initViews();
		initData();
		initListeners();
		loadTeams();
	}
	
	private void initListeners() {
		
	}

	

	private void initData() {
		
		// The "source" extra must be present, because a missing value makes toString throw
		// NullPointerException.
		source=getIntent().getSerializableExtra("source").toString();
		if (source.equals("accredit")) {
			headView.setTextCenter("我要委托");
			inquiryId=getIntent().getSerializableExtra("inquiryId").toString();
		}else if (source.equals("OrderConsultation")) {
			headView.setTextCenter("团队");
		} else {
			headView.setTextCenter("邀请团队医生");
		}
		teamCreates=new ArrayList<>();
		headView.setVisibilityHead(0, 8, 0, 8, 0, 8);
		headView.setImageOnClickListenerLeft(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		// The adapter holds teamCreates itself, so the handler updates that same list and then
		// notifies.
		adapter=new ManagerAssistantAdapter(this, teamCreates);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				Map<String, Object> map=new HashMap<String, Object>();
				// The row index arg2 selects the team whose id and name are sent, along with
				// source and inquiryId, as extras for the next screen.
				map.put("teamId",teamCreates.get(arg2).getId());
				map.put("name",teamCreates.get(arg2).getName());
				map.put("source", source);
				map.put("inquiryId", inquiryId);
				IntentUtils.startActivity(InviteTeamDoctorActivity.this, InviteSignTeamMemberActivity.class, map);
			}
		});
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only resultCode is checked, so any child that returns RESULT_OK closes this screen,
		// whatever the requestCode.
		switch (resultCode) {
		case RESULT_OK:
			finish();
			break;
		
		default:
			break;
		}
	}
	
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Type type = null;
			CommentData<?> userInfo = null;
			switch (msg.what) {
			// Code 0 re-enables the list and shows a network-error toast.
			case 0:
				listView.setEnabled(true);
				ToastUtils.showNetError();
				break;
			case 1:
				type = new TypeToken<CommentData<List<TeamCreate>>>() {
				}.getType();
				userInfo = new Gson().fromJson(msg.obj.toString(), type);
				if (userInfo.isSuccess()) {
					
					// An empty team list leaves the current rows untouched. At first that list is
					// the empty one created in initData.
					if (((List<TeamCreate>)userInfo.getData()).size()>0) {
						List<TeamCreate> data = (List<TeamCreate>)userInfo.getData();
						teamCreates.clear();
						teamCreates.addAll(data);
						adapter.notifyDataSetChanged();
					}
					
				} else {
					ToastUtils.showMessage(userInfo.getMessage());
				}
				
				break;
			case 200:
				type = new TypeToken<CommentData<List<TeamMembers>>>() {
				}.getType();
				userInfo = new Gson().fromJson(msg.obj.toString(), type);
				if (userInfo.isSuccess()) {
					List<TeamMembers> teamMembers = (List<TeamMembers>) userInfo.getData();
					ArrayList<String> teamMember = new ArrayList<>();
					// Only the ids are kept. For example, members A and B become the ArrayList
					// ["A", "B"] under the "teamMember" extra.
					for (int i = 0; i < teamMembers.size(); i++) {
						teamMember.add(teamMembers.get(i).getId());
					}
					Intent intent=new Intent();
					intent.putExtra("teamName", teamName);
					intent.putExtra("teamMember", teamMember);
					setResult(RESULT_OK,intent);
					finish();
				} else {
					ToastUtils.showMessage(userInfo.getMessage());
				}
				// The list is re-enabled after a code-200 reply whether it succeeded or not.
				listView.setEnabled(true);
				break;
			default:
				break;
			}
		}

	};
	
	private void initViews() {
		headView=(AppHeadView) findViewById(R.id.headview);
		listView=(ListView) findViewById(R.id.lv_data);
	}
	/**
	 * 查看团队详情--成员
	 * */
	private void loadMembers(String teamId){
		String url = ApiUrls.teamUrlWithSuffix(teamId, "/members");
		RequestParams params = new RequestParams(url);
		// Replies to this members request arrive under code 200, the branch that builds the result
		// intent.
		HttpRequestUtils.request(HttpMethod.GET, handler, params, 200, true,null);
	}
	
	/**
	 * 加载团队列表
	 * */
	private void loadTeams(){
		String url = "https://api.clinic.example/doctor-team/v1/team/";
		RequestParams params = new RequestParams(url);
		// Replies arrive under code 1, which replaces teamCreates only when at least one team is
		// returned.
		HttpRequestUtils.request(HttpMethod.GET, handler, params, 1, true,null);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		default:
			break;
		}
	}
}
