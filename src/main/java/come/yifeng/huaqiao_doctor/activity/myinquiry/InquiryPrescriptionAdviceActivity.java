/*
 * Shows the prescription advice screen, whose only behavior lives in the header. It has a title, a
 * back arrow and a right-hand confirm text, and both buttons simply finish the activity without
 * setting a result.
 */
package come.yifeng.huaqiao_doctor.activity.myinquiry;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import come.yifeng.huaqiao_doctor.R;
import come.yifeng.huaqiao_doctor.activity.BaseActivity;
import come.yifeng.huaqiao_doctor.widget.AppHeadView;

/**
 * 处方建议
 */
public class InquiryPrescriptionAdviceActivity extends BaseActivity implements View.OnClickListener{

    private AppHeadView headView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.inquiry_prescriptionadvice_activity);
        initViews();
        initExtra();
        initData();
    }

    private void initExtra(){}
    private void initData(){
        // Unlike the sibling screens, the last argument is 0, the value of View.VISIBLE. This is
        // also the only one of them that sets right-hand text and its listener.
        headView.setVisibilityHead(0,8,8,8,0,0);
        headView.setImageOnClickListenerLeft(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        headView.setTextCenter("处方建议");
        headView.setTextRight("确定");
        headView.setTextOnClickListenerRight(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
    private void initViews(){
        headView = (AppHeadView) findViewById(R.id.headview);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 1 from a started activity closes this screen too.
        if(resultCode==1){
            finish();
        }
    }
}
