/*
 * Shows the doctor's signed assistants in a grid whose first cell, once loaded, is an add entry.
 * onResume reloads the list every time the screen returns, so changes made on the invite or info
 * screens appear on return. Replies arrive under message code 1 and refill the assistantList that
 * the adapter was built over, in place, before the adapter is notified.
 */
package come.yifeng.huaqiao_doctor.activity.personcenter;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import come.yifeng.huaqiao_doctor.R;
import come.yifeng.huaqiao_doctor.activity.BaseActivity;
import come.yifeng.huaqiao_doctor.adapter5.AssistantGridAdapter;
import come.yifeng.huaqiao_doctor.model.AddAssistant;
import come.yifeng.huaqiao_doctor.model.CommentData;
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
 * 医生助理管理界面
 * 
 * 
 */
public class PersonDoctorAssistantActivity extends BaseActivity implements View.OnClickListener {
	private AppHeadView headView;
	private GridView gridView;
	private AssistantGridAdapter adapter;
	/**
	 * Shared with the adapter. Index 0 is the add placeholder, and index n holds the server's item
	 * n-1.
	 */
	private List<AddAssistant> assistantList;

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				ToastUtils.showNetError();
				break;
			case 1:
				// 已签约助理列表返回
				handleLoadResult(msg.obj.toString());
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.person_doctorassistant_activity);
		findViews();
		initListeners();
		initData();
	}

	private void initListeners() {

		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Position 0 is the placeholder, so it opens the invite screen with a title; any
				// other position passes that list element to the info screen.
				if (position == 0) {
					// 跳转到添加入口
					Map<String, Object> params = new HashMap<String, Object>();
					params.put("title", "邀请" + getString(R.string.assistent_));
					IntentUtils.startActivity(PersonDoctorAssistantActivity.this,PersonSignAddAssistantActivity.class, params);
				} else {
					// 跳转到信息界面
					Map<String, Object> params = new HashMap<String, Object>();
					params.put("data", assistantList.get(position));
					IntentUtils.startActivity(PersonDoctorAssistantActivity.this,PersonAssistantInfoActivity.class, params);
				}
			}
		});

	}

	private void initData() {
		headView.setVisibilityHead(View.VISIBLE, View.GONE, View.GONE,
				View.GONE, View.VISIBLE, View.GONE);
		headView.setImageOnClickListenerLeft(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PersonDoctorAssistantActivity.this.finish();
			}
		});
		headView.setTextCenter("医生" + getString(R.string.assistent_));
		assistantList = new ArrayList<AddAssistant>();
		adapter = new AssistantGridAdapter(assistantList, this);
		gridView.setAdapter(adapter);
	}

	private void findViews() {
		headView = (AppHeadView) findViewById(R.id.headview);
		gridView = (GridView) findViewById(R.id.gv_assistant);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		default:
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, including the first one right after onCreate.
		loadSignedAssistants();
	}

	// 加载已签约的助理
	private void loadSignedAssistants() {
		RequestParams params = new RequestParams("https://api.clinic.example/wenzhen-api/v1/doctor/assistant/loadsigned");
		HttpRequestUtils.request(HttpMethod.GET, handler, params, 1, true, null);
	}

	// 处理获取签约列表的数据
	private void handleLoadResult(String result) {
		// Rebuilds the list only on success with non-null data; null data leaves the grid as it
		// was. Example: two assistants returned give three cells, the add entry plus both.
		Type objectType = new TypeToken<CommentData<List<AddAssistant>>>() {
		}.getType();
		CommentData<List<AddAssistant>> data = new Gson().fromJson(result, objectType);
		if (data.isSuccess()) {
			if (data.getData() != null) {
				assistantList.clear();
				AddAssistant dush = new AddAssistant("添加" + getString(R.string.assistent_));
				assistantList.add(dush);
				assistantList.addAll(data.getData());
				adapter.notifyDataSetChanged();
			}
		} else {
			ToastUtils.showMessage(data.getMessage());
		}
	}
}
