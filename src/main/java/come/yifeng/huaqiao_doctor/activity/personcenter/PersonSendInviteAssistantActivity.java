/*
 * Collects an invitation to an assistant and posts it to the server. onCreate sets up the header,
 * prefills the invitation text with the stored doctor name, and fills a list with four service
 * rows; each row's fee input is later read back by its position. Tapping the time row opens a
 * picker that sets both the shown duration text and the numeric duration. The header's right
 * button calls sendInvite, which clears clickEnabled and sends a POST. The reply comes back
 * through handler as message 1, or 0 on network failure, and both cases re-enable clicking.
 * handleSendResult closes the screen only when the server reports success with a true data value.
 */
package come.yifeng.huaqiao_doctor.activity.personcenter;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.qqtheme.framework.picker.OptionPicker;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zhy.autolayout.AutoLinearLayout;

import come.yifeng.huaqiao_doctor.R;
import come.yifeng.huaqiao_doctor.adapter5.InviteAssistantAdapter;
import come.yifeng.huaqiao_doctor.activity.BaseActivity;
import come.yifeng.huaqiao_doctor.model.CommentData;
import come.yifeng.huaqiao_doctor.utils.ApiUrls;
import come.yifeng.huaqiao_doctor.utils.HttpRequestUtils;
import come.yifeng.huaqiao_doctor.utils.PreferenceHelper;
import come.yifeng.huaqiao_doctor.utils.ToastUtils;
import come.yifeng.huaqiao_doctor.widget.AppHeadView;
import come.yifeng.huaqiao_doctor.widget.CustomHeaderAndFooterPicker;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;

/**
 * Description：发送邀请
 */

public class PersonSendInviteAssistantActivity extends BaseActivity implements View.OnClickListener {

    private AppHeadView headView;
    private InviteAssistantAdapter adapter;
    private ListView taskList;
    private AutoLinearLayout timeLayout;
    private TextView timeText;
    private List<String> items;
    private EditText inviteEdit;
    /**
     * Month count sent as inviteDuration. Only the picker in onClick sets it; for example,
     * choosing "6个月" stores "6".
     */
    private String duration;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Views are looked up first because bindListeners and initData both dereference the view
        // fields, which would still be null otherwise.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.person_sendinvite_assistant_activity);
        initViews();
        bindListeners();
        initData();
    }

    private void bindListeners() {
        timeLayout.setOnClickListener(this);
    }

    private void initData() {
        // The launching intent must carry "assistant_user_id", or toString() throws. The value is
        // captured as final so the header click listener can pass it to sendInvite.
        final String assistantUserId = getIntent().getSerializableExtra("assistant_user_id").toString();
        headView.setVisibilityHead(View.VISIBLE, View.GONE, View.GONE, View.GONE, View.VISIBLE, View.VISIBLE);
        headView.setImageOnClickListenerLeft(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        headView.setTextCenter("邀请信息");
        headView.setTextRight("发送邀请");
        headView.setTextOnClickListenerRight(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // sendInvite clears clickEnabled, and only handler sets it again when a reply
                // arrives, so repeated taps cannot post a second request in the meantime.
                if (!clickEnabled) {
                    return;
                }
                sendInvite(assistantUserId);
            }
        });

        inviteEdit.setText("我是" + PreferenceHelper.getString("name") + "医生，"
                + "诚邀您作为我的" + getString(R.string.assistent_));

        // Row order here fixes the fee mapping in sendInvite: row 0 feeds hospitalGuideMedicalFee,
        // 1 feeds healthAdviceMedicalFee, 2 feeds tourInquireMedicalFee and 3 feeds
        // anytimeVisitMedicalFee.
        items = new ArrayList<>();
        items.add("网络导诊");
        items.add("健康建议");
        items.add("巡    诊");
        items.add("随    访");

        adapter = new InviteAssistantAdapter(items, this);
        taskList.setAdapter(adapter);
    }

    private void initViews() {
        headView = (AppHeadView) findViewById(R.id.headview);
        inviteEdit = (EditText) findViewById(R.id.edt_send_data);
        taskList = (ListView) findViewById(R.id.lv_task);
        timeLayout = (AutoLinearLayout) findViewById(R.id.ll_time);
        timeText = (TextView) findViewById(R.id.tv_time);
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // what 1 matches the request code that sendInvite passes to HttpRequestUtils.request;
            // what 0 marks a network failure.
            switch (msg.what) {
                case 0:
                    ToastUtils.showNetError();
                    clickEnabled = true;
                    break;
                case 1:
                    handleSendResult(msg.obj.toString());
                    clickEnabled = true;
                    break;
            }
        }
    };

    private void handleSendResult(String result) {
        Type type=new TypeToken<CommentData<Boolean>>(){}.getType();
        CommentData<Boolean> commentData=new Gson().fromJson(result,type);
        // These are two separate checks: isSuccess is the call status and getData is the server's
        // answer. A successful call with false data shows the message but keeps the screen open.
        if (commentData.isSuccess()) {
            if (commentData.getData()) {
                finish();
                ToastUtils.showToast("邀请已发送", 1000);
            } else {
                ToastUtils.showMessage(commentData.getMessage());
            }
        } else {
            ToastUtils.showToast(commentData.getMessage(), 1000);
        }
    }

    public String getFeeText(int position) {
        int index = position;
        // getChildAt indexes the ListView's current child row views, and each row must contain an
        // EditText with id edt_code.
        View v = taskList.getChildAt(index);
        return ((EditText) v.findViewById(R.id.edt_code)).getText().toString();
    }

    private void sendInvite(String assistantUserId) {
        // The picker sets timeText and duration together, so a non-empty timeText is taken to mean
        // a duration was chosen.
        if (TextUtils.isEmpty(timeText.getText().toString())) {
            ToastUtils.showToast("请选择时长", 1000);
            return;
        }
        clickEnabled = false;
        RequestParams rps = new RequestParams(ApiUrls.assistantInviteUrl(assistantUserId));
        rps.addBodyParameter("hospitalGuideMedicalFee", getFeeText(0));
        rps.addBodyParameter("healthAdviceMedicalFee", getFeeText(1));
        rps.addBodyParameter("tourInquireMedicalFee", getFeeText(2));
        rps.addBodyParameter("anytimeVisitMedicalFee", getFeeText(3));
        rps.addBodyParameter("inviteDuration", duration);
        rps.addBodyParameter("inviteInfo", inviteEdit.getText().toString());
        HttpRequestUtils.request(HttpMethod.POST, handler, rps, 1, true, null);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_time:
                final CustomHeaderAndFooterPicker picker = new CustomHeaderAndFooterPicker(this, new String[]
                        {"1个月", "3个月", "6个月", "12个月"});
                picker.setOnOptionPickListener(new OptionPicker.OnOptionPickListener() {
                    @Override
                    public void onOptionPicked(String option) {
                        timeText.setText(option);
                        // An option outside these four leaves duration unchanged.
                        if (option.equals("1个月")) {
                            duration = "1";
                        } else if (option.equals("3个月")) {
                            duration = "3";
                        } else if (option.equals("6个月")) {
                            duration = "6";
                        } else if (option.equals("12个月")) {
                            duration = "12";
                        }
                    }
                });
                picker.show();
                break;
        }
    }
}
