/*
 * Shows the requests to join a team and lets the doctor accept or refuse each one. onCreate wires
 * the header and the long-press listener, then initData builds the list, adapter and refuse dialog
 * before loadList fetches the requests. Every network reply comes back to one Handler, keyed by
 * message code. Refusal runs long press → action dialog → delOnclick → refuse, using
 * selectedPosition. Acceptance runs through agree and the adapter's getClickedPosition, and the
 * Handler reads that index again when the reply arrives.
 */
package come.yifeng.huaqiao_doctor.activity.team;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import come.yifeng.huaqiao_doctor.R;
import come.yifeng.huaqiao_doctor.adapter.team.ApplyJoinAdapter;
import come.yifeng.huaqiao_doctor.activity.BaseActivity;
import com.hyphenate.easeui.utils.ImitationDialog;
import come.yifeng.huaqiao_doctor.model.CommentData;
import come.yifeng.huaqiao_doctor.model.TeamJionList;
import come.yifeng.huaqiao_doctor.utils.ApiUrls;
import come.yifeng.huaqiao_doctor.utils.HttpRequestUtils;
import come.yifeng.huaqiao_doctor.utils.ToastUtils;
import come.yifeng.huaqiao_doctor.widget.AppHeadView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;

/**
 * 申请列表
 */

