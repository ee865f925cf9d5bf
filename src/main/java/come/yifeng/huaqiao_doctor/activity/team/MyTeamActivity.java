/*
 * Shows the teams the doctor belongs to, taken from the "message" extra or fetched from the team
 * endpoint when that extra is missing. updateListState picks the header action and the list's
 * visibility from the number and type of teams, and builds a new adapter whenever there is at
 * least one team. Tapping a team opens TeamSettingActivity, and most result codes coming back
 * trigger a reload that replaces the teams list in place. An UpdateConversationReceiver for action
 * "2" is registered in onCreate and unregistered in onDestroy. loadMembers fetches a team's
 * members and asks ChatUtils for their unread count.
 */
package come.yifeng.huaqiao_doctor.activity.team;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.TextAppearanceSpan;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import come.yifeng.huaqiao_doctor.R;
import come.yifeng.huaqiao_doctor.adapter.team.MyTeamAdapter;
import come.yifeng.huaqiao_doctor.activity.BaseActivity;
import come.yifeng.huaqiao_doctor.model.CommentData;
import come.yifeng.huaqiao_doctor.model.TeamCreate;
import come.yifeng.huaqiao_doctor.model.TeamMembers;
import come.yifeng.huaqiao_doctor.receiver.UpdateConversationReceiver;
import come.yifeng.huaqiao_doctor.utils.HttpRequestUtils;
import come.yifeng.huaqiao_doctor.utils.ApiUrls;
import come.yifeng.huaqiao_doctor.utils.ChatUtils;
import come.yifeng.huaqiao_doctor.utils.LogUtils2;
import come.yifeng.huaqiao_doctor.utils.IntentUtils;
import come.yifeng.huaqiao_doctor.utils.ToastUtils;
import come.yifeng.huaqiao_doctor.widget.AppHeadView;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;

public class MyTeamActivity extends BaseActivity implements OnClickListener {
	/**
	 * REQUEST_REFRESH and REQUEST_TEAM_CHANGED are result codes matched in onActivityResult.
	 * REQUEST_MEMBERS is the message code of the members request.
	 */
	public static final int REQUEST_REFRESH =200;
	public static final int REQUEST_TEAM_CHANGED = 202;
	private static final int REQUEST_DETAIL = 201;
	private static final int REQUEST_MEMBERS = 203;
	private AppHeadView headView;
	private TextView introductionText, createTeamButton, addTeamButton;
	private ListView teamListView;
	private MyTeamAdapter adapter;
	private List<TeamCreate> teams;
	private UpdateConversationReceiver conversationReceiver;
	private IntentFilter intentFilter;
	private List<TeamMembers> members = new ArrayList<>();

	/**
	 * Set from ChatUtils.getUnreadCount for the ids of the last loaded members, and reset to 0
	 * before each count.
	 */
	private int memberCount = 0;

	@Override
	protected void onDestroy() {
		super.onDestroy();
	    LogUtils2.unregisterReceiver(this,conversationReceiver);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_team_activity);

