/*
 * Lets a doctor book a consultation. The form collects the group name, purpose, patient data,
 * start time, length and the doctors to invite, then posts it all as JSON. Invited doctors come
 * from two places: the static checked map of DoctorSelectAdapter, read in onResume and at submit,
 * and teamMembers, filled by the UPDATE_TEAM_ACTION broadcast or by a RESULT_OK activity result.
 * submitBooking checks the fields in order and stops at the first gap with a toast. When it sends,
 * it shows a loading dialog that the handler dismisses. onDestroy resets the shared checked map
 * and unregisters the receiver that onStart registered.
 */
package come.yifeng.huaqiao_doctor.activity.main;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import come.yifeng.huaqiao_doctor.utils.DisplayTextUtils;
import come.yifeng.huaqiao_doctor.utils.LogUtils2;
import come.yifeng.huaqiao_doctor.utils.DateUtils;
import come.yifeng.huaqiao_doctor.utils.IntentUtils;
import come.yifeng.huaqiao_doctor.utils.ToastUtils;
import come.yifeng.huaqiao_doctor.widget.AppHeadView;
import come.yifeng.huaqiao_doctor.widget.CustomHeaderAndFooterPicker;
import come.yifeng.huaqiao_doctor.widget.MyTimePicker;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;

/****
 * 预约会诊
 *
 */
public class OrderConsultationActivity extends BaseFragmentActivity implements OnClickListener {
    private AppHeadView headView;
    private TextView baseInfoText;
    private EditText illnessEdit;
    private AutoLinearLayout inviteTeamLayout;//邀请组内医生
    private TextView inviteTeamText;
    private AutoLinearLayout inviteOtherLayout;//邀请其他医生
    private TextView inviteOtherText;
    private AutoLinearLayout dateLayout;
    private TextView dateText;
    private AutoLinearLayout timeLayout;
    private TextView timeText;
    private AutoLinearLayout hasCardLayout;
    private TextView hasCardText;
    private AutoLinearLayout cardNumberLayout;
    private EditText patientNameEdit;
    private EditText ageEdit;
    private TextView sexText;
    private LinearLayout nameLayout;
    private LinearLayout ageLayout;
    private LinearLayout sexLayout;
    private String teamName;//团队名称
    /**
     * Keys of the invited team doctors, each sent in the doctors array. The broadcast and an
     * activity result replace this list rather than merge into it.
     */
    private ArrayList<String> teamMembers;//团队所有人
    private EditText groupNameEdit;//小组名称
    private EditText purposeEdit;//预约目的
    private EditText cardNumberEdit;
    /**
     * Time the screen opened, as yyyy-MM-dd HH:mm. It is set only in initView, so it stays the
     * earliest booking time the date picker accepts.
     */
    private String selectedTime = "";

