/*
 * Loads one diagnosis by the diagnosisId intent extra and shows its doctor, date, item list and an
 * optional follow-up tip. initData creates the adapter over an empty items list, shows a loading
 * indicator and sends a GET whose reply reaches the handler with what 201. The handler always
 * dismisses the loading indicator first, then either reports a network error or passes the JSON to
 * showDetail. showDetail parses the CommentData wrapper, fills the views and appends the diagnosis
 * items into the list the adapter already holds.
 */
package come.yifeng.huaqiao_doctor.activity.myinquiry;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import come.yifeng.huaqiao_doctor.R;
import come.yifeng.huaqiao_doctor.adapter4.DiagnoseDetailAdapter;
import come.yifeng.huaqiao_doctor.activity.BaseActivity;
import come.yifeng.huaqiao_doctor.im.widget.CustomExpandableListView;
import come.yifeng.huaqiao_doctor.model.CommentData;
import come.yifeng.huaqiao_doctor.model.DiagnoseDetail;
import come.yifeng.huaqiao_doctor.utils.HttpRequestUtils;
import come.yifeng.huaqiao_doctor.utils.DateUtils;
import come.yifeng.huaqiao_doctor.utils.ToastUtils;
import come.yifeng.huaqiao_doctor.widget.AppHeadView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;

public class NetResultDetailActivity  extends BaseActivity{

    private AppHeadView headView;
    private CustomExpandableListView listView;
    private TextView tvDate;
    private TextView tvProject;
    private TextView tvTip;
    private LinearLayout llTip;
    /**
     * The same list instance is given to the adapter and filled in place by showDetail.
     */
    private List<DiagnoseDetail.ItemsBean> items;
    private DiagnoseDetailAdapter adapter;

    /**
     * Distinct from 0, which the handler reads as a network failure.
     */
    private static final int LOAD_DETAIL_WHAT = 201;
    private String diagnosisId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_net_result_detial);
        initHead();
        initViews();
        initData();
    }

    private void initData() {

        // The extra is required, since toString is called on it directly.
        diagnosisId = getIntent().getSerializableExtra("diagnosisId").toString();

        items = new ArrayList<>();
        adapter = new DiagnoseDetailAdapter(NetResultDetailActivity.this, items);
        listView.setAdapter(adapter);
        // Shown before the request so that the handler's dismissLoading has something to close on
        // every reply.
        showLoading(R.string.loading_);
        requestDetail();
    }

    private void initViews() {
        listView = (CustomExpandableListView) findViewById(R.id.listview);
        tvDate = (TextView) findViewById(R.id.tv_date);
        tvProject = (TextView) findViewById(R.id.tv_project);
        tvTip = (TextView) findViewById(R.id.tv_tip);
        llTip = (LinearLayout) findViewById(R.id.ll_tip);
    }

    private void initHead() {
        headView = (AppHeadView) findViewById(R.id.headview);
        headView.setVisibilityHead(0,8,8,8,0,8);
        headView. setImageOnClickListenerLeft(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        headView.setTextCenter("诊断详情");
    }

    private void requestDetail() {
        RequestParams params = new RequestParams("https://api.clinic.example/wenzhen-api/v1/user/diagnosis/" + diagnosisId);
        HttpRequestUtils.request(HttpMethod.GET,  handler, params, LOAD_DETAIL_WHAT, true, null);
    }

    private void showDetail(String result) {
        Type type1 = new TypeToken<CommentData<DiagnoseDetail>>() {
        }.getType();
        CommentData<DiagnoseDetail> data = new Gson().fromJson(result, type1);
        // On a failed envelope only an error toast appears, and the views keep their layout text.
        if (data.isSuccess()) {

            DiagnoseDetail data1 = data.getData();
            tvProject.setText(data1.getDoctorName());
            if (!TextUtils.isEmpty(data1.getDiagnosisDate())){
                // Server dates come as yyyy-MM-dd'T'HH:mm:ss and are shown as the date part only.
                // An empty date leaves the layout text.
                tvDate.setText(DateUtils.formatDate(data1.getDiagnosisDate(), "yyyy-MM-dd'T'HH:mm:ss", "yyyy-MM-dd"));
            }

            // Items are appended, not replaced. requestDetail is called only from initData, so
            // this runs once per screen.
            items.addAll(data1.getItems());
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }

            // Only an isVisit of "1" shows the tip block. With an empty visit time, the block is
            // visible but keeps its layout text.
            if (data1.getIsVisit().equals("1")){
                llTip.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(data1.getVisitTime())){
                    tvTip.setText("建议您于" + DateUtils.formatDate(data1.getVisitTime(), "yyyy-MM-dd'T'HH:mm:ss", "yyyy-MM-dd") + "前进行复诊（网络问诊）。为了您的健康，请多关心自己");
                }
            }else{
                llTip.setVisibility(View.GONE);
            }
        } else {
            ToastUtils.showErrorCode(data.getErrcode());
        }
    }

    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Runs for every message before the switch, so the indicator closes on success, on
            // failure and on any other code alike.
            dismissLoading();
            switch (msg.what) {
                case 0://失败
                    ToastUtils.showNetError();
                    break;
                // The constant must match the what value passed to request.
                case LOAD_DETAIL_WHAT:
                    showDetail(msg.obj.toString());
                    break;

            }
        };
    };
}
