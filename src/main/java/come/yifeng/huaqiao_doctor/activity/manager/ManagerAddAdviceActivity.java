/*
 * Lets the doctor write one patient's health advice and submit it. readIntent takes the advice
 * type, ids, status and patient name from the launching intent. It pre-fills the four text fields
 * from an optional DoctorAdvice and wires up the header. Tapping a field opens
 * ManagerReplyActivity with a type number from 1 to 4 and the field's current text, and
 * onActivityResult uses the result code as that same number to write the edited text back. The
 * header's right button checks the fields and calls submitAdvice, which sends a PATCH whose reply
 * the handler acts on.
 */
package come.yifeng.huaqiao_doctor.activity.manager;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import come.yifeng.huaqiao_doctor.R;
import come.yifeng.huaqiao_doctor.activity.BaseActivity;
import come.yifeng.huaqiao_doctor.model.CommentData;
import come.yifeng.huaqiao_doctor.model.DoctorAdvice;
import come.yifeng.huaqiao_doctor.utils.HttpRequester;
import come.yifeng.huaqiao_doctor.utils.IntentUtils;
import come.yifeng.huaqiao_doctor.utils.LogUtils2;
import come.yifeng.huaqiao_doctor.utils.ToastUtils;
import come.yifeng.huaqiao_doctor.widget.AppHeadView;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ManagerAddAdviceActivity extends BaseActivity implements View.OnClickListener{

    private AppHeadView headView;
    /**
     * symptomsText is required, and at least one of food, movement and attention must be non-empty
     * before a submit is allowed.
     */
    private TextView symptomsText, foodText, movementText, attentionText, nameText;
    private String adviceType, adviceData, adviceStatus, patientName;

    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Only code 1, the submit reply, is acted on. On success the caller gets result
                // 200 and the screen closes; on failure the server's message is shown and the
                // screen stays open.
                case 1:
                    Type type = new TypeToken<CommentData>(){}.getType();
                    Gson gson = new Gson();
                    CommentData commentData = gson.fromJson(msg.obj.toString(), type);
                    if (commentData.isSuccess()){
                        ToastUtils.showToast("添加成功", 1000);
                        setResult(200);
                        finish();
                    } else {
                        ToastUtils.showToast(commentData.getMessage(), 1000);
                    }
                    break;
                default:break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.manage_addadvice_activity);
        
        // bindViews must come first, because readIntent writes to the text views and the header.
        bindViews();
        readIntent();
        setClickListeners();
    }

    private void setClickListeners() {
        symptomsText.setOnClickListener(this);
        foodText.setOnClickListener(this);
        movementText.setOnClickListener(this);
        attentionText.setOnClickListener(this);
    }

    private void readIntent() {
        // All four extras must be present, since calling toString on a missing one throws here,
        // outside the try below.
        adviceType = getIntent().getSerializableExtra("type").toString();
        adviceData = getIntent().getSerializableExtra("data").toString();
        adviceStatus = getIntent().getSerializableExtra("status").toString();
        patientName = getIntent().getSerializableExtra("name").toString();
        try {
            // 已有建议时填入原内容
            DoctorAdvice doctorAdvice = (DoctorAdvice)getIntent().getSerializableExtra("doctorAdvice");
            symptomsText.setText(doctorAdvice.getBriefContent());
            foodText.setText(doctorAdvice.getDietAdvice());
            movementText.setText(doctorAdvice.getSportAdvice());
            attentionText.setText(doctorAdvice.getAttention());
        } catch (NullPointerException e){
            // 没有传入已有建议
        }
        // 标题
        headView.setVisibilityHead(View.VISIBLE, View.GONE, View.VISIBLE
                , View.VISIBLE, View.VISIBLE, View.VISIBLE);
        headView.setImageOnClickListenerLeft(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        headView.setTextRight("确定");
        headView.setTextOnClickListenerRight(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The symptoms check comes first, so an empty symptoms field is reported even when
                // every advice field is filled.
                if (TextUtils.isEmpty(symptomsText.getText())){
                    ToastUtils.showToast("请输入症状描述", 1000);
                } else if (TextUtils.isEmpty(foodText.getText()) && TextUtils.isEmpty(movementText.getText())
                        && TextUtils.isEmpty(attentionText.getText())) {
                    ToastUtils.showToast("请至少填写一条建议", 1000);
                } else {
                    submitAdvice(adviceType);
                }
            }
        });
        headView.setTextCenter("添加建议");
        nameText.setText("患者姓名：" + patientName);
    }

    private void bindViews() {
        headView = (AppHeadView) findViewById((R.id.headview));
        symptomsText = (TextView) findViewById(R.id.tv_symptoms);
        foodText = (TextView) findViewById(R.id.tv_food);
        movementText = (TextView) findViewById(R.id.tv_movement);
        attentionText = (TextView) findViewById(R.id.tv_attention);
        nameText = (TextView) findViewById(R.id.tv_name);
    }

    @Override
    public void onClick(View v) {
        Map<String, Object> map;
        switch (v.getId()){
            case R.id.tv_symptoms:
                map = new HashMap<>();
                // Type numbers 1 to 4 pick the field. onActivityResult relies on the same numbers
                // coming back as the result code.
                map.put("type", 1);
                map.put("data", symptomsText.getText().toString());
                IntentUtils.start(this, ManagerReplyActivity.class, map);
                break;
            case R.id.tv_food:
                map = new HashMap<>();
                map.put("type", 2);
                map.put("data", foodText.getText().toString());
                IntentUtils.start(this, ManagerReplyActivity.class, map);
                break;
            case R.id.tv_movement:
                map = new HashMap<>();
                map.put("type", 3);
                map.put("data", movementText.getText().toString());
                IntentUtils.start(this, ManagerReplyActivity.class, map);
                break;
            case R.id.tv_attention:
                map = new HashMap<>();
                map.put("type", 4);
                map.put("data", attentionText.getText().toString());
                IntentUtils.start(this, ManagerReplyActivity.class, map);
                break;
            default:break;
        }
    }

    //提交建议
    private void submitAdvice(String adviceType) {
        String url = "https://api.clinic.example/jiankang/v1/user/advice/";
        JSONObject object = new JSONObject();
        try {
            // Removes every `"[` and `]"` sequence from adviceData, then parses what remains as
            // the JSON array of ids.
            object.put("id", new JSONArray(adviceData.replace("\"[", "").replace("]\"","")));
            object.put("type", adviceType);
            object.put("briefContent", symptomsText.getText());
            object.put("dietAdvice", foodText.getText());
            object.put("sportAdvice", movementText.getText());
            object.put("attention", attentionText.getText());
            object.put("status", adviceStatus);
        }catch (JSONException e){
            // On a JSON error the exception is only logged, and the PATCH below still goes out
            // with the fields put so far.
            LogUtils2.log(e);
        }
        // The reply reaches the handler as message 1.
        HttpRequester.request(HttpRequester.HttpMethod2.PATCH, url, handler, 1, object.toString(), null);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The switch reads resultCode, not requestCode, as the field number. Any other code, such
        // as a cancel, leaves every field unchanged.
        switch (resultCode) {
            case 1:
                symptomsText.setText(data.getStringExtra("message"));
                break;
            case 2:
                foodText.setText(data.getStringExtra("message"));
                break;
            case 3:
                movementText.setText(data.getStringExtra("message"));
                break;
            case 4:
                attentionText.setText(data.getStringExtra("message"));
                break;
            default:break;
        }
    }
}
