/*
 * Lists the doctor's consultations with the chat conversation of each and opens the consultation
 * chat for a tapped row. onResume and pull-to-refresh both call loadConsultations, whose GET reply
 * reaches handler as what 1, or 0 on a network error. On success the list and a parallel list of
 * conversations are rebuilt index by index and the adapter redrawn. onStart registers an
 * UpdateConversationReceiver for action "3" once, the same chat type given to opened chats, and
 * onDestroy unregisters it.
 */
package come.yifeng.huaqiao_doctor.activity.main;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.easeui.model.InquiryConsulationList;

import come.yifeng.huaqiao_doctor.R;
import come.yifeng.huaqiao_doctor.activity.BaseFragmentActivity;
import come.yifeng.huaqiao_doctor.adapter2.InquiryConsultationAdapter;
import come.yifeng.huaqiao_doctor.inquirychat.ConsultationChatActivity;
import come.yifeng.huaqiao_doctor.model.CommentData;
import come.yifeng.huaqiao_doctor.receiver.UpdateConversationReceiver;
import come.yifeng.huaqiao_doctor.utils.ActivityRegistry;
import come.yifeng.huaqiao_doctor.utils.ChatUtils;
import come.yifeng.huaqiao_doctor.utils.HttpRequestUtils;
import come.yifeng.huaqiao_doctor.utils.IntentUtils;
import come.yifeng.huaqiao_doctor.utils.ToastUtils;
import come.yifeng.huaqiao_doctor.widget.AppHeadView;
import come.yifeng.huaqiao_doctor.widget.NotDataView;
import come.yifeng.huaqiao_doctor.widget.RefreshLayout;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;

/**
 * 会诊
 */
public class ConsultationActivity extends BaseFragmentActivity implements View.OnClickListener {

	private AppHeadView headView;
	private ListView listView;
	private RefreshLayout refreshLayout;
	private InquiryConsultationAdapter consultationAdapter;
	private NotDataView emptyView;
	private List<InquiryConsulationList> consultations;
	/**
	 * Parallel to consultations: entry i is the conversation for the group id of consultation i,
	 * so both must be rebuilt together.
	 */
	private List<EMConversation> conversations;

