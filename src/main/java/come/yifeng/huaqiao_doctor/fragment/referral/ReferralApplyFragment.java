/*
 * Builds a referral application form from ten fixed rows in items, where each row's name is the
 * text shown and checked. Tapping a row reaches itemListener with the row index. That index opens
 * a picker activity for a result, or an in-place option picker. onActivityResult and the pickers
 * store the chosen patient, type, hospital, department, doctor and schedule in fields, and copy
 * their display text into the matching rows. submitApply refuses to send while any row is blank,
 * then posts the fields as JSON. handler routes each reply by its message code to
 * parseSubmitResult or parseDepartments.
 */
package come.yifeng.huaqiao_doctor.fragment.referral;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import cn.qqtheme.framework.picker.OptionPicker;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import come.yifeng.huaqiao_doctor.R;
import come.yifeng.huaqiao_doctor.adapter6.ReferralOutAdapter;
import come.yifeng.huaqiao_doctor.activity.referral.ReferralHospitalActivity;
import come.yifeng.huaqiao_doctor.activity.referral.ReferralPatientActivity;
import come.yifeng.huaqiao_doctor.activity.referral.ReferralSchedulActivity;
import come.yifeng.huaqiao_doctor.dialog.LoadingDialog;
import come.yifeng.huaqiao_doctor.d.IntCallback;
import come.yifeng.huaqiao_doctor.fragment.BaseFragment;
import come.yifeng.huaqiao_doctor.model.CommentData;
import come.yifeng.huaqiao_doctor.model.HospitalDepartment;
import come.yifeng.huaqiao_doctor.model.HospitalInfo;
import come.yifeng.huaqiao_doctor.model.ReferralDoctor;
import come.yifeng.huaqiao_doctor.model.ReferralPatient;
import come.yifeng.huaqiao_doctor.model.Schedule;
import come.yifeng.huaqiao_doctor.model.TypeAdapterModel;
import come.yifeng.huaqiao_doctor.utils.PreferenceHelper;
import come.yifeng.huaqiao_doctor.utils.HttpRequestUtils;
import come.yifeng.huaqiao_doctor.utils.DisplayTextUtils;
import come.yifeng.huaqiao_doctor.utils.CommonUtils;
import come.yifeng.huaqiao_doctor.utils.LogUtils2;
import come.yifeng.huaqiao_doctor.utils.DateUtils;
import come.yifeng.huaqiao_doctor.utils.ToastUtils;
import come.yifeng.huaqiao_doctor.widget.CustomHeaderAndFooterPicker;
import come.yifeng.huaqiao_doctor.widget.MyCustomPicker;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;

/**
 * 转诊申请
 */
@SuppressLint("ValidFragment")
public class ReferralApplyFragment extends BaseFragment {
    /**
     * Request codes for the picker activities. onActivityResult acts on a result only when the
     * result code is 200.
     */
    public static final int REQUEST_PATIENT = 200;
    public static final int REQUEST_HOSPITAL = 201;
    public static final int REQUEST_DOCTOR = 202;
    public static final int REQUEST_SCHEDULE = 203;
    public static final int REQUEST_DEPARTMENT = 207;
    protected LoadingDialog loadingDialog;// 加载中弹窗

    // 表单数据
    private ReferralPatient patient;
    private String referralType;
    private HospitalInfo hospital;
    private ReferralDoctor doctor;

    private String departmentId;
    private Schedule schedule;

    private View rootView;

