/*
 * Shows a patient's details to the manager: a header with name, sex, age and avatar above a list
 * of labelled rows. The patient arrives as a serialized PersonBasicInfo extra named data. initData
 * fills six fixed rows, sets up the header, and then asks the server for the patient's medical
 * cards. The reply arrives on the handler as message 1, and each card becomes a new row at the top
 * of customerList before the adapter is notified.
 */
package come.yifeng.huaqiao_doctor.activity.manager;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.hyphenate.easeui.utils.ImageLoaderUtils;

import come.yifeng.huaqiao_doctor.R;
import come.yifeng.huaqiao_doctor.adapter3.CustomerAdapter;
import come.yifeng.huaqiao_doctor.activity.BaseActivity;
import come.yifeng.huaqiao_doctor.model.CommentData;
import come.yifeng.huaqiao_doctor.model.ManagerCustomer;
import come.yifeng.huaqiao_doctor.model.MedicalCard;
import come.yifeng.huaqiao_doctor.model.PersonBasicInfo;
import come.yifeng.huaqiao_doctor.utils.HttpRequestUtils;
import come.yifeng.huaqiao_doctor.utils.ApiUrls;
import come.yifeng.huaqiao_doctor.utils.ToastUtils;
import come.yifeng.huaqiao_doctor.widget.AppHeadView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;

/**
 * 经理端查看 客户的 资料
 */

public class ManagercustomerdetailActivity extends BaseActivity implements OnClickListener {

	private AppHeadView headView;

	private PersonBasicInfo personInfo; // 传进来的，病人的基本信息

	private TextView nameText;
	private ImageView iconView;
	private ListView listView;
	private List<ManagerCustomer> customerList;
	private CustomerAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.manager_customerdetail_activity);

		// findViews must come first, because initData uses listView, headView, nameText and
		// iconView.
		findViews();
		initData();
		initExtras();
	}

	private void initExtras() {

	}

	private void initData() {
		customerList = new ArrayList<>();

		// Six preset rows; their values are fixed text and are not read from personInfo.
		customerList.add(new ManagerCustomer("住       址：", "广东省广州市天河区五山路", ""));
		customerList.add(new ManagerCustomer("血       型：", "A型", ""));
		customerList.add(new ManagerCustomer("RH  血型：", "未知", ""));
		customerList.add(new ManagerCustomer("身       高：", "未知", ""));
		customerList.add(new ManagerCustomer("体       重：", "未知", ""));
		customerList.add(new ManagerCustomer("腰       围：", "未知", ""));
		// showMedicalCards later adds rows to customerList and then notifies this adapter.
		adapter = new CustomerAdapter(customerList);

		listView.setAdapter(adapter);

		// The extra must be present: personInfo is dereferenced below without a null check.
		personInfo = (PersonBasicInfo) getIntent().getSerializableExtra("data");

		headView.setVisibilityHead(View.VISIBLE, View.GONE, View.VISIBLE, View.VISIBLE, View.VISIBLE, View.GONE);
		headView.setImageOnClickListenerLeft(new OnClickListener() { // 返回界面

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});

		headView.setTextCenter("客户详细资料");

		String personName = "";
		if (!TextUtils.isEmpty(personInfo.getName())) {
			personName = personInfo.getName();
		}
		if (!TextUtils.isEmpty(personInfo.getSex())) {
			// Sex and age go on a second line, and age is appended only when sex is set. For
			// example, name X, sex 男 and age 30 give "X\n男 30岁".
			personName = personName + "\n" + personInfo.getSex() + " " + personInfo.getAge() + "岁";
		}
		// If both name and sex are empty, the text view keeps its layout text.
		if (!TextUtils.isEmpty(personName)) {
			nameText.setText(personName);
		}
		// The avatar is loaded only for a non-empty patient id; otherwise the image view keeps
		// whatever the header layout gives it.
		if (!TextUtils.isEmpty(personInfo.getId())) {
			ImageLoaderUtils.displayImage302(ApiUrls.userAvatarUrl(personInfo.getId()), iconView,
					R.mipmap.icon_user_defult, true);
		}

		requestMedicalCards();
	}

	/**
	 * 获取个人资料界面的 就诊卡信息的请求 user的id是 病人的 id
	 */
	private void requestMedicalCards() {
		String url = "https://api.clinic.example/wenzhen-api/v1/medicalCard/doctor/user/" + personInfo.getId() + "/";
		RequestParams params = new RequestParams(url);
		// Request code 1 routes the reply to the case 1 branch of the handler; case 0 handles a
		// network error.
		HttpRequestUtils.request(HttpMethod.GET, handler, params, 1, true, null);
	}

	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0: // 网络异常
				ToastUtils.showNetError();
				break;
			case 1: // 就诊卡信息
				showMedicalCards(msg.obj.toString());
				break;
			}
		}
	};

	/**
	 * 将获取到的卡片显示在列表中
	 */
	private void showMedicalCards(String retStr) {
		Type jsonType = new TypeToken<CommentData<List<MedicalCard>>>() {
		}.getType();
		Gson gson = new Gson();
		// Parses the reply into CommentData holding a list of MedicalCard; nothing changes on
		// screen when isSuccess is false.
		CommentData<List<MedicalCard>> commentData = gson.fromJson(retStr, jsonType);
		if (commentData.isSuccess()) {
			for (MedicalCard item : commentData.getData()) {
				// Each card is inserted at index 0, so the cards end up above the preset rows in
				// reverse reply order. For example, cards A then B give B, A, address, blood type
				// and so on.
				customerList.add(0, new ManagerCustomer("就诊卡号：", item.getMedical_card_id(), item.getHospital()
						.getName()));
			}
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
		}
	}

	private void findViews() {
		headView = (AppHeadView) findViewById(R.id.headview);
		listView = (ListView) findViewById(R.id.lv_data);

		// The header holding name and avatar is added here, before initData sets the adapter.
		// nameText and iconView are looked up in this header view, not in the activity layout.
		View head = LayoutInflater.from(this).inflate(R.layout.manager_customerdetail_heard, null);
		listView.addHeaderView(head);
		nameText = (TextView) head.findViewById(R.id.tv_name);
		iconView = (ImageView) head.findViewById(R.id.iv_icon);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		default:
			break;
		}
	}
}