	/**
	 * Created once in onStart and unregistered in onDestroy; it is handed the adapter so it can
	 * refresh the rows.
	 */
	private UpdateConversationReceiver conversationReceiver;
	private IntentFilter receiverFilter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.consultation_activity);
		// findViews must run first, since setupHead uses the list, the empty view and the refresh
		// layout.
		findViews();
		setupHead();
		setItemClick();
		// Registers the class name of the chat screen that rows open with ActivityRegistry.
		ActivityRegistry.register(ConsultationChatActivity.class.getName());
	}

	private void setItemClick() {
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				openChat(position);
			}
		});
	}

	private void openChat(int position) {
		Intent intent = new Intent(ConsultationActivity.this, ConsultationChatActivity.class);
		// The whole consultation, its group id as the user id and chat type "3" are passed to the
		// chat screen.
		intent.putExtra("InquiryConsulation", consultations.get(position));
		intent.putExtra("chat", "3");// 会话类型
		intent.putExtra("userId", consultations.get(position).getEasemobGroupId());
		// The type text "实时会诊" maps to isReal "1", and any other type to "2".
		if (consultations.get(position).getType().equals("实时会诊")) {
			intent.putExtra("isReal", "1");
		} else {
			intent.putExtra("isReal", "2");
		}
		startActivity(intent);
	}

	private void setupHead() {
		headView.setVisibilityHead(View.VISIBLE, View.GONE, View.VISIBLE, View.GONE, View.VISIBLE, View.VISIBLE);
		headView.setImageOnClickListenerLeft(new View.OnClickListener() { 
			@Override
			public void onClick(View v) {
				// -1 equals Activity.RESULT_OK, sent back when the left head icon closes the
				// screen.
				setResult(-1);
				finish();
			}
		});
		headView.setTextRight("预约会诊");
		headView.setTextCenter("会诊");
		headView.setTextOnClickListenerRight(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				IntentUtils.openActivity(ConsultationActivity.this, OrderConsultationActivity.class, false);
			}
		});

		// The empty view shows the no-consultation text whenever the adapter has no rows.
		emptyView.setDataText(getResources().getString(R.string.not_data_post_consultation));
		listView.setEmptyView(emptyView);
		consultations = new ArrayList<InquiryConsulationList>();
		conversations = new ArrayList<>();
		// The adapter keeps these two list objects, so the handler must clear and refill them in
		// place rather than replace them.
		consultationAdapter = new InquiryConsultationAdapter(consultations, ConsultationActivity.this, conversations);
		listView.setAdapter(consultationAdapter);

		refreshLayout.setColorScheme(R.color.color_blue, R.color.color_blue, R.color.color_blue, R.color.color_blue);
		refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// The reload starts one second after the pull; the spinner is stopped in handler
				// once the reply arrives.
				refreshLayout.postDelayed(new Runnable() {
					@Override
					public void run() {
						loadConsultations();
					}
				}, 1000);
			}
		});
	}

	private void findViews() {
		refreshLayout = (RefreshLayout) findViewById(R.id.swipe_layout);
		headView = (AppHeadView) findViewById(R.id.headview);
		listView = (ListView) findViewById(R.id.lv_data);
		emptyView = (NotDataView) findViewById(R.id.no_data_view);
	}

	private Handler handler = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// A network failure shows a toast and stops both the refresh and load spinners,
			// keeping the rows already shown.
			case 0:
				ToastUtils.showNetError();
				refreshLayout.setRefreshing(false);
				refreshLayout.setLoading(false);
				break;
			case 1:
				Type type = new TypeToken<CommentData<List<InquiryConsulationList>>>() {
				}.getType();
				CommentData<List<InquiryConsulationList>> data = new Gson().fromJson(msg.obj.toString(), type);
				// On success with data, the old rows are replaced and each conversation is looked
				// up by group id. With data null nothing changes, and a failure shows the server
				// message.
				if (data.isSuccess()) {
					if (data.getData() != null) {
						List<InquiryConsulationList> temp = data.getData();
						consultations.clear();
						consultations.addAll(temp);
						conversations.clear();
						for (int i = 0; i < consultations.size(); i++) {
							conversations.add(ChatUtils.getConversation(consultations.get(i).getEasemobGroupId()));
						}
						consultationAdapter.notifyDataSetChanged();
					}
				} else {
					ToastUtils.showMessage(data.getMessage());
				}
				// Spinners are stopped on both the success and the failure path.
				refreshLayout.setRefreshing(false);
				refreshLayout.setLoading(false);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * 请求会诊列表
	 */
	private void loadConsultations() {
		RequestParams params = new RequestParams("https://api.clinic.example/wenzhen-api/v1/doctor/consultation/list");
		// Request code 1 is the case that parses the list in handler.
		HttpRequestUtils.request(HttpMethod.GET, handler, params, 1, true, null);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, including the first, so the list reloads each time the screen
		// returns to view.
		loadConsultations();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// The null check keeps repeated onStart calls from registering a second receiver.
		if (conversationReceiver == null) {
			receiverFilter = new IntentFilter("3");
			conversationReceiver = new UpdateConversationReceiver("3", consultationAdapter);
			registerReceiver(conversationReceiver, receiverFilter);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in onStart.
		unregisterReceiver(conversationReceiver);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		default:
			break;
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		String userId = intent.getStringExtra("userId");
		String chatType = intent.getStringExtra("chat");
		// An intent with both a user id and a chat type is passed to the default handling. Any
		// other intent finishes this instance and starts the intent again.
		if (!TextUtils.isEmpty(userId) && !TextUtils.isEmpty(chatType)) {
			super.onNewIntent(intent);
		} else {
			finish();
			startActivity(intent);
		}
	}
}
