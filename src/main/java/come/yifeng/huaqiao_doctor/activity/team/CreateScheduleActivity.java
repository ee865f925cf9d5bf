/*
 * Creates a team schedule slot, or edits the doctors of an existing one, and posts it to the
 * server. An empty "day" extra selects edit mode: the schedule passed in fills the form and the
 * time row is locked. Otherwise the form starts empty for that day. The chosen doctors live in the
 * shared AppConstants.cacheMapSecondary (id to name): initData seeds it, onActivityResult redraws
 * the names from it, and submitSchedule or updateSchedule send its keys. Both requests reply with
 * code 1 to the handler, which closes the screen with result 200 on success.
 */
package come.yifeng.huaqiao_doctor.activity.team;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.qqtheme.framework.picker.OptionPicker;

import com.google.gson.Gson;
import com.zhy.autolayout.AutoLinearLayout;

import come.yifeng.huaqiao_doctor.R;
import come.yifeng.huaqiao_doctor.activity.BaseActivity;
import come.yifeng.huaqiao_doctor.dialog.DialogFactory;
import come.yifeng.huaqiao_doctor.model.CommentData;
import come.yifeng.huaqiao_doctor.model.TeamScheduleList;
import come.yifeng.huaqiao_doctor.utils.ApiUrls;
import come.yifeng.huaqiao_doctor.utils.AppConstants;
import come.yifeng.huaqiao_doctor.utils.DateUtils;
import come.yifeng.huaqiao_doctor.utils.HttpRequestUtils;
import come.yifeng.huaqiao_doctor.utils.IntentUtils;
import come.yifeng.huaqiao_doctor.utils.LogUtils2;
import come.yifeng.huaqiao_doctor.utils.PreferenceHelper;
import come.yifeng.huaqiao_doctor.utils.ToastUtils;
import come.yifeng.huaqiao_doctor.widget.AppHeadView;
import come.yifeng.huaqiao_doctor.widget.CustomHeaderAndFooterPicker;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;

/**
 * 创建排班
 */