    private ListView listView;
    private TextView submitButton;// 申请按钮
    private ReferralOutAdapter adapter;
    private List<TypeAdapterModel> items;
    private View footerView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // All setup runs only on the first inflate, so entries already made survive the view being
        // rebuilt.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.referral_applyout_fragment,
                    container, false);
            initListView();
            initAdapter();
            placeholder();
        }
        return rootView;
    }

    /**
     * Filled by parseDepartments and shown as a two-level picker by showDepartmentPicker.
     */
    private List<HospitalDepartment> departments = new ArrayList<>();
    // 转诊类型选择
    private void showReferralTypePicker(){
        String[] types = new String[]{"门诊","住院"};
        CustomHeaderAndFooterPicker picker = new CustomHeaderAndFooterPicker(getActivity(),types);
        picker.setSelectedIndex(0);
        picker.setOnOptionPickListener(new OptionPicker.OnOptionPickListener() {
            @Override
            public void onOptionPicked(String option) {
                // The first option maps to OUTPATIENT and any other to HOSPITALIZE. The schedule
                // row needs this value before it opens, and submitApply sends it.
                if ("门诊".equals(option)) {
                    referralType = "OUTPATIENT";
                }else {
                    referralType = "HOSPITALIZE";
                }
                items.get(1).setName(option);
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }
        });
        picker.show();
    }

    // 科室选择
    private void showDepartmentPicker(){
        // Copies the department names into the area fields the picker displays. The null check on
        // getAreaData makes this happen once per department, even when the picker opens again.
        for(HospitalDepartment department : departments){
            if (department.getAreaData() == null) {
                department.setAreaData(department.getSmallDepartments());
                department.setAreaName(department.getDepartmentName());
                for(HospitalDepartment.SmallDepartmentsBean sdept  : department.getSmallDepartments()){
                    if (sdept.getAreaData() == null) {
                        sdept.setAreaName(sdept.getDepartmentName());
                    }
                }
            }
        }
        MyCustomPicker picker = new MyCustomPicker<>(getActivity(),true,departments);
        picker.setOnMyCustomPickListener(new MyCustomPicker.OnMyCustomPickListener() {
            @Override
            public void onAddressPicked(int provincePosition, int cityPosition, int countyPosition, MyCustomPicker.Area area) {
                // A new department blanks the doctor and time rows, so submitApply will not send
                // until both are chosen again.
                items.get(3).setName(area.getAreaName());
                items.get(4).setName("");
                items.get(5).setName("");
                // The picked area is used as a small department, and its id becomes departmentId
                // for the submission.
                HospitalDepartment.SmallDepartmentsBean tem = (HospitalDepartment.SmallDepartmentsBean)area;
                departmentId = tem.getId();
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }
        });
        // The picker is built either way but shown only when at least one department has been
        // loaded.
        if (departments.size() > 0) {
            picker.show();
        }else {
            ToastUtils.showToast("暂无数据", 1000);
        }
    }

    // 解析科室列表
    private void parseDepartments(String json){
        Type type = new TypeToken<CommentData<List<HospitalDepartment>>>(){}.getType();
        Gson gson = new Gson();
        CommentData<List<HospitalDepartment>> data = gson.fromJson(json, type);
        if (data.isSuccess()) {
            // The raw reply is stored under "data_department_list" before the list is replaced.
            PreferenceHelper.putString("data_department_list", json);
            departments.clear();
            departments.addAll(data.getData());
            showDepartmentPicker();
        }else{
            ToastUtils.showToast(data.getMessage(), 1000);
        }
        // The loading dialog is dismissed whether the reply succeeded or not.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    private void placeholder() {
    }

    private IntCallback itemListener = new IntCallback() {
        @Override
        public void onNumber(int num) {
            // One Intent is built up front and used only by the cases that start an activity.
            // Other row indices do nothing here.
            Intent intent = new Intent();
            switch (num) {
                case 0:// 转诊患者
                    intent.setClass(getActivity(), ReferralPatientActivity.class);
                    startActivityForResult(intent, REQUEST_PATIENT);
                    break;
                case 1:// 转诊类型
                    showReferralTypePicker();
                    break;
                case 2:// 接诊医院
                    intent.setClass(getActivity(), ReferralHospitalActivity.class);
                    startActivityForResult(intent, REQUEST_HOSPITAL);
                    break;
                case 5:// 接诊时间
                    // The schedule screen needs the referral type and the doctor's id and name, so
                    // both must be chosen first. Each missing one gets its own toast.
                    if (TextUtils.isEmpty(referralType)) {
                        ToastUtils.showToast("请先选择转诊类型", 1000);
                    }else if (doctor == null) {
                        ToastUtils.showToast("请先选择接诊医生", 1000);
                    }else {
                        intent.setClass(getActivity(), ReferralSchedulActivity.class);
                        intent.putExtra("service_type",referralType);
                        intent.putExtra("doctorId",doctor.getUserId());
                        intent.putExtra("doctorName",doctor.getName());
                        startActivityForResult(intent, REQUEST_SCHEDULE);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // With result code 200, data is read without a null check, so every picker activity must
        // return an Intent with that code.
        if (resultCode == 200) {
            switch (requestCode) {
                case REQUEST_PATIENT:
                    // The patient is stored only if non-null. A null extra leaves row 0 with its
                    // earlier text.
                    patient = (ReferralPatient) data.getSerializableExtra("data");
                    if (patient != null) {
                        items.get(0).setName(patient.getUserName());
                    }
                    break;
                case REQUEST_HOSPITAL:
                    // Choosing a hospital blanks the time row. submitApply then refuses to send
                    // until a time is picked again.
                    items.get(5).setName("");
                    hospital = (HospitalInfo) data.getSerializableExtra("hospital");
                    if (hospital != null) {
                        items.get(2).setName(hospital.getHospitalName());
                    }
                    // One hospital result can also carry a doctor and a department area. Each one
                    // updates its field and row only when present.
                    doctor = (ReferralDoctor) data.getSerializableExtra("doctor");
                    if (doctor != null) {
                        items.get(4).setName(doctor.getName());
                    }
                    HospitalDepartment.SmallDepartmentsBean area = (HospitalDepartment.SmallDepartmentsBean) data.getSerializableExtra("area");
                    if (area != null) {
                        items.get(3).setName(area.getDepartmentName());
                        departmentId = area.getId();
                    }
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                    break;
                case REQUEST_DOCTOR:
                    // A new doctor blanks the time row, because the schedule chosen earlier
                    // belonged to the previous doctor.
                    doctor = (ReferralDoctor) data.getSerializableExtra("data");
                    if (doctor != null) {
                        items.get(4).setName(doctor.getName());
                        items.get(5).setName("");
                    }
                    break;
                case REQUEST_SCHEDULE:
                    // The row shows the date reformatted from yyyy-MM-dd'T'HH:mm:ss to yyyy-MM-dd,
                    // then its weekday, then the period text, separated by spaces.
                    schedule = (Schedule) data.getSerializableExtra("data");
                    if (schedule != null) {
                        //时间

                        items.get(5).setName(DateUtils.formatDate(schedule.getDate(), "yyyy-MM-dd'T'HH:mm:ss", "yyyy-MM-dd")
                                + " " + CommonUtils.chineseMonthToNumber(DateUtils.parseDate(schedule.getDate(), "yyyy-MM-dd'T'HH:mm:ss"))
                                + " " + DisplayTextUtils.periodToText(schedule.getTimeType()));
                    }
                    break;
                default:
                    break;
            }
        }
        // Refreshes the rows for the cases that do not refresh themselves, and also after a
        // cancelled pick.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    private void initListView() {
        listView = (ListView) rootView.findViewById(R.id.lv_referral);
    }

    private void initAdapter() {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(getActivity(), R.style.DialogTheme);
        }
        // Row order is fixed and used by index everywhere: 0 patient, 1 type, 2 hospital, 3
        // department, 4 doctor, 5 time, and 6 to 9 the free-text fields sent as initialDiagnosis,
        // reason, description and medicalRecords.
        items = new ArrayList<TypeAdapterModel>();
        items.add(new TypeAdapterModel("", "1","转诊患者："));
        items.add(new TypeAdapterModel("", "1","转诊类型："));
        items.add(new TypeAdapterModel("", "1","接诊医院："));
        items.add(new TypeAdapterModel("", "0","接诊科室："));
        items.add(new TypeAdapterModel("", "0","接诊医生："));
        items.add(new TypeAdapterModel("", "1","接诊时间："));
        items.add(new TypeAdapterModel("", "2","初步诊断："));
        items.add(new TypeAdapterModel("", "2","转出原因："));
        items.add(new TypeAdapterModel("", "2","转诊说明："));
        items.add(new TypeAdapterModel("", "2","治疗经过："));

        footerView = View.inflate(getActivity(), R.layout.post_apply_view,
                null);
        submitButton = (TextView) footerView.findViewById(R.id.tv_apply);
        // The footer is added before setAdapter, which older Android versions require for ListView
        // footers.
        listView.addFooterView(footerView);
        adapter = new ReferralOutAdapter(getActivity(), items, itemListener);
        listView.setAdapter(adapter);

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submitApply();
            }
        });
    }

    private void requestDepartments(){
        // Opened here and dismissed by parseDepartments once the list arrives.
        if (loadingDialog != null) {
            loadingDialog.show();
        }
        RequestParams params = new RequestParams("https://api.clinic.example/wenzhen-api/v1/hospital/department/list");
        // hospital must already be chosen, because its id is read without a check.
        params.addBodyParameter("hospitalId",hospital.getId());
        HttpRequestUtils.request(HttpMethod.GET, handler, params, REQUEST_DEPARTMENT, true, null);
    }

    private void submitApply(){
        // Every row must be non-empty, the free-text rows included. The first blank row stops the
        // submission with a single toast.
        for(TypeAdapterModel model : items){
            if (TextUtils.isEmpty(model.getName())) {
                ToastUtils.showToast("请完善转诊申请的资料", 1000);
                return;
            }
        }
        RequestParams params = new RequestParams("https://api.clinic.example/wenzhen-api/v1/referral/add");
        JSONObject jsonObject = new JSONObject();
        try {
            if (patient != null) {
                jsonObject.put("patientUserId", patient.getUserId());
            }
            jsonObject.put("referralType", referralType);
            if (hospital != null) {
                jsonObject.put("receptionHospitalId", hospital.getId());
            }
            // JSONObject.put with a null value removes the key, so a missing department id is left
            // out of the body instead of being sent as null.
            jsonObject.put("receptionSmallDepartmentId", departmentId);
            if (doctor != null) {
                jsonObject.put("receptionDoctorUserId", doctor.getUserId());
            }
            if (schedule != null) {
                jsonObject.put("receptionDate", schedule.getDate());
                jsonObject.put("receptionTime", schedule.getTimeType());
            }
            jsonObject.put("initialDiagnosis", items.get(6).getName());
            jsonObject.put("reason", items.get(7).getName());
            jsonObject.put("description", items.get(8).getName());
            jsonObject.put("medicalRecords", items.get(9).getName());
        } catch (JSONException e) {
            // Keys added before the exception are still sent, because the request below runs
            // either way.
            LogUtils2.printException(e);
        }

        // Sent under code 1, so handler passes the reply to parseSubmitResult.
        HttpRequestUtils.request(HttpMethod.POST, handler, params, 1, true, jsonObject.toString());
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:// 返回失败
                    ToastUtils.showNetError();
                    break;
                case 1:// 返回成功
                    parseSubmitResult(msg.obj.toString());
                    break;
                // Department replies come back under the code passed in requestDepartments, which
                // keeps them apart from submit replies.
                case REQUEST_DEPARTMENT:// 返回成功
                    parseDepartments(msg.obj.toString());
                    break;
                default:
                    break;
            }
        }
    };

    private void parseSubmitResult(String data) {
        Type type = new TypeToken<CommentData>(){}.getType();
        Gson gson = new Gson();
        CommentData commentData = gson.fromJson(data, type);
        // On success the host activity is finished, closing the form. On failure the form stays
        // open with all its entries, and the server's message is shown.
        if (commentData.isSuccess()) {
            if (getActivity() != null) {
                getActivity().finish();
            }
            ToastUtils.showToast("成功提交转诊申请",1000);
        }else{
            ToastUtils.showToast(commentData.getMessage(),1000);
        }
    }
}
