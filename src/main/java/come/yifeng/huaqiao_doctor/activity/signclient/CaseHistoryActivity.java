/*
 * Shows a list screen titled 病历. onCreate inflates the layout, binds the head bar and list, then
 * sets the listeners and the content; the order matters because each later step uses fields that
 * the earlier one filled. The list is fed ten empty strings through CaseHistoryAdapter. Tapping
 * any row opens DataDetailActivity without saying which row was tapped.
 */
package come.yifeng.huaqiao_doctor.activity.signclient;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import come.yifeng.huaqiao_doctor.R;
import come.yifeng.huaqiao_doctor.adapter.signclient.CaseHistoryAdapter;
import come.yifeng.huaqiao_doctor.activity.BaseActivity;
import come.yifeng.huaqiao_doctor.utils.IntentUtils;
import come.yifeng.huaqiao_doctor.widget.AppHeadView;

import java.util.ArrayList;
import java.util.List;

/**
 * 病历activity
 */
public class CaseHistoryActivity extends BaseActivity implements View.OnClickListener {

    private AppHeadView headView;
    private ListView listView;
    private CaseHistoryAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.seedoctor_history_activity);
        // findViewById only finds views after setContentView has run. Both later steps dereference
        // headView and listView, so binding has to happen here.
        bindViews();
        initListeners();
        initContent();
    }

    private void initListeners() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position and id are not used, so every row leads to the same screen.
                IntentUtils.startActivity(CaseHistoryActivity.this, DataDetailActivity.class);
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
        headView.setTextCenter("病历");

        // Ten empty strings give the adapter ten rows; nothing is loaded from elsewhere.
        List<String> list = new ArrayList<String>();
        for (int i = 0; i < 10; i++) {
            list.add("");
        }
        adapter = new CaseHistoryAdapter(list, this);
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
