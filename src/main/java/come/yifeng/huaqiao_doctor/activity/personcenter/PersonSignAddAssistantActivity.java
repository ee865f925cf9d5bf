/*
 * Lets the user pick doctors or assistants from a paged, searchable server list, in one of two
 * modes chosen from the title extra. In assistant mode a tapped row opens the invite screen for
 * that assistant. In doctor mode rows carry a check flag, and the header's right text sends the
 * checked ids as a consultation invitation, either for an inquiry or for a booking depending on
 * the isReal extra. Search, pull-to-refresh and load-more all go through loadDoctors. Its replies
 * reach handler and are merged by handleListResult, which uses pageIndex, loadedPageIndex and the
 * cache lists to decide whether to replace or append rows.
 */
package come.yifeng.huaqiao_doctor.activity.personcenter;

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
import come.yifeng.huaqiao_doctor.adapter5.AssistantLetterAdapter;
import come.yifeng.huaqiao_doctor.adapter.DoctorSelectAdapter;
import come.yifeng.huaqiao_doctor.activity.BaseActivity;
import come.yifeng.huaqiao_doctor.model.AddAssistant;
import come.yifeng.huaqiao_doctor.model.CommentData;
import come.yifeng.huaqiao_doctor.model.GetDoctor;
import come.yifeng.huaqiao_doctor.utils.HttpRequestUtils;
import come.yifeng.huaqiao_doctor.utils.LogUtils2;
import come.yifeng.huaqiao_doctor.utils.IntentUtils;
import come.yifeng.huaqiao_doctor.utils.ToastUtils;
import come.yifeng.huaqiao_doctor.widget.AppHeadView;
import come.yifeng.huaqiao_doctor.widget.NotDataView;
import come.yifeng.huaqiao_doctor.widget.RefreshLayout;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;

public class PersonSignAddAssistantActivity extends BaseActivity {

	private AppHeadView headView;
	private View rootView;
	private ListView listView;
	private EditText searchEditText;
	private TextView searchTextView;
	private NotDataView noDataView;
	private DoctorSelectAdapter doctorAdapter;
	private AssistantLetterAdapter assistantAdapter;
	
	/**
	 * Rows shown in the list. Each adapter is built on these same list objects, so they are
	 * changed in place and never reassigned.
	 */
	private List<AddAssistant> assistants;
	/**
	 * Copies of the shown rows. An empty cache tells handleListResult that the reply starts a new
	 * result set, so the shown rows are cleared before the page is added; loadMore fills the cache
	 * so the next page is appended instead.
	 */
	private List<AddAssistant> assistantCache;
	private List<GetDoctor> doctors;
	private List<GetDoctor> doctorCache;
	
	private String title;
	
	/**
	 * Set in onCreate from the title extra and not changed afterwards; it selects the endpoint,
	 * request parameters, adapter, row type and tap behaviour.
	 */
	private boolean isAssistant = true;
	/**
	 * Value of the isReal extra, read only in doctor mode: 0 or 1 selects the inquiry consultation
	 * flow, and any other value selects the booking flow.
	 */
	private String isReal;
	private String consultationId;
	private String inquiry;
	
