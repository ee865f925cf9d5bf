/*
 * Sets up a health-assessment questionnaire screen. The header gets a title and a back arrow that
 * finishes the activity. The list is bound to a SelfTestResultAdapter over a fixed list built
 * here, not loaded from anywhere. initViews runs first because initData uses both views it looks
 * up.
 */
package come.yifeng.huaqiao_doctor.activity.myinquiry;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import come.yifeng.huaqiao_doctor.R;
import come.yifeng.huaqiao_doctor.adapter.SelfTestResultAdapter;
import come.yifeng.huaqiao_doctor.activity.BaseActivity;
import come.yifeng.huaqiao_doctor.widget.AppHeadView;

import java.util.ArrayList;
import java.util.List;

/**
 * 健康评估问卷
 */
public class InquiryHearlthyAssessActivity extends BaseActivity implements View.OnClickListener{

    private ListView listView;
    private SelfTestResultAdapter adapter;
    private AppHeadView headView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.inquiry_hearlthyassess_activity);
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
        headView.setTextCenter("健康评估问卷");
        // The list only fixes the row count at ten; nothing else is put into it.
        List<String> list = new ArrayList<>();
        for(int i=0;i<10;i++){
            list.add("");
        }
        adapter = new SelfTestResultAdapter(list,this);
        listView.setAdapter(adapter);
    }
    private void initViews(){
        listView = (ListView) findViewById(R.id.lv_assess);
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
        // A result with code 1 from an activity started from this one also closes this screen, so
        // the back stack unwinds past it.
        if(resultCode==1){
            finish();
        }
    }
}
