/*
 * Android screen where a signed-in doctor views and edits their profile and uploads a new avatar.
 * On start it loads cached dictionaries (titles, disease types, service types) from
 * PreferenceHelper and then fetches the doctor's info. parseDoctorInfo writes each field back into
 * PreferenceHelper, and fillViews reads the form's values from those keys. Every network reply
 * returns through the shared ActivityHandler, which dispatches on the message code to the parse
 * methods. Pickers for hospital, department, disease, address and year change the form and the ids
 * areaCode, hospitalId and departmentId. submitInfo sends them, and a successful submit refetches
 * the info, sets RESULT_CHANGED and finishes.
 */
package come.yifeng.huaqiao_doctor.activity.personcenter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.qqtheme.framework.picker.OptionPicker;

import com.alibaba.fastjson.JSON;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.hyphenate.easeui.utils.FileUtil;
import com.hyphenate.easeui.utils.ImageLoaderUtils;
import com.hyphenate.easeui.utils.ImgUtil;
import com.hyphenate.easeui.widget.CircleImageView;

import come.yifeng.huaqiao_doctor.R;
import come.yifeng.huaqiao_doctor.activity.BaseActivity;
import come.yifeng.huaqiao_doctor.dialog.DialogFactory;
import come.yifeng.huaqiao_doctor.model.CommentData;
import come.yifeng.huaqiao_doctor.model.DoctorTitle;
import come.yifeng.huaqiao_doctor.model.Hospital;
import come.yifeng.huaqiao_doctor.model.HospitalDepartment;
import come.yifeng.huaqiao_doctor.model.MyCustomDisease;
import come.yifeng.huaqiao_doctor.model.PersonInfo;
import come.yifeng.huaqiao_doctor.model.ServiceType;
import come.yifeng.huaqiao_doctor.utils.ActivityHandler;
import come.yifeng.huaqiao_doctor.utils.ApiUrls;
import come.yifeng.huaqiao_doctor.utils.AssetTextReader;
import come.yifeng.huaqiao_doctor.utils.BottomPopupWindow;
import come.yifeng.huaqiao_doctor.utils.DateUtils;
import come.yifeng.huaqiao_doctor.utils.HttpRequestUtils;
import come.yifeng.huaqiao_doctor.utils.LogUtils2;
import come.yifeng.huaqiao_doctor.utils.PreferenceHelper;
import come.yifeng.huaqiao_doctor.utils.ToastUtils;
import come.yifeng.huaqiao_doctor.widget.AppHeadView;
import come.yifeng.huaqiao_doctor.widget.CustomAddressPicker;
import come.yifeng.huaqiao_doctor.widget.CustomHeaderAndFooterPicker;
import come.yifeng.huaqiao_doctor.widget.MyCustomPicker;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;

/**
 * Edits are tracked through isDataChanged, so leaving with unsent changes asks for confirmation.
 * The activity is its own OnClickListener and tells the clickable fields apart by view id in
 * onClick.
 */