	private RefreshLayout refreshLayout;
	/**
	 * Page asked for by the next loadDoctors call, counted from 1.
	 */
	private int pageIndex = 1;
	/**
	 * Last page whose reply succeeded. 0 until the first page has loaded.
	 */
	private int loadedPageIndex = 0;
	/**
	 * Rows asked for per page; in assistant mode a reply shorter than this marks the end of the
	 * list.
	 */
	private int PAGE_SIZE =20;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState); 
		rootView = getLayoutInflater().inflate(R.layout.person_signaddassistant_activity, null);
		setContentView(rootView);
		
		title = getIntent().getStringExtra("title");
		// The mode comes from comparing the title extra with the invite text plus the assistant
		// string resource; any other title, or a missing one, gives doctor mode.
		if (("邀请"+getString(R.string.assistent_)).equals(title))
		{
			isAssistant = true;
		}
		else 
		{
			isAssistant = false;
		}
		// findViews must run first because both later calls use the views, and initListeners reads
		// the isAssistant value set above.
		findViews();
		initView();
		initListeners();
	}
	
	private void initListeners() 
	{
		searchTextView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// A search starts again at page 1 with empty caches, so handleListResult replaces
				// the shown rows instead of appending, and the layout's no-data flag is cleared.
				pageIndex = 1;
				assistantCache.clear();
				doctorCache.clear();
				refreshLayout.setNoData(false);
				loadDoctors(searchEditText.getText().toString());
			}
		});
		
		// Only assistant mode opens another screen on tap; in doctor mode, getCheckedIds reads
		// selection from each row's check flag.
		if (isAssistant)
		{
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) 
				{
					//跳转到助理发送邀请
					Map<String, Object> intent = new HashMap<String, Object>();
					intent.put("isAssistant", String.valueOf(isAssistant));
					// position indexes assistants directly, since no header view is added to this
					// list.
					intent.put("assistant_user_id", assistants.get(position).getAssistantUserId());
					IntentUtils.startActivity(PersonSignAddAssistantActivity.this, PersonSendInviteAssistantActivity.class, intent);
				}
			});
		}
	}

	/**
	 * Collects the ids of checked rows from the current mode's list into a JSON array, in list
	 * order. An empty array means nothing is checked, which the invite button tests before
	 * submitting.
	 */
	private JSONArray getCheckedIds()
	{
		JSONArray ids = new JSONArray();
		if (isAssistant)
		{
			for (AddAssistant assistant : assistants)
			{
				if (assistant.isCheck())
				{
					ids.put(assistant.getAssistantUserId());
				}
			}
		}
		else 
		{
			for (GetDoctor doctor : doctors)
			{
				if (doctor.isCheck())
				{
					ids.put(doctor.getUserId());
				}
			}
		}
		
		return ids;
	}
	
	private void initView() 
	{
		assistants = new ArrayList<AddAssistant>();
		assistantCache = new ArrayList<AddAssistant>();
		
		doctors = new ArrayList<GetDoctor>();
		doctorCache = new ArrayList<GetDoctor>();
		
		headView.setVisibilityHead(View.VISIBLE, View.GONE, View.GONE, View.GONE, View.VISIBLE, View.GONE);
		headView.setImageOnClickListenerLeft(new View.OnClickListener() 
		{
			@Override
			public void onClick(View arg0) 
			{
				finish();
			}
		});
			
		headView.setTextCenter(title);
		noDataView.setDataText(getResources().getString(R.string.not_data_2));
		listView.setEmptyView(noDataView);
		
		// Doctor mode reads the isReal and conlustionId extras, and also inquiry when isReal is 0
		// or 1. Each is read through toString, so each must be present.
		if (isAssistant == false)
		{
			isReal  = getIntent().getSerializableExtra("isReal").toString();
			if (isReal.equals("0")||isReal.equals("1"))
			{
				inquiry = getIntent().getSerializableExtra("inquiry").toString();
			}
			
			headView.setVisibilityHead(View.VISIBLE, View.GONE, View.GONE, View.GONE, View.VISIBLE, View.VISIBLE);
			headView.setTextRight("邀请");
			consultationId = getIntent().getSerializableExtra("conlustionId").toString();
			
			headView.setTextOnClickListenerRight(new View.OnClickListener() 
			{
				
				@Override
				public void onClick(View arg0) 
				{
					// The invite is sent only when at least one row is checked; isReal then
					// decides which consultation endpoint receives it.
					if (getCheckedIds().length() > 0)
					{
						//发送邀请
						if (isReal.equals("0")||isReal.equals("1"))
						{
							try 
							{
								submitInquiryConsultation();
							}
							catch (JSONException e)
							{
								LogUtils2.logException(e);
							}
						}
						else
						{
							try 
							{
								submitBookingConsultation();
							} 
							catch (JSONException e) 
							{
								LogUtils2.logException(e);
							}
						}
					}
					else 
					{
						if (isAssistant)
						{
							ToastUtils.showToast("请选择"+getString(R.string.assistent_), 1000);
						}
						else 
						{
							ToastUtils.showToast("请选择医生", 1000);
						}
					}
				}
			});

			// The adapter wraps the same doctors list, so later changes to that list only need
			// notifyDataSetChanged.
			if (doctorAdapter == null)
			{
				doctorAdapter = new DoctorSelectAdapter(PersonSignAddAssistantActivity.this, doctors);
				listView.setAdapter(doctorAdapter);
			}
			else 
			{
				doctorAdapter.notifyDataSetChanged();
			}
		}
		else 
		{
			if (assistantAdapter == null)
			{
				assistantAdapter = new AssistantLetterAdapter(PersonSignAddAssistantActivity.this, assistants);
				listView.setAdapter(assistantAdapter);
			}
			else 
			{
				assistantAdapter.notifyDataSetChanged();
			}
		}
		
		refreshLayout.setColorScheme(R.color.color_blue, R.color.color_blue,
				R.color.color_blue, R.color.color_blue);
		refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

			@Override
			public void onRefresh() {
				// Both swipe actions wait 1000 ms before loading. The spinners are cleared later
				// by handleListResult, or by handler on a network failure.
				refreshLayout.postDelayed(new Runnable() {

					@Override
					public void run() {
						refreshList();
					}
				}, 1000);
			}
		});
		refreshLayout.setOnLoadListener(new RefreshLayout.OnLoadListener() {

			@Override
			public void onLoad() {
				refreshLayout.postDelayed(new Runnable() {

					@Override
					public void run() {
						loadMore();
					}
				}, 1000);
			}
		});
		
		// The first page loads at once, filtered by whatever the search box holds.
		loadDoctors(searchEditText.getText().toString());
	}

	
	private void findViews() 
	{
		headView = (AppHeadView)findViewById(R.id.headview);
		listView = (ListView) findViewById(R.id.lv_manager);
		refreshLayout = (RefreshLayout) findViewById(R.id.swipe_layout);
		searchEditText = (EditText) findViewById(R.id.edt_search);
		searchTextView = (TextView) findViewById(R.id.tv_search);
		noDataView = (NotDataView)findViewById(R.id.no_data_view);
	}
	
	/**
	 * Builds the list request for the current mode and pageIndex and sends it with message code 1,
	 * so the reply reaches handleListResult. The assistant name filter is sent only when
	 * non-empty, while the doctor search parameter is always sent.
	 */
	private void loadDoctors(String name)
	{
		String url ="";
		if (isAssistant)
		{
			url = "https://api.clinic.example/wenzhen-api/v1/doctor/assistant/loadcansign";
		}
		else 
		{
			url = "https://api.clinic.example/wenzhen-api/v1/doctor/list";
		}
		RequestParams params = new RequestParams(url);
		
		params.addBodyParameter("page_index", String.valueOf(pageIndex));
		params.addBodyParameter("page_size" ,String.valueOf(PAGE_SIZE));
		if (isAssistant)
		{
			if (!TextUtils.isEmpty(name))
			{
				params.addBodyParameter("assistantName" , name);
			}
		}
		else 
		{
			// isReal 0 or 1 gives searchType Consultation with inquiry as searchId. 2 or 3 gives
			// BookingConsultation with consultationId. Any other value sends no searchType but
			// still sends consultationId as searchId.
			if (isReal.equals("1")||isReal.equals("0"))
			{
				params.addBodyParameter("filter.searchType", "Consultation");
			}
			else if (isReal.equals("2")||isReal.equals("3"))
			{
				params.addBodyParameter("filter.searchType", "BookingConsultation");
			}
			if (isReal.equals("0")||isReal.equals("1"))
			{
				params.addBodyParameter("filter.searchId", inquiry);
			}
			else
			{
				params.addBodyParameter("filter.searchId", consultationId);
			}
			
			params.addBodyParameter("search", name);
		}
		
		HttpRequestUtils.request(HttpMethod.GET, handler, params, 1, true, null);
	}
	
	private void loadMore()
	{
		// Follows the last page that loaded, so a failed page is asked for again. The reply is
		// appended to the rows shown, also after a search or refresh that failed.
		pageIndex = loadedPageIndex + 1;
		assistantCache.clear();
		assistantCache.addAll(assistants);
		doctorCache.clear();
		doctorCache.addAll(doctors);
		loadDoctors(searchEditText.getText().toString());
	}
	
	/**
	 * Reloads page 1. In doctor mode the shown rows are cleared at once. In assistant mode they
	 * stay until the reply arrives, which then replaces them because the cache is empty.
	 */
	private void refreshList()
	{
		pageIndex = 1;
		if (isAssistant)
		{
			assistantCache.clear();
		}
		else
		{
			doctorCache.clear();
			doctors.clear();
			doctorAdapter.notifyDataSetChanged();
		}
		refreshLayout.setNoData(false);
		loadDoctors(searchEditText.getText().toString());
	}
	
	/**
	 * 提交指定服务订单
	 * @throws JSONException 
	 */
	private void submitBookingConsultation() throws JSONException
	{
		RequestParams params = new RequestParams("https://api.clinic.example/wenzhen-api/v1/doctor/bookingConsultation/add/");
		
		JSONObject json = new JSONObject();
		json.put("bookingConsultationId", consultationId);
		
		// The ids pass through their string form, where a quote before [ or after ] is dropped. So
		// an id held as the string "[1,2]" turns the text ["[1,2]"] into [[1,2]], parsed as a
		// nested array.
		JSONArray array = new JSONArray(getCheckedIds().toString().replace("\"[","[").replace("]\"","]"));
		json.put("doctors", array);
		// Code 200 routes the reply to handleInviteResult, which closes the screen on success.
		HttpRequestUtils.request(HttpMethod.POST, handler, params, 200, true, json.toString());
	}
	
	/**
	 * 提交问诊服务订单
	 * @throws JSONException 
	 */
	private void submitInquiryConsultation()throws JSONException
	{
		RequestParams params = new RequestParams("https://api.clinic.example/wenzhen-api/v1/doctor/inquiry/consultation/add/");
		
		JSONObject json = new JSONObject();
		json.put("consultationId", consultationId);
		
		JSONArray array = new JSONArray(getCheckedIds().toString().replace("\"[","[").replace("]\"","]"));
		json.put("doctorList", array);
		
		HttpRequestUtils.request(HttpMethod.POST, handler, params, 200, true, json.toString());
	}
	
	/**
	 * Built with the activity, so replies run on the main thread. msg.what is the code passed with
	 * each request; code 0 is handled as a network failure that only stops the spinners and shows
	 * an error.
	 */
	private Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg) 
		{
			super.handleMessage(msg);
			switch (msg.what) 
			{
				case 200:
					handleInviteResult(msg.obj.toString());
					break;
				case 1:
					handleListResult(msg.obj.toString());
					break;
				case 0:
					refreshLayout.setRefreshing(false);
					refreshLayout.setLoading(false);
					ToastUtils.showNetError();
					break;
			}
	
		}
	};
	
	private void handleInviteResult(String resultJson)
	{
		Type type = new TypeToken<CommentData>() {}.getType();
		CommentData result = new Gson().fromJson(resultJson, type);
		
		if (result.isSuccess())
		{
			ToastUtils.showToast("邀请发送成功", 1000);
			finish();
		}
		else 
		{
			ToastUtils.showToast(result.getMessage(), 1000);
		}
	}
	
	/**
	 * Parses one page for the current mode. On success, loadedPageIndex moves to the page just
	 * asked for, even if that page is empty. Example: 20 rows are shown, loadMore copies them into
	 * the cache and asks for page 2, and 20 more arrive and are appended to give 40.
	 */
	private void handleListResult(String resultJson)
	{
		if (isAssistant)
		{
			Type type = new TypeToken<CommentData<List<AddAssistant>>>() {}.getType();
			CommentData<List<AddAssistant>> result = new Gson().fromJson(resultJson, type);
			
			if (result.isSuccess())
			{
				loadedPageIndex = pageIndex;
				if ((result.getData()!= null)&&(result.getData().size() > 0))
				{
					if (assistantCache.size() == 0)
					{
						assistants.clear();
					}
					assistants.addAll(result.getData());
					assistantCache.clear();
					assistantCache.addAll(assistants);
					// A short page, such as 7 rows with PAGE_SIZE 20, sets the layout's no-data
					// flag, which a search and refreshList clear again.
					if (result.getData().size() < PAGE_SIZE)
					{
						refreshLayout.setNoData(true);
					}
				}	
				else
				{
					// An empty or missing page leaves the shown rows unchanged and only shows a
					// toast.
					ToastUtils.showToastResource(R.string.not_anymore, 1000);
				}
				assistantAdapter.notifyDataSetChanged();
			}
			else 
			{
				ToastUtils.showMessage(result.getMessage());
			}
		}
		else
		{
			Type type = new TypeToken<CommentData<List<GetDoctor>>>() {}.getType();
			CommentData<List<GetDoctor>> result = new Gson().fromJson(resultJson, type);
			
			if (result.isSuccess())
			{
				loadedPageIndex = pageIndex;
				if ((result.getData()!= null)&&(result.getData().size() > 0))
				{
					if (doctorCache.size() == 0)
					{
						doctors.clear();
					}
					doctors.addAll(result.getData());
					doctorCache.clear();
					doctorCache.addAll(doctors);
					doctorAdapter.notifyDataSetChanged();
				}
				else
				{
					ToastUtils.showToastResource(R.string.not_anymore, 1000);
				}
			}
			else 
			{
				ToastUtils.showMessage(result.getMessage());
			}
		}

		// The spinners stop after every list reply, whether it succeeded or not.
		if (refreshLayout != null) {
			refreshLayout.setRefreshing(false);
			refreshLayout.setLoading(false);
		}
	}
}
