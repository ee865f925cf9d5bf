/*
 * Shows one signed assistant, received as the serializable "data" intent extra, with avatar, name,
 * signing period and four fee percentages. From this screen the doctor can send a fee-change
 * request or a termination request. Both POSTs go through HttpRequestUtils to responseHandler,
 * which tells them apart by msg.what. onCreate runs initViews before bindListeners and initData,
 * since both use the looked-up views. A successful termination reply closes the screen, while a
 * fee reply only shows a toast.
 */
package come.yifeng.huaqiao_doctor.activity.personcenter;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.hyphenate.easeui.utils.ImageLoaderUtils;

import come.yifeng.huaqiao_doctor.R;
import come.yifeng.huaqiao_doctor.activity.BaseActivity;
import come.yifeng.huaqiao_doctor.activity.myinquiry.AssistantDetailActivity;
import come.yifeng.huaqiao_doctor.dialog.DialogFactory;
import come.yifeng.huaqiao_doctor.model.AddAssistant;
import come.yifeng.huaqiao_doctor.model.CommentData;
import come.yifeng.huaqiao_doctor.utils.ApiUrls;
import come.yifeng.huaqiao_doctor.utils.DateUtils;
import come.yifeng.huaqiao_doctor.utils.HttpRequestUtils;
import come.yifeng.huaqiao_doctor.utils.IntentUtils;
import come.yifeng.huaqiao_doctor.utils.ToastUtils;
import come.yifeng.huaqiao_doctor.widget.AppHeadView;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;

public class PersonAssistantInfoActivity extends BaseActivity implements View.OnClickListener {
    private ImageView iconImage;
    private TextView nameText;
    private TextView integralText;
    private EditText hospitalFeeEdit;
    private EditText healthAdviceFeeEdit;
    private EditText tourInquireFeeEdit;
    private EditText anytimeVisitFeeEdit;
    private Button terminateButton;

    /**
     * Read from the intent in initData and used by every later click and request. If the extra is
     * missing, it first fails when the avatar URL is built.
     */
    private AddAssistant assistant;
    /**
     * Kept distinct from 0 (network failure) and 1 (termination reply), the other codes the
     * handler switches on.
     */
    private static final int REQUEST_UPDATE_FEE = 200;

