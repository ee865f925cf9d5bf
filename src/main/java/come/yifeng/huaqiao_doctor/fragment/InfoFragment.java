/*
 * Paged news list for one of three news types, picked by the "position" argument. onResume,
 * pull-to-refresh and the empty view reload from offset 1, while the load listener asks for the
 * next 20 rows; all of them go through requestNews. messageHandler receives each reply and either
 * replaces or appends rows in patients, the list the adapter shows, depending on whether
 * allPatients is empty.
 */
package come.yifeng.huaqiao_doctor.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import come.yifeng.huaqiao_doctor.R;
import come.yifeng.huaqiao_doctor.adapter.PatientInfoAdapter;
import come.yifeng.huaqiao_doctor.activity.information.InfoDetailActivity;
import come.yifeng.huaqiao_doctor.model.CommentData;
import come.yifeng.huaqiao_doctor.model.PatientInfo;
import come.yifeng.huaqiao_doctor.utils.HttpRequestUtils;
import come.yifeng.huaqiao_doctor.utils.IntentUtils;
import come.yifeng.huaqiao_doctor.utils.ToastUtils;
import come.yifeng.huaqiao_doctor.widget.NotDataView;
import come.yifeng.huaqiao_doctor.widget.RefreshLayout;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;

@SuppressLint("ValidFragment")
public class InfoFragment extends BaseFragment{
	private View rootView;
	private ListView listView;
	private PatientInfoAdapter adapter;
	private List<PatientInfo> patients;
	private List<PatientInfo> allPatients;
	private String newsType;
	private NotDataView noDataView;
	private RefreshLayout refreshLayout;
	/**
	 * Sent as page_index; 1 is the first row, and each further page adds 20, giving 1, 21, 41.
	 */
	private int pageIndex = 1;
	/**
	 * Offset of the last page whose reply succeeded. One step before 1 until the first page has
	 * loaded.
	 */
	private int loadedPageIndex = 1 - 20;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// An already inflated root is reused, but the lists and adapter below are still rebuilt on
		// every call.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.info_fragment, container, false);

		}
		// getArguments() must not be null; a missing "position" reads as 0, which picks
		// PATIENT_NEWS.
		selectNewsType(getArguments().getInt("position"));
		initViews();
		initList();
		return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Returning to the fragment starts over at offset 1 and clears the end-of-list mark, so
		// the first page replaces what was shown.
		pageIndex = 1;
		allPatients.clear();
		refreshLayout.setNoData(false);
		requestNews();
	}

	/**
	 * Values 0, 1 and 2 map to the three type names; any other value falls back to PATIENT_NEWS.
	 */
	private void selectNewsType(int type){
		switch (type){
			case 0:
				newsType = "PATIENT_NEWS";
				break;
			case 1:
				newsType = "DOCTOR_NEWS";
				break;
			case 2:
				newsType = "TEAM_NEWS";
				break;
			default:
				newsType = "PATIENT_NEWS";
				break;
		}
	}

	private void initViews(){
		listView = (ListView)rootView.findViewById(R.id.lv_info);
		refreshLayout = (RefreshLayout)rootView.findViewById(R.id.swipe_layout);
		noDataView = (NotDataView)rootView.findViewById(R.id.no_data_view);
	}
	private void initList(){
		allPatients = new ArrayList<>();
		patients = new ArrayList<>();

		adapter = new PatientInfoAdapter(patients,getActivity(),0);
		listView.setAdapter(adapter);
		noDataView.setDataText(getResources().getString(R.string.not_data_2));
		noDataView.setImageVisity(View.VISIBLE);
		listView.setEmptyView(noDataView);
		// The list shows this view only while it has no rows; tapping it retries the first page.
		noDataView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				reloadFirstPage();
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Map<String,Object> map = new HashMap<>();
				map.put("id",patients.get(position).getId());
				IntentUtils.startActivity(getActivity(),InfoDetailActivity.class, map);
			}
		});
		refreshLayout.setColorScheme(R.color.color_blue,
				R.color.color_blue,
				R.color.color_blue,
				R.color.color_blue);
		refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override public void onRefresh() {
				// Refresh waits 1000 ms before reloading from offset 1, and the load listener
				// below waits the same.
				refreshLayout.postDelayed(new Runnable() {
					@Override
					public void run() {
						reloadFirstPage();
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
						loadNextPage();
					}
				}, 1000);
			}
		});
	}

	private void loadNextPage(){
		// Must match the page_size sent below, or pages will overlap or skip items. Follows the
		// last page that loaded, so a failed page is asked for again. The reply is appended to the
		// rows shown, also after a refresh that failed.
		pageIndex = loadedPageIndex + 20;
		// Refilling allPatients makes it non-empty, the signal messageHandler checks to append
		// rather than replace. Example: after offset 21 succeeded, this requests 41.
		allPatients.clear();
		allPatients.addAll(patients);
		requestNews();
	}

	private void reloadFirstPage(){
		pageIndex = 1;
		allPatients.clear();
		// Clearing allPatients is what makes the next successful reply replace the rows instead of
		// appending.
		refreshLayout.setNoData(false);
		requestNews();
	}

	private void requestNews(){
		RequestParams params = new RequestParams("https://api.clinic.example/wenzhen-api/v1/news/");
		params.addBodyParameter("filter.type",newsType);
		params.addBodyParameter("page_index",String.valueOf(pageIndex));
		params.addBodyParameter("page_size",String.valueOf(20));
		// the response is delivered to messageHandler with what = 1
		HttpRequestUtils.request(HttpMethod.GET,messageHandler,params,1,true,null);
	}

	private Handler messageHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what){
				// request failed
				case 0:
					refreshLayout.setRefreshing(false);
					refreshLayout.setLoading(false);
					ToastUtils.showNetError();
					break;
				// response received
				case 1:
					Type type = new TypeToken<CommentData<List<PatientInfo>>>(){}.getType();
					// msg.obj is read through toString() as JSON of a CommentData wrapping a
					// PatientInfo list.
					CommentData<List<PatientInfo>> data = new Gson().fromJson(msg.obj.toString(),type);
					if (data.isSuccess()) {
						loadedPageIndex = pageIndex;
						// An empty allPatients marks a reload from offset 1, so the old rows are
						// dropped before the reply is added.
						if(allPatients.size() == 0){
							patients.clear();
						}
                        patients.addAll(data.getData());
						// allPatients is read only for its size, so it just has to be non-empty
						// after any successful reply.
						allPatients.addAll(patients);
                        adapter.notifyDataSetChanged();
                        // A short page, for example 13 rows, marks the end of the list; a full 20
                        // leaves further loading on.
                        if (data.getData().size() < 20){
                            refreshLayout.setNoData(true);
                        }
					}else{
						ToastUtils.showMessage(data.getMessage());
					}
					// Runs after both success and a server error message, so both spinners stop in
					// either case.
					refreshLayout.setRefreshing(false);
					refreshLayout.setLoading(false);
					break;
				default:
					break;
			}
		}
	};
}
