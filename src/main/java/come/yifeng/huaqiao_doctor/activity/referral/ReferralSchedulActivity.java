/*
 * Shows a doctor's bookable slots for the next seven days as a grid and returns the chosen
 * Schedule to the caller. initViews reads the doctorName, service_type and doctorId extras. It
 * then builds 40 ScheduleForm cells: eight rows of five, each row a date cell followed by four
 * time types. requestSchedules fetches the doctor's schedules, and handleResponse merges each one
 * into the cell with the same date and time type, adding up the booking counts. Tapping a cell
 * that has schedules and free places opens a SchedulePopup, whose confirm button calls
 * saveSelectedSchedule to return the checked schedule with result 200.
 */
package come.yifeng.huaqiao_doctor.activity.referral;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import come.yifeng.huaqiao_doctor.R;
import come.yifeng.huaqiao_doctor.activity.BaseActivity;
import come.yifeng.huaqiao_doctor.adapter6.AppointmentDateAdapter;
import come.yifeng.huaqiao_doctor.dialog.LoadingDialog;
import come.yifeng.huaqiao_doctor.dialog.SchedulePopup;
import come.yifeng.huaqiao_doctor.model.CommentData;
import come.yifeng.huaqiao_doctor.model.Schedule;
import come.yifeng.huaqiao_doctor.model.ScheduleForm;
import come.yifeng.huaqiao_doctor.utils.DateUtils;
import come.yifeng.huaqiao_doctor.utils.HttpRequestUtils;
import come.yifeng.huaqiao_doctor.utils.ToastUtils;
import come.yifeng.huaqiao_doctor.widget.AppHeadView;
import come.yifeng.huaqiao_doctor.widget.MGridView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;

