/*
 * Lists team consultation records and pairs each with the chat conversation of its group id for
 * the adapter. onResume requests the TeamConsult list each time the fragment is shown. The handler
 * replaces both lists together so their positions stay aligned. Between onStart and onStop a
 * broadcast receiver for action "6" holds the adapter so incoming messages can update the rows.
 * Tapping a row opens AdvisoryChatActivity with that record's ids.
 */
package come.yifeng.huaqiao_doctor.fragment.consult;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.hyphenate.chat.EMConversation;

import come.yifeng.huaqiao_doctor.R;
import come.yifeng.huaqiao_doctor.adapter2.TeamConsultRecordAdapter;
import come.yifeng.huaqiao_doctor.fragment.BaseFragment;
import come.yifeng.huaqiao_doctor.inquirychat.AdvisoryChatActivity;
import come.yifeng.huaqiao_doctor.model.CommentData;
import come.yifeng.huaqiao_doctor.model.DoctorConsulltation;
import come.yifeng.huaqiao_doctor.receiver.UpdateConversationReceiver;
import come.yifeng.huaqiao_doctor.utils.ChatUtils;
import come.yifeng.huaqiao_doctor.utils.HttpRequestUtils;
import come.yifeng.huaqiao_doctor.utils.ToastUtils;
import come.yifeng.huaqiao_doctor.widget.NotDataView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;

/**
 * 同事会诊记录页面，带环信会话
 */
@SuppressLint("ValidFragment")
public class TeamConsultRecordFragment2 extends BaseFragment {

	private NotDataView					noDataView;
	private ListView					listView;
	private List<DoctorConsulltation>	consultList;
	private TeamConsultRecordAdapter	adapter;
	private View						rootView;
	private IntentFilter				intentFilter;
	private UpdateConversationReceiver	receiver;
	/**
	 * Parallel to consultList: entry i is the conversation for record i, and the adapter receives
	 * both lists.
	 */
	private List<EMConversation>		conversationList;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (rootView == null)
			rootView = inflater.inflate(R.layout.team_consultation_record_fragment, container, false);
		initViews();
		initData();
		return rootView;
	}

	private void initViews() {
		listView = (ListView) rootView.findViewById(R.id.lv_data);
		noDataView = (NotDataView) rootView.findViewById(R.id.no_data_view);
	}

	private void initData() {
		consultList = new ArrayList<>();
		conversationList = new ArrayList<>();
		// The adapter keeps references to both lists, so they are changed in place and never
		// reassigned.
		adapter = new TeamConsultRecordAdapter(consultList, getActivity(), conversationList);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(getActivity(), AdvisoryChatActivity.class);
				intent.putExtra("chat", "6");
				// The userId extra carries the record's group id, not a person's id; the chat
				// screen receives it under that key along with the other ids below.
				intent.putExtra("userId", consultList.get(position).getEasemobGroupId());
				intent.putExtra("inquiryId", consultList.get(position).getInquiryId());
				intent.putExtra("consulationgId", consultList.get(position).getId());
				intent.putExtra("createUserId", consultList.get(position).getCreateUserId());
				intent.putExtra("doctorUserName", consultList.get(position).getDoctorUserName());
				startActivity(intent);
			}
		});
		noDataView.setDataText(getResources().getString(R.string.not_data_team_consulting));
		listView.setEmptyView(noDataView);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reloads on every return, so a list changed while the chat screen was open is fetched
		// again.
		loadConsultList();
	}

	/**
	 * 注册广播，接收消息刷新界面
	 */
	@Override
	public void onStart() {
		super.onStart();
		// A new receiver is built on each onStart and is always unregistered in the matching
		// onStop, so only one is registered while the fragment is started.
		intentFilter = new IntentFilter("6");
		// The receiver is given the adapter created in initData; onStart runs after onCreateView,
		// so the adapter already exists.
		receiver = new UpdateConversationReceiver("6", adapter);
		getActivity().registerReceiver(receiver, intentFilter);
	}

	/**
	 * 注销广播
	 */
	@Override
	public void onStop() {
		super.onStop();
		getActivity().unregisterReceiver(receiver);
	}

	/**
	 * 加载同事会诊列表
	 */
	private void loadConsultList() {
		RequestParams params = new RequestParams("https://api.clinic.example/wenzhen-api/v1/doctor/inquiry/consult/list");
		params.addBodyParameter("doctorConsultType", "TeamConsult");

		HttpRequestUtils.request(HttpMethod.GET, handler, params, 1, true, null);
	}

	private Handler	handler	= new Handler() {
							public void handleMessage(android.os.Message msg) {
								super.handleMessage(msg);
								switch (msg.what) {
									case 1:
										Type type = new TypeToken<CommentData<List<DoctorConsulltation>>>() {}.getType();
										CommentData<List<DoctorConsulltation>> baseJson = new Gson().fromJson(msg.obj.toString(), type);
										if (baseJson.isSuccess()) {
											if (baseJson.getData() != null) {
												// Both lists are cleared together before refilling
												// so position i in each still refers to the same
												// record.
												consultList.clear();
												conversationList.clear();
												List<DoctorConsulltation> list = baseJson.getData();
												consultList.addAll(list);
												// Builds the conversations in the same order as the
												// records, one per record.
												for (int i = 0; i < consultList.size(); i++) {
													EMConversation conversation = ChatUtils.getConversation((consultList.get(i).getEasemobGroupId()));
													conversationList.add(conversation);
												}
												adapter.notifyDataSetChanged();
											}
										}
										else
											ToastUtils.showMessage(baseJson.getMessage());
										break;
									case 0:
										// A network failure keeps the rows already shown.
										ToastUtils.showNetError();
										break;
								}
							};
						};
}
