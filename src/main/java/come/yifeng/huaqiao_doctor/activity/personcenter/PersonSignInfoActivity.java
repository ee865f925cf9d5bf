/*
 * Lists the patients signed to this doctor and lets a row be unsigned. On create the list is
 * fetched once; handler receives the reply, replaces signPersons in place and writes the count,
 * and 200 minus the count, into the list header. unsignPerson posts the chosen patient's id and
 * the cause and remembers the row index. When the server reports success, handleUnsignResult
 * removes that row and recomputes both header numbers.
 */
package come.yifeng.huaqiao_doctor.activity.personcenter;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import come.yifeng.huaqiao_doctor.R;
import come.yifeng.huaqiao_doctor.adapter5.SignPersonAdapter;
import come.yifeng.huaqiao_doctor.activity.BaseActivity;
import come.yifeng.huaqiao_doctor.model.CommentData;
import come.yifeng.huaqiao_doctor.model.SignPersonInfo;
import come.yifeng.huaqiao_doctor.utils.HttpRequestUtils;
import come.yifeng.huaqiao_doctor.utils.ToastUtils;
import come.yifeng.huaqiao_doctor.widget.AppHeadView;
import come.yifeng.huaqiao_doctor.widget.NotDataView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;

public class PersonSignInfoActivity extends BaseActivity
{

	private View rootView;
	private View headerView;
	private AppHeadView headView;
	private NotDataView noDataView;
	private ListView listView;
	private TextView remainNumView;
	private TextView personNumView;
	private SignPersonAdapter adapter;
	private List<SignPersonInfo> signPersons;

	/**
	 * Codes passed with each request so handler can tell the replies apart; code 0 is handled
	 * separately as a network failure.
	 */
	private static final int MSG_UNSIGN = 203;
	private static final int MSG_LOAD_SIGN_LIST = 204;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		rootView = getLayoutInflater().inflate(R.layout.person_signinfo_activity, null);
		setContentView(rootView);
		findViews();
		initData();
		initListeners();
	}
	
	private void initListeners()
	{
	}
	
	private void initData() 
	{
		headView.setVisibilityHead(View.VISIBLE, View.GONE, View.GONE, View.GONE, View.VISIBLE, View.GONE);
		headView.setImageOnClickListenerLeft(new View.OnClickListener() 
		{
			@Override
			public void onClick(View arg0)
			{
				finish();
			}
		});
			
		headView.setTextCenter("签约信息");
		
		signPersons = new ArrayList<SignPersonInfo>();
	
		noDataView.setDataText(getResources().getString(R.string.not_data_sign_person));
		listView.setEmptyView(noDataView);
		
		adapter = new SignPersonAdapter(signPersons, this);
		listView.setAdapter(adapter);
		
		loadSignList();
	}
	
	private void findViews() 
	{
		headView = (AppHeadView)findViewById(R.id.headview);
		listView = (ListView)findViewById(R.id.lv_person);
		
		noDataView = (NotDataView)findViewById(R.id.no_data_view);
		
		// The header holding both counters is added in findViews, before initData calls
		// setAdapter, which older ListView versions require. The header also takes list position
		// 0.
		headerView = getLayoutInflater().inflate(R.layout.person_signinfo_heard_item, null);
		listView.addHeaderView(headerView);
		
		remainNumView = (TextView)headerView.findViewById(R.id.tv_remain_num);
		personNumView = (TextView)headerView.findViewById(R.id.tv_person_num);
		
	}
	
	/**解约**/
	private int index = -1;
	/**
	 * index must be a position in signPersons, not a ListView position. It is kept in the field so
	 * that handleUnsignResult knows which row to remove when the reply arrives.
	 */
	public void unsignPerson(int index ,String  sign)
	{
		setCancelable(false);
		showLoading(R.string.loading_up);
		this.index = index;
		
		RequestParams params = new RequestParams("https://api.clinic.example/wenzhen-api/v1/family-doctor/unsign");
		params.addBodyParameter("unsigningUserId" , signPersons.get(index).getPatient().getUserId());
		params.addBodyParameter("unsigningCause", sign);
		HttpRequestUtils.request(HttpMethod.POST, handler, params, MSG_UNSIGN, true, null);
	}

	private void loadSignList()
	{
		String url = "https://api.clinic.example/wenzhen-api/v1/doctor/sign/";
		
		RequestParams params = new RequestParams(url);
		HttpRequestUtils.request(HttpMethod.GET, handler, params, MSG_LOAD_SIGN_LIST, true, null);
	}
	
	private Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg) 
		{
			super.handleMessage(msg);
			switch (msg.what) 
			{
				// A failed request of either kind ends here, dismissing the loading indicator
				// without changing the list.
				case 0:
					dismissLoading();
					ToastUtils.showNetError();
					break;
				case MSG_UNSIGN:
					handleUnsignResult(msg.obj.toString());
					break;
				case MSG_LOAD_SIGN_LIST:
					// A reply without data keeps the current rows and header numbers, while a
					// reply with data replaces them. Example: 3 patients give 3人 and 197人.
					Type type = new TypeToken<CommentData<List<SignPersonInfo>>>() {}.getType();
					CommentData<List<SignPersonInfo>>  result = new Gson().fromJson(msg.obj.toString(), type);
					
					if (result.isSuccess())
					{
						if (result.getData() != null)
						{
							signPersons.clear();
							signPersons.addAll(result.getData());
							adapter.notifyDataSetChanged();
							
							int personNum = signPersons.size();
							personNumView.setText(personNum+"人");
							remainNumView.setText((200 - personNum)+"人");
							//设置剩余可签约人数
						}
					}
					else 
					{
						ToastUtils.showToast(result.getMessage(), 1000);
					}
					dismissLoading();
					break;
			}
	
		}
	};
	
	/**
	 * With 5 rows and a stored index of 2, success leaves 4 rows and the header reads 4人 and 196人.
	 * On failure the list is untouched and the server message is shown. The loading indicator is
	 * dismissed either way.
	 */
	private void handleUnsignResult(String resultJson)
	{
		Type type = new TypeToken<CommentData>() {}.getType();
		CommentData result = new Gson().fromJson(resultJson, type);
		
		if (result.isSuccess())
		{
			// Removes the row by the stored index. The counts in the header are recalculated
			// here.
			signPersons.remove(index);
			//重新刷新数据
			adapter.notifyDataSetChanged();
			int personNum = signPersons.size();
			personNumView.setText(personNum+"人");
			remainNumView.setText((200 - personNum)+"人");
		}
		else 
		{
			ToastUtils.showMessage(result.getMessage());
		}
		dismissLoading();
	}
}
