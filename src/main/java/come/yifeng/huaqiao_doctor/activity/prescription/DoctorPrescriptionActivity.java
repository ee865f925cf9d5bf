/*
 * Builds a doctor's order for one patient group. It shows the patient in a list header, collects
 * order entries delivered back to it, lets entries be removed by long-press, and submits them
 * after a six-digit password check. Every request goes through one ActivityHandler: loadUserInfo,
 * verifyPassword and submitOrder each post with their own message code, and the replies are
 * dispatched from there. orderList and checkNames are parallel lists, so index i in both describes
 * list row i+1, because the header takes row 0. Submission is a fixed chain: password popup,
 * verify, save, then finish on success.
 */
package come.yifeng.huaqiao_doctor.activity.prescription;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.qqtheme.framework.picker.OptionPicker.OnOptionPickListener;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.hyphenate.easeui.EaseConstant;
import com.hyphenate.easeui.utils.ImageLoaderUtils;

import come.yifeng.huaqiao_doctor.R;
import come.yifeng.huaqiao_doctor.adapter.prescription.DoctorPrescriptionAdapter;
import come.yifeng.huaqiao_doctor.adapter.prescription.NumAdapter;
import come.yifeng.huaqiao_doctor.activity.BaseActivity;
import come.yifeng.huaqiao_doctor.activity.FindDoctorPasswordActivity;
import come.yifeng.huaqiao_doctor.dialog.DialogFactory;
import com.hyphenate.easeui.utils.ImitationDialog;
import com.hyphenate.easeui.utils.ImitationDialog.IDialogOnclickInterface;
import come.yifeng.huaqiao_doctor.model.CommentData;
import come.yifeng.huaqiao_doctor.model.OrderInfo;
import come.yifeng.huaqiao_doctor.model.OrderInfoResult;
import come.yifeng.huaqiao_doctor.model.UserMessageResult;
import come.yifeng.huaqiao_doctor.utils.ActivityHandler;
import come.yifeng.huaqiao_doctor.utils.BottomPopupWindow;
import come.yifeng.huaqiao_doctor.utils.CryptoUtils;
import come.yifeng.huaqiao_doctor.utils.PreferenceHelper;
import come.yifeng.huaqiao_doctor.utils.HttpRequestUtils;
import come.yifeng.huaqiao_doctor.utils.DateUtils;
import come.yifeng.huaqiao_doctor.utils.IntentUtils;
import come.yifeng.huaqiao_doctor.utils.ToastUtils;
import come.yifeng.huaqiao_doctor.widget.AppHeadView;
import come.yifeng.huaqiao_doctor.widget.CustomHeaderAndFooterPicker;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;

/**
 * 开医嘱
 */
public class DoctorPrescriptionActivity extends BaseActivity implements OnClickListener {

	private View headerView, anchorView;
	private ListView listView;
	private AppHeadView headView;
	private ImageView avatarView;
	private TextView priceView, cardView, typeView, dateView, ageView, nameView, payTypeView, addButton;

	private DoctorPrescriptionAdapter checkAdapter;

	/**
	 * These entries are serialized and posted on save. They stay index-aligned with checkNames,
	 * which is what the adapter displays.
	 */
	private List<OrderInfo> orderList;
	private List<String> checkNames;

	private String userId;
	private String groupId;

	/**
	 * Set by showPositionMenu and read by the delete confirmation. The position counts the header
	 * as row 0.
	 */
	private int selectedPosition;
	private View selectedView;
	private ImitationDialog menuDialog;
	/**
	 * Index of the digit box the next key fills, from 0 to 5. The delete key steps it back.
	 */
	private int passwordIndex = 0;

	private String patientId;


