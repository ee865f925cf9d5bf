/*
 * Shows the visit file of a signed client as five tappable items. initContent reads the userId
 * extra, which the three web items build into their request addresses; the other two items open
 * native list screens. The address is built at click time, so the token is read from
 * PreferenceHelper on every click, and a token stored after this screen opened is still picked up.
 */
package come.yifeng.huaqiao_doctor.activity.signclient;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import come.yifeng.huaqiao_doctor.R;
import come.yifeng.huaqiao_doctor.activity.BaseActivity;
import come.yifeng.huaqiao_doctor.activity.WebActivity;
import come.yifeng.huaqiao_doctor.utils.PreferenceHelper;
import come.yifeng.huaqiao_doctor.utils.IntentUtils;
import come.yifeng.huaqiao_doctor.widget.AppHeadView;

import java.util.HashMap;
import java.util.Map;

/**
 * 就诊档案
 */
public class SignClientSeeDoctorFileActivity extends BaseActivity implements View.OnClickListener {

    private AppHeadView headView;
    private TextView historyText;
    private TextView healthyText;
    private TextView sicknessText;
    private TextView handbookText;
    private TextView hospitalText;
    private String userId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.signclient_seedoctorfile_activity);
        bindViews();
        initListeners();
        initContent();
    }

    /**
     * Every item routes to the onClick of this activity, which tells the items apart by view id.
     */
    private void initListeners() {
        historyText.setOnClickListener(this);
        healthyText.setOnClickListener(this);
        sicknessText.setOnClickListener(this);
        handbookText.setOnClickListener(this);
        hospitalText.setOnClickListener(this);
    }

    private void initContent() {
        headView.setVisibilityHead(View.VISIBLE, View.GONE, View.GONE, View.GONE,
                View.VISIBLE, View.GONE);
        headView.setImageOnClickListenerLeft(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        headView.setTextCenter("就诊档案");

        // The starting intent must carry a serializable userId extra. Without it, toString is
        // called on null and onCreate fails.
        userId = getIntent().getSerializableExtra("userId").toString();
    }

    private void bindViews() {
        headView = (AppHeadView) findViewById(R.id.headview);
        historyText = (TextView) findViewById(R.id.tv_signclient_history);
        healthyText = (TextView) findViewById(R.id.tv_hearlthy);
        sicknessText = (TextView) findViewById(R.id.tv_sickness);
        handbookText = (TextView) findViewById(R.id.tv_handbook);
        hospitalText = (TextView) findViewById(R.id.tv_be_hospital);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_signclient_history:
                // Each case declares its own map name because all case labels share one switch
                // block scope in Java, where a second variable named map would not compile.
                Map<String, Object> map = new HashMap<>();
                // userId and the stored token are appended as the userId and token query
                // parameters. The page is then passed to WebActivity with a title, under the keys
                // url and title.
                map.put("url", "https://api.hospital.example/hospital/medicalRecord/?userId=" + userId +
                        "&token=" + PreferenceHelper.getString("token"));
                map.put("title", "门诊记录");
                // All three web items use the same false flag and the same map shape.
                IntentUtils.startActivity(this, WebActivity.class, false, map);
                break;
            case R.id.tv_be_hospital:
                Map<String, Object> map1 = new HashMap<>();
                map1.put("url", "https://api.hospital.example/hospital/inHospitalRecord/?userId=" + userId +
                        "&token=" + PreferenceHelper.getString("token"));
                map1.put("title", "住院记录");
                IntentUtils.startActivity(this, WebActivity.class, false, map1);
                break;
            case R.id.tv_handbook:
                Map<String, Object> map2 = new HashMap<>();
                map2.put("url", "https://api.hospital.example/hospital/report/doctor/?userId=" + userId +
                        "&token=" + PreferenceHelper.getString("token"));
                map2.put("title", "检查检验单");
                IntentUtils.startActivity(this, WebActivity.class, false, map2);
                break;
            // These two items open native screens with no extras, so neither screen receives
            // userId.
            case R.id.tv_hearlthy:
                IntentUtils.startActivity(this, HearlthyEventActivity.class);
                break;
            case R.id.tv_sickness:
                IntentUtils.startActivity(this, CaseHistoryActivity.class);
                break;
        }
    }
}