public class PersonInfoActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Request codes passed to startActivityForResult and matched again in onActivityResult; they
     * only need to differ from each other.
     */
    public static final int REQUEST_PICK_IMAGE = 1000;// 从相册选择
    public static final int REQUEST_CAPTURE_IMAGE = 1001;
    public static final int REQUEST_EDIT_INTRODUCTION = 1002;// 编辑个人简介
    /**
     * Result code set just before finishing after a successful submit and refetch, so the caller
     * can tell the profile changed.
     */
    public static final int RESULT_CHANGED = 201;
    public static final int MSG_UNUSED = 204;
    /**
     * Message codes handed to HttpRequestUtils and returned as the what of the reply Message.
     * handleMessage dispatches on them, and it also treats what 0 as a network failure and what 1
     * as the submit reply.
     */
    public static final int MSG_LOAD_INFO = 205;
    public static final int MSG_HOSPITAL_LIST = 206;
    public static final int MSG_DEPARTMENT_LIST = 207;
    public static final int MSG_AVATAR_UPLOADED = 208;
    /**
     * Built once when the activity object is created, so every capture in the same instance writes
     * to the same file name in the external storage root.
     */
    private String photoFileName = System.currentTimeMillis() + ".png";
    private String mimePng = "image/png";
    private String mimeJpeg = "image/jpeg";
    private int RESULT_UNUSED_PLACEHOLDER = 0;// 未使用

    private AppHeadView headView;
    private CircleImageView icon;
    private BottomPopupWindow popupMenuHelper;
    private LinearLayout popupView;
    /**
     * cameraImageUri is chosen before the camera starts, and it is what onActivityResult uploads
     * for a capture. pickedImageUri comes from the gallery result's data.
     */
    private Uri cameraImageUri;
    private Uri pickedImageUri;

    private TextView tvName;
    private TextView tvMan;
    private TextView tvWomen;
    private TextView tvDepartment;
    private TextView tvRoom;
    private TextView tvUnit;
    private TextView tvTitle;
    private EditText etPhone;
    private TextView tvHomeAddress;
    private EditText etHomeDetail;
    private EditText etEmail;
    private TextView tvChoose1;
    private TextView tvChoose2;
    private TextView tvChoose3;
    private TextView tvWorkingTime;
    private TextView tvIntroduction;
    private LinearLayout layoutChoose1;
    private LinearLayout layoutChoose2;
    private LinearLayout layoutChoose3;
    private LinearLayout layoutWorkingTime;
    private CheckBox cbService1;
    private CheckBox cbService2;
    private CheckBox cbService3;
    private CheckBox cbService4;
    private View contentView;
    private ScrollView scrollView;

    /**
     * Set only after a successful submit. parseDoctorInfo then finishes the activity with
     * RESULT_CHANGED once the refetched info is cached.
     */
    private boolean isSubmitted = false;
    private List<DoctorTitle> titles = new ArrayList<>();
    private List<MyCustomDisease> diseases = new ArrayList<>();
    private List<ServiceType> serviceTypes = new ArrayList<>();
    private List<Hospital> hospitals = new ArrayList<>();
    private List<HospitalDepartment> departments = new ArrayList<>();
    /**
     * areaCode, hospitalId and departmentId start from the fetched info and are replaced by the
     * address, hospital and department pickers. submitInfo refuses to send without areaCode and
     * omits the other two when they are empty.
     */
    private String areaCode = "";
    private String hospitalId = "";//当前选择的医院
    private String departmentId = "";//当前选择的科室
    /**
     * Set by the text watchers, the service checkboxes and the sex taps. It is read on back and on
     * the header's left button to decide whether to confirm before finishing.
     */
    private boolean isDataChanged = false;//数据是否有改变
    /**
     * parseDoctorInfo runs again after a submit, so this flag keeps the watchers and checkbox
     * listeners from being added a second time.
     */
    private boolean isInitialized = false;//避免界面重复初始化

    /**
     * OTHER stands for neither button selected; submitInfo sends it the same way as WOMEN.
     */
    private enum Sex {MAN, WOMEN, OTHER}

    /**
     * Every HTTP reply requested by this screen lands here, with msg.obj holding the response body
     * as text. Each branch that ends a request hides the loading view unless the activity is
     * already finishing.
     */
    private ActivityHandler handler = new ActivityHandler(this) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // A failure also deletes the temporary avatar file 01.jpg, which uploadAvatar writes
            // before posting.
            if (msg.what == 0) {
                ToastUtils.showToast("网络异常，请检查网络。", 1000);
                FileUtil.delFile("01.jpg");
                if (!isFinishing()) {
                    dismissLoading();
                }
            } else if (msg.what == 1) {
                Gson gson = new Gson();
                CommentData commentData = gson.fromJson(msg.obj.toString(), CommentData.class);
                if (commentData.isSuccess()) {
                    ToastUtils.showToast("提交成功", 1000);
                    isSubmitted = true;// 已提交，重新获取信息后返回结果并退出
                    // The return skips the dismissLoading below, so the loader stays up during the
                    // refetch. The MSG_LOAD_INFO branch that follows skips it too, because the
                    // activity is finishing by then.
                    setCancelable(false);
                    requestDoctorInfo();// 重新获取信息
                    return;
                } else {
                    ToastUtils.showToast(commentData.getMessage(), 1000);
                }
                if (!isFinishing()) {
                    dismissLoading();
                }
            } else if (msg.what == MSG_LOAD_INFO) {
                parseDoctorInfo(msg.obj.toString());
                if (!isFinishing()) {
                    dismissLoading();
                }
            } else if (msg.what == MSG_HOSPITAL_LIST) {
                parseHospitals(msg.obj.toString());
            } else if (msg.what == MSG_DEPARTMENT_LIST) {
                parseDepartments(msg.obj.toString());
                if (!isFinishing()) {
                    dismissLoading();
                }
            } else if (msg.what == MSG_AVATAR_UPLOADED) {
                handleAvatarUploaded(msg.obj.toString());
            }
        }
    };

    /**
     * Must run before loadDictionaries and the listener setup, which all use these fields.
     */
    private void initViews() {
        scrollView = (ScrollView) findViewById(R.id.scrollview_);
        tvName = (TextView) findViewById(R.id.tv_name);
        tvIntroduction = (TextView) findViewById(R.id.tv_intrudution);
        tvIntroduction.setMovementMethod(ScrollingMovementMethod.getInstance());
        // While a finger is down on the introduction, the outer ScrollView is told not to steal
        // the gesture, so the text scrolls on its own; on ACTION_UP interception is allowed again.
        // Returning false lets the click listener still run and open the editor.
        tvIntroduction.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    scrollView.requestDisallowInterceptTouchEvent(false);
                } else {
                    scrollView.requestDisallowInterceptTouchEvent(true);
                }
                return false;
            }
        });
        etPhone = (EditText) findViewById(R.id.et_phone);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvUnit = (TextView) findViewById(R.id.tv_unit);
        etHomeDetail = (EditText) findViewById(R.id.et_home_detail);
        etEmail = (EditText) findViewById(R.id.et_email);
        tvRoom = (TextView) findViewById(R.id.tv_room);
        tvChoose1 = (TextView) findViewById(R.id.tv_choose1);
        tvChoose2 = (TextView) findViewById(R.id.tv_choose2);
        tvChoose3 = (TextView) findViewById(R.id.tv_choose3);
        layoutWorkingTime = (LinearLayout) findViewById(R.id.linear_working_time);
        tvWorkingTime = (TextView) findViewById(R.id.tv_working_time);
        layoutChoose1 = (LinearLayout) findViewById(R.id.lieanr_choose1);
        layoutChoose2 = (LinearLayout) findViewById(R.id.lieanr_choose2);
        layoutChoose3 = (LinearLayout) findViewById(R.id.lieanr_choose3);
        cbService1 = (CheckBox) findViewById(R.id.cb_1);
        cbService2 = (CheckBox) findViewById(R.id.cb_2);
        cbService3 = (CheckBox) findViewById(R.id.cb_3);
        cbService4 = (CheckBox) findViewById(R.id.cb_4);
        headView = (AppHeadView) findViewById(R.id.headview);
        icon = (CircleImageView) findViewById(R.id.criv_icon);
        tvMan = (TextView) findViewById(R.id.tv_man);
        tvWomen = (TextView) findViewById(R.id.tv_women);
        tvHomeAddress = (TextView) findViewById(R.id.tv_home_address);
        tvDepartment = (TextView) findViewById(R.id.tv_department);
    }

    /**
     * Matches the box to serviceTypes by its label text rather than by position, so every entry
     * whose name equals the label follows the box. Any toggle after registration counts as a
     * change, whether it comes from the user or from code.
     */
    private void bindServiceCheckBox(final CheckBox checkBox) {
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                isDataChanged = true;
                for (int i = 0; i < serviceTypes.size(); i++) {
                    if (serviceTypes.get(i).getServiceTypeName().equals(checkBox.getText().toString())) {
                        serviceTypes.get(i).setCheck(isChecked);
                    }
                }
            }
        });
    }

    /**
     * Order matters: views are looked up first, then the popup and click listeners are set up.
     * initHeadView runs last because it loads the dictionaries into the views and starts the info
     * request.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A capture result is read from cameraImageUri, not from the returned Intent. The Uri is
        // therefore restored here in case the activity was recreated while the camera app was in
        // front.
        if (savedInstanceState != null) {
            cameraImageUri = savedInstanceState.getParcelable("cameraImageUri");
        }
        // The inflated root is kept because the avatar popup is shown against it with
        // showAtLocation.
        contentView = getLayoutInflater().inflate(R.layout.person_info_activity, null);
        setContentView(contentView);
        initViews();
        initPopupMenu();
        bindClickListeners();
        initHeadView();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("cameraImageUri", cameraImageUri);
    }

    /**
     * 创建头像修改弹出框
     */
    private void initPopupMenu() {
        // The popup is built once. Tapping the avatar animates and shows it, and each of its three
        // buttons dismisses it.
        popupMenuHelper = new BottomPopupWindow(this, R.layout.item_personinfo_popupwindows, true);
        popupView = popupMenuHelper.getPopupLayout();
        final TextView popupCamera = (TextView) popupView.findViewById(R.id.item_popupwindows_camera);
        final TextView popupPhoto = (TextView) popupView.findViewById(R.id.item_popupwindows_Photo);
        final ImageView popupCancel = (ImageView) popupView.findViewById(R.id.item_popupwindows_cancel);
        popupCamera.setOnClickListener(new View.OnClickListener() {// 拍照
            @Override
            public void onClick(View v) {
                // The camera writes the full picture to this file through EXTRA_OUTPUT. The Uri is
                // stored first so that onActivityResult and onSaveInstanceState can reach it.
                File file = new File(Environment.getExternalStorageDirectory(), photoFileName);
                cameraImageUri = Uri.fromFile(file);
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraImageUri);
                startActivityForResult(intent, REQUEST_CAPTURE_IMAGE);
                overridePendingTransition(R.anim.translate_bottom_in, R.anim.translate_nomal);
                popupMenuHelper.dismiss();
            }
        });
        popupPhoto.setOnClickListener(new View.OnClickListener() { // 本地相册
            @Override
            public void onClick(View v) {
                // ACTION_GET_CONTENT with CATEGORY_OPENABLE asks for an image that can be opened
                // as a stream; the chosen Uri comes back in data.getData().
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                intent.setType("image/*");
                Intent wrapperIntent = Intent.createChooser(intent, "选择图片");
                startActivityForResult(wrapperIntent, REQUEST_PICK_IMAGE);
                overridePendingTransition(R.anim.translate_bottom_in, R.anim.translate_nomal);
                popupMenuHelper.dismiss();
            }
        });
        popupCancel.setOnClickListener(new View.OnClickListener() {// 取消
            @Override
            public void onClick(View v) {
                popupMenuHelper.dismiss();
            }
        });
    }

    /**
     * 为控件注册数据变化监听器
     */
    private void watchTextChange(TextView tv) {
        // Any change to the watched field's text marks the form as changed, whether it is typed or
        // set from code.
        tv.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                isDataChanged = true;
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    /**
     * Each dictionary is the cached JSON of a CommentData reply stored under a system_* key, and a
     * missing key leaves its list empty. Service types need at least four entries, because the
     * first four names become the labels of the four service checkboxes.
     */
    private void loadDictionaries() {
        Type type;
        if (!TextUtils.isEmpty(PreferenceHelper.getString("system_title_type"))) {
            type = new TypeToken<CommentData<List<DoctorTitle>>>() {
            }.getType();
            CommentData<List<DoctorTitle>> commentData = new Gson().fromJson(PreferenceHelper.getString("system_title_type"), type);
            titles.addAll(commentData.getData());
        }
        if (!TextUtils.isEmpty(PreferenceHelper.getString("system_disease_type"))) {
            type = new TypeToken<CommentData<List<MyCustomDisease>>>() {
            }.getType();
            CommentData<List<MyCustomDisease>> data2 = new Gson().fromJson(PreferenceHelper.getString("system_disease_type"), type);
            diseases.addAll(data2.getData());
        }
        if (!TextUtils.isEmpty(PreferenceHelper.getString("system_service_type"))) {
            type = new TypeToken<CommentData<List<ServiceType>>>() {
            }.getType();
            CommentData<List<ServiceType>> data2 = new Gson().fromJson(PreferenceHelper.getString("system_service_type"), type);
            serviceTypes.addAll(data2.getData());
            // fillViews and bindServiceCheckBox compare against these labels, so they must be set
            // before the info reply is parsed.
            cbService1.setText(serviceTypes.get(0).getServiceTypeName());
            cbService2.setText(serviceTypes.get(1).getServiceTypeName());
            cbService3.setText(serviceTypes.get(2).getServiceTypeName());
            cbService4.setText(serviceTypes.get(3).getServiceTypeName());
        }
    }

    /**
     * All these views share this activity's onClick, which tells them apart by id.
     */
    private void bindClickListeners() {
        tvMan.setOnClickListener(this);
        tvWomen.setOnClickListener(this);
        tvHomeAddress.setOnClickListener(this);
        layoutChoose1.setOnClickListener(this);
        layoutChoose2.setOnClickListener(this);
        layoutChoose3.setOnClickListener(this);
        layoutWorkingTime.setOnClickListener(this);
        icon.setOnClickListener(this);
        tvUnit.setOnClickListener(this);
        tvRoom.setOnClickListener(this);
        tvIntroduction.setOnClickListener(this);
    }

    /**
     * Same rule as the header's back button: unsent changes ask first, and otherwise the screen
     * closes with no result set.
     */
    @Override
    public void onBackPressed() {
        if (isDataChanged) {
            showExitConfirmDialog();
        } else {
            finish();
        }
    }

    /**
     * The avatar is shown from the user's avatar URL right away. loadDictionaries runs before
     * requestDoctorInfo so that the titles and service labels exist when the reply is filled in.
     */
    private void initHeadView() {
        headView.setVisibilityHead(View.VISIBLE, View.GONE, View.GONE,
                View.GONE, View.VISIBLE, View.VISIBLE);
        headView.setImageOnClickListenerLeft(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isDataChanged) {
                    showExitConfirmDialog();
                } else {
                    finish();
                }
            }
        });
        headView.setTextCenter("个人信息");
        headView.setTextRight("提交");
        headView.setTextOnClickListenerRight(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitInfo();
            }
        });
        ImageLoaderUtils.displayImage302(ApiUrls.userAvatarUrl(PreferenceHelper.getString("userId")), icon, R.mipmap.icon_person_defult, true);
        loadDictionaries();
        requestDoctorInfo();
    }

    /**
     * Confirming finishes without setting a result, so edits made on the screen are dropped;
     * cancelling only closes the dialog.
     */
    private void showExitConfirmDialog() {// 弹出取消提示
        final Dialog dialog = DialogFactory.showTwoButtonDialog((Context) this, "个人信息尚未提交，确定退出？");
        dialog.findViewById(R.id.tv_sure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                finish();
            }
        });
        dialog.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * 请求医生个人信息
     */
    private void requestDoctorInfo() {
        // The reply arrives as MSG_LOAD_INFO. The loader shown here is hidden by that handler
        // branch, or by parseDoctorInfo when the reply reports failure.
        showLoading(R.string.loading_);
        RequestParams params = new RequestParams("https://api.service.example/wenzhen-api/v1/doctor/info");
        HttpRequestUtils.request(HttpMethod.GET, handler, params, MSG_LOAD_INFO, true, null);
    }

    /**
     * On success every field is written to PreferenceHelper, and fillViews then reads the form
     * back from those keys. On failure the keys keep whatever an earlier fetch stored, so the form
     * shows the last cached values.
     */
    private void parseDoctorInfo(String json) {
        Type type = new TypeToken<CommentData<PersonInfo>>() {
        }.getType();
        Gson gson = new Gson();
        CommentData<PersonInfo> commentData = gson.fromJson(json, type);
        if (commentData.isSuccess()) {
            PersonInfo info = commentData.getData();
            PreferenceHelper.putString("name", info.getName());
            PreferenceHelper.putString("sex", info.getSex());
            PreferenceHelper.putString("phone", info.getPhone());
            PreferenceHelper.putString("titleId", info.getTitle());
            PreferenceHelper.putString("hospitalId", info.getHospitalId());
            PreferenceHelper.putString("address", info.getAddress());
            PreferenceHelper.putString("address_unit", info.getUnitAddress());
            PreferenceHelper.putString("email", info.getEmail());
            PreferenceHelper.putString("department2", info.getDepartment2());
            PreferenceHelper.putString("hospital", info.getHospital());
            PreferenceHelper.putString("hospitalLevel", info.getHospitalLevel());
            // These three ids are held in fields rather than read back from preferences, because
            // the pickers change them until submit.
            areaCode = info.getAreaCode();
            hospitalId = info.getHospitalId();
            departmentId = info.getDepartmentId2();
            // Diseases and services are stored as JSON arrays of objects with id, code and name.
            // An empty or missing disease list leaves the old diseases key untouched. An empty
            // service list removes serviceContent, so fillViews checks no box from it.
            List<PersonInfo.DiseasesBean> diseases = info.getDiseases();
            if (diseases != null && diseases.size() > 0) {
                JSONArray array = new JSONArray();
                for (PersonInfo.DiseasesBean bean : diseases) {
                    JSONObject obj = new JSONObject();
                    try {
                        obj.put("id", bean.getId());
                        obj.put("code", bean.getCode());
                        obj.put("name", bean.getName());
                    } catch (JSONException e) {
                        LogUtils2.logException(e);
                    }
                    array.put(obj);
                }
                PreferenceHelper.putString("diseases", array.toString());
            }
            List<PersonInfo.ServiceContentBean> services = info.getServiceContent();
            if (services != null && services.size() > 0) {
                JSONArray array = new JSONArray();
                for (PersonInfo.ServiceContentBean bean : services) {
                    JSONObject obj = new JSONObject();
                    try {
                        obj.put("id", bean.getId());
                        obj.put("code", bean.getCode());
                        obj.put("name", bean.getName());
                    } catch (JSONException e) {
                        LogUtils2.logException(e);
                    }
                    array.put(obj);
                }
                PreferenceHelper.putString("serviceContent", array.toString());
            } else {
                PreferenceHelper.remove("serviceContent");
            }
            PreferenceHelper.putString("introduction", info.getIntroduction());
            PreferenceHelper.putString("startWorkingYear", info.getStartWorkingYear());
            PreferenceHelper.putString("honors", info.getHonors());
            PreferenceHelper.putString("rating", info.getRating());
            PreferenceHelper.putString("data_personinfo", json);//缓存结果
        } else {
            ToastUtils.showToast(commentData.getMessage(), 1000);
            if (!isFinishing()) {
                dismissLoading();
            }
        }
        // Filling happens before the listeners are bound on the first run, so values set here do
        // not mark the form as changed that time.
        fillViews();// 填充控件
        if (isInitialized == false) {// 避免重复初始化
            bindServiceCheckBox(cbService1);
            bindServiceCheckBox(cbService2);
            bindServiceCheckBox(cbService3);
            bindServiceCheckBox(cbService4);
            watchTextChange(tvIntroduction);
            watchTextChange(etEmail);
            watchTextChange(tvName);
            watchTextChange(etPhone);
            watchTextChange(etHomeDetail);
            watchTextChange(tvChoose1);
            watchTextChange(tvChoose2);
            watchTextChange(tvChoose3);
            watchTextChange(tvRoom);
            watchTextChange(tvUnit);
            watchTextChange(tvWorkingTime);
            isInitialized = true;
        }
        // This check sits outside the success branch, so after a submit the activity finishes with
        // RESULT_CHANGED even if the refetch reported failure.
        if (isSubmitted) {// 已经提交了
            setResult(RESULT_CHANGED);
            finish();
        }
    }

    /**
     * 填充个人信息界面
     */
    private void fillViews() {
        /** 填充3项个人信息 **/
        if ("2".equals(PreferenceHelper.getString("sex"))) {
            // A stored sex of "2" selects women and "1" selects man. Any other value, including an
            // empty one, leaves both unselected.
            updateSexView(Sex.WOMEN);
        } else if ("1".equals(PreferenceHelper.getString("sex"))) {
            updateSexView(Sex.MAN);
        } else {
            updateSexView(Sex.OTHER);
        }
        // fillViews reads only the PreferenceHelper keys written by parseDoctorInfo, plus the
        // titles and checkbox labels set up by loadDictionaries.
        tvName.setText(PreferenceHelper.getString("name"));
        etPhone.setText(PreferenceHelper.getString("phone"));
        /** 填充工作信息 **/
        tvRoom.setText(PreferenceHelper.getString("department2"));
        tvUnit.setText(PreferenceHelper.getString("hospital"));
        // Title ids that match no cached title are shown as the raw id by getTitleName.
        if (TextUtils.isEmpty(PreferenceHelper.getString("titleId"))) {// 无职称id时显示第一个职称
            // Showing the first title here means submitInfo will send that title's id, because it
            // maps the displayed name back to an id.
            if (titles != null && titles.size() > 0) {
                tvTitle.setText(titles.get(0).getTitleName());
            }
        } else {// 有职称id，根据id设置
            tvTitle.setText(getTitleName(PreferenceHelper.getString("titleId")));
        }
        /** 填充住址信息 **/
        etHomeDetail.setText(PreferenceHelper.getString("address"));
        etEmail.setText(PreferenceHelper.getString("email"));
        /** 填充个人简介 **/
        if (TextUtils.isEmpty(PreferenceHelper.getString("honors"))) {// 如果荣誉为空，显示简介，反之则显示荣誉
            // The field shows honors when present. submitInfo sends whatever the field holds under
            // honors, so an introduction shown here is sent back under that key.
            tvIntroduction.setText(PreferenceHelper.getString("introduction"));
        } else {
            tvIntroduction.setText(PreferenceHelper.getString("honors"));
        }
        /** 填充开始工作年份和项目等 **/
        tvWorkingTime.setText(PreferenceHelper.getString("startWorkingYear"));
        // Only the first three stored diseases fill the three slots, and extra entries are
        // skipped. Slots are only filled, never cleared, so a shorter list leaves earlier text in
        // the later slots.
        try {
            if (!TextUtils.isEmpty(PreferenceHelper.getString("diseases"))) {
                JSONArray array = new JSONArray(PreferenceHelper.getString("diseases"));
                for (int i = 0; i < array.length(); i++) {
                    JSONObject object = array.getJSONObject(i);
                    if (i == 0) {
                        tvChoose1.setText(object.optString("name"));
                    } else if (i == 1) {
                        tvChoose2.setText(object.optString("name"));
                    } else if (i == 2) {
                        tvChoose3.setText(object.optString("name"));
                    }
                }
            }
            // Each stored service is matched to a box by label, and both the box and its
            // serviceTypes entry are checked, using the same index as loadDictionaries. For
            // example, a stored name equal to cbService3's label checks cbService3 and
            // serviceTypes.get(2). Boxes are never unchecked here.
            if (!TextUtils.isEmpty(PreferenceHelper.getString("serviceContent"))) {
                JSONArray array2 = new JSONArray(PreferenceHelper.getString("serviceContent"));
                for (int i = 0; i < array2.length(); i++) {
                    JSONObject obj = array2.getJSONObject(i);
                    if (cbService1.getText().toString().equals(obj.optString("name"))) {
                        cbService1.setChecked(true);
                        serviceTypes.get(0).setCheck(true);
                    } else if (cbService2.getText().toString().equals(obj.optString("name"))) {
                        cbService2.setChecked(true);
                        serviceTypes.get(1).setCheck(true);
                    } else if (cbService3.getText().toString().equals(obj.optString("name"))) {
                        cbService3.setChecked(true);
                        serviceTypes.get(2).setCheck(true);
                    } else if (cbService4.getText().toString().equals(obj.optString("name"))) {
                        cbService4.setChecked(true);
                        serviceTypes.get(3).setCheck(true);
                    }
                }
            }
        } catch (JSONException e) {
            LogUtils2.logException(e);
        }
    }

    /**
     * 提交个人信息
     */
    private void submitInfo() {
        // Validation returns before any loader is shown. areaCode is required, and only the
        // address picker or the fetched info sets it.
        if (TextUtils.isEmpty(areaCode)) {
            ToastUtils.showToast("请选择家庭地址", 1000);
            return;
        }
        RequestParams params = new RequestParams("https://api.service.example/wenzhen-api/v1/doctor/baseinfo");
        JSONObject object = new JSONObject();
        try {
            object.put("name", tvName.getText().toString());
            // Only the man button counts, so with women or neither selected the sex sent is "2".
            if (tvMan.isSelected()) {
                object.put("sex", "1");
            } else {
                object.put("sex", "2");
            }
            object.put("email", etEmail.getText().toString());
            if (!TextUtils.isEmpty(areaCode)) {
                object.put("areaCode", areaCode);
            }
            object.put("address", etHomeDetail.getText().toString());
            object.put("phone", etPhone.getText().toString());
            // The photo field is the user's avatar URL, not the image itself; the picture is
            // uploaded separately by uploadAvatar.
            object.put("photo", ApiUrls.userAvatarUrl(PreferenceHelper.getString("userId")));
            if (!TextUtils.isEmpty(departmentId)) {
                object.put("smallDepartmentId", departmentId);
            }
            // The shown title is mapped back to its id by name. If several titles match, the last
            // one wins; if none match, no titleId is sent.
            for (DoctorTitle title : titles) {
                if (tvTitle.getText().toString().equals(title.getTitleName())) {
                    object.put("titleId", title.getId());
                }
            }
            // This check sits inside the JSON building, so an empty year stops the submit after
            // the object is partly built and before anything is sent.
            if (TextUtils.isEmpty(tvWorkingTime.getText().toString())) {
                ToastUtils.showToast("请选择开始工作年份", 1000);
                return;
            }
            // The year picker shows years with a 年 suffix, so "1990年" is sent as "1990".
            object.put("startWorkingYear", tvWorkingTime.getText().toString().replace("年", ""));
            if (!TextUtils.isEmpty(hospitalId)) {
                object.put("hospitalId", hospitalId);
            }
            object.put("honors", tvIntroduction.getText().toString());
            JSONArray array = new JSONArray();
            // Service ids come from the serviceTypes check flags, which the checkboxes and
            // fillViews keep in step.
            for (ServiceType type : serviceTypes) {
                if (type.isCheck()) {
                    array.put(type.getId());
                }
            }
            object.put("serviceContents", array);
            JSONArray array2 = new JSONArray();

            // The outer loop over the three slots keeps the ids in slot order: all matches for
            // slot 1 come first, then slot 2, then slot 3. A name found under two departments adds
            // both ids.
            for (int i = 0; i < 3; i++) {
                for (MyCustomDisease disease : diseases) {
                    if (disease.getDiseaseTypes() != null) {
                        for (MyCustomDisease.DiseaseTypesBean bean : disease.getDiseaseTypes()) {
                            if (i == 0) {
                                if (bean.getName().equals(tvChoose1.getText().toString())) {
                                    array2.put(bean.getId());
                                }
                            } else if (i == 1) {
                                if (bean.getName().equals(tvChoose2.getText().toString())) {
                                    array2.put(bean.getId());
                                }
                            } else if (i == 2) {
                                if (bean.getName().equals(tvChoose3.getText().toString())) {
                                    array2.put(bean.getId());
                                }
                            }
                        }
                    }
                }
            }
            object.put("diseaseTypeIds", array2);
        } catch (JSONException e) {
            LogUtils2.logException(e);
        }
        // The reply comes back as what 1 and is handled in handleMessage.
        showLoading(R.string.loading_up);
        HttpRequestUtils.request(HttpMethod.PUT, handler, params, 1, true, object.toString());
    }

    /**
     * A successful list replaces departments entirely, is cached under data_department_list, and
     * opens the picker. The loading view is hidden by the handler branch, not here.
     */
    private void parseDepartments(String json) {
        Type type = new TypeToken<CommentData<List<HospitalDepartment>>>() {
        }.getType();
        Gson gson = new Gson();
        CommentData<List<HospitalDepartment>> commentData = gson.fromJson(json, type);
        if (commentData.isSuccess()) {
            PreferenceHelper.putString("data_department_list", json);
            departments.clear();
            departments.addAll(commentData.getData());
            showDepartmentPicker();
        } else {
            ToastUtils.showToast(commentData.getMessage(), 1000);
        }
    }

    /**
     * Same flow as parseDepartments, except that this method hides the loading view itself on both
     * outcomes.
     */
    private void parseHospitals(String json) {
        Type type = new TypeToken<CommentData<List<Hospital>>>() {
        }.getType();
        Gson gson = new Gson();
        CommentData<List<Hospital>> commentData = gson.fromJson(json, type);
        if (commentData.isSuccess()) {
            PreferenceHelper.putString("data_hospital_list", json);
            hospitals.clear();
            hospitals.addAll(commentData.getData());
            showHospitalPicker();
        } else {
            ToastUtils.showToast(commentData.getMessage(), 1000);
        }
        if (!isFinishing()) {
            dismissLoading();
        }
    }

    @Override
    public void onClick(View v) {
        // Hospital and department taps start a network request, and their pickers open only after
        // the reply is parsed.
        switch (v.getId()) {
            case R.id.lieanr_choose1:
                showDiseasePicker(tvChoose1, true);
                break;
            case R.id.lieanr_choose2:
                showDiseasePicker(tvChoose2, true);
                break;
            case R.id.lieanr_choose3:
                showDiseasePicker(tvChoose3, true);
                break;
            case R.id.tv_home_address://家庭地址
                showAddressPicker(etHomeDetail);
                break;
            case R.id.tv_man:
                // Sex taps mark a change directly, because updateSexView changes no watched text.
                isDataChanged = true;//数据已改变
                updateSexView(Sex.MAN);
                break;
            case R.id.tv_women:
                isDataChanged = true;
                updateSexView(Sex.WOMEN);
                break;
            case R.id.linear_working_time:
                showYearPicker();
                break;
            case R.id.criv_icon://头像
                // The popup's view is animated in, and the popup is shown at the bottom of the
                // kept root view.
                popupView.startAnimation(AnimationUtils.loadAnimation(this, R.anim.translate_bottom_in));
                popupMenuHelper.showAtLocation(contentView, Gravity.BOTTOM, 0, 0);
                break;
            case R.id.tv_unit://医院
                requestHospitals();
                break;
            case R.id.tv_room://科室
                requestDepartments();
                break;
            case R.id.tv_intrudution://个人简介
                // The editor receives the current text, and its reply comes back under
                // REQUEST_EDIT_INTRODUCTION.
                Intent intent = new Intent(this, PersonEditActivity.class);
                intent.putExtra("content", tvIntroduction.getText().toString());
                startActivityForResult(intent, REQUEST_EDIT_INTRODUCTION);
                break;
        }
    }

    /**
     * 请求医院列表
     */
    private void requestHospitals() {
        // The list reply arrives as MSG_HOSPITAL_LIST and, once parsed, opens the hospital picker.
        showLoading(R.string.loading_);
        RequestParams params = new RequestParams("https://api.clinic.example/wenzhen-api/v1/hospital/list");
        HttpRequestUtils.request(HttpMethod.GET, handler, params, MSG_HOSPITAL_LIST, true, null);
    }

    /**
     * 请求所选医院的科室列表
     */
    private void requestDepartments() {
        // Departments belong to a hospital, so a hospital must be chosen first. Its id goes out as
        // the hospitalId parameter.
        if (TextUtils.isEmpty(hospitalId)) {
            ToastUtils.showToast("请先选择医院", 1000);
            return;
        }
        showLoading(R.string.loading_);
        RequestParams params = new RequestParams("https://api.clinic.example/wenzhen-api/v1/hospital/department/list");
        params.addBodyParameter("hospitalId", hospitalId);
        HttpRequestUtils.request(HttpMethod.GET, handler, params, MSG_DEPARTMENT_LIST, true, null);
    }

    /**
     * The picture taken or chosen in the avatar popup becomes the new avatar; the text the editor
     * hands back (result code 2, "content") becomes the introduction that 提交 sends.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The introduction result is handled before the RESULT_OK check because the editor answers
        // with code 2, which the early return below would otherwise drop.
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_EDIT_INTRODUCTION && resultCode == 2) {
            tvIntroduction.setText(data.getStringExtra("content"));
        }
        if (resultCode != RESULT_OK) {
            return;
        }
        // A gallery result needs a data Uri, while a capture result relies on the Uri saved before
        // launch.
        if (requestCode == REQUEST_PICK_IMAGE && data != null && data.getData() != null) {
            pickedImageUri = data.getData();
            uploadAvatar(pickedImageUri);
        } else if (requestCode == REQUEST_CAPTURE_IMAGE) {
            uploadAvatar(cameraImageUri);
        }
    }

    /**
     * 上传头像: the picture, scaled down, is saved as 01.jpg in the external storage root and sent
     * as the user's avatar.
     */
    private void uploadAvatar(Uri uri) {
        // The image is scaled through ImgUtil.getThumbnail with 480 and written as JPEG at quality
        // 90. The stream is closed in finally even if compress throws. Only an IOException is
        // caught, and it is reported as a read failure.
        try {
            Bitmap bitmap = ImgUtil.getThumbnail(uri, 480, this);
            File file = new File(Environment.getExternalStorageDirectory(), "01.jpg");
            FileOutputStream out = new FileOutputStream(file);
            try {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            } finally {
                out.close();
            }
            // Posted as a multipart file part named file to the same avatar URL the header image
            // loads from. The reply arrives as MSG_AVATAR_UPLOADED.
            RequestParams params = new RequestParams(ApiUrls.userAvatarUrl(PreferenceHelper.getString("userId")));
            params.setMultipart(true);
            params.addBodyParameter("file", file, mimeJpeg);
            showLoading(R.string.loading_up);
            HttpRequestUtils.request(HttpMethod.POST, handler, params, MSG_AVATAR_UPLOADED, true, null);
        } catch (IOException e) {
            LogUtils2.logException(e);
            ToastUtils.showToast("图片读取失败", 1000);
        }
    }

    /**
     * On success the saved 01.jpg is decoded and shown before the file is deleted, so the order of
     * these steps matters. The file is deleted on failure as well.
     */
    private void handleAvatarUploaded(String json) {
        CommentData commentData = new Gson().fromJson(json, CommentData.class);
        if (commentData.isSuccess()) {
            ToastUtils.showToast("头像修改成功", 1000);
            File file = new File(Environment.getExternalStorageDirectory(), "01.jpg");
            icon.setImageBitmap(BitmapFactory.decodeFile(file.getPath()));
        } else {
            ToastUtils.showToast(commentData.getMessage(), 1000);
        }
        FileUtil.delFile("01.jpg");
        if (!isFinishing()) {
            dismissLoading();
        }
    }

    /**
     * 地址选择器
     */
    private void showAddressPicker(final TextView textView) {
        // The province list is read from the asset area.json on every call, and a fixed province
        // and city are preselected.
        final ArrayList<CustomAddressPicker.Province> provinces = new ArrayList<>();
        provinces.addAll(JSON.parseArray(AssetTextReader.readAssetAsText(this, "area.json"), CustomAddressPicker.Province.class));
        CustomAddressPicker picker = new CustomAddressPicker(this, provinces);
        picker.setSelectedItem("贵州", "贵阳");
        picker.setOnAddressPickListener(new CustomAddressPicker.OnAddressPickListener() {
            @Override
            public void onAddressPicked(String province, String city, int provinceIndex, int cityIndex) {
                // When province and city have the same name it is shown once. Otherwise the two
                // are joined, so province P and city C show "PC".
                if (province.equals(city)) {
                    textView.setText(province);
                } else {
                    textView.setText(province + city);
                }
                // Only the home address target updates areaCode, which is taken from the chosen
                // city through the picked indexes.
                if (textView.equals(etHomeDetail)) {
                    CustomAddressPicker.Province pro = provinces.get(provinceIndex);
                    CustomAddressPicker.City cit = (CustomAddressPicker.City) pro.getCities().get(cityIndex);
                    areaCode = cit.getAreaCode();
                }
            }
        });
        picker.show();
    }

    // 显示疾病选择器
    private void showDiseasePicker(final TextView textView, boolean isShowArrow) {
        // Adapts the disease dictionary to the picker's two-level area model: each department
        // becomes a section whose children are its disease types, with names copied into areaName.
        // The areaData null check makes this happen only once per object.
        for (MyCustomDisease disease : diseases) {
            if (disease.getAreaData() == null) {
                disease.setAreaData(disease.getDiseaseTypes());
                disease.setAreaName(disease.getDepartmentName());
                if (disease.getDiseaseTypes() != null) {
                    for (MyCustomDisease.DiseaseTypesBean children : disease.getDiseaseTypes()) {
                        if (children.getAreaData() == null) {
                            children.setAreaName(children.getName());
                        }
                    }
                }
            }
        }
        final MyCustomPicker picker = new MyCustomPicker<MyCustomDisease>(this, isShowArrow, diseases);
        picker.setOnMyCustomPickListener(new MyCustomPicker.OnMyCustomPickListener() {
            @Override
            public void onAddressPicked(int section, int position, int index, MyCustomPicker.Area selectedArea) {
                // Picking the slot's current value does nothing. Otherwise the name must not
                // already be in any slot, slot 2 or 3 needs slot 1 filled, and slot 3 also needs
                // slot 2. For example, with slot 1 set and slot 2 empty, a pick for slot 3 is
                // refused with the order toast.
                if (!textView.getText().toString().equals(selectedArea.getAreaName())) {
                    if (selectedArea.getAreaName().equals(tvChoose1.getText().toString()) || selectedArea.getAreaName().equals(tvChoose2.getText().toString())
                            || selectedArea.getAreaName().equals(tvChoose3.getText().toString())) {//避免重复选择擅长的疾病
                        ToastUtils.showToast("请不要重复选择擅长的疾病", 1000);
                    } else {
                        if (!textView.equals(tvChoose1) && TextUtils.isEmpty(tvChoose1.getText().toString())) {//第1项没选择的话不能选择2、3
                            ToastUtils.showToast("请按顺序选择擅长的疾病", 1000);
                        } else {
                            if (textView.equals(tvChoose3) && (TextUtils.isEmpty(tvChoose1.getText().toString()) || TextUtils.isEmpty(tvChoose2.getText().toString()))) {
                                ToastUtils.showToast("请按顺序选择擅长的疾病", 1000);
                            } else {
                                textView.setText(selectedArea.getAreaName());
                            }
                        }
                    }
                }
            }
        });
        // The listener is attached even when there is no data; with an empty list only a toast is
        // shown.
        if (diseases.size() > 0) {
            picker.show();
        } else {
            ToastUtils.showToast("暂无数据", 1000);
        }
    }

    // 显示科室选择器
    private void showDepartmentPicker() {
        // Same adaptation as for diseases: departments become sections, and their small
        // departments become the children.
        for (HospitalDepartment de : departments) {
            if (de.getAreaData() == null) {
                de.setAreaData(de.getSmallDepartments());
                de.setAreaName(de.getDepartmentName());
                for (HospitalDepartment.SmallDepartmentsBean two : de.getSmallDepartments()) {
                    if (two.getAreaData() == null) {
                        two.setAreaName(two.getDepartmentName());
                    }
                }
            }
        }
        MyCustomPicker picker = new MyCustomPicker<HospitalDepartment>(this, true, departments);
        picker.setOnMyCustomPickListener(new MyCustomPicker.OnMyCustomPickListener() {
            @Override
            public void onAddressPicked(int section, int position, int index, MyCustomPicker.Area selectedArea) {
                // The picked area is cast to SmallDepartmentsBean. Its id becomes departmentId,
                // which submitInfo later sends as smallDepartmentId.
                if (!tvRoom.getText().toString().equals(selectedArea.getAreaName())) {
                    tvRoom.setText(selectedArea.getAreaName());
                    HospitalDepartment.SmallDepartmentsBean bean = (HospitalDepartment.SmallDepartmentsBean) selectedArea;
                    //为departmentId获取对应的值
                    departmentId = bean.getId();
                }
            }
        });
        if (departments.size() > 0) {
            picker.show();
        } else {
            ToastUtils.showToast("暂无数据", 1000);
        }
    }

    // 显示开始工作年份选择器
    private void showYearPicker() {
        // Builds one item per year from 1970 up to the year before DateUtils.getCurrentYear().
        // total is the count of those years, so the array is exactly that long and index 0 is
        // 1970.
        int total = Integer.parseInt(DateUtils.getCurrentYear()) - 1970;
        String[] items = new String[total];
        for (int i = 0; i < total; i++) {
            items[i] = (1970 + i) + "年";
        }
        CustomHeaderAndFooterPicker picker = new CustomHeaderAndFooterPicker(this, items);
        picker.setSelectedIndex(0);
        picker.setOnOptionPickListener(new OptionPicker.OnOptionPickListener() {
            @Override
            public void onOptionPicked(String option) {
                tvWorkingTime.setText(option);
            }
        });
        picker.show();
    }

    // 显示医院选择器
    private void showHospitalPicker() {
        // Items are the hospital names in list order. The pick comes back as a name and is mapped
        // back to an id below.
        String[] items = new String[hospitals.size()];
        int index = 0;
        for (Hospital hospital : hospitals) {
            items[index] = hospital.getHospitalName();
            index++;
        }
        CustomHeaderAndFooterPicker picker = new CustomHeaderAndFooterPicker(this, items);
        picker.setSelectedIndex(0);
        picker.setOnOptionPickListener(new OptionPicker.OnOptionPickListener() {
            @Override
            public void onOptionPicked(String option) {
                // Switching to a different hospital clears the department, since that department
                // belonged to the old hospital. If several hospitals share the name, the last
                // one's id is kept.
                for (Hospital hospital : hospitals) {
                    if (hospital.getHospitalName().equals(option)) {
                        if (!TextUtils.equals(hospitalId, hospital.getId())) {
                            departmentId = "";
                            tvRoom.setText("");
                        }
                        hospitalId = hospital.getId();
                    }
                }
                tvUnit.setText(option);
            }
        });
        picker.show();
    }

    /**
     * submitInfo reads the selected state set here. The colours swap so that the selected option
     * is white and the other uses the main green.
     */
    private void updateSexView(Sex sex) {
        if (sex == Sex.MAN) {
            tvWomen.setTextColor(getResources().getColor(R.color.main_color_green));
            tvMan.setTextColor(getResources().getColor(R.color.white));
            tvWomen.setSelected(false);
            tvMan.setSelected(true);
        } else if (sex == Sex.WOMEN) {
            tvWomen.setTextColor(getResources().getColor(R.color.white));
            tvMan.setTextColor(getResources().getColor(R.color.main_color_green));
            tvWomen.setSelected(true);
            tvMan.setSelected(false);
        } else {
            tvWomen.setTextColor(getResources().getColor(R.color.main_color_green));
            tvMan.setTextColor(getResources().getColor(R.color.main_color_green));
            tvWomen.setSelected(false);
            tvMan.setSelected(false);
        }
    }

    /**
     * Returns the name of the last title whose id equals titleId.
     */
    private String getTitleName(String titleId) {
        String percent = "";
        for (DoctorTitle title : titles) {
            if (title.getId().equals(titleId)) {
                percent = title.getTitleName();
            }
        }
        return TextUtils.isEmpty(percent) ? titleId : percent;
    }
}
