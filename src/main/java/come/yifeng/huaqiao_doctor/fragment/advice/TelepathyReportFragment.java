/*
 * Lists reports for one user and opens a report's page in WebActivity when a row with a URL is
 * tapped. onCreateView reads userId from the arguments, builds a new list and adapter, and posts a
 * single request whose JSON body holds the user and a time range. The handler appends a successful
 * reply to reportList and refreshes the adapter, or shows the error code or a network error. There
 * is no paging or refresh, so the list is loaded once per onCreateView.
 */
package come.yifeng.huaqiao_doctor.fragment.advice;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import come.yifeng.huaqiao_doctor.R;
import come.yifeng.huaqiao_doctor.activity.WebActivity;
import come.yifeng.huaqiao_doctor.adapter3.TelepathyReportAdapter;
import come.yifeng.huaqiao_doctor.fragment.BaseFragment;
import come.yifeng.huaqiao_doctor.model.CommentData;
import come.yifeng.huaqiao_doctor.model.TelepathyReport;
import come.yifeng.huaqiao_doctor.utils.ActivityHandler;
import come.yifeng.huaqiao_doctor.utils.DateUtils;
import come.yifeng.huaqiao_doctor.utils.HttpRequestUtils;
import come.yifeng.huaqiao_doctor.utils.IntentUtils;
import come.yifeng.huaqiao_doctor.utils.ToastUtils;
import come.yifeng.huaqiao_doctor.widget.NotDataView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;

/**
 * 心电报告列表Fragment
 */
public class TelepathyReportFragment extends BaseFragment implements View.OnClickListener {

	private View						rootView;
	private ListView					listView;
	private List<TelepathyReport>		reportList;
	private TelepathyReportAdapter		adapter;
	private String						userId;
	private NotDataView					noDataView;
	private String						reportType;
	/**
	 * The reply is added to the list that initData created in the same onCreateView, so the list
	 * starts empty and a reply does not duplicate earlier rows.
	 */
	private ActivityHandler				handler	= new ActivityHandler(getActivity()) {
														public void handleMessage(android.os.Message msg) {
															super.handleMessage(msg);
															if (msg.what == 1) {
																Type type = new TypeToken<CommentData<List<TelepathyReport>>>() {}.getType();
																CommentData<List<TelepathyReport>> baseJson = new Gson().fromJson(msg.obj.toString(), type);
																if (baseJson.isSuccess()) {
																	reportList.addAll(baseJson.getData());
																	adapter.notifyDataSetChanged();
																}
																else
																	ToastUtils.showErrorCode(baseJson.getErrcode());
															}
															else if (msg.what == 0)
																ToastUtils.showNetError();
														};
													};

	@Override
	public @Nullable View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (rootView == null)
			rootView = inflater.inflate(R.layout.common_norefresh_activity, null);
		initViews();
		initData();
		// Runs after initData because the request body needs userId from the arguments, and the
		// reply needs reportList and adapter.
		requestReport();
		return rootView;
	}

	/**
	 * 初始化控件
	 */
	private void initViews() {
		listView = (ListView) rootView.findViewById(R.id.lv_list);
		noDataView = (NotDataView) rootView.findViewById(R.id.no_data_view);
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		Bundle bundle = getArguments();
		// The fragment must be created with an arguments Bundle; getString returns null for a
		// missing key and userId is then sent as such.
		reportType = bundle.getString("type");
		userId = bundle.getString("userId");

		reportList = new ArrayList<>();
		noDataView.setDataText(getResources().getString(R.string.not_data_2));
		listView.setEmptyView(noDataView);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Rows whose URL is null or empty do nothing when tapped.
				if (!TextUtils.isEmpty(reportList.get(position).getUrl())) {
					Map<String, Object> map = new HashMap<>();
					map.put("url", reportList.get(position).getUrl());
					map.put("title", "报告详情");
					IntentUtils.startActivity(getActivity(), WebActivity.class, false, map);
				}
			}
		});
		adapter = new TelepathyReportAdapter(reportList, getActivity());
		listView.setAdapter(adapter);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			default:
				break;
		}
	}

	/**
	 * 加载用户的心电报告
	 */
	private void requestReport() {
		RequestParams params = new RequestParams("https://api.clinic.example/jiankang/v1/ecg/webView/synwing");

		JSONObject jsonObject = new JSONObject();

		try {
			jsonObject.put("userId", userId);
			// beginTime is a fixed day converted from yyyy-MM-dd to the yyyy-MM-dd'T'HH:mm:ss
			// form, and endTime is the current time in that form. The range therefore runs from
			// that day up to the request.
			jsonObject.put("beginTime", DateUtils.convertFormat("2016-09-25", "yyyy-MM-dd", "yyyy-MM-dd'T'HH:mm:ss"));
			jsonObject.put("endTime", DateUtils.getCurrentTime("yyyy-MM-dd'T'HH:mm:ss"));
		}
		catch (JSONException e) {
			// The request is still sent after a JSONException, with whichever keys were put before
			// it.
			e.printStackTrace();
		}
		// The JSON text is passed as the POST body, and request code 1 matches the handler's
		// success branch.
		HttpRequestUtils.request(HttpMethod.POST, handler, params, 1, true, jsonObject.toString());
	}
}
