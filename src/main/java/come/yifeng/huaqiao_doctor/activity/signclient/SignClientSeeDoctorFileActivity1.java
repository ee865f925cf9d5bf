/*
 * Shows a variant of the 就诊档案 screen that uses two grids instead of text items. After binding the
 * head bar and both MGridView instances, it titles the bar and makes the back image finish the
 * activity. It then gives each grid its own ImageAdapter over ten empty strings. No grid item or
 * other view has a click listener.
 */
package come.yifeng.huaqiao_doctor.activity.signclient;

import android.os.Bundle;
import android.view.View;

import come.yifeng.huaqiao_doctor.R;
import come.yifeng.huaqiao_doctor.adapter.signclient.ImageAdapter;
import come.yifeng.huaqiao_doctor.activity.BaseActivity;
import come.yifeng.huaqiao_doctor.widget.AppHeadView;
import come.yifeng.huaqiao_doctor.widget.MGridView;

import java.util.ArrayList;
import java.util.List;

/**
 * 就诊档案
 */
public class SignClientSeeDoctorFileActivity1 extends BaseActivity implements View.OnClickListener {

    private AppHeadView headView;
    private MGridView caseGrid;
    private ImageAdapter caseAdapter;
    private MGridView reportGrid;
    private ImageAdapter reportAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.signclient_seedoctorfile_activity1);
        // Binding has to follow setContentView and come before initContent, which calls setAdapter
        // on both grids.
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
        headView.setTextCenter("就诊档案");

        // Each grid gets a separate list, so the two adapters never share their backing data.
        List<String> caseList = new ArrayList<String>();
        for (int i = 0; i < 10; i++) {
            caseList.add("");
        }
        caseAdapter = new ImageAdapter(caseList, this);
        caseGrid.setAdapter(caseAdapter);

        List<String> reportList = new ArrayList<String>();
        for (int i = 0; i < 10; i++) {
            reportList.add("");
        }
        reportAdapter = new ImageAdapter(reportList, this);
        reportGrid.setAdapter(reportAdapter);
    }

    private void bindViews() {
        headView = (AppHeadView) findViewById(R.id.headview);
        caseGrid = (MGridView) findViewById(R.id.gv_case);
        reportGrid = (MGridView) findViewById(R.id.gv_report);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        }
    }
}
