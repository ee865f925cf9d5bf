/*
 * Shows the 处方 list, reached from the right-hand text of the head bar in SeeDoctorRecordActivity.
 * It reuses the seedoctor_history_activity layout that CaseHistoryActivity also inflates, so both
 * depend on that layout holding headview and lv_data. Views are bound first, then the row listener
 * and the content are set. PrescriptionAdapter gets ten empty strings, and any tapped row opens
 * DataDetailActivity.
 */
package come.yifeng.huaqiao_doctor.activity.signclient;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import come.yifeng.huaqiao_doctor.R;
import come.yifeng.huaqiao_doctor.adapter.signclient.PrescriptionAdapter;
import come.yifeng.huaqiao_doctor.activity.BaseActivity;
import come.yifeng.huaqiao_doctor.utils.IntentUtils;
import come.yifeng.huaqiao_doctor.widget.AppHeadView;

import java.util.ArrayList;
import java.util.List;

/**
 * 处方activity
 */
public class PrescriptionActivity extends BaseActivity implements View.OnClickListener {

    private AppHeadView headView;
    private ListView listView;
    private PrescriptionAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Changing this shared layout also changes the screen of CaseHistoryActivity.
        setContentView(R.layout.seedoctor_history_activity);
        bindViews();
        initListeners();
        initContent();
    }

    private void initListeners() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Nothing about the tapped row is passed on, so each row opens the same detail
                // screen.
                IntentUtils.startActivity(PrescriptionActivity.this, DataDetailActivity.class);
            }
        });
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
        headView.setTextCenter("处方");

        List<String> list = new ArrayList<String>();
        // Ten entries give ten rows; the count is fixed here, not read from any data.
        for (int i = 0; i < 10; i++) {
            list.add("");
        }
        adapter = new PrescriptionAdapter(list, this);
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
