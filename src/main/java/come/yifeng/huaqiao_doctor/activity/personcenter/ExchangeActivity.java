/*
 * Shows the doctor's point exchange history as a list. onCreate sets the layout, header and list,
 * then initAdapter binds an empty list to PointUsageAdapter and starts the request. The GET reply
 * comes back on handler with code 1, where it is parsed and copied into the same list the adapter
 * holds. Code 0 closes the dialog and shows a network error.
 */
package come.yifeng.huaqiao_doctor.activity.personcenter;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import come.yifeng.huaqiao_doctor.R;
import come.yifeng.huaqiao_doctor.activity.BaseActivity;
import come.yifeng.huaqiao_doctor.adapter5.PointUsageAdapter;
import come.yifeng.huaqiao_doctor.dialog.LoadingDialog;
import come.yifeng.huaqiao_doctor.model.CommentData;
import come.yifeng.huaqiao_doctor.model.PointUsage;
import come.yifeng.huaqiao_doctor.utils.HttpRequestUtils;
import come.yifeng.huaqiao_doctor.utils.ToastUtils;
import come.yifeng.huaqiao_doctor.widget.AppHeadView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;

/** 
* 
* 兑换记录
* 
*/
public class ExchangeActivity extends BaseActivity {
	private AppHeadView headView;
	private ListView listView;
	private PointUsageAdapter adapter;
	private List<PointUsage> usageList;
	private LoadingDialog loadingDialog;

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.person_exchange_activity);
		initHead();
		findViews();
		initAdapter();
	}

	private void initAdapter() {
		usageList = new ArrayList<>();
		adapter = new PointUsageAdapter(this, usageList);
		listView.setAdapter(adapter);
		loadUsage();
	}

	private void findViews() {
		listView = (ListView) findViewById(R.id.listview);
	}

	private void initHead() {
		headView = (AppHeadView) findViewById(R.id.headview);
		headView.setVisibilityHead(View.VISIBLE, View.GONE, View.GONE, View.GONE, View.VISIBLE, View.GONE);
		headView.setImageOnClickListenerLeft(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		headView.setTextCenter("兑换记录");
	}
	
	/**兑换记录接口*/
	private void loadUsage() {
		// The dialog is created once and reused, so repeated loads show the same instance; both
		// branches end by showing it.
		if (loadingDialog == null) {
			loadingDialog = new LoadingDialog(this, R.style.DialogTheme);
			loadingDialog.show();
		} else {
			loadingDialog.show();
		}
		RequestParams params = new RequestParams("https://api.clinic.example/wenzhen-api/v1/point/usage/detail");
		HttpRequestUtils.request(HttpMethod.GET, handler, params, 1, true, null);
	}
	
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			switch (msg.what) {
			case 1: // 兑换记录
				Type type = new TypeToken<CommentData<List<PointUsage>>>() {
				}.getType();
				// The TypeToken keeps List<PointUsage>, so Gson builds PointUsage objects.
				CommentData<List<PointUsage>> data = new Gson().fromJson(msg.obj.toString(), type);
				if (data.isSuccess()) {
					if (adapter != null) {
						// The list is cleared and refilled in place rather than replaced, because
						// the adapter holds this same list object.
						usageList.clear();
						usageList.addAll(data.getData());
						adapter.notifyDataSetChanged();
					}
				} else {
					ToastUtils.showToast(data.getMessage(), 1000);
				}
				// This is dismissed without a null check, which relies on loadUsage having created
				// the dialog before any reply arrives.
				loadingDialog.dismiss();
				break;

			case 0: // 请求失败
				// The null check lets this branch run even if no dialog was ever created.
				if (loadingDialog != null) {
					loadingDialog.dismiss();
				}
				ToastUtils.showNetError();
				break;

			default:
				break;
			}
		}
	};
}