    private IntentFilter updateFilter;
    /**
     * Rebuilds teamMembers from the map keys and shows the values joined by commas, in the map's
     * iteration order. Example: {k1=A, k2=B} gives the text "A,B" and members [k1, k2]. An empty
     * map clears both. The broadcast must carry the "map" extra.
     */
    private BroadcastReceiver teamReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("UPDATE_TEAM_ACTION")) {
                String name = "";
                Map<String, String> map = (Map<String, String>) intent.getSerializableExtra("map");
                teamMembers = new ArrayList<String>();
                Iterator entries = map.entrySet().iterator();
                while (entries.hasNext()) {
                    Map.Entry entry = (Map.Entry) entries.next();
                    if (name.equals(""))
                        name = (String) entry.getValue();
                    else
                        name += "," + (String) entry.getValue();
                    teamMembers.add((String) entry.getKey());
                }
                inviteTeamText.setText(name);
            }
        }
    };

    /**
     * Runs on the main thread. Both cases dismiss the loading dialog shown in submitBooking. On
     * success the screen closes. errcode 201 gets its own message, and any other failure shows the
     * server message and keeps the form open for another try.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    ToastUtils.showNetError();
                    dismiss();
                    break;
                case 1:
                    Type type = new TypeToken<CommentData<OrderConsultation>>() {
                    }.getType();
                    CommentData<OrderConsultation> result = new Gson().fromJson(msg.obj.toString(), type);
                    if (result.isSuccess()) {
                        finish();
                        ToastUtils.showToast("预约成功，请耐心等待", 1000);
                    } else if (result.getErrcode() == 201) {
                        ToastUtils.showToast("您还未注册医生", 1000);
                    } else {
                        ToastUtils.showToast(result.getMessage(), 1000);
                    }
                    dismiss();
                    break;
            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.orderconsultation_activity);

        bindViews();
        initView();
        setListeners();
    }

    private void setListeners() {
        inviteOtherLayout.setOnClickListener(this);
        inviteTeamLayout.setOnClickListener(this);
        dateLayout.setOnClickListener(this);
        timeLayout.setOnClickListener(this);
        hasCardLayout.setOnClickListener(this);
        sexLayout.setOnClickListener(this);
    }

    private void initView() {
        teamMembers = new ArrayList<String>();
        headView.setVisibilityHead(View.VISIBLE, View.GONE,
                View.VISIBLE, View.GONE,
                View.VISIBLE, View.VISIBLE);
        headView.setImageOnClickListenerLeft(new OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        headView.setTextCenter("预约会诊");
        headView.setTextRight("确定");
        headView.setTextOnClickListenerRight(new OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    submitBooking();
                } catch (JSONException e) {
                    LogUtils2.logException(e);
                }
            }
        });

        // Prefills the date with the current time. submitBooking sends whatever text dateText
        // holds.
        selectedTime = DateUtils.getCurrentTime("yyyy-MM-dd HH:mm");
        dateText.setText(selectedTime);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so returning from the doctor picker refreshes the text from the
        // shared checked map. The names shown are its values joined by commas, while its keys are
        // what submitBooking sends. An empty map gives an empty text.
        if (DoctorSelectAdapter.getChecked() != null) {
            String name = "";
            Iterator entries = DoctorSelectAdapter.getChecked().entrySet().iterator();
            while (entries.hasNext()) {
                Map.Entry entry = (Map.Entry) entries.next();
                if (name.equals(""))
                    name = (String) entry.getValue();
                else
                    name += "," + entry.getValue();
            }
            inviteOtherText.setText(name);
        }
    }

    private void bindViews() {
        headView = (AppHeadView) findViewById(R.id.headview);
        baseInfoText = (TextView) findViewById(R.id.tv_base_info);
        illnessEdit = (EditText) findViewById(R.id.edt_base_info);
        inviteTeamText = (TextView) findViewById(R.id.tv_invite_team);
        inviteOtherText = (TextView) findViewById(R.id.tv_invite_other);
        dateText = (TextView) findViewById(R.id.tv_date);
        timeText = (TextView) findViewById(R.id.tv_time);
        hasCardText = (TextView) findViewById(R.id.tv_ishave_card_number);
        ageEdit = (EditText) findViewById(R.id.edt_age);
        patientNameEdit = (EditText) findViewById(R.id.edt_patient);
        sexText = (TextView) findViewById(R.id.tv_sex);
        nameLayout = (LinearLayout) findViewById(R.id.ll_name);
        ageLayout = (LinearLayout) findViewById(R.id.ll_age);
        sexLayout = (LinearLayout) findViewById(R.id.ll_sex);
        inviteTeamLayout = (AutoLinearLayout) findViewById(R.id.ll_invite_team);
        inviteOtherLayout = (AutoLinearLayout) findViewById(R.id.ll_invite_other);
        dateLayout = (AutoLinearLayout) findViewById(R.id.ll_date);
        timeLayout = (AutoLinearLayout) findViewById(R.id.ll_time);
        hasCardLayout = (AutoLinearLayout) findViewById(R.id.ll_ishave_card_number);
        cardNumberLayout = (AutoLinearLayout) findViewById(R.id.ll_card_number);
        groupNameEdit = (EditText) findViewById(R.id.edt_name);
        purposeEdit = (EditText) findViewById(R.id.edt_intrdution);
        cardNumberEdit = (EditText) findViewById(R.id.edt_card_number);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_date:
                showDatePicker();
                break;
            case R.id.ll_invite_other:
                // Selections made on the invite screens are read back from the checked map in
                // onResume, and from teamMembers, which the broadcast or onActivityResult sets.
                Map<String, Object> map2 = new HashMap<String, Object>();
                map2.put("name", "邀请其他医生");
                IntentUtils.startActivity(this, InviteSignDoctorActivity.class, false, map2);
                break;
            case R.id.ll_invite_team:
                Map<String, Object> map = new HashMap<String, Object>();
                map.put("source", "OrderConsultation");
                IntentUtils.startActivity(this, InviteTeamDoctorActivity.class, map);
                break;
            case R.id.ll_ishave_card_number:
                showOptionPicker(YES_NO_OPTIONS);
                break;
            case R.id.ll_sex:
                showOptionPicker(SEX_OPTIONS);
                break;
            case R.id.ll_time:
                showOptionPicker(MINUTE_OPTIONS);
                break;
        }
    }

    /**
     * The picker callback tells these arrays apart by identity, so showOptionPicker must be passed
     * one of these constants itself.
     */
    private static final String[] MINUTE_OPTIONS = {"10分钟", "20分钟", "30分钟", "40分钟", "50分钟", "60分钟"};
    private static final String[] YES_NO_OPTIONS = {"是", "否"};
    private static final String[] SEX_OPTIONS = {"男", "女"};

    private void showOptionPicker(final String[] options) {
        CustomHeaderAndFooterPicker picker = new CustomHeaderAndFooterPicker(this, options);
        picker.setOnOptionPickListener(new OptionPicker.OnOptionPickListener() {
            @Override
            public void onOptionPicked(String option) {
                // equals on arrays compares references. Any array other than the first two is
                // handled as the sex options.
                if (MINUTE_OPTIONS.equals(options)) {
                    timeText.setText(option);
                } else if (YES_NO_OPTIONS.equals(options)) {
                    hasCardText.setText(option);
                    // Choosing yes shows the card number field, and submitBooking then requires
                    // it. Choosing no hides the field, and no card number is sent.
                    if (YES_NO_OPTIONS[0].equals(option)) {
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

    //日期选择器
    private void showDatePicker() {
        // The year wheel spans 2008 to the current year. It opens on today's date, not on the date
        // shown in dateText.
        DatePicker picker = new DatePicker(this, 0);
        picker.setRange(2008, Integer.parseInt(DateUtils.getCurrentYear()));
        final Calendar calendar = Calendar.getInstance();
        Date selectedDate = DateUtils.parseDate(selectedTime, "yyyy-MM-dd HH:mm");
        // Only the minute of the opening time is reused. The hour wheel starts at the current
        // hour.
        final String minute = DateUtils.formatDate(selectedDate, "mm");
        picker.setSelectedItem(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH));//设置当前日期
        final Date finalSelectedDate = selectedDate;
        picker.setOnDatePickListener(new DatePicker.OnYearMonthDayPickListener() {
            @Override
            public void onDatePicked(final String year, final String month, final String day) {
                final MyTimePicker picker1 = new MyTimePicker(OrderConsultationActivity.this, 0);
                picker1.setTopLineVisible(false);// 不可见
                picker1.setSelectedItem(String.valueOf(calendar.get(Calendar.HOUR_OF_DAY)), minute);
                picker1.setOnTimePickListener(new MyTimePicker.OnTimePickListener() {
                    @Override
                    public void onTimePicked(String hour, String minute) {
                        String minuteStr = minute;
                        if (minute.length() == 1)
                            minuteStr = "00";
                        String selected = year + "-" + month + "-" + day + " " + hour + ":" + minuteStr;
                        Date date = DateUtils.parseDate(selected, "yyyy-MM-dd HH:mm");
                        // A time earlier than when the screen opened is refused with a toast, and
                        // dateText keeps its value. Example: if the screen opened at 09:30,
                        // picking 09:15 the same day is refused and 09:40 is accepted.
                        if (date.getTime() < finalSelectedDate.getTime()) {
                            ToastUtils.showToastResource(R.string.msg_choose_date_true, 1000);
                        } else {
                            dateText.setText(selected);
                        }
                    }
                });
                picker1.show();
            }
        });
        picker.show();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The null check registers the receiver once per activity instance, even though onStart
        // runs again after each return from another screen. onDestroy unregisters it.
        if (updateFilter == null) {
            updateFilter = new IntentFilter("UPDATE_TEAM_ACTION");
            registerReceiver(teamReceiver, updateFilter);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the result code is checked, so any RESULT_OK result replaces teamMembers and the
        // team text. data must not be null in that case.
        switch (resultCode) {
            case Activity.RESULT_OK:
                teamMembers = data.getStringArrayListExtra("teamMember");
                teamName = data.getStringExtra("teamName");
                inviteTeamText.setText(teamName);
                break;
            default:
                break;
        }
    }

    /**
     * Checks run in a fixed order, and the first missing or bad field shows its toast and returns
     * without sending anything.
     */
    private void submitBooking() throws JSONException {
        if (TextUtils.isEmpty(groupNameEdit.getText().toString())) {
            ToastUtils.showToast("请输入会诊组名", 1000);
            return;
        }
        if (TextUtils.isEmpty(purposeEdit.getText().toString())) {
            ToastUtils.showToast("请输入预约说明", 1000);
            return;
        }
        if (TextUtils.isEmpty(ageEdit.getText().toString())) {
            ToastUtils.showToast("请输入患者年龄", 1000);
            return;
        }
        // Digits only: "45" passes, while "45岁" or "4 5" fails. The pattern also matches an empty
        // string, but the check above already rejects that.
        Pattern pattern = Pattern.compile("[0-9]*");
        Matcher isNum = pattern.matcher(ageEdit.getText().toString());
        if (!isNum.matches()) {
            ToastUtils.showToast("请输入正确的患者年龄", 1000);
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
        RequestParams params = new RequestParams("https://api.clinic.example/wenzhen-api/v1/doctor/consultation/booking");
        JSONObject json = new JSONObject();
        json.put("groupName", groupNameEdit.getText().toString());
        json.put("consultationType", "BOOKING_CONSULTATION");
        json.put("purpose", purposeEdit.getText().toString());
        // Turns the shown yyyy-MM-dd HH:mm text into yyyy-MM-dd'T'HH:mm:ss, so a time of "10:30"
        // is sent as "10:30:00".
        json.put("bookingTime", DateUtils.convertFormat(dateText.getText().toString(), "yyyy-MM-dd HH:mm", "yyyy-MM-dd'T'HH:mm:ss"));
        // Sends the number of minutes alone: "30分钟" becomes "30".
        json.put("bookingLength", timeText.getText().toString().replace("分钟", ""));
        json.put("patientAge", ageEdit.getText().toString());
        json.put("patientSex", DisplayTextUtils.textToGender(sexText.getText().toString()));
        json.put("patientName", patientNameEdit.getText().toString());
        // This check runs after the other fields are already in json, but it still returns before
        // any request is made.
        if (TextUtils.isEmpty(illnessEdit.getText().toString())) {
            ToastUtils.showToast("请输入病情描述", 1000);
            return;
        }
        json.put("illnessDescription", illnessEdit.getText().toString());
        if ("是".equals(hasCardText.getText().toString())) {
            if (TextUtils.isEmpty(cardNumberEdit.getText().toString())) {
                ToastUtils.showToast("请输入就诊卡号", 1000);
                return;
            }
            json.put("isHasMedicalCard", cardNumberEdit.getText().toString());
        }
        // Doctors checked in the picker come first, then team members. Keys are not deduplicated,
        // so a key present in both lists appears twice.
        JSONArray array = new JSONArray();
        if (DoctorSelectAdapter.getChecked() != null) {
            for (Map.Entry<String, Object> entry : DoctorSelectAdapter.getChecked().entrySet()) {
                array.put(entry.getKey().toString());
            }
        }
        if (teamMembers.size() > 0) {
            for (int i = 0; i < teamMembers.size(); i++) {
                array.put(teamMembers.get(i));
            }
        }
        // At least one invited doctor is required.
        if (array.length() == 0){
            ToastUtils.showToast("请选择需要邀请的医生", 1000);
            return;
        }
        json.put("doctors", array);
        show(R.string.loading_up, false);
        // The body is the JSON text. params carries only the URL.
        HttpRequestUtils.request(HttpMethod.POST, handler, params, 1, true, json.toString());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The checked map is static and outlives this screen, so it is reset here. Without this,
        // the next booking screen would open with these doctors already invited.
        DoctorSelectAdapter.setChecked(new HashMap<String, Object>());
        unregisterReceiver(teamReceiver);
    }
}
