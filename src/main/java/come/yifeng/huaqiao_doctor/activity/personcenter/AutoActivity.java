/*
 * Lets the doctor switch automatic delegation of consultations on or off, pick the doctor to
 * delegate to from a searchable paged list, and toggle an audit setting. On start it asks the
 * server for the current audit state and the current delegation, and their replies set the two
 * checkboxes; a non-empty delegation status also loads the list. Each request goes through
 * HttpRequestUtils with a numeric code that comes back as msg.what. The paged list uses the base
 * class handler and the data listener, and every other call uses handler2. Loading dialogs opened
 * by show are closed in the matching reply branch.
 */
package come.yifeng.huaqiao_doctor.activity.personcenter;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.CheckBox;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import come.yifeng.huaqiao_doctor.R;
import come.yifeng.huaqiao_doctor.activity.BaseListviewActivity;
import come.yifeng.huaqiao_doctor.adapter5.AutoAdapter;
import come.yifeng.huaqiao_doctor.d.StringListener;
import come.yifeng.huaqiao_doctor.model.AuditResult;
import come.yifeng.huaqiao_doctor.model.AutoBean;
import come.yifeng.huaqiao_doctor.model.AutoFind;
import come.yifeng.huaqiao_doctor.model.CommentData;
import come.yifeng.huaqiao_doctor.utils.HttpRequestUtils;
import come.yifeng.huaqiao_doctor.utils.ToastUtils;
import come.yifeng.huaqiao_doctor.widget.AppHeadView;
import come.yifeng.huaqiao_doctor.widget.NotDataView;
import come.yifeng.huaqiao_doctor.widget.SeachHeadView;

import java.lang.reflect.Type;
import java.util.List;

import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;

/**
 * 自动委托(接诊)
 */
