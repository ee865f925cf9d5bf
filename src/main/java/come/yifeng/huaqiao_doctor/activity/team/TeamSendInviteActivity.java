/*
 * Sends a team invitation to chosen doctors. teamId and doctorIdList come from the intent, the
 * message box is prefilled using the stored user name, and the header's right-hand text triggers
 * sending. sendInvite shows a loading indicator, builds a JSON body holding an invitees array and
 * the message, and posts it to the team's invite URL. The handler hides the loading indicator; on
 * success it shows a toast, sets result 20 and finishes, and otherwise it shows the server
 * message.
 */
package come.yifeng.huaqiao_doctor.activity.team;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import come.yifeng.huaqiao_doctor.R;
import come.yifeng.huaqiao_doctor.activity.BaseActivity;
import come.yifeng.huaqiao_doctor.model.CommentData;
import come.yifeng.huaqiao_doctor.utils.ApiUrls;
import come.yifeng.huaqiao_doctor.utils.HttpRequestUtils;
import come.yifeng.huaqiao_doctor.utils.LogUtils2;
import come.yifeng.huaqiao_doctor.utils.PreferenceHelper;
import come.yifeng.huaqiao_doctor.utils.ToastUtils;
import come.yifeng.huaqiao_doctor.widget.AppHeadView;

import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;

public class TeamSendInviteActivity extends BaseActivity implements
        OnClickListener {

    private AppHeadView headView;
    /**
     * Doctor ids from the intent; each becomes one entry of the invitees array, in the same order.
     */
    private List<String> doctorIds;
    private String teamId;
    private EditText messageEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.person_sendinvite_activity);
        findViews();
        initOptional();
        setupContent();
    }

    private void initOptional() {
    }

    private void setupContent() {
        teamId = getIntent().getStringExtra("teamId");
        // An unchecked cast of the serializable extra to a list of id strings.
        doctorIds = (List<String>) getIntent().getSerializableExtra("doctorIdList");
        headView.setVisibilityHead(View.VISIBLE, View.GONE, View.GONE, View.GONE, View.VISIBLE, View.VISIBLE);
        headView.setImageOnClickListenerLeft(new OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        headView.setTextCenter("团队邀请");
        headView.setTextRight("发送");
        headView.setTextOnClickListenerRight(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the box's current text, so any edits the user made to the prefilled
                // message are what gets sent.
                sendInvite(messageEdit.getText().toString());
            }
        });
        messageEdit.setText("我是" + PreferenceHelper.getString("name") + "医生，诚邀您加入我的团队。");
    }

    private void findViews() {
        headView = (AppHeadView) findViewById(R.id.headview);
        messageEdit = (EditText) findViewById(R.id.edt_send_data);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            default:
                break;
        }
    }

    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    // On a network failure the loading indicator is hidden and the page stays open
                    // so the user can retry.
                    ToastUtils.showToast("网络连接异常，请检查网络。", 1000);
                    dismissLoading();
                    break;
                case 1:
                    // The loading indicator is hidden only while the activity is not finishing.
                    if (!isFinishing())
                        dismissLoading();
                    Type type = new TypeToken<CommentData>() {
                    }.getType();
                    CommentData data = new Gson().fromJson(msg.obj.toString(), type);
                    if (data.isSuccess()) {
                        ToastUtils.showToast("邀请已发送。", 1000);
                        // Result code 20 tells the calling page that the invitation was sent.
                        setResult(20);
                        finish();
                    } else
                        ToastUtils.showToast(data.getMessage(), 1000);
                    break;
            }
        }
    };

    private void sendInvite(String message) {
        showLoading(R.string.loading_up);
        RequestParams params = new RequestParams(ApiUrls.teamUrlWithSuffix(teamId, "/invite"));
        JSONArray invitees = new JSONArray();
        // An empty id list sends an empty invitees array.
        for (int i = 0; i < doctorIds.size(); i++) {
            invitees.put(doctorIds.get(i));
        }
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("invitees", invitees);
            jsonObject.put("message", message);
        } catch (JSONException e) {
            LogUtils2.logException(e);
        }
        // The JSON text is passed as the request body, and the reply arrives on what 1.
        HttpRequestUtils.request(HttpMethod.POST, handler, params, 1, true, jsonObject.toString());
    }
}
