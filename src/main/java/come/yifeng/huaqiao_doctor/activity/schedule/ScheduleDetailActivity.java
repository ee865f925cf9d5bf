/*
 * Shows a detail screen with a back-button header and a titled list. The list is filled with ten
 * empty strings, so ScheduleDetailAdapter draws ten rows that carry no text.
 */
package come.yifeng.huaqiao_doctor.activity.schedule;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import come.yifeng.huaqiao_doctor.R;
import come.yifeng.huaqiao_doctor.adapter.ScheduleDetailAdapter;
import come.yifeng.huaqiao_doctor.activity.BaseActivity;
import come.yifeng.huaqiao_doctor.widget.AppHeadView;

import java.util.ArrayList;
import java.util.List;

/**
 * 排班详细
 */
public class ScheduleDetailActivity extends BaseActivity implements View.OnClickListener {
    private AppHeadView headView;
    private ListView listView;
    private ScheduleDetailAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.schedule_detail_activity);
        findViews();
        initData();
        bindListeners();
    }

    private void bindListeners() {

    }

    private void initData() {
        headView.setVisibilityHead(View.VISIBLE, View.GONE, View.GONE, View.GONE, View.VISIBLE, View.GONE);
        headView.setImageOnClickListenerLeft(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        headView.setTextCenter("详细情况");
        List<String> strings = new ArrayList<>();
        // Each empty string becomes one list row, so the loop bound of ten sets the row count.
        for (int i = 0; i < 10; i++) {
            strings.add("");
        }
        adapter = new ScheduleDetailAdapter(strings, this);
        listView.setAdapter(adapter);
    }

    private void findViews() {
        headView = (AppHeadView) findViewById(R.id.headview);
        listView = (ListView) findViewById(R.id.lv_data);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            default:
                break;
        }
    }

}
