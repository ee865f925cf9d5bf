/*
 * Shows the 资料详情 screen: a head bar whose back image finishes the activity, a ScrollView moved 20
 * pixels from its top, and an MListView fed ten empty strings through DataDetailAdapter. onCreate
 * binds views right after inflating the layout, because initListeners and initContent both rely on
 * the bound fields; initListeners registers nothing.
 */
package come.yifeng.huaqiao_doctor.activity.signclient;

import android.os.Bundle;
import android.view.View;
import android.widget.ScrollView;

import come.yifeng.huaqiao_doctor.R;
import come.yifeng.huaqiao_doctor.adapter.signclient.DataDetailAdapter;
import come.yifeng.huaqiao_doctor.activity.BaseActivity;
import come.yifeng.huaqiao_doctor.widget.AppHeadView;
import come.yifeng.huaqiao_doctor.widget.MListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 资料详情activity
 */
public class DataDetailActivity extends BaseActivity implements View.OnClickListener {

    private AppHeadView headView;
    private MListView listView;
    private ScrollView scrollView;
    private DataDetailAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.data_detail_activity);
        bindViews();
        initListeners();
        initContent();
    }

    private void initListeners() {
    }

    private void initContent() {
        // Asks for an animated scroll to x 0, y 20 pixels. It runs before the list gets its
        // adapter and before the head bar is configured.
        scrollView.smoothScrollTo(0,20);
        headView.setVisibilityHead(View.VISIBLE, View.GONE, View.GONE, View.GONE,
                View.VISIBLE, View.GONE);

        headView.setImageOnClickListenerLeft(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        headView.setTextCenter("资料详情");

        List<String> list = new ArrayList<String>();
        for (int i = 0; i < 10; i++) {
            list.add("");
        }
        adapter = new DataDetailAdapter(list, this);
        listView.setAdapter(adapter);
    }

    private void bindViews() {
        headView = (AppHeadView) findViewById(R.id.headview);
        listView = (MListView) findViewById(R.id.lv_data);
        // If the layout lacks any of these ids, findViewById returns null and the first use in
        // initContent throws.
        scrollView = (ScrollView) findViewById(R.id.scr_view);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

        }
    }
}