	/**
	 * Message codes for the handler. Code 0 is handled as a network failure and code 1 as the save
	 * reply.
	 */
	private static final int MSG_VERIFY_PASSWORD = 201;
	private static final int MSG_USER_INFO = 202;
	/**
	 * Called by menuDialog when its delete item is tapped. It asks for confirmation, and only
	 * after that edits both lists.
	 */
	private IDialogOnclickInterface deleteListener=new IDialogOnclickInterface() {
		
		@Override
		public void delOnclick() {
			
			final Dialog dialog=DialogFactory.showTwoButtonDialog((Context) DoctorPrescriptionActivity.this, "是否删除该次医嘱");
			dialog.findViewById(R.id.tv_sure).setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					menuDialog.dismiss();
					// Repaints the long-pressed row white before the entry is removed.
					selectedView.setBackgroundColor(getResources().getColor(android.R.color.white));
					// position 0 is the list header, not an entry
					if (checkNames.size() > 0 && selectedPosition > 0) {
						checkNames.remove(selectedPosition - 1);	
						orderList.remove(selectedPosition - 1);
						checkAdapter.notifyDataSetChanged();
						
					}
					dialog.dismiss();
					
				}
			});
			dialog.show();
		}
	};
	/**
	 * Replies from every request arrive here, with msg.obj holding the raw JSON text.
	 */
	private ActivityHandler handler = new ActivityHandler(this) {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				ToastUtils.showToast("网络异常，请检查网络。", 1000);
				if (!DoctorPrescriptionActivity.this.isFinishing()) {
					dismissLoading();
				}
				break;
			case 1:
				handleSaveResult(msg.obj.toString());
				if (!DoctorPrescriptionActivity.this.isFinishing()) {
					dismissLoading();
				}
				break;
			case MSG_VERIFY_PASSWORD:
				handleVerifyResult(msg.obj.toString());
				break;
			case MSG_USER_INFO:
				// The reply is parsed as CommentData wrapping a UserMessageResult. If the reply is
				// unsuccessful, the header is left unchanged.
				Type type = new TypeToken<CommentData<UserMessageResult>>() {
				}.getType();
				CommentData entity = new Gson().fromJson(msg.obj.toString(), type);
				if (entity.isSuccess()) {
					UserMessageResult user = (UserMessageResult) entity.getData();
					ImageLoaderUtils.displayImage(user.getUserPhoto(), avatarView, R.mipmap.icon_user_defult);
					nameView.setText(user.getUserName());
					// For example, sex "男" and age 35 are shown as "男    35岁".
					ageView.setText(user.getUserSex() + "    " + user.getUserAge() + "岁");
				}
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// This root view is also the anchor the password popup is shown against.
		anchorView = LayoutInflater.from(this).inflate(R.layout.doctor_prescription_activity, null);
		setContentView(anchorView);

		initViews();
		initListeners();
		initData();
	}

	private void initListeners() {
		// Returning false leaves the long press unconsumed.
		listView.setOnItemLongClickListener(new OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				showPositionMenu(view, position);

				return false;
			}
		});

		payTypeView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// A tap on the header's pay-type field opens the common-sets tabs.
				IntentUtils.startActivity(DoctorPrescriptionActivity.this, CommonParamActivity.class);
			}
		});

		addButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				showPasswordPopup();
			}
		});

		typeView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// There are two fixed choices, self-pay and medical insurance. The picked label is
				// written straight into typeView and stored nowhere else.
				CustomHeaderAndFooterPicker picker = new CustomHeaderAndFooterPicker(DoctorPrescriptionActivity.this,
						new String[] { "自费", "医保" });
				picker.setSelectedIndex(0);
				picker.setOnOptionPickListener(new OnOptionPickListener() {

					@Override
					public void onOptionPicked(String option) {
						typeView.setText(option);

					}
				});
				picker.show();

			}
		});

	}

	/**
	 * Places the delete menu just above the pressed row. With gravity BOTTOM, y is measured up
	 * from the screen bottom. For example, a row whose top is at 1200 on a 1920-pixel-high display
	 * gives y = 720, so the menu's bottom edge meets the row's top.
	 */
	private void showPositionMenu(View v, int position) {
		int[] location = new int[2];
		v.getLocationOnScreen(location);

		selectedView = v;
		selectedPosition = position;

		DisplayMetrics metric = new DisplayMetrics();
		Display dis = getWindowManager().getDefaultDisplay();
		dis.getMetrics(metric);

		android.view.WindowManager.LayoutParams lp = menuDialog.getWindow().getAttributes();
		lp.gravity = Gravity.BOTTOM;
		lp.y = dis.getHeight() - location[1];

		menuDialog.getWindow().setAttributes(lp);
		menuDialog.setCanceledOnTouchOutside(true);
		menuDialog.show();
	}

	private void initData() {
		// groupId is sent as patientGroupId when the order is saved. If the extra is absent it
		// stays null.
		groupId = (String) getIntent().getSerializableExtra("groupId");

		orderList = new ArrayList<OrderInfo>();

		// The menu is created once and reused for every long press. deleteListener is already set
		// by its field initializer when this runs.
		menuDialog = new ImitationDialog(this, deleteListener, R.style.MyDialogStyle);

		headView.setVisibilityHead(0, 8, 0, 8, 0, 8);
		headView.setImageOnClickListenerLeft(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Leaving asks for confirmation, because the entries collected so far exist only
				// in this activity's lists.
				final Dialog dialog = DialogFactory.showTwoButtonDialog((Context) DoctorPrescriptionActivity.this, "是否取消该次医嘱");
				dialog.findViewById(R.id.tv_sure).setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {

						dialog.dismiss();
						DoctorPrescriptionActivity.this.finish();
					}
				});
				dialog.show();
			}
		});

		headView.setTextCenter("医嘱");

		headView.setBackgroundResourceRight(R.mipmap.icon_add);
		headView.setImageOnClickListenerRight(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// Opens the category menu from which new order entries are chosen.
				IntentUtils.startActivity(DoctorPrescriptionActivity.this, AddDoctorPrescriptionActivity.class, false);
			}
		});

		checkNames = new ArrayList<String>();
		checkAdapter = new DoctorPrescriptionAdapter(checkNames, this);
		listView.setAdapter(checkAdapter);

		// The avatar, name, sex and age are filled in later, when the MSG_USER_INFO reply arrives.
		loadUserInfo((String) getIntent().getSerializableExtra("userId"));// 就诊人id
	}

	/**
	 * Each call builds a new popup with its own keypad and listeners. Typed digits fill six boxes,
	 * and the sixth digit triggers verification.
	 */
	private void showPasswordPopup() {
		final BottomPopupWindow popup = new BottomPopupWindow(DoctorPrescriptionActivity.this,
				R.layout.doctor_prescription_pop_layout, false);
		// a fresh popup always starts at the first digit
		passwordIndex = 0;

		ImageView iv_close = (ImageView) popup.getPopupLayout().findViewById(R.id.iv_close);
		TextView nameView = (TextView) popup.getPopupLayout().findViewById(R.id.tv_person_name);
		TextView doctorView = (TextView) popup.getPopupLayout().findViewById(R.id.tv_doctor_name);
		TextView priceView = (TextView) popup.getPopupLayout().findViewById(R.id.tv_time);
		TextView forgetView = (TextView) popup.getPopupLayout().findViewById(R.id.tv_forget);
		final TextView edt_1 = (TextView) popup.getPopupLayout().findViewById(R.id.edt_1);
		final TextView edt_2 = (TextView) popup.getPopupLayout().findViewById(R.id.edt_2);
		final TextView edt_3 = (TextView) popup.getPopupLayout().findViewById(R.id.edt_3);
		final TextView edt_4 = (TextView) popup.getPopupLayout().findViewById(R.id.edt_4);
		final TextView edt_5 = (TextView) popup.getPopupLayout().findViewById(R.id.edt_5);
		final TextView edt_6 = (TextView) popup.getPopupLayout().findViewById(R.id.edt_6);

		// The popup's header lines show the signed-in doctor's stored name and today's date in
		// yyyy-MM-dd form.
		doctorView.setText("医       师：" + PreferenceHelper.getString("name"));
		priceView.setText("开立日期：" + DateUtils.formatCurrentDate("yyyy-MM-dd"));

		GridView gv_enter = (GridView) popup.getPopupLayout().findViewById(R.id.gv_enter);
		iv_close.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				popup.dismiss();
			}
		});

		// keypad: 1-9, blank, 0, delete
		final List<String> keyList = new ArrayList<String>();
		// Adds "1" to "9" at positions 0 to 8. With the three extra keys the keypad has 12 cells:
		// 9 is blank, 10 is "0" and 11 is delete.
		for (int i = 0; i < 9; i++) {
			keyList.add(i + 1 + "");
		}

		keyList.add(" ");
		keyList.add("0");
		keyList.add("");

		anchorView.setVisibility(View.VISIBLE);

		forgetView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				popup.dismiss();

				IntentUtils.startActivity(DoctorPrescriptionActivity.this, FindDoctorPasswordActivity.class, false);

			}
		});

		NumAdapter keyAdapter = new NumAdapter(keyList, this);
		gv_enter.setAdapter(keyAdapter);
		gv_enter.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Positions 9 and 11 are the blank and delete cells. Every other cell enters the
				// digit keyList.get(position).
				if (position != 9 && position != 11) {
					switch (passwordIndex) {
					case 0:

						edt_1.setText(keyList.get(position));
						break;
					case 1:

						edt_2.setText(keyList.get(position));
						break;
					case 2:

						edt_3.setText(keyList.get(position));
						break;
					case 3:

						edt_4.setText(keyList.get(position));
						break;
					case 4:

						edt_5.setText(keyList.get(position));
						break;
					// On the sixth digit the boxes are joined, so digits 1 through 6 give
					// "123456". That string is sent for checking and the popup closes. Setting the
					// index to -1 lets the increment below bring it back to 0.
					case 5:
						edt_6.setText(keyList.get(position));

						String password = edt_1.getText().toString() + edt_2.getText().toString() + edt_3.getText().toString() + edt_4.getText().toString() + edt_5.getText().toString()
								+ edt_6.getText().toString();
						verifyPassword(password);
						popup.dismiss();
						passwordIndex = -1;
						break;
					}
					passwordIndex++;
				} else {
					// Delete clears the box filled last and steps back one. At index 0 nothing has
					// been typed, so the default case ignores it.
					if (position == 11) {
						switch (passwordIndex) {
						case 1:
							passwordIndex--;
							edt_1.setText("");
							break;
						case 2:
							passwordIndex--;
							edt_2.setText("");
							break;
						case 3:
							passwordIndex--;
							edt_3.setText("");
							break;
						case 4:
							passwordIndex--;
							edt_4.setText("");
							break;
						case 5:
							passwordIndex--;
							edt_5.setText("");
							break;

						default:
							break;
						}
					}
				}

			}
		});

		// Shown at the bottom edge of the activity's root view.
		popup.showAtLocation(anchorView, Gravity.BOTTOM, 0, 0);
	}

	/**
	 * Shown when the verify reply is unsuccessful. "Retry" opens a fresh popup, and the other
	 * button opens password recovery with password_type set to password_type_other.
	 */
	private void showPasswordErrorDialog() {
		final Dialog dialog = DialogFactory.showTwoButtonDialog((Context) this, "医嘱诊断密码错误，请重试？");
		dialog.findViewById(R.id.view_1).setBackgroundResource(R.color.list_item_secondary_color);
		dialog.findViewById(R.id.view_2).setBackgroundResource(R.color.list_item_secondary_color);
		TextView tv_sure = (TextView) dialog.findViewById(R.id.tv_sure);
		tv_sure.setText("重试");
		tv_sure.setTextColor(getResources().getColor(R.color.red));
		tv_sure.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				dialog.dismiss();
				showPasswordPopup();
			}
		});

		TextView tv_cancel = (TextView) dialog.findViewById(R.id.tv_cancel);
		tv_cancel.setText("忘记密码");
		tv_cancel.setTextColor(getResources().getColor(R.color.list_item_secondary_color));
		dialog.findViewById(R.id.tv_cancel).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				dialog.dismiss();
				Map<String, Object> values = new HashMap<String, Object>();
				values.put("password_type", "password_type_other");
				IntentUtils.startActivity(DoctorPrescriptionActivity.this, FindDoctorPasswordActivity.class, values);
			}
		});

		dialog.show();
	}

	private void initViews() {
		headView = (AppHeadView) findViewById(R.id.headview);
		listView = (ListView) findViewById(R.id.lv_data);
		addButton = (TextView) findViewById(R.id.tv_add);

		// Patient details live in a header row, so adapter rows start at list position 1.
		// addHeaderView runs here, before initData calls setAdapter.
		headerView = View.inflate(this, R.layout.doctor_prescription_heard_item, null);
		payTypeView = (TextView) headerView.findViewById(R.id.tv_pay_type);
		avatarView = (ImageView) headerView.findViewById(R.id.iv_icon);
		nameView = (TextView) headerView.findViewById(R.id.tv_name);
		ageView = (TextView) headerView.findViewById(R.id.tv_age);
		cardView = (TextView) headerView.findViewById(R.id.tv_card);
		dateView = (TextView) headerView.findViewById(R.id.tv_date);
		priceView = (TextView) headerView.findViewById(R.id.tv_price);
		typeView = (TextView) headerView.findViewById(R.id.tv_type);

		listView.addHeaderView(headerView);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		default:
			break;
		}
	}

	/**
	 * Refuses to send an empty order. Otherwise it posts the whole orderList as a JSON array body,
	 * with patientGroupId as a parameter, and the reply comes back as message 1.
	 */
	private void submitOrder() {
		if (orderList.size() == 0) {
			ToastUtils.showToast("请添加医嘱", 1000);
		} else {
			String url = "https://api.clinic.example/wenzhen-api/v1/view/viewComOrder/saveOrder";
			RequestParams params = new RequestParams(url);
			params.addBodyParameter("patientGroupId", groupId);
			Type type = new TypeToken<List<OrderInfo>>() {
			}.getType();
			String body = new Gson().toJson(orderList, type);

			Log.e("activity", body);

			HttpRequestUtils.request(HttpMethod.POST, handler, params, 1, true, body);
		}

	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		// Receives an entry from a later screen through this existing instance. The entry is added
		// only if orderList holds no equal OrderInfo, as OrderInfo.equals decides. Its name is
		// appended at the same moment, so both lists stay aligned.
		OrderInfo info = (OrderInfo) intent.getSerializableExtra("detail");
		String name = (String) intent.getSerializableExtra("checkName");

		if (orderList.contains(info)) {
			ToastUtils.showToast("该医嘱已添加", 1000);
		} else {
			orderList.add(info);
			checkNames.add(name);
		}

		checkAdapter.notifyDataSetChanged();
	}

	/** Drops the order at this index of the list, with its name. */
	public void removeOrder(int index) {
		orderList.remove(index);
	}

	private void verifyPassword(String password) {
		// The loading indicator shown here is dismissed in handleVerifyResult.
		showLoading(R.string.loading_up);
		String url = "https://api.clinic.example/wenzhen-api/v1/doctor/verify/medicalOrderPassword";
		RequestParams params = new RequestParams(url);
		// Only the MD5 digest of the typed password is sent.
		params.addBodyParameter("password", CryptoUtils.md5(password));
		HttpRequestUtils.request(HttpMethod.POST, handler, params, MSG_VERIFY_PASSWORD, true, null);
	}

	private void loadUserInfo(String userId2) {
		// The request URL comes from EaseConstant.getUserInfo for this patient id. The reply is
		// handled under MSG_USER_INFO.
		String url = EaseConstant.getUserInfo(userId2);
		RequestParams params = new RequestParams(url);
		HttpRequestUtils.request(HttpMethod.GET, handler, params, MSG_USER_INFO, false, null);
	}

	private void handleSaveResult(String result) {
		// The screen closes only when the reply is successful and carries data. A successful reply
		// with null data shows a failure toast, and an unsuccessful one shows the server's
		// message.
		Type type = new TypeToken<CommentData<OrderInfoResult>>() {
		}.getType();
		CommentData<OrderInfoResult> commentData = new Gson().fromJson(result, type);
		if (commentData.isSuccess()) {
			if (commentData.getData() != null) {
				finish();
			} else {
				ToastUtils.showToast("开医嘱失败", 1000);
			}
		} else {
			ToastUtils.showMessage(commentData.getMessage());
		}
		dismissLoading();
	}

	private void handleVerifyResult(String result) {
		// There are three outcomes. A successful true reply submits the order, a successful false
		// reply shows a wrong-password toast, and an unsuccessful reply opens the retry dialog.
		// The data is unboxed into a boolean, so a successful reply must carry a non-null value.
		Type type = new TypeToken<CommentData<Boolean>>() {
		}.getType();
		CommentData<Boolean> commentData = new Gson().fromJson(result, type);
		if (commentData.isSuccess()) {
			boolean flag = commentData.getData();
			if (flag) {
				submitOrder();
			} else {
				ToastUtils.showToast("密码不正确", 1000);
			}
		} else {
			showPasswordErrorDialog();
		}
		dismissLoading();
	}
}
