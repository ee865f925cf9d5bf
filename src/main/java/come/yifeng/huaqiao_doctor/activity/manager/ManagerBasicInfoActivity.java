/*
 * Shows one signed client's profile header and serves as a menu into that client's other screens.
 * onCreate binds the views, then initHead reads the "userId" extra and starts loadBasicInfo. The
 * reply reaches the main-thread handler, and showBasicInfo parses it into basicInfo and fills the
 * name, sex/age and avatar views. onClick sends each menu item to another activity, passing userId
 * or basicInfo as extras. The detail, warning-setting and phone items need basicInfo, so until a
 * reply has been parsed they show the network-error toast instead of acting.
 */
package come.yifeng.huaqiao_doctor.activity.manager;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.hyphenate.easeui.utils.ImageLoaderUtils;

import come.yifeng.huaqiao_doctor.R;
import come.yifeng.huaqiao_doctor.activity.BaseActivity;
import come.yifeng.huaqiao_doctor.activity.message.WebNotTitleActivity;
import come.yifeng.huaqiao_doctor.activity.myinquiry.InquiryHearlthyAssessActivity;
import come.yifeng.huaqiao_doctor.activity.myinquiry.InquiryHistoryRecordActivity;
import come.yifeng.huaqiao_doctor.activity.personcenter.PersonSignDoctorInfoActivity;
import come.yifeng.huaqiao_doctor.activity.signclient.SignClientHealthyAdviceActivity;
import come.yifeng.huaqiao_doctor.activity.signclient.SignClientSeeDoctorFileActivity;
import come.yifeng.huaqiao_doctor.activity.signclient.SignClientSignParamActivity;
import come.yifeng.huaqiao_doctor.model.CommentData;
import come.yifeng.huaqiao_doctor.model.PersonBasicInfo;
import come.yifeng.huaqiao_doctor.utils.ApiUrls;
import come.yifeng.huaqiao_doctor.utils.HttpRequestUtils;
import come.yifeng.huaqiao_doctor.utils.IntentUtils;
import come.yifeng.huaqiao_doctor.utils.PreferenceHelper;
import come.yifeng.huaqiao_doctor.utils.ToastUtils;
import come.yifeng.huaqiao_doctor.widget.AppHeadView;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;

public class ManagerBasicInfoActivity extends BaseActivity implements View.OnClickListener {
    private AppHeadView headView;
    private TextView persondetailView, warnSettingView, healthyResultView, historyView,
            signInfoView, historyRecordView, filesView,healthyView;
    private ImageView iconView, phoneView;
    private TextView nameView, dataView;
    /**
     * Set once in initHead from the launching intent, then reused for the profile request, the
     * avatar URL and the extras of most launched screens.
     */
    private String userId;
    /**
     * Null until showBasicInfo parses a successful reply; a failed reply leaves it at its earlier
     * value.
     */
    private PersonBasicInfo basicInfo;

