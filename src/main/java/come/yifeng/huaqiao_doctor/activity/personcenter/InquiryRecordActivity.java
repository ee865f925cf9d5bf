/*
 * Lists the doctor's past consultations page by page and opens the chat for one when it is tapped.
 * onCreate sets the layout before the base onCreate and finds views. Then initListeners binds the
 * adapter, the data listener and the click handler, and calls refresh. Each page reply goes
 * through handleInquiryResponse. It lets the base class update dataList, then rebuilds a parallel
 * list of chat conversations, one per row, which the adapter reads alongside the rows.
 */
package come.yifeng.huaqiao_doctor.activity.personcenter;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.hyphenate.chat.EMConversation;

import come.yifeng.huaqiao_doctor.R;
import come.yifeng.huaqiao_doctor.activity.BaseListviewActivity;
import come.yifeng.huaqiao_doctor.adapter.MainInquiryAdapter;
import come.yifeng.huaqiao_doctor.d.StringListener;
import come.yifeng.huaqiao_doctor.im.ui.ChatActivity;
import come.yifeng.huaqiao_doctor.model.CommentData;
import come.yifeng.huaqiao_doctor.model.MainDoctorInquiry;
import come.yifeng.huaqiao_doctor.utils.ChatUtils;
import come.yifeng.huaqiao_doctor.utils.HttpRequestUtils;
import come.yifeng.huaqiao_doctor.utils.IntentUtils;
import come.yifeng.huaqiao_doctor.utils.PreferenceHelper;
import come.yifeng.huaqiao_doctor.widget.AppHeadView;
import come.yifeng.huaqiao_doctor.widget.NotDataView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;

/**	问诊记录 */
public class InquiryRecordActivity extends BaseListviewActivity<MainDoctorInquiry> {
	private AppHeadView headView;
	private NotDataView noDataView;
	/**
	 * Kept in the same order as dataList: entry i is the conversation for row i's group id, and
	 * the list is rebuilt after every load.
	 */
	private List<EMConversation> conversations;

	@Override
	protected void onCreate(Bundle arg0) {
		setContentView(R.layout.healthtest_main_activity);
		super.onCreate(arg0);
		findViews();
		initListeners();
	}

	private void initListeners() {
		conversations = new ArrayList<EMConversation>();
		adapter = new MainInquiryAdapter(this, dataList, conversations);
		noDataView.setDataText("暂无问诊记录");
		getListView().setEmptyView(noDataView);
		getListView().setAdapter(adapter);

		setDataListener(new StringListener() {
			@Override
			public void onString(String result) {
				handleInquiryResponse(result);
			}
		});

		getListView().setOnItemClickListener(
				new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// 跳转到即时通讯
						Map<String, Object> jump1 = new HashMap<String, Object>();
						// These extras are handed to ChatActivity through IntentUtils. The userId
						// slot carries the row's group id, and type is sent empty.
						jump1.put("chat", "1");
						jump1.put("userId", dataList.get(position).getEasemobGroupId());
						jump1.put("type", "");
						jump1.put("inquiryId", dataList.get(position).getId());
						jump1.put("status", dataList.get(position).getStatus());
						// The preference is written before the chat starts, so it is already
						// stored when ChatActivity opens.
						PreferenceHelper.putString("chatState", "end"); // 结束状态标记
						IntentUtils.startActivity(InquiryRecordActivity.this, ChatActivity.class, false, jump1);
					}
				});
		// refresh is called last, after the data listener is set, so the first reply has a
		// listener to reach.
		refresh();
	}

	@Override
	protected void loadNextPage() {
		super.loadNextPage();
		loadInquiries();
	}

	@Override
	protected void refresh() {
		super.refresh();
		loadInquiries();
	}

	private void findViews() {
		noDataView = (NotDataView) findViewById(R.id.no_data_view);
		headView = (AppHeadView) findViewById(R.id.headview);
		headView.setVisibilityHead(View.VISIBLE, View.GONE, View.GONE,
				View.GONE, View.VISIBLE, View.GONE);
		// 头布局左边的按钮设置事件
		headView.setImageOnClickListenerLeft(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
		// 头布局中间的文本
		headView.setTextCenter("问诊记录");

	}

	/**问诊记录列表*/
	private void loadInquiries() {
		show(R.string.loading_);
		RequestParams params = new RequestParams("https://api.clinic.example/wenzhen-api/v1/doctor/myInquiry");
		params.addBodyParameter("page_index", pageIndex + "");
		// Pages are 20 rows, and pageIndex is the base class value at the time of the call. The
		// reply comes back on handler with code 1.
		params.addBodyParameter("page_size", 20 + "");
		HttpRequestUtils.request(HttpMethod.GET, handler, params, 1, true, null);
	}
	
	/**处理问诊记录接口返回数据*/
	private void handleInquiryResponse(String result) {
		Type type = new TypeToken<CommentData<List<MainDoctorInquiry>>>() {
		}.getType();
		CommentData<List<MainDoctorInquiry>> data = new Gson()
				.fromJson(result, type);
		onDataLoaded(data);
		// 获取与对应病人对话
		conversations.clear();
		for (int i = 0; i < dataList.size(); i++) {
			conversations.add(ChatUtils.getConversation(dataList.get(i).getEasemobGroupId()));
		}
		adapter.notifyDataSetChanged();
	}
}