public class ApplyListActivity extends BaseActivity implements View.OnClickListener {
	private String teamId = "";
	private AppHeadView headView;
	private ListView listView;
	private ApplyJoinAdapter adapter;
	private List<TeamJionList> teamJoinList;
	/**
	 * Message codes routed to handler: MSG_LIST carries the fetched list and MSG_REFUSE a refusal
	 * reply, while agree uses the plain code 1 and code 0 is treated as a network failure.
	 */
	private static final int MSG_LIST = 200;
	private static final int MSG_REFUSE = 201;
	private ImitationDialog dialog;
	/**
	 * Row index recorded on long press; refuse builds its URL from it and the MSG_REFUSE branch
	 * removes that same row, so it has to still point at the refused request when the reply
	 * arrives.
	 */
	private int selectedPosition;
	private View selectedView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.apply_list_activity);
		findViews();
		initHeadView();
		initListeners();
		initData();
	}

	private void initHeadView() {
		headView = (AppHeadView) findViewById(R.id.headview);
		headView.setVisibilityHead(View.VISIBLE, View.GONE, View.GONE, View.GONE, View.VISIBLE, View.GONE);
		headView.setImageOnClickListenerLeft(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		headView.setTextCenter("申请列表");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			default:
				break;
		}
	}

	private void findViews() {
		listView = (ListView) findViewById(R.id.lv_data);
	}

	private void initData() {
		// The starting intent must carry an "id" extra; if it is absent, toString is called on
		// null and the screen fails to open.
		teamId = getIntent().getSerializableExtra("id").toString();
		teamJoinList = new ArrayList<TeamJionList>();
		// The dialog is built here, after the dialogListener field is initialised, so its delete
		// action reaches delOnclick and then refuse.
		dialog = new ImitationDialog(this, dialogListener, R.style.MyDialogStyle);
		adapter = new ApplyJoinAdapter(teamJoinList, this);
		listView.setAdapter(adapter);
		showLoading(R.string.loading_);
		loadList();
	}

	private void initListeners() {
		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				selectedPosition = position;
				showActionDialog(view);
				return false;
			}
		});
	}

	public void agree() {
		showLoading(R.string.loading_up);
		// The row comes from the adapter's getClickedPosition, and the code-1 branch reads that
		// index again to mark the row, so it must not change while the request is in flight.
		String url = ApiUrls.teamMessageHandleDoubleSlashUrl(teamJoinList.get(adapter.getClickedPosition()).getId());
		RequestParams params = new RequestParams(url);
		params.addQueryStringParameter("flag", "agree");
		params.addQueryStringParameter("remark", "");
		HttpRequestUtils.request(HttpMethod.POST, handler, params, 1, true, null);
	}

	private void refuse() {
		showLoading(R.string.loading_up);
		String url = ApiUrls.teamMessageHandleDoubleSlashUrl(teamJoinList.get(selectedPosition).getId());
		RequestParams params = new RequestParams(url);
		params.addQueryStringParameter("flag", "refuse");
		params.addQueryStringParameter("remark", "");
		HttpRequestUtils.request(HttpMethod.POST, handler, params, MSG_REFUSE, true, null);
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case MSG_LIST:
					Type type = new TypeToken<CommentData<List<TeamJionList>>>() {

					}.getType();
					CommentData<List<TeamJionList>> tempData = new Gson().fromJson(msg.obj.toString(), type);
					if (tempData.isSuccess()) {
						// A null or empty data list leaves the rows already shown in place instead
						// of clearing them.
						if (tempData.getData() != null && tempData.getData().size() > 0) {
							teamJoinList.clear();
							teamJoinList.addAll(tempData.getData());
							adapter.notifyDataSetChanged();
						}
					} else {
						ToastUtils.showMessage(tempData.getMessage());
					}
					dismissLoading();
					break;
				case 0:
					ToastUtils.showToast("网络连接异常，请检查网络。", 1000);
					dismissLoading();
					break;
				case MSG_REFUSE:
					CommentData<String> data = new Gson().fromJson(msg.obj.toString(), CommentData.class);
					if (data.isSuccess()) {
						// On success the refused row is dropped locally rather than reloading the
						// whole list.
						teamJoinList.remove(selectedPosition);
						adapter.notifyDataSetChanged();
					} else {
						ToastUtils.showToast(data.getMessage(), 1000);
					}
					dismissLoading();
					break;
				case 1:
					// The loading indicator is dismissed only while the activity is not finishing.
					if (!isFinishing()) {
						dismissLoading();
					}
					Type type1 = new TypeToken<CommentData>() {}.getType();
					CommentData commentData1 = new Gson().fromJson(msg.obj.toString(), type1);
					if (commentData1.isSuccess()) {
						// An accepted request stays in the list; its result is set to "success"
						// and the adapter redraws it.
						teamJoinList.get(adapter.getClickedPosition()).setResult("success");
						adapter.notifyDataSetChanged();
					} else {
						ToastUtils.showMessage(commentData1.getMessage());
					}
					break;
				default:
					break;
			}
		}
	};
	private ImitationDialog.IDialogOnclickInterface dialogListener = new ImitationDialog.IDialogOnclickInterface() {

		@Override
		public void delOnclick() {
			dialog.dismiss();
			// The dialog closes and the pressed row's background is reset before the refusal
			// request starts.
			selectedView.setBackgroundColor(getResources().getColor(R.color.white));
			refuse();
		}
	};

	private void loadList() {
		String url = ApiUrls.teamMessageUrl();
		RequestParams params = new RequestParams(url);
		HttpRequestUtils.request(HttpMethod.GET, handler, params, MSG_LIST, true, null);
	}

	private void showActionDialog(View view) {
		int[] position = new int[2];
		view.getLocationOnScreen(position);
		view.setBackgroundColor(getResources().getColor(R.color.white));
		selectedView = view;
		DisplayMetrics dm = new DisplayMetrics();
		Display d = ((WindowManager) getWindowManager()).getDefaultDisplay();
		d.getMetrics(dm);
		WindowManager.LayoutParams p = dialog.getWindow().getAttributes();
		p.gravity = Gravity.BOTTOM;
		// With BOTTOM gravity, y is the gap above the screen's bottom edge, so the dialog's bottom
		// lines up with the row's top: on a 1920-pixel-high screen, a row whose top is at 600
		// gives y = 1320.
		p.y = d.getHeight() - position[1];
		dialog.getWindow().setAttributes(p);
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
	}
}
