/*
 * Displays one doctor's advice record, handed in as the "doctor_advice" extra, without any network
 * request. bindData fills in the client's name, avatar and sex/age, the brief text, the diet,
 * sport and attention sections, and the doctor's signature line. When a section's text is empty,
 * its icon is hidden. onClick runs only through a registered listener, and initListeners registers
 * none.
 */
package come.yifeng.huaqiao_doctor.activity.manager;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.hyphenate.easeui.utils.ImageLoaderUtils;

import come.yifeng.huaqiao_doctor.R;
import come.yifeng.huaqiao_doctor.activity.BaseActivity;
import come.yifeng.huaqiao_doctor.model.DoctorAdvice;
import come.yifeng.huaqiao_doctor.utils.ApiUrls;
import come.yifeng.huaqiao_doctor.utils.DateUtils;
import come.yifeng.huaqiao_doctor.utils.IntentUtils;
import come.yifeng.huaqiao_doctor.widget.AppHeadView;

/**
 * 健康师建议
 */
public class ManagerDoctorAdviceActivity extends BaseActivity implements View.OnClickListener {
    private TextView dietView, nameView, attentionView, briefView, dataView, doctorNameView, sportView;
    private AppHeadView headView;
    private ImageView iconView, attentionIconView, dietIconView, sportIconView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.manager_doctordetail_activity);
        findViews();
        // bindData must follow findViews, because it writes to the view fields that findViews
        // fills.
        bindData();
        initListeners();
    }

    private void initListeners() {

    }

    private void bindData() {
        headView.setVisibilityHead(View.VISIBLE, View.GONE, View.VISIBLE, View.VISIBLE, 0, View.GONE, 0);
        headView.setImageOnClickListenerLeft(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        headView.setTextCenter("医生建议");

        // The caller must pass a DoctorAdvice under "doctor_advice", and every field below is read
        // from it.
        DoctorAdvice doctorAdvice = (DoctorAdvice) getIntent().getSerializableExtra("doctor_advice");
        if (!TextUtils.isEmpty(doctorAdvice.getUserName())) {
            nameView.setText(doctorAdvice.getUserName());
        }
        // The avatar is looked up by the client's user id, with the default user icon as
        // placeholder.
        ImageLoaderUtils.displayImage302(ApiUrls.userAvatarUrl(doctorAdvice.getUserId()), iconView, R.mipmap.icon_user_defult, true);
        briefView.setText(doctorAdvice.getBriefContent());
        // Each non-empty section gets a heading and a line break before its text. An empty section
        // hides only its icon, and the text view keeps whatever the layout holds.
        if(!TextUtils.isEmpty(doctorAdvice.getDietAdvice())){
            dietView.setText("饮食建议：\n" + doctorAdvice.getDietAdvice());
        }else{
            dietIconView.setVisibility(View.GONE);
        }

        if(!TextUtils.isEmpty(doctorAdvice.getSportAdvice())){
            sportView.setText("运动建议：\n" + doctorAdvice.getSportAdvice());
        }else{
            sportIconView.setVisibility(View.GONE);
        }

        if(!TextUtils.isEmpty(doctorAdvice.getAttention())){
            attentionView.setText("注意事项：\n" + doctorAdvice.getAttention());
        }else{
            attentionIconView.setVisibility(View.GONE);
        }

        // When an update time exists, a second line shows it converted from the
        // yyyy-MM-dd'T'HH:mm:ss pattern to a year-month-day pattern. Otherwise only the doctor's
        // name is shown.
        if (!TextUtils.isEmpty(doctorAdvice.getUpdateTime())) {
            doctorNameView.setText("医生签名：" + doctorAdvice.getDoctorName() + "\n" +
                    "签发时间：" + DateUtils.convertDateFormat(doctorAdvice.getUpdateTime(), "yyyy-MM-dd'T'HH:mm:ss", "yyyy年MM月dd日"));
        } else {
            doctorNameView.setText("医生签名：" + doctorAdvice.getDoctorName());
        }
        // Unlike the name, gender and age are joined without an empty check; for example, gender M
        // and age 40 give "M 40岁".
        dataView.setText(doctorAdvice.getGender() + " " + doctorAdvice.getAge() + "岁");

    }

    private void findViews() {
        headView = (AppHeadView) findViewById(R.id.headview);
        nameView = (TextView) findViewById(R.id.tv_name);
        iconView = (ImageView) findViewById(R.id.iv_icon);
        briefView = (TextView) findViewById(R.id.tv_warn);
        dietView = (TextView) findViewById(R.id.tv_diet);
        sportView = (TextView) findViewById(R.id.tv_sport);
        attentionView = (TextView) findViewById(R.id.tv_attention);
        doctorNameView = (TextView) findViewById(R.id.tv_doctor_name);
        dataView = (TextView) findViewById(R.id.tv_data);

        attentionIconView = (ImageView) findViewById(R.id.iv_attention);
        dietIconView = (ImageView) findViewById(R.id.iv_diet);
        sportIconView = (ImageView) findViewById(R.id.iv_sport);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Opens the customer detail screen without extras for the tv_warn_setting id, which
            // findViews does not look up in this layout.
            case R.id.tv_warn_setting:
                IntentUtils.startActivity(this, ManagercustomerdetailActivity.class);
                break;
        }
    }
}