    /**
     * msg.what 0 shows the network error toast. 1 is the code loadBasicInfo passes to request,
     * and its msg.obj carries the JSON reply.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The no-argument Handler binds to the looper of the thread that builds the activity,
            // which is the main thread here, so both cases may update views directly.
            switch (msg.what) {
                case 0:
                    ToastUtils.showNetError();
                    break;
                case 1:
                    // msg.obj must be non-null here, because its toString is the raw JSON body
                    // handed to Gson.
                    showBasicInfo(msg.obj.toString());
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.managerbasic_info_activity);
        // findViews must run first, because initHead and initListeners dereference the view fields
        // it fills.
        findViews();
        initHead();
        initListeners();
    }

    private void initListeners() {
        persondetailView.setOnClickListener(this);
        warnSettingView.setOnClickListener(this);
        healthyResultView.setOnClickListener(this);
        historyView.setOnClickListener(this);
        signInfoView.setOnClickListener(this);
        phoneView.setOnClickListener(this);
        historyRecordView.setOnClickListener(this);
        filesView.setOnClickListener(this);
        healthyView.setOnClickListener(this);
    }

    private void initHead() {
        headView.setVisibilityHead(View.VISIBLE, View.GONE, View.VISIBLE, View.VISIBLE, 0, View.GONE);
        headView.setImageOnClickListenerLeft(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        headView.setTextCenter("客户基本信息");
        // The caller must supply a "userId" extra. It is stored before loadBasicInfo runs because
        // the request URL is built from it.
        userId = getIntent().getSerializableExtra("userId").toString();
        loadBasicInfo();
    }

    private void findViews() {
        headView = (AppHeadView) findViewById(R.id.headview);
        warnSettingView = (TextView) findViewById(R.id.tv_warn_setting);
        filesView = (TextView) findViewById(R.id.tv_files);
        persondetailView = (TextView) findViewById(R.id.tv_persondetailinfo);
        healthyResultView = (TextView) findViewById(R.id.tv_hearlthy_result);
        historyView = (TextView) findViewById(R.id.tv_history);
        signInfoView = (TextView) findViewById(R.id.tv_signinfo);
        historyRecordView = (TextView) findViewById(R.id.tv_history_record);

        iconView = (ImageView) findViewById(R.id.iv_icon);
        nameView = (TextView) findViewById(R.id.tv_name);
        dataView = (TextView) findViewById(R.id.tv_data);
        phoneView = (ImageView) findViewById(R.id.iv_phone);
        healthyView= (TextView) findViewById(R.id.tv_healthy);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_persondetailinfo:
                if (basicInfo == null) {
                    ToastUtils.showNetError();
                    return;
                }
                Map<String, Object> detailMap = new HashMap<>();
                detailMap.put("data", basicInfo);
                // Hands on the parsed profile object under "data"; the user id is not passed to
                // this screen.
                IntentUtils.startActivityWithExtras(ManagerBasicInfoActivity.this, ManagercustomerdetailActivity.class, detailMap);
                break;
            case R.id.tv_files:
                Map<String, Object> filesMap = new HashMap<>();
                filesMap.put("userId", userId);
                IntentUtils.startActivityWithExtras(this, SignClientSeeDoctorFileActivity.class, filesMap);
                break;
            case R.id.tv_warn_setting:
                if (basicInfo == null) {
                    ToastUtils.showNetError();
                    return;
                }
                Map<String, Object> warnMap = new HashMap<>();
                warnMap.put("data", basicInfo);
                warnMap.put("userId", userId);
                // This screen gets both the profile object and the user id.
                IntentUtils.startActivityWithExtras(ManagerBasicInfoActivity.this, SignClientSignParamActivity.class, warnMap);
                break;
            case R.id.tv_hearlthy_result:
                // Started without extras, so no user id reaches this screen from here; the
                // sign-info item below works the same way.
                IntentUtils.startActivity(ManagerBasicInfoActivity.this, InquiryHearlthyAssessActivity.class);
                break;
            case R.id.tv_history:
                Map<String, Object> map = new HashMap<>();
                map.put("userId", userId);
                IntentUtils.startActivityWithExtras(ManagerBasicInfoActivity.this, SignClientHealthyAdviceActivity.class, map);
                break;
            case R.id.tv_signinfo:
                IntentUtils.startActivity(ManagerBasicInfoActivity.this, PersonSignDoctorInfoActivity.class);
                break;
            case R.id.iv_phone:
                if (basicInfo == null) {
                    ToastUtils.showNetError();
                    return;
                }
                String msgPhone = basicInfo.getPhone();
                String contactPhone;
                // The contact phone wins when it is non-empty, otherwise the account phone is
                // dialled. For example, an empty contact phone and an account phone of 123 give
                // the URI tel:123.
                if (!TextUtils.isEmpty(basicInfo.getContactPhone())) {
                    contactPhone = basicInfo.getContactPhone();
                } else {
                    contactPhone = msgPhone;
                }
                // ACTION_CALL places the call directly rather than opening the dialer, and Android
                // allows it only with the CALL_PHONE permission.
                Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + contactPhone));
                startActivity(intent);
                break;
            case R.id.tv_history_record:
                Map<String, Object> recordMap = new HashMap<>();
                recordMap.put("userId", userId);
                IntentUtils.startActivityWithExtras(this, InquiryHistoryRecordActivity.class, recordMap);
                break;
            case R.id.tv_healthy:
                Map<String,Object> healthyMap=new HashMap<>();
                // The page URL carries the user id and the token saved in preferences as query
                // parameters.
                healthyMap.put("url", "https://api.health.example/jiankang-archive/jiangkang_index?userId="+userId+"&token="+ PreferenceHelper.getString("token"));
                IntentUtils.startActivityWithFlagAndExtras(this, WebNotTitleActivity.class,false,healthyMap);
                break;
        }
    }


    /**
     * 加载基本资料
     */
    private void loadBasicInfo() {
        RequestParams params = new RequestParams(ApiUrls.doctorUserInfoUrl(userId));
        // Code 1 makes the reply come back as handler message 1, which routes it to showBasicInfo.
        HttpRequestUtils.request(HttpMethod.GET, handler, params, 1, true, null);
    }

    /**
     * 展示基本资料
     */
    private void showBasicInfo(String json) {
        // The anonymous TypeToken subclass keeps the full generic type, so Gson builds a
        // PersonBasicInfo inside the CommentData wrapper.
        Type type = new TypeToken<CommentData<PersonBasicInfo>>() {
        }.getType();
        CommentData<PersonBasicInfo> commentData = new Gson().fromJson(json, type);
        // On failure the error code is shown and basicInfo stays as it was, so on a first load the
        // guarded menu items keep refusing.
        if (commentData.isSuccess()) {
            basicInfo = commentData.getData();
            // An empty field leaves the layout's default text in place.
            if (!TextUtils.isEmpty(basicInfo.getName())) {
                nameView.setText(basicInfo.getName());
            }
            if (!TextUtils.isEmpty(basicInfo.getAge())) {
                // Sex is printed only when age is present; for example, sex F and age 30 give "F
                // 30岁".
                dataView.setText(basicInfo.getSex() + " " + basicInfo.getAge() + "岁");
            }
            // The avatar URL is built from userId, not from the parsed profile, and the default
            // user icon is the placeholder.
            ImageLoaderUtils.displayImage302(ApiUrls.userAvatarUrl(userId), iconView, R.mipmap.icon_user_defult, true);
        } else {
            ToastUtils.showErrorCode(commentData.getErrcode());
        }
    }
}
