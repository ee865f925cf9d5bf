/*
 * Shows the 就诊记录 screen, which has no list. It only configures the head bar: it sets the title,
 * makes the back image finish the activity, and labels the right-hand text 处方, whose click opens
 * PrescriptionActivity.
 */
package come.yifeng.huaqiao_doctor.activity.signclient;

import android.os.Bundle;
import android.view.View;

import come.yifeng.huaqiao_doctor.R;
import come.yifeng.huaqiao_doctor.activity.BaseActivity;
import come.yifeng.huaqiao_doctor.utils.IntentUtils;
import come.yifeng.huaqiao_doctor.widget.AppHeadView;

/**
 * 就诊记录
 */
public class SeeDoctorRecordActivity extends BaseActivity implements View.OnClickListener {

    private AppHeadView headView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.seedoctor_record_activity);
        bindViews();
        initListeners();
        initContent();
    }

    private void initListeners() {
    }

    private void initContent() {
        // Unlike the sibling list screens in this package, the sixth flag here is VISIBLE as well
        // as the first and fifth.
        headView.setVisibilityHead(View.VISIBLE, View.GONE, View.GONE, View.GONE,
                View.VISIBLE, View.VISIBLE);

        headView.setImageOnClickListenerLeft(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        headView.setTextCenter("就诊记录");
        headView.setTextRight("处方");
        headView.setTextOnClickListenerRight(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No extras are attached, so PrescriptionActivity opens the same way whatever the
                // state of this screen.
                IntentUtils.startActivity(SeeDoctorRecordActivity.this,PrescriptionActivity.class);
            }
        });
    }

    private void bindViews() {
        headView = (AppHeadView) findViewById(R.id.headview);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        }
    }
}