public class ReferralSchedulActivity extends BaseActivity implements View.OnClickListener {
	private AppHeadView headView;
	private MGridView gridView;
	private TextView titleText;
	private AppointmentDateAdapter adapter;
	private String serviceType;
	/**
	 * Sent as filter.doctorId. serviceType is sent with the prefix "DOCTOR_".
	 */
	private String doctorId;
	private List<ScheduleForm> forms;
	/**
	 * Created on the first request and reused after that. It is dismissed whether the request
	 * fails or a reply arrives.
	 */
	private LoadingDialog loadingDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.referral_schedul_activity);
		findViews();
		initEmptyHook();
		initViews();
	}

	private void findViews() {
		headView = (AppHeadView) findViewById(R.id.headview);
		gridView = (MGridView) findViewById(R.id.gv_list);
		titleText = (TextView) findViewById(R.id.tv_title);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		}
	}

	private void initEmptyHook() {

	}

	private void initViews() {
		// All three extras must be present, because a missing one makes toString throw.
		String doctorName = getIntent().getSerializableExtra("doctorName").toString();
		serviceType = getIntent().getSerializableExtra("service_type").toString();
		doctorId = getIntent().getSerializableExtra("doctorId").toString();
		headView.setVisibility(View.VISIBLE);
		headView.setVisibilityHead(View.VISIBLE, View.GONE, View.GONE, View.GONE, View.VISIBLE, View.GONE);
		headView.setImageOnClickListenerLeft(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ReferralSchedulActivity.this.finish();
			}
		});
		headView.setTextCenter("医生排班");
		titleText.setText(doctorName + "排班表");
		forms = new ArrayList<>();
		// Five cells per row: a date cell followed by four time slots; the first row carries no date
		for (int i = 0; i < 40; i++) {
			String f = "";
			switch (i % 5) {
				// These strings must equal the timeType values in the server's schedules, because
				// handleResponse matches cells on them. Cells in column 0 get a null time type, so
				// no schedule matches them.
				case 1:
					f = "Forenoon";
					break;
				case 2:
					f = "Noontime";
					break;
				case 3:
					f = "Afternoon";
					break;
				case 4:
					f = "Night";
					break;
				case 0:
					f = null;
					break;
			}

			String day = "";
			if (i > 4) {
				// Row r gets a date r−1 days from today. Example: i=12 is row 2, offset 1, so
				// tomorrow. Rows 1 to 7 cover today through six days ahead, and row 0 keeps an
				// empty date.
				day = formatDate((int) Math.floor(i / 5) - 1);
			}

			forms.add(new ScheduleForm(f, day));
		}
		adapter = new AppointmentDateAdapter(this, forms);
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				final ScheduleForm form = forms.get(position);
				// It ignores cells with no schedules and cells that are fully booked. Example: 5
				// of 5 booked means the tap does nothing.
				if (form.getScheduleList() == null || form.getCurrent_appointments() == form.getTotal_appointments()) {
					return;
				}

				final SchedulePopup popup = new SchedulePopup(ReferralSchedulActivity.this,
						R.layout.appointmentchangedate_pop, form.getScheduleList(), view);
				popup.setOnSureClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The popup closes even when nothing was checked. In that case
						// saveSelectedSchedule only shows a toast and the user has to tap the cell
						// again.
						saveSelectedSchedule(form);
						popup.dismiss();
					}
				});
				popup.show();
			}
		});
		requestSchedules();
	}

	private void saveSelectedSchedule(ScheduleForm form) {
		List<Schedule> list = form.getScheduleList();
		Schedule schedule = null;
		// If several schedules are checked, the last one in the list is returned.
		for (Schedule s : list) {
			if (s.isCheck()) {
				schedule = s;
			}
		}

		if (schedule == null) {
			ToastUtils.showToast("请选择预约时间段", 1000);
		} else {
			Intent intent = new Intent();
			intent.putExtra("data", schedule);
			// The caller receives result code 200 with the Schedule under "data".
			setResult(200, intent);
			finish();
		}
	}

	private String formatDate(int i) {
		// The day offset is converted to milliseconds in int arithmetic. For the largest offset
		// used, 6 × 86,400,000 = 518,400,000, which fits in an int. The product stays within int
		// range only up to an offset of 24 days.
		return DateUtils.formatDate(new Date(System.currentTimeMillis() + i * 24
				* 60 * 60 * 1000), "MM-dd");
	}

	private void requestSchedules() {
		if (loadingDialog == null) {
			loadingDialog = new LoadingDialog(this, R.style.DialogTheme);
			loadingDialog.show();
		} else {
			loadingDialog.show();
		}

		RequestParams params = new RequestParams("https://api.clinic.example/wenzhen-api/v1/schedule");
		params.addBodyParameter("service_type", "DOCTOR_" + serviceType);
		params.addBodyParameter("filter.doctorId", doctorId);
		// The reply reaches the handler, where what 0 means a network failure and what 1 means obj
		// holds the response body.
		HttpRequestUtils.request(HttpMethod.GET, handler, params, 1, true, null);
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				// On a network failure the grid stays without schedules, so no cell can be tapped
				// open.
				case 0:
					if (loadingDialog != null) {
						loadingDialog.dismiss();
					}
					ToastUtils.showNetError();
					break;
				case 1:
					handleResponse(msg.obj.toString());
					break;

				default:
					break;
			}
		}

	};

	private void handleResponse(String response) {
		Type type = new TypeToken<CommentData<List<Schedule>>>() {
		}.getType();
		CommentData<List<Schedule>> data = new Gson().fromJson(response,
				type);
		if (data.isSuccess()) {
			for (Schedule s : data.getData()) {
				for (ScheduleForm form : forms) {
					// The server date in yyyy-MM-dd'T'HH:mm:ss form is converted to MM-dd so it
					// can be compared with the cell date. Schedules outside the seven shown days
					// match no cell and are dropped.
					if (form.getDate().equals(
							DateUtils.convertFormat(s.getDate(),
									"yyyy-MM-dd'T'HH:mm:ss", "MM-dd"))
							&& s.getTimeType().equals(form.getTime_type())) {
						form.addScheduleToList(s);
						// The counts of every schedule in a cell are added up. Example: schedules
						// with 2 of 5 and 1 of 3 booked make the cell 3 of 8. The break stops at
						// the first matching cell.
						form.setCurrent_appointments(form
								.getCurrent_appointments()
								+ s
								.getCurrent_appointments());
						int total = form.getTotal_appointments();
						form.setTotal_appointments(s.getTotal_appointments() + total);
						break;
					}
				}
			}

			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
		} else {
			// If the server reports failure, it shows the server's message, and the grid stays
			// empty.
			ToastUtils.showMessage(data.getMessage());
		}
		if (loadingDialog != null) {
			loadingDialog.dismiss();
		}
	}
}