public class AutoActivity extends BaseListviewActivity<AutoBean> implements
		OnClickListener {
	private AppHeadView headView;
	private NotDataView noDataView;
	private SeachHeadView searchHeadView;
	private CheckBox autoCheckBox, checkAuditBox;
	/**
	 * Search text sent with every list request. It starts empty and is replaced on each search,
	 * just before refresh reloads the list.
	 */
	private String searchKeyword = "";

	@Override
	protected void onCreate(Bundle arg0) {
		setContentView(R.layout.auto_activity);
		// The layout is set before super.onCreate, so this layout's views already exist when the
		// base class sets itself up.
		super.onCreate(arg0);
		initViews();
		findViews();
	}

	private void findViews() {
		adapter = new AutoAdapter(dataList, this);
		noDataView.setDataText("暂无可委托医生");
		getListView().setEmptyView(noDataView);
		getListView().setAdapter(adapter);

		getListView().setOnItemClickListener(
				new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							final int position, long id) {
						// The clicked row's doctorId becomes the path segment of the update
						// request. Its reply (code 300) refreshes the list on success.
						updateAuth(dataList.get(position).getDoctorId());
					}
				});

		setDataListener(new StringListener() {
			@Override
			public void onString(String result) {
				handleListResponse(result);
			}
		});

		// Both status queries go out before the checkbox click listeners are attached. Their
		// replies only call setChecked, which does not fire an OnClickListener, so restoring state
		// never sends a new request.
		queryAuditStatus();
		findAuthDoctor();
		autoCheckBox.setOnClickListener(this);

		searchHeadView.setOnClickSeach(new SeachHeadView.OnClickSeachLinstener() {
			@Override
			public void OnClickSeach(String searchContent) {
				searchKeyword = searchContent;
				refresh();
			}
		});
		checkAuditBox.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// A CheckBox has already flipped its state when onClick runs. Checked shows and loads the list.
		// Unchecked cancels delegation on the server, re-enables the audit box and hides the list
		// without waiting for the reply.
		case R.id.cb_auto: 
			if (autoCheckBox.isChecked()) {
				getListView().setVisibility(View.VISIBLE);
				refresh();
			} else {
				// The cancel reply (code 100) later overrides the audit box state set just below:
				// on success it unchecks and disables the box and sends audit off.
				initListeners();
				checkAuditBox.setChecked(true);
				checkAuditBox.setEnabled(true);
				dataList.clear();
				getListView().setVisibility(View.GONE);
			}
			break;
		case R.id.cb_check:
			// The box has already flipped. If it is now unchecked, state 0 is sent with reply code
			// 400; if it is now checked, 1 is sent with reply code 600.
			if (!checkAuditBox.isChecked()) {
				sendAuditRequest("0", 400);
			} else {
				sendAuditRequest("1", 600);
			}
			break;
		}
	}

	@Override
	protected void loadNextPage() {
		// The base call runs first, so any page state it changes is in place when loadAuthList
		// reads pageIndex.
		super.loadNextPage();
		loadAuthList();
	}

	@Override
	protected void refresh() {
		super.refresh();
		loadAuthList();
	}

	private void initViews() {
		noDataView = (NotDataView) findViewById(R.id.no_data_view);
		searchHeadView = (SeachHeadView) findViewById(R.id.search_headview);
		autoCheckBox = (CheckBox) findViewById(R.id.cb_auto);
		checkAuditBox = (CheckBox) findViewById(R.id.cb_check);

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
		headView.setTextCenter("自动委托");
	}

	/** 自动委托 医生列表 */
	private void loadAuthList() {
		RequestParams params = new RequestParams("https://api.clinic.example/wenzhen-api/v1/doctor/authList");
		// pageIndex comes from the base class and pages are fixed at 20 rows. The reply arrives on
		// handler with code 1.
		params.addBodyParameter("page_index", pageIndex + "");
		params.addBodyParameter("page_size", 20 + "");
		params.addBodyParameter("search", searchKeyword);
		HttpRequestUtils.request(HttpMethod.GET, handler, params,
				1, true, null);
	}
	
	/**关闭委托*/
	public void initListeners() {
		show(R.string.loading_);
		RequestParams params = new RequestParams("https://api.clinic.example/wenzhen-api/v1/doctor/cancelAuth");
		HttpRequestUtils.request(HttpMethod.GET, handler2, params, 100, true, null);
	}

	/**查询权限*/
	private void findAuthDoctor() {
		final RequestParams params = new RequestParams("https://api.clinic.example/wenzhen-api/v1/doctor/findAuthDoctor");
		HttpRequestUtils.request(HttpMethod.GET, handler2, params, 200, true, null);
	}

	/** 修改委托医生&修改委托状态*/
	public void updateAuth(String doctorId) {
		show(R.string.loading_);
		final RequestParams params = new RequestParams("https://api.clinic.example/wenzhen-api/v1/doctor/updateAuth/" + doctorId);
		HttpRequestUtils.request(HttpMethod.GET, handler2, params, 300, true, null);
	}
	
	/**当前医生接诊设置*/
	private void sendAuditRequest(String state,int net) {
		show(R.string.loading_);
		RequestParams params = new RequestParams("https://api.clinic.example/wenzhen-api/v1/doctor/audit/inquiry");
		// auditStatus goes in the query string even though the method is POST. The caller's net
		// code picks the reply branch, 400 or 600.
		params.addQueryStringParameter("auditStatus", state);
		HttpRequestUtils.request(HttpMethod.POST, handler2, params, net, true, null);

	}
	
	/**查询问诊接诊设置状态 */
	private void queryAuditStatus() {
		RequestParams params = new RequestParams("https://api.clinic.example/wenzhen-api/v1/doctor/getAuditStatus");
		HttpRequestUtils.request(HttpMethod.GET, handler2, params, 500, true, null);
	}

	/** 处理委托医生列表数据 */
	private void handleListResponse(String result) {
		// The TypeToken keeps the generic List<AutoBean> type, so Gson builds AutoBean items
		// rather than maps.
		Type type = new TypeToken<CommentData<List<AutoBean>>>() {
		}.getType();
		CommentData<List<AutoBean>> data = new Gson()
				.fromJson(result, type);
		// onDataLoaded, from the base class, takes the parsed page. The adapter is notified
		// afterwards because it wraps the same dataList.
		onDataLoaded(data);
		adapter.notifyDataSetChanged();
		dismiss();
	}

	/**
	 * Each case here matches the net code given to request: 100 cancel, 200 find delegation, 300
	 * update delegation, 400/600 audit off/on, 500 audit query.
	 */
	private Handler handler2 = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			switch (msg.what) {
			case 100: // 取消委托
				dismiss();
				// This is parsed with the raw CommentData class, so only the success flag and the
				// message are used here.
				CommentData<List<AutoBean>> data = new Gson().fromJson(msg.obj.toString(), CommentData.class);
				if (data.isSuccess()) {
					ToastUtils.showToast("取消自动委托成功", 1000);
					// On success, audit is switched off too (reply code 400) and the box is
					// unchecked and disabled. Only the unchecked branch of the cb_auto click
					// enables it again.
					sendAuditRequest("0", 400);
					checkAuditBox.setChecked(false);
					checkAuditBox.setEnabled(false);
				} else {
					ToastUtils.showToast(data.getMessage(), 1000);
				}
				break;

			case 200: // 查询权限
				Type type3 = new TypeToken<CommentData<AutoFind>>() {
				}.getType();
				CommentData<AutoFind> fdata = new Gson().fromJson(msg.obj.toString(), type3);
				if (fdata.isSuccess()) {
					// An empty or null authStatus leaves auto unchecked and loads nothing. Any
					// other value checks the box and loads the first page through refresh.
					if (TextUtils.isEmpty(fdata.getData().getAuthStatus())) {
						autoCheckBox.setChecked(false);
					} else {
						autoCheckBox.setChecked(true);
						refresh();
					}
				} else {
					ToastUtils.showToast(fdata.getMessage(), 1000);
				}
				dismiss();
				break;

			case 300: // 修改委托
				CommentData<String> ddata = new Gson().fromJson(msg.obj.toString(), CommentData.class);
				if (ddata.isSuccess()) {
					ToastUtils.showToast("委托邀请已发出，请等待对方同意",1000);
					refresh();
				} else {
					ToastUtils.showToast(ddata.getMessage(), 1000);
				}
				dismiss();
				break;

			case 500: // 查询问诊接诊设置状态
				Type type5 = new TypeToken<CommentData<AuditResult>>() {
				}.getType();
				CommentData<AuditResult> auditData = new Gson().fromJson(msg.obj.toString(), type5);
				if (auditData.isSuccess()) {
					// The box is checked only when the status equals this exact literal; any other
					// value, including null, unchecks it.
					if ("审核".equals(auditData.getData().getAuditStatus())) {
						checkAuditBox.setChecked(true);
					} else {
						checkAuditBox.setChecked(false);
					}
				} else {
					ToastUtils.showToast(auditData.getMessage(), 1000);
				}
				dismiss();
				break;

			case 400: // 当前医生接诊设置
				CommentData<String> edata = new Gson().fromJson(msg.obj.toString(), CommentData.class);
				if (!edata.isSuccess()) {
					ToastUtils.showToast(edata.getMessage(), 1000);
				}
				// Whatever the server answers, the audit box ends up unchecked after an off
				// request.
				checkAuditBox.setChecked(false);
				dismiss();
				break;

			case 600: // 当前医生接诊设置
				CommentData<String> acdata = new Gson().fromJson(msg.obj.toString(), CommentData.class);
				// The on request checks the box only on success, so a failed request leaves it
				// unchecked.
				if(acdata.isSuccess()){
					checkAuditBox.setChecked(true);
				}else{
					checkAuditBox.setChecked(false);
					ToastUtils.showToast(acdata.getMessage(), 1000);
				}
				dismiss();
				break;

			default:
				break;
			}
		}
	};
}
