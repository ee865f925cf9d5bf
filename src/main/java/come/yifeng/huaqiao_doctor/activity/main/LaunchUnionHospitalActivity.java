/*
 * Collects a joint-outpatient consultation booking from a form and posts it to the server as JSON.
 * onCreate looks up the views, sets up the header and default values, then binds the click
 * listeners. Taps open the doctor-invite screen, a date picker chained to a time picker, or option
 * pickers for duration, card ownership and gender. onResume shows the names of the doctors checked
 * in DoctorSelectAdapter's static map. The header's confirm button runs submitBooking when the
 * inherited isClick flag allows it; the handler sets the flag again when the reply (code 1) or a
 * network error (code 0) arrives.
 */
package come.yifeng.huaqiao_doctor.activity.main;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.qqtheme.framework.picker.DatePicker;
import cn.qqtheme.framework.picker.OptionPicker;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zhy.autolayout.AutoLinearLayout;

import come.yifeng.huaqiao_doctor.R;
import come.yifeng.huaqiao_doctor.adapter3.DoctorSelectAdapter;
import come.yifeng.huaqiao_doctor.activity.BaseFragmentActivity;
import come.yifeng.huaqiao_doctor.model.CommentData;
import come.yifeng.huaqiao_doctor.model.OrderConsultation;
import come.yifeng.huaqiao_doctor.utils.HttpRequestUtils;
import come.yifeng.huaqiao_doctor.utils.AppConstants;
import come.yifeng.huaqiao_doctor.utils.LogUtils2;
import come.yifeng.huaqiao_doctor.utils.DateUtils;
import come.yifeng.huaqiao_doctor.utils.IntentUtils;
import come.yifeng.huaqiao_doctor.utils.ToastUtils;
import come.yifeng.huaqiao_doctor.widget.AppHeadView;
import come.yifeng.huaqiao_doctor.widget.CustomHeaderAndFooterPicker;
import come.yifeng.huaqiao_doctor.widget.MyTimePicker;

import java.lang.reflect.Type;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;

/**
 * 发起联合门诊
 * 
 * 
 */
public class LaunchUnionHospitalActivity extends BaseFragmentActivity implements OnClickListener {
	private AppHeadView headView;
	private EditText groupNameEdit;
	private EditText purposeEdit;
	private TextView baseInfoLabel;
	private EditText illnessEdit;
	private TextView inviteTeamText;
	private AutoLinearLayout inviteTeamLayout;
	private TextView dateText;
	private AutoLinearLayout dateLayout;
	private TextView timeText;
	private AutoLinearLayout timeLayout;
	private TextView hasCardText;
	private AutoLinearLayout hasCardLayout;
	private TextView sexText;
	private LinearLayout nameLayout;
	private LinearLayout ageLayout;
	private LinearLayout sexLayout;
	private AutoLinearLayout cardNumberLayout;
	private EditText ageEdit;
	private EditText patientNameEdit;
	private EditText cardNumberEdit;
	/**
	 * Labels shown in the duration picker; submitBooking strips "分钟" before sending, so "30分钟" is
	 * sent as "30".
	 */
	private static final String[] timeOptions = { "10分钟", "20分钟", "30分钟", "40分钟", "50分钟", "60分钟" };
	/**
	 * Index 0 ("是") is the answer that reveals the card-number row and makes the card number
	 * required on submit.
	 */
	private static final String[] yesNoOptions = { "是", "否" };

