/*
 * Shows the 检查报告 list screen. After inflating examine_record_activity it binds the head bar and
 * list, sets the title and the back action, and hands ExamineRecordAdapter ten empty strings. No
 * row click listener is set, so tapping a row opens nothing; the back image in the head bar
 * finishes the activity.
 */
package come.yifeng.huaqiao_doctor.activity.signclient;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import come.yifeng.huaqiao_doctor.R;
import come.yifeng.huaqiao_doctor.adapter.signclient.ExamineRecordAdapter;
import come.yifeng.huaqiao_doctor.activity.BaseActivity;
import come.yifeng.huaqiao_doctor.widget.AppHeadView;

import java.util.ArrayList;
import java.util.List;

/**
 * 检查报告activity
 */
public class ExamineRecordActivity extends BaseActivity implements View.OnClickListener {

    private AppHeadView headView;
    private ListView listView;
    private ExamineRecordAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.examine_record_activity);
        // Binding comes after setContentView because findViewById searches the inflated layout. It
        // comes before initContent because that method dereferences headView and listView.
        bindViews();
        initListeners();
        initContent();
    }

    private void initListeners() {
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
        headView.setTextCenter("检查报告");

        // The list is built here and only passed to the adapter; the activity keeps no reference
        // to it.
        List<String> list = new ArrayList<String>();
        for (int i = 0; i < 10; i++) {
            list.add("");
        }
        adapter = new ExamineRecordAdapter(list, this);
        listView.setAdapter(adapter);
    }

    private void bindViews() {
        headView = (AppHeadView) findViewById(R.id.headview);
        listView = (ListView) findViewById(R.id.lv_data);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

        }
    }
}