public class CreateScheduleActivity extends BaseActivity implements View.OnClickListener {
	private AppHeadView headView;
	private AutoLinearLayout doctorLayout;
	private AutoLinearLayout timeLayout;
	private AutoLinearLayout styleLayout;
	private AutoLinearLayout personLayout;
	private TextView doctorNameText;
	private TextView timeText;
	private TextView styleText;
	private TextView schedulePersonText;
	private TeamScheduleList schedule;
	/**
	 * Date string from the intent; empty means an existing schedule is being edited, and every
	 * create-or-edit branch tests this field.
	 */
	private String day = "";
	/**
	 * Period code "0" to "3" set by the time picker; it stays empty unless the picker is used.
	 */
	private String period = "";
	/**
	 * Set only in edit mode, from the schedule passed in, and sent by updateSchedule.
	 */
	private String scheduleId = "";
	/**
	 * Mode tag from the intent; only the header title and the extra passed to AddAccreditActivity
	 * depend on it.
	 */
	private String type = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.create_schedule_activity);
		findViews();
		bindClickListeners();
		// initData has to run after bindClickListeners: setOnClickListener makes a view clickable
		// again, so the setClickable(false) on the time row in edit mode holds only because it
		// comes later.
		initData();
	}

	private void bindClickListeners() {
		doctorLayout.setOnClickListener(this);
		timeLayout.setOnClickListener(this);
		styleLayout.setOnClickListener(this);
		personLayout.setOnClickListener(this);
	}



	private void initData() {
		day = getIntent().getSerializableExtra("day").toString();
		// The doctors sent on submit start as this schedule's own (none when creating), not as the
		// picks an earlier screen left in the shared map.
		AppConstants.cacheMapSecondary.clear();
		if (TextUtils.isEmpty(day)) {
			// Edit mode requires a "teamSchelude" extra whose period and schedule doctor are
			// non-null, as they are dereferenced directly.
			schedule = (TeamScheduleList) getIntent().getSerializableExtra("teamSchelude");
			StringBuilder names = new StringBuilder();
			if (schedule.getDoctors() != null) {
				for (int i = 0; i < schedule.getDoctors().size(); i++) {
					// Each name is followed by two spaces. Each doctor is also seeded into the
					// shared map, so an edit with no new picks resubmits the same ids.
					names.append(schedule.getDoctors().get(i).getName() + "  ");
					AppConstants.cacheMapSecondary.put(schedule.getDoctors().get(i).getId(), schedule.getDoctors().get(i).getName());
				}
			}
			doctorNameText.setText(names.toString());
			String time = "";
			// Period codes map to labels 0 morning, 1 noon, 2 afternoon; any other value,
			// including "3", shows as evening.
			if (schedule.getPeriod().equals("0")) {
				time = "上午";
			} else if (schedule.getPeriod().equals("1")) {
				time = "中午";

			} else if (schedule.getPeriod().equals("2")) {
				time = "下午";

			} else {
				time = "晚上";

			}
			// The shown date is createDate reformatted from the timestamp pattern to yyyy-MM-dd,
			// followed by the period label.
			timeText.setText(DateUtils.formatDate(schedule.getCreateDate(), "yyyy-MM-dd'T'HH:mm:ss", "yyyy-MM-dd") + " " + time);
			timeLayout.setClickable(false);
			schedulePersonText.setText(schedule.getScheduleDoctor().getName());
			scheduleId = schedule.getId();
		} else {
			// A new schedule shows the logged-in doctor's stored name as the scheduling person.
			schedulePersonText.setText(PreferenceHelper.getString("name"));
		}
		headView.setVisibilityHead(
				View.VISIBLE, View.GONE, View.GONE, View.GONE, View.VISIBLE, View.VISIBLE);
		headView.setImageOnClickListenerLeft(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Leaving by the back arrow also returns result 200, the same code as a successful
				// submit.
				setResult(200);
				finish();
			}
		});
		type = getIntent().getSerializableExtra("type").toString();
		// Only the exact tag "send_schedule_ceate" gives the create title; any other value shows
		// the edit title.
		if (type.equals("send_schedule_ceate")) {
			headView.setTextCenter("创建排班");
		}else{
			headView.setTextCenter("编辑排班");
		}
		headView.setTextRight("提交");
		headView.setTextOnClickListenerRight(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final Dialog dialog = DialogFactory.showTwoButtonDialog(CreateScheduleActivity.this, "确定提交排班？");
				TextView sureText = (TextView) dialog.findViewById(R.id.tv_sure);
				sureText.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The mode is checked again at confirm time: edit mode sends an update
						// with the stored id, and create mode posts a new slot.
						if (TextUtils.isEmpty(day)) {
							updateSchedule(scheduleId);
						} else {
							submitSchedule();
						}
						dialog.dismiss();
					}
				});
				dialog.show();
			}
		});
	}

	private void findViews() {
		headView = (AppHeadView) findViewById(R.id.headview);
		doctorLayout = (AutoLinearLayout) findViewById(R.id.linear_doctor_name);
		timeLayout = (AutoLinearLayout) findViewById(R.id.linear_time);
		styleLayout = (AutoLinearLayout) findViewById(R.id.linear_style);
		personLayout = (AutoLinearLayout) findViewById(R.id.linear_schedule_person);
		doctorNameText = (TextView) findViewById(R.id.tv_doctor_name);
		timeText = (TextView) findViewById(R.id.tv_time);
		styleText = (TextView) findViewById(R.id.tv_style);
		schedulePersonText = (TextView) findViewById(R.id.tv_schedule_person);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.linear_doctor_name:
				Map<String, Object> map = new HashMap<>();
				// onActivityResult later reads the chosen doctors from cacheMapSecondary, not from
				// the returned intent.
				map.put("source", 1 + "");
				map.put("type", type);
				IntentUtils.startActivity(this, AddAccreditActivity.class, map);
				break;
			case R.id.linear_time:
				CustomHeaderAndFooterPicker picker = new CustomHeaderAndFooterPicker(this, new String[]{"上午", "中午", "下午", "晚上"});
				picker.setSelectedIndex(0);
				picker.setOnOptionPickListener(new OptionPicker.OnOptionPickListener() {
					@Override
					public void onOptionPicked(String option) {
						// Label order in the array matches codes 0 to 3, the same as the mapping
						// in initData; for example, picking 下午 sets period "2" and shows the day
						// followed by 下午.
						if (option.equals("上午")) {
							period = 0 + "";
						} else if (option.equals("中午")) {
							period = 1 + "";
						} else if (option.equals("下午")) {
							period = 2 + "";
						} else {
							period = 3 + "";
						}
						timeText.setText(day + " " + option);
					}
				});
				picker.show();
				break;

			default:
				break;
		}
	}

	/**
	 * 该方法将于Activity执行setResult()方法后调用
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK redraws the names; any other result code leaves the text as it was.
		switch (resultCode) {
			case RESULT_OK:
				Iterator iter = AppConstants.cacheMapSecondary.entrySet().iterator();
				StringBuilder names = new StringBuilder();
				while (iter.hasNext()) {
					Map.Entry entry = (Map.Entry) iter.next();
					// Each name gets one space here plus two more, so a map holding Li and Wang
					// reads "Li   Wang   ", in the map's iteration order.
					String val = entry.getValue().toString() + " ";
					names.append(val + "  ");
				}
				doctorNameText.setText(names.toString());
				break;
			default:
				break;
		}
	}

	private void submitSchedule() {
		// The team id is read from preferences, not from the intent. The body carries the day, the
		// period and a JSON array of every doctor id key in the shared map.
		String url = ApiUrls.teamScheduleUrlFor(PreferenceHelper.getString("teamId"));
		RequestParams params = new RequestParams(url);
		JSONObject json = new JSONObject();
		try {
			json.put("scheduleDate", day);
			json.put("period", period);
			JSONArray doctorsArray = new JSONArray();
			Iterator iter = AppConstants.cacheMapSecondary.entrySet().iterator();
			while (iter.hasNext()) {
				Map.Entry entry = (Map.Entry) iter.next();
				doctorsArray.put(entry.getKey());
			}
			json.put("doctorsId", doctorsArray);
		} catch (JSONException e) {
			LogUtils2.logException(e);
		}

		HttpRequestUtils.request(HttpMethod.POST, handler, params, 1, true, json.toString());
	}

	private void updateSchedule(String scheduleId) {
		// An edit sends only the schedule id and the doctor ids; day and period are not part of
		// the update.
		String url = ApiUrls.teamScheduleModifyUrl(PreferenceHelper.getString("teamId"));
		RequestParams params = new RequestParams(url);
		JSONObject json = new JSONObject();
		try {
			json.put("scheduleId", scheduleId);
			JSONArray doctorsArray = new JSONArray();
			Iterator iter = AppConstants.cacheMapSecondary.entrySet().iterator();
			while (iter.hasNext()) {
				Map.Entry entry = (Map.Entry) iter.next();
				doctorsArray.put(entry.getKey());
			}
			json.put("doctorsId", doctorsArray);
		} catch (JSONException e) {
			LogUtils2.logException(e);
		}
		HttpRequestUtils.request(HttpMethod.POST, handler, params, 1, true, json.toString());
	}
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case 1:
					CommentData data = new Gson().fromJson(msg.obj.toString(), CommentData.class);
					if (data.isSuccess()) {
						// Only edits broadcast UPDATE_TEAM_SCHEDULE_ACTION; both modes then return
						// result 200 and close.
						if (TextUtils.isEmpty(day)) {
							Intent intent = new Intent("UPDATE_TEAM_SCHEDULE_ACTION");
							sendBroadcast(intent);
						}
						setResult(200);
						finish();
					} else {
						ToastUtils.showToast(data.getMessage(), 1000);
					}
					break;
				// Code 0 shows the network error toast and keeps the screen open for another try.
				case 0:
					ToastUtils.showNetError();
					break;
				default:
					break;
			}
		}
	};
}