	/**
	 * Set only in setupViews, to the time the screen opened in "yyyy-MM-dd HH:mm"; showDatePicker
	 * rejects any pick earlier than it.
	 */
	private String selectedDate = "";
	/**
	 * Gender choices; in showOptionPicker this set falls through to the final else branch, which
	 * fills sexText.
	 */
	private static final String[] genderOptions = { "男", "女" };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.launch_union_hospital_activity);
		findViews();
		setupViews();
		bindClickListeners();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every return to this screen, including the return from the invite screen, so the
		// team text reflects the current selection.
		if (DoctorSelectAdapter.getChecked() != null) {
			String names = "";
			for (Map.Entry item : DoctorSelectAdapter
					.getChecked().entrySet()) {
				// The first value is taken without a leading comma, so values "A" and "B" become
				// "A,B", in the map's iteration order.
				names = (names.equals("") ? (String) item.getValue() : names + ","
						+ item.getValue());
			}
			inviteTeamText.setText(names);
		}

	}

	/* 绑定事件监听器 */
	private void bindClickListeners() {
		inviteTeamLayout.setOnClickListener(this);
		dateLayout.setOnClickListener(this);
		timeLayout.setOnClickListener(this);
		hasCardLayout.setOnClickListener(this);
		sexLayout.setOnClickListener(this);
	}

	private void setupViews() {
		headView.setVisibilityHead(View.VISIBLE, View.GONE, View.VISIBLE,
				View.GONE, View.VISIBLE, View.VISIBLE);
		headView.setImageOnClickListenerLeft(new OnClickListener() {

			@Override
			public void onClick(View view) {
				finish();
			}
		});
		headView.setTextCenter("发起联合门诊");
		headView.setTextRight("确定");
		headView.setTextOnClickListenerRight(new OnClickListener() {

			@Override
			public void onClick(View view) {
				// isClick is cleared once a request is sent, so repeated taps do nothing until the
				// handler sets it again.
				if (isClick) {
					try {
						submitBooking();
					} catch (JSONException e) {
						LogUtils2.logException(e);
					}
				}

			}

		});
		// The booking time defaults to the moment the screen opens.
		selectedDate = DateUtils.getCurrentTime("yyyy-MM-dd HH:mm");
		dateText.setText(selectedDate);
		ageEdit.setInputType(InputType.TYPE_CLASS_PHONE);
		ageEdit.setMaxEms(3);
		patientNameEdit.setMaxEms(8);
	}

	private void findViews() {
		headView = (AppHeadView) findViewById(R.id.headview);
		baseInfoLabel = (TextView) findViewById(R.id.tv_base_info);
		illnessEdit = (EditText) findViewById(R.id.edt_base_info);
		inviteTeamText = (TextView) findViewById(R.id.tv_invite_team);
		dateText = (TextView) findViewById(R.id.tv_date);
		timeText = (TextView) findViewById(R.id.tv_time);
		hasCardText = (TextView) findViewById(R.id.tv_ishave_card_number);

		inviteTeamLayout = (AutoLinearLayout) findViewById(R.id.ll_invite_team);
		dateLayout = (AutoLinearLayout) findViewById(R.id.ll_date);
		timeLayout = (AutoLinearLayout) findViewById(R.id.ll_time);
		hasCardLayout = (AutoLinearLayout) findViewById(R.id.ll_ishave_card_number);
		cardNumberLayout = (AutoLinearLayout) findViewById(R.id.ll_card_number);
		ageEdit = (EditText) findViewById(R.id.edt_age);
		patientNameEdit = (EditText) findViewById(R.id.edt_patient);

		sexText = (TextView) findViewById(R.id.tv_sex);
		nameLayout = (LinearLayout) findViewById(R.id.ll_name);
		ageLayout = (LinearLayout) findViewById(R.id.ll_age);
		sexLayout = (LinearLayout) findViewById(R.id.ll_sex);
		groupNameEdit = (EditText) findViewById(R.id.edt_name);
		purposeEdit = (EditText) findViewById(R.id.edt_intrdution);
		cardNumberEdit = (EditText) findViewById(R.id.edt_card_number);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.ll_invite_team:
			// The map is handed to IntentUtils along with the target screen, carrying a single
			// "name" entry.
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("name", "邀请医生");
			IntentUtils.startActivity(this, InviteSignDoctorActivity.class,
					false, map);
			break;
		case R.id.ll_date:
			showDatePicker();
			break;
		case R.id.ll_time:
			showOptionPicker(timeOptions);
			break;
		case R.id.ll_ishave_card_number:
			showOptionPicker(yesNoOptions);
			break;
		case R.id.ll_sex:
			showOptionPicker(genderOptions);
			break;
		default:
			break;
		}
	}

	/**
	 * 显示选项选择控件
	 */
	private void showOptionPicker(final String[] options) {

		CustomHeaderAndFooterPicker picker = new CustomHeaderAndFooterPicker(
				this, options);
		picker.setOnOptionPickListener(new OptionPicker.OnOptionPickListener() {
			@Override
			public void onOptionPicked(String option) {
				// equals on arrays compares identity; this works because onClick passes the static
				// arrays themselves, so it tells which field the pick belongs to.
				if (timeOptions.equals(options)) {
					// 选择的预约时长
					timeText.setText(option);
				} else if (yesNoOptions.equals(options)) {
					hasCardText.setText(option);
					// Picking "是" shows the card-number row and "否" hides it; submitBooking asks
					// for the number only in the first case.
					if (yesNoOptions[0].equals(option)) {
						cardNumberLayout.setVisibility(View.VISIBLE);
					} else {
						cardNumberLayout.setVisibility(View.GONE);
					}
				} else {
					sexText.setText(option);
				}
			}
		});
		picker.show();
	}

	/**
	 * 显示日期选择控件
	 */
	private void showDatePicker() {
		DatePicker picker = new DatePicker(this, 0);
		// Selectable years run from 2008 through the current year.
		picker.setRange(2008, Integer.parseInt(DateUtils.getCurrentYear()));
		final java.util.Calendar calendar = java.util.Calendar.getInstance();
		// now comes from selectedDate, the time the screen opened, not from the clock at the
		// moment of picking; its minute preselects the time picker.
		final Date now = DateUtils.parseDate(selectedDate,
				"yyyy-MM-dd HH:mm");
		final String minute = DateUtils.formatDate(now, "mm");

		// The date picker starts on today's date, read from Calendar (its months are 0-based,
		// hence the +1).
		picker.setSelectedItem(calendar.get(Calendar.YEAR),
				calendar.get(Calendar.MONTH) + 1,
				calendar.get(Calendar.DAY_OF_MONTH));
		picker.setOnDatePickListener(new DatePicker.OnYearMonthDayPickListener() {
			@Override
			public void onDatePicked(final String year, final String month, final String day) {
				// Picking a date immediately opens a time picker; the chosen year, month and day
				// are captured for its callback.
				MyTimePicker picker = new MyTimePicker(
						LaunchUnionHospitalActivity.this, 0);
				picker.setTopLineVisible(false);
				picker.setSelectedItem(String.valueOf(calendar
						.get(java.util.Calendar.HOUR_OF_DAY)), minute);
				picker.setOnTimePickListener(new MyTimePicker.OnTimePickListener() {

					@Override
					public void onTimePicked(String hour, String minute) {
						if (minute.length() == 1) {
							minute = "00";
						}
						// Parts are joined in the same "yyyy-MM-dd HH:mm" pattern as selectedDate,
						// so both parse alike and compare in milliseconds.
						String date = year + "-" + month + "-" + day + " "
								+ hour + ":" + minute;
						Date selectDate = DateUtils.parseDate(date,
								"yyyy-MM-dd HH:mm");
						// An earlier time shows a toast and leaves dateText unchanged.
						if (selectDate.getTime() < now.getTime()) {
							ToastUtils.showToastResource(
									R.string.msg_choose_date_true, 1000);
						} else {
							dateText.setText(date);
						}
					}
				});
				picker.show();
			}
		});
		picker.show();
	}

	/**
	 * 提交预约
	 * 
	 * @throws JSONException
	 */
	private void submitBooking() throws JSONException {
		// Checks run in order (group name, purpose, age, patient name, sex); the first empty one
		// shows a toast and returns without sending anything.
		if (TextUtils.isEmpty(groupNameEdit.getText().toString())) {
			ToastUtils.showToast("请输入会诊组名", 1000);
			return;
		}
		if (TextUtils.isEmpty(purposeEdit.getText().toString())) {
			ToastUtils.showToast("请输入目的", 1000);
			return;
		}
		if (TextUtils.isEmpty(ageEdit.getText().toString())) {
			ToastUtils.showToast("请输入患者年龄", 1000);
			return;
		}
		if (TextUtils.isEmpty(patientNameEdit.getText().toString())) {
			ToastUtils.showToast("请输入患者姓名", 1000);
			return;
		}
		if (TextUtils.isEmpty(sexText.getText().toString())) {
			ToastUtils.showToast("请选择患者性别", 1000);
			return;
		}
		RequestParams params = new RequestParams(
				"https://api.hospital.example/wenzhen-api/v1/doctor/consultation/booking");
		JSONObject jo = new JSONObject();
		jo.put("groupName", groupNameEdit.getText().toString());
		jo.put("consultationType", "JOINT_OUTPATIENT");
		jo.put("purpose", purposeEdit.getText().toString());
		// Converts the shown "yyyy-MM-dd HH:mm" text to the "yyyy-MM-dd'T'HH:mm:ss" form sent as
		// bookingTime.
		jo.put("bookingTime", DateUtils.convertDateFormat(dateText.getText()
				.toString(), "yyyy-MM-dd HH:mm", "yyyy-MM-dd'T'HH:mm:ss"));
		jo.put("bookingLength", timeText.getText().toString().replace("分钟", ""));
		jo.put("patientAge", ageEdit.getText().toString());
		jo.put("patientSex", sexText.getText().toString());
		jo.put("patientName", patientNameEdit.getText().toString());
		// The illness description is checked only after part of the body is built; returning here
		// drops that partial JSON.
		if (TextUtils.isEmpty(illnessEdit.getText().toString())) {
			ToastUtils.showToast("请输入病情描述", 1000);
			return;
		} else {
			jo.put("illnessDescription", illnessEdit.getText().toString());
				// The card number is required and added only when the card answer is "是";
				// otherwise the isHasMedicalCard key is left out.
				if (yesNoOptions[0].equals(hasCardText.getText().toString())) {
					if (TextUtils.isEmpty(cardNumberEdit.getText().toString())) {
						ToastUtils.showToast("请输入就诊卡号", 1000);
						return;
					} else {
						jo.put("isHasMedicalCard", cardNumberEdit.getText()
								.toString());
					}
				}
				JSONArray ja = new JSONArray();
				// The invited doctors are the keys of AppConstants.cacheMap; an empty map means a
				// toast and no request.
				for (Map.Entry<String, Object> item : AppConstants.cacheMap
						.entrySet()) {
					ja.put(item.getKey().toString());
				}
				if (ja.length() == 0) {
					ToastUtils.showToast("请选择需要邀请的医生", 1000);
					return;
				}
				jo.put("doctors", ja);
				show(R.string.loading_up);
				// Request code 1 makes the reply arrive as case 1 in handler; the JSON string is
				// passed as the request body.
				HttpRequestUtils.request(HttpMethod.POST, handler, params, 1,
						true, jo.toString());
				isClick = false;
			}
		}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears the shared static selection so the next launch does not show the previous team in
		// onResume.
		DoctorSelectAdapter.setChecked(new HashMap<String, Object>());
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// Network failure: a toast, then submission is enabled again and the loading view is
			// dismissed.
			case 0:
				ToastUtils.showNetError();
				isClick = true;
				dismiss();
				break;
			case 1:
				// The reply is parsed as CommentData wrapping an OrderConsultation; success closes
				// the screen before the toast.
				Type type1 = new TypeToken<CommentData<OrderConsultation>>() {
				}.getType();
				CommentData<OrderConsultation> cd = new Gson().fromJson(msg.obj
						.toString(), type1);
				if (cd.isSuccess()) {
					LaunchUnionHospitalActivity.this.finish();
					ToastUtils.showToast("预约成功，请耐心等待", 1000);
				} else {
					// Error code 201 gets a fixed message; any other failure shows the server's
					// own message.
					if (cd.getErrcode() == 201) {
						ToastUtils.showToast("您还未注册医生", 1000);
					} else {
						ToastUtils.showToast(cd.getMessage(), 1000);
					}
				}
				isClick = true;
				dismiss();
				break;
			default:
				break;
			}
		}
	};

}