    private AppHeadView headView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.person_assistantinfo_activity);
        initViews();
        bindListeners();
        initData();
    }

    private void bindListeners() {
        iconImage.setOnClickListener(this);
        // This listener is removed again in initData when the status is pending termination, so
        // the dialog can only open for other statuses.
        terminateButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                final Dialog dialog = DialogFactory.showSignInDialog(
                        PersonAssistantInfoActivity.this);
                // The text typed into this field is sent unchanged as the termination cause,
                // including an empty string if nothing was entered.
                final EditText input = (EditText) dialog.findViewById(R.id.tv_info);

                dialog.findViewById(R.id.tv_sure).setOnClickListener(
                        new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                // 留言
                                dialog.dismiss();
                                requestUnsign(input.getText().toString());
                            }
                        });
                dialog.show();
            }
        });
    }

    private void initData() {
        assistant = (AddAssistant) getIntent().getSerializableExtra("data");
        headView.setImageOnClickListenerLeft(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        headView.setVisibilityHead(View.VISIBLE, View.GONE, View.GONE, View.GONE, View.VISIBLE,
                View.VISIBLE);
        headView.setTextCenter(getString(R.string.assistent_)+ "信息");
        headView.setTextRight("修改");
        headView.setTextOnClickListenerRight(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Dialog dialog = DialogFactory.showTwoButtonDialog(PersonAssistantInfoActivity.this,
                        "是否向" + assistant.getAssistantName()+ getString(R.string.assistent_) + "发送修改诊金比例的请求？");
                dialog.findViewById(R.id.tv_sure).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        requestUpdateFee(assistant.getDoctorInvite().getId());
                        dialog.dismiss();
                        // The result toast is shown when the server reply arrives.
                    }
                });
                dialog.show();
            }
        });

        ImageLoaderUtils.displayImage302(ApiUrls.userAvatarUrl(assistant.getAssistantUserId()), iconImage, R.mipmap.icon_assistant_defult, true);
        nameText.setText(assistant.getAssistantName());
        // Both signing times are converted from the "yyyy-MM-dd'T'HH:mm:ss" pattern to
        // "yyyy-MM-dd", keeping only the date part, and are joined with "~".
        integralText.setText("签约时间：" + DateUtils.formatDate(assistant.getSigningBeginTime(),"yyyy-MM-dd'T'HH:mm:ss", "yyyy-MM-dd") + "~" + DateUtils.formatDate(assistant.getSigningEndTime(),"yyyy-MM-dd'T'HH:mm:ss", "yyyy-MM-dd"));

        // The "%" appended for display is stripped again in requestUpdateFee, so a field shown as
        // "30%" is sent as "30".
        hospitalFeeEdit.setText(assistant.getDoctorInvite().getHospitalGuideMedicalFee() + "%");
        healthAdviceFeeEdit.setText(assistant.getDoctorInvite().getHealthAdviceMedicalFee() + "%");
        tourInquireFeeEdit.setText(assistant.getDoctorInvite().getTourInquireMedicalFee() + "%");
        anytimeVisitFeeEdit.setText(assistant.getDoctorInvite().getAnytimeVisitMedicalFee()+
         "%");
        // The fields are left editable so the doctor can change the percentages before pressing
        // the header's right text.
        setFeeEditsEnabled(true);
        // When the status equals "解约审核中", the button is greyed, disabled, stripped of its listener
        // and shows that status. Otherwise it keeps the dialog listener from bindListeners and
        // gets the green background and "我要解约" label.
        if ("解约审核中".equals(assistant.getStatus())){
            terminateButton.setOnClickListener(null);
            terminateButton.setBackgroundResource(R.drawable.shape_greybg_round5);
            terminateButton.setText(assistant.getStatus());
            terminateButton.setEnabled(false);
        }else {
            terminateButton.setBackgroundResource(R.drawable.shape_main_green5);
            terminateButton.setText("我要解约");
        }
    }

    private void initViews() {
        headView = (AppHeadView) findViewById(R.id.headview);
        iconImage = (ImageView) findViewById(R.id.iv_icon_main);
        nameText = (TextView) findViewById(R.id.tv_name_main);
        integralText = (TextView) findViewById(R.id.tv_integral_main);
        hospitalFeeEdit = (EditText) findViewById(R.id.edt_hospital);
        healthAdviceFeeEdit = (EditText) findViewById(R.id.edt_health_advice);
        tourInquireFeeEdit = (EditText) findViewById(R.id.edt_tourinquire_medicalfee);
        anytimeVisitFeeEdit = (EditText) findViewById(R.id.edt_anytimevisit);
        terminateButton = (Button) findViewById(R.id.btn_terminate);
    }

    @Override
    public void onClick(View v) {
        Map<String,Object> data = new HashMap<>();
        switch (v.getId()) {
            case R.id.iv_icon_main://头像
                // The same AddAssistant received from the intent is passed on under the "data" key
                // to the detail screen.
                data.put("data",assistant);
                IntentUtils.startActivity(this,AssistantDetailActivity.class,false,data);
                break;

        }
    }

    private void requestUpdateFee(String id) {
        // The fee request is addressed by the invite id from the assistant's DoctorInvite, not by
        // the signing id that the termination request uses.
        RequestParams params = new RequestParams(ApiUrls.assistantFeeUrl(id));
        // replace removes every "%" character but nothing else, so any other text typed into a
        // field is sent as is.
        params.addBodyParameter("hospitalGuideMedicalFee", hospitalFeeEdit.getText().toString().replace("%", ""));
        params.addBodyParameter("healthAdviceMedicalFee", healthAdviceFeeEdit.getText().toString().replace("%", ""));
        params.addBodyParameter("tourInquireMedicalFee", tourInquireFeeEdit.getText().toString().replace("%", ""));
        params.addBodyParameter("anytimeVisitMedicalFee", anytimeVisitFeeEdit.getText().toString().replace("%", ""));
        // Unlike requestUnsign, this shows no loading view; the handler still calls dismissLoading
        // for this code.
        HttpRequestUtils.request(HttpMethod.POST, responseHandler, params, REQUEST_UPDATE_FEE, true, null);
    }

    private void setFeeEditsEnabled(boolean enabled) {
        anytimeVisitFeeEdit.setEnabled(enabled);
        healthAdviceFeeEdit.setEnabled(enabled);
        hospitalFeeEdit.setEnabled(enabled);
        tourInquireFeeEdit.setEnabled(enabled);
    }

    /**
     * Handles msg.what 0 (network failure), 1 (unsign result) and REQUEST_UPDATE_FEE (fee result).
     */
    private Handler responseHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    dismissLoading();
                    ToastUtils.showNetError();
                    break;
                case 1:
                    // Parsed without a payload type, since only the success flag and message are
                    // read.
                    Type type = new TypeToken<CommentData>() {}.getType();
                    CommentData commentData = new Gson().fromJson(msg.obj.toString(), type);
                    if (commentData.isSuccess()) {
                        ToastUtils.showToast("解约申请已发送", 1000);
                        // Closes the screen only after a successful termination reply, leaving the
                        // "data" assistant unchanged in the caller.
                        finish();
                    } else {
                        ToastUtils.showToast(commentData.getMessage(), 1000);
                    }
                    dismissLoading();
                    break;
                case REQUEST_UPDATE_FEE:
                    // A failed fee reply toasts the server message and leaves the fields as typed,
                    // so the doctor can correct them and resend.
                    dismissLoading();
                    CommentData feeData = new Gson().fromJson(msg.obj.toString(), CommentData.class);
                    if (feeData.isSuccess()) {
                        ToastUtils.showToast("已发送", 1000);
                    } else {
                        ToastUtils.showToast(feeData.getMessage(), 1000);
                    }
                    break;
            }
        }
    };

    public void requestUnsign(String str) {
        // The loading view is dismissed in the handler's code 1 case on any parsed reply, or in
        // code 0 on network failure.
        showLoading(R.string.loading_);
        setCancelable(false);
        RequestParams param = new RequestParams("https://api.hospital.example/wenzhen-api/v1/family-doctor/unsign");
        // The body carries the signing id, the assistant's user id as the unsigning user and the
        // typed cause. The reply is routed with code 1.
        param.addBodyParameter("signingId", assistant.getSigningId());
        param.addBodyParameter("unsigningUserId", assistant.getAssistantUserId());
        param.addBodyParameter("unsigningCause", str);
        HttpRequestUtils.request(HttpMethod.POST, responseHandler, param, 1, true, null);
    }
}
