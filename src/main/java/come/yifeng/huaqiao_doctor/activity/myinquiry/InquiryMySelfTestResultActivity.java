/*
 * Shows a fixed self-test result screen. The header gets a title and a back arrow that finishes
 * the activity. The status line is set to a constant sentence whose verdict part is styled with
 * data_warn0. Nothing is read from the intent or the network.
 */
package come.yifeng.huaqiao_doctor.activity.myinquiry;

import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.TextAppearanceSpan;
import android.view.View;
import android.widget.TextView;

import come.yifeng.huaqiao_doctor.R;
import come.yifeng.huaqiao_doctor.activity.BaseActivity;
import come.yifeng.huaqiao_doctor.widget.AppHeadView;

/**
 * 我的自测结果
 */
public class InquiryMySelfTestResultActivity extends BaseActivity implements View.OnClickListener{

    private TextView statusText;
    private AppHeadView headView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.inquiry_myselftest_result_activity);
        initViews();
        initExtra();
        initData();
    }

    private void initExtra(){}
    private void initData(){
        headView.setVisibilityHead(0,8,8,8,0,8);
        headView.setImageOnClickListenerLeft(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        headView.setTextCenter("低血糖自测结果");

        SpannableString sp = new SpannableString("健康状况：较严重");
        // Index 5 is just past the four-character label and its full-width colon. With the
        // string's length of 8, the span covers the last three characters, the verdict. Changing
        // the label text means changing this offset too.
        sp.setSpan(new TextAppearanceSpan(this, R.style.data_warn0), 5, "健康状况：较严重".length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        statusText.setText(sp, TextView.BufferType.SPANNABLE);
    }
    private void initViews(){
        headView = (AppHeadView) findViewById(R.id.headview);
        statusText = (TextView)findViewById(R.id.tv_hearlthy_status);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result with code 1 from an activity started from here closes this screen as well.
        if(resultCode==1){
            finish();
        }
    }
}