		findViews();
		bindClickListeners();
		initData();
		intentFilter = new IntentFilter("2");
		// initData runs first, so the adapter built from the extra's teams exists when it is
		// passed here. Adapters created later by updateListState are not given to the receiver.
		conversationReceiver = new UpdateConversationReceiver("2", adapter);
		registerReceiver(conversationReceiver, intentFilter);
	}


	private void bindClickListeners() {
		createTeamButton.setOnClickListener(this);
		addTeamButton.setOnClickListener(this);
		teamListView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(MyTeamActivity.this, TeamSettingActivity.class);
				// A team of type 4 is the doctor's own: TeamSettingActivity's owner mode takes it as a
				// one-item list. Any other team opens as a single TeamCreate.
				boolean isCreate = teams.get(position).getType() == 4;
				// The one-item subList is copied into an ArrayList so the extra is a serializable
				// list of its own rather than a view of teams.
				intent.putExtra("message", isCreate ? (Serializable) new ArrayList<>(teams.subList(position, position + 1)) : (Serializable) teams.get(position));
				intent.putExtra("isCreate", isCreate);
				// On return, reloading depends on the result code, not on this request code 1.
				startActivityForResult(intent, 1);
			}
		});
	}

	private void initData() {

		// Null when the extra is missing; the list is then loaded from the server.
		teams = (List<TeamCreate>) getIntent().getSerializableExtra("message");
		// Runs before any request, so a null or empty extra first shows the screen with the list
		// hidden.
		updateListState();
		if (teams == null) {
			loadTeams(1);
		}

		headView.setImageOnClickListenerLeft(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// When the only team is the doctor's own team (type 4), back hides the list that
				// the create button revealed instead of closing the screen.
				if (teams == null) {
					finish();
				} else if (teams.size() == 1) {
					if (teams.get(0).getType() == 4) {
						teamListView.setVisibility(View.GONE);
					} else {
						finish();
					}
				} else {
					finish();
				}
			}
		});
		headView.setTextCenter("我的团队");
		SpannableString builder = new SpannableString(introductionText.getText().toString());
		// Spans are start-inclusive and end-exclusive, so characters 2 to 5 and 9 to 12 are
		// styled. The introduction text must be at least 13 characters long, or setSpan throws.
		builder.setSpan(new TextAppearanceSpan(this, R.style.main_color16), 2, 6, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		builder.setSpan(new TextAppearanceSpan(this, R.style.main_color16), 9, 13, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		introductionText.setText(builder, TextView.BufferType.SPANNABLE);


	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The switch is on the result code. 0 is RESULT_CANCELED and 1 is RESULT_FIRST_USER, so
		// even a cancelled child screen triggers a reload. RESULT_OK (-1) falls to default and
		// reloads nothing.
		switch (resultCode) {
			case REQUEST_REFRESH:
				//刷新
				loadTeams(1);
				break;
			case 1:
				loadTeams(1);
				break;
			case 0:
				loadTeams(1);
				break;
			case REQUEST_TEAM_CHANGED:
				loadTeams(1);
				break;
			default:
				break;
		}
	}

	/**
	 * The reply is handled under REQUEST_MEMBERS, which refreshes members and memberCount.
	 */
	public void loadMembers(String teamId) {
		RequestParams params = new RequestParams(ApiUrls.teamUrlWithSuffix(teamId, "/members"));
		HttpRequestUtils.request(HttpMethod.GET, handler, params, REQUEST_MEMBERS, true, null);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The adapter stays null until some list of teams with at least one entry has passed
		// through updateListState.
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}

	}

	/**
	 * Cases: null or empty hides the list. One team of type 4 hides the list until the create
	 * button is tapped. One team of type 2 shows the list and an apply-to-join header action. Any
	 * other single team hides the list. Two or more teams show the list, and exactly three turns
	 * off the right header click but leaves its visibility as it was set before.
	 */
	private void updateListState() {
		if (teams == null) {
			headView.setVisibilityHead(View.VISIBLE, View.GONE, View.GONE, View.GONE, View.VISIBLE, View.GONE);
			teamListView.setVisibility(View.GONE);
		} else if (teams.size() == 0 && teams != null) {
			headView.setVisibilityHead(View.VISIBLE, View.GONE, View.GONE, View.GONE, View.VISIBLE, View.GONE);
			teamListView.setVisibility(View.GONE);
		} else if (teams.size() == 1) {
			if (teams.get(0).getType() == 4) {
				teamListView.setVisibility(View.GONE);
			} else if (teams.get(0).getType() == 2) {
				headView.setVisibilityHead(View.VISIBLE, View.GONE, View.GONE, View.GONE, View.VISIBLE, View.VISIBLE);
				headView.setTextRight("申请加入");
				headView.setIsClickRight(true);
				headView.setTextOnClickListenerRight(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(MyTeamActivity.this, ApplyJoinTeamActivity.class);
						intent.putExtra("message", (Serializable) teams);
						startActivityForResult(intent, 0);
					}
				});
				teamListView.setVisibility(View.VISIBLE);
			} else {
				teamListView.setVisibility(View.GONE);
			}

			adapter = new MyTeamAdapter(teams, this);
			teamListView.setAdapter(adapter);
		} else {
			if (teams.size() == 3) {
				headView.setIsClickRight(false);
			} else {
				headView.setVisibilityHead(View.VISIBLE, View.GONE, View.GONE, View.GONE, View.VISIBLE, View.VISIBLE);
				headView.setTextRight("申请加入");
				headView.setIsClickRight(true);
				headView.setTextOnClickListenerRight(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(MyTeamActivity.this, ApplyJoinTeamActivity.class);
						intent.putExtra("message", (Serializable) teams);
						startActivityForResult(intent, 0);
					}
				});
			}
			teamListView.setVisibility(View.VISIBLE);
			adapter = new MyTeamAdapter(teams, this);
			teamListView.setAdapter(adapter);
		}


	}

	/**
	 * Every caller passes 1, so the reply is always handled by case 1 of the handler.
	 */
	private void loadTeams(int what) {
		RequestParams params = new RequestParams("https://api.doctorapp.example/doctor-team/v1/team/");
		HttpRequestUtils.request(HttpMethod.GET, handler, params, what, true, null);
	}

	private void findViews() {
		headView = (AppHeadView) findViewById(R.id.headview);
		introductionText = (TextView) findViewById(R.id.tv_introduction);
		createTeamButton = (TextView) findViewById(R.id.tv_create_team);
		addTeamButton = (TextView) findViewById(R.id.tv_add_team);
		teamListView = (ListView) findViewById(R.id.lv_data);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.tv_add_team:
				Intent intent = new Intent(this, ApplyJoinTeamActivity.class);
				// Only a single team of type 1 is passed as the "message" extra. Every other case
				// opens the apply screen without it, and all cases use request code 0.
				if (teams == null) {
					startActivityForResult(intent, 0);
				} else if (teams.size() == 1 && teams != null) {
					if (teams.get(0).getType() == 1) {
						intent.putExtra("message", (Serializable) teams);
						startActivityForResult(intent, 0);
					} else {
						startActivityForResult(intent, 0);
					}

				} else {
					startActivityForResult(intent, 0);
				}
				break;
			case R.id.tv_create_team:
				// With only the doctor's own team (type 4), this button reveals the list instead
				// of opening CreateTeamActivity.
				if (teams != null && teams.size() == 1) {
					if (teams.get(0).getType() == 4) {
						teamListView.setVisibility(View.VISIBLE);
					} else {
						IntentUtils.startActivity(this, CreateTeamActivity.class);
					}
				} else {
					IntentUtils.startActivity(this, CreateTeamActivity.class);
				}

				break;
		}
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case 1: {

					Type type = new TypeToken<CommentData<List<TeamCreate>>>() {
					}.getType();
					CommentData<List<TeamCreate>> comments = new Gson().fromJson(msg.obj.toString(), type);

					// 判断返回结果，取回内容
					if (comments.isSuccess()) {
						List<TeamCreate> temp = comments.getData();
						// A non-empty result replaces teams in place and redraws the list state. An
						// empty result hides the list.
						if (temp != null && temp.size() > 0) {
							// teams is refilled in place, so a list that came from the intent is
							// reused. updateListState then builds a fresh adapter over it.
							if (teams == null) {
								teams = new ArrayList<>();
							}
							teams.clear();
							teams.addAll(temp);
							updateListState();
						} else {
							// An empty result only hides the list. The previous teams, the header
							// and the adapter are left as they were.
							teamListView.setVisibility(View.GONE);
						}
					} else {
						ToastUtils.showMessage(comments.getMessage());
					}
				}
				break;
				case REQUEST_MEMBERS: {

					Type type = new TypeToken<CommentData<List<TeamMembers>>>() {
					}.getType();
					CommentData<List<TeamMembers>> comments = new Gson().fromJson(msg.obj.toString(), type);
					if (comments.isSuccess()) {

						// The members list and the count are reset before refilling, so a second
						// call does not add to the previous result.
						members.clear();
						memberCount = 0;
						members.addAll(comments.getData());
						List<String> accounts = new ArrayList<>();
						for (int i = 0; i < members.size(); i++) {
							accounts.add(members.get(i).getId());
						}
						// The ids collected from every member are passed together, so memberCount
						// holds a single total for the whole team.
						memberCount = ChatUtils.getUnreadCount(accounts);
						adapter.notifyDataSetChanged();

					} else {
						ToastUtils.showMessage(comments.getMessage());
					}
					break;
				}
			}
		}
	};

}
