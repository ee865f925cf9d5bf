/*
 * Shows the 健康事件 list screen, opened from the tv_hearlthy item of SignClientSeeDoctorFileActivity.
 * It inflates hearlthy_event_activity, binds the head bar and list, titles the bar, wires the back
 * image to finish() and gives HealthyEventAdapter ten empty strings. Rows have no click listener.
 */
package come.yifeng.huaqiao_doctor.activity.signclient;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import come.yifeng.huaqiao_doctor.R;
import come.yifeng.huaqiao_doctor.adapter.signclient.HealthyEventAdapter;
import come.yifeng.huaqiao_doctor.activity.BaseActivity;
import come.yifeng.huaqiao_doctor.widget.AppHeadView;

import java.util.ArrayList;
import java.util.List;

/**
 * 健康事件activity
 */
public class HearlthyEventActivity extends BaseActivity implements View.OnClickListener {

    private AppHeadView headView;
    private ListView listView;
    private HealthyEventAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hearlthy_event_activity);
        // findViewById needs the layout set just above, and initContent uses the bound fields, so
        // this call has to sit between them.
        bindViews();
        initListeners();
        initContent();
    }

    private void initListeners() {
    }

    private void initContent() {
        headView.setVisibilityHead(View.VISIBLE, View.GONE, View.GONE, View.GONE,
                View.VISIBLE, View.GONE);

        // finish() closes only this activity and returns to whatever started it.
        headView.setImageOnClickListenerLeft(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        headView.setTextCenter("健康事件");

        List<String> list = new ArrayList<String>();
        for (int i = 0; i < 10; i++) {
            list.add("");
        }
        adapter = new HealthyEventAdapter(list, this);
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
