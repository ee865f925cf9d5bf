/*
 * Shows one referral's details, picked by the "type" and "id" intent extras. initData builds a
 * fixed list of labelled rows whose layout depends on type, binds them to ReferralOutAdapter and
 * requests the detail. The shared handler routes each reply by its message code: detail replies go
 * to handleDetailResult, which fills the rows by position, and submit replies go to
 * handleSubmitResult. For type "1" an accept/refuse footer sends a PUT, and on success the screen
 * closes with result 200. The row order built in initData must match the indexes used in
 * handleDetailResult.
 */
package come.yifeng.huaqiao_doctor.activity.referral;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import come.yifeng.huaqiao_doctor.R;
import come.yifeng.huaqiao_doctor.adapter6.ReferralOutAdapter;
import come.yifeng.huaqiao_doctor.activity.BaseActivity;
import come.yifeng.huaqiao_doctor.model.CommentData;
import come.yifeng.huaqiao_doctor.model.ReferralDetail;
import come.yifeng.huaqiao_doctor.model.TypeAdapterModel;
import come.yifeng.huaqiao_doctor.utils.ApiUrls;
import come.yifeng.huaqiao_doctor.utils.HttpRequestUtils;
import come.yifeng.huaqiao_doctor.utils.ToastUtils;
import come.yifeng.huaqiao_doctor.widget.AppHeadView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;

/**
 * 转诊详情界面
 * <p>
 * 1、2-转入详细（1 时可同意或拒绝）
 * 3-转出详细
 */
public class ReferralDetailActivity extends BaseActivity implements View.OnClickListener {

    private ListView listView;
    private AppHeadView headView;
    private ReferralOutAdapter adapter;
    /**
     * Rows shown by the adapter. Their order is fixed in initData, and handleDetailResult writes
     * into them by index.
     */
    private List<TypeAdapterModel> items;
    /**
     * type selects the layout ("1", "2" or "3"); id is the referral placed in both the detail and
     * the submit URLs.
     */
    private String type, id;
    private View footerView;

    /**
     * Marks submit replies in the handler, apart from 1 (detail reply) and 0 (network error).
     */
    private final static int REFERRAL_REQUEST_CODE = 201;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.referral_applyout_activity);
        // initView must run first, because initData uses headView and listView.
        initView();
        initEmpty();
        initData();
    }

    private void initEmpty() {

    }

    private void initData() {

        // The type extra must be present, since the equals calls below dereference it directly.
        type = (String) this.getIntent().getSerializableExtra("type");
        id = (String) this.getIntent().getSerializableExtra("id");

        headView.setVisibilityHead(View.VISIBLE, View.GONE, View.GONE, View.GONE
                , View.VISIBLE, View.GONE);
        headView.setImageOnClickListenerLeft(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        items = new ArrayList<>();

        if (type.equals("1")) {

            headView.setTextCenter("转入详细");

            // The name starts empty and is filled by setName once the detail arrives; these rows
            // pass "3" and the four shared rows pass "4" as the second argument.
            items.add(new TypeAdapterModel("", "3", "客户信息："));
            items.add(new TypeAdapterModel("", "3", "申请机构："));
            items.add(new TypeAdapterModel("", "3", "申请科室："));
            items.add(new TypeAdapterModel("", "3", "申请医生："));

            // 不同意或同意的View
            footerView = View.inflate(this, R.layout.post_is_refuse_view, null);

            final TextView acceptTv = (TextView) footerView.findViewById(R.id.tv_accept);
            final TextView refuseTv = (TextView) footerView.findViewById(R.id.tv_refuse);
            // Added before setAdapter, since older ListView versions reject footers added after an
            // adapter is set.
            listView.addFooterView(footerView);

            // 同意按钮
            acceptTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The action string becomes a path segment of the submit URL, as in
                    // ".../referral/agree/{id}".
                    submitReferral("agree");
                }
            });

            // 不同意按钮
            refuseTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    submitReferral("refuse");
                }
            });

        } else if (type.equals("2")) {
            // Same rows as type "1" but with no footer, so this view is read-only.
            headView.setTextCenter("转入详细");

            items.add(new TypeAdapterModel("", "3", "客户信息："));
            items.add(new TypeAdapterModel("", "3", "申请机构："));
            items.add(new TypeAdapterModel("", "3", "申请科室："));
            items.add(new TypeAdapterModel("", "3", "申请医生："));

        } else if (type.equals("3")) {

            // Only three type-specific rows here, so the shared rows below start at index 3
            // instead of 4.
            headView.setTextCenter("转出详细");

            items.add(new TypeAdapterModel("", "3", "接收机构："));
            items.add(new TypeAdapterModel("", "3", "接收科室："));
            items.add(new TypeAdapterModel("", "3", "接收医生："));
        }

        // Shared rows are appended last: indexes 4 to 7 for types "1" and "2", and 3 to 6 for type
        // "3".
        items.add(new TypeAdapterModel("", "4", "初步诊断："));
        items.add(new TypeAdapterModel("", "4", "转出原因："));
        items.add(new TypeAdapterModel("", "4", "转诊说明："));
        items.add(new TypeAdapterModel("", "4", "治疗经过："));

        adapter = new ReferralOutAdapter(this, items);
        listView.setAdapter(adapter);
        // The dialog stays up until the handler receives a reply and dismisses it.
        showLoading(R.string.loading_, false);
        loadDetail();
    }

    private void initView() {
        headView = (AppHeadView) findViewById(R.id.headview);
        listView = (ListView) findViewById(R.id.lv_referral);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

        }
    }

    private void loadDetail() {
        RequestParams params = new RequestParams(ApiUrls.referralDetailUrl(id));
        // Reply code 1 sends the response to handleDetailResult.
        HttpRequestUtils.request(HttpMethod.GET, handler, params, 1, true, null);
    }

    /**
     * 提交同意或拒绝
     */
    private void submitReferral(String action) {

        showLoading(R.string.loading_up, false);
        RequestParams params = new RequestParams("https://api.clinic.example/wenzhen-api/v1/referral/" + action + "/" + id);
        // PUT with an empty JSON object as body; the reply returns under REFERRAL_REQUEST_CODE.
        HttpRequestUtils.request(HttpMethod.PUT, handler, params, REFERRAL_REQUEST_CODE, true, "{}");
    }

    /**
     * 提交处理转诊的结果
     */
    private void handleSubmitResult(String json) {

        // Parsed with no data type, because only the success flag and the message are read.
        Type type = new TypeToken<CommentData>() {
        }.getType();
        CommentData data = new Gson().fromJson(json, type);
        if (data.isSuccess()) {
            ToastUtils.showToast("处理成功", 1000);
            // Result 200 tells the calling screen that the referral was handled.
            setResult(200);
            finish();
        } else {
            ToastUtils.showToast(data.getMessage(), 1000);
        }
    }

    private void handleDetailResult(String json) {

        Type type = new TypeToken<CommentData<ReferralDetail>>() {
        }.getType();
        // Held as raw CommentData, so getData needs the cast below.
        CommentData data = new Gson().fromJson(json, type);
        if (data.isSuccess()) {
            ReferralDetail referral = (ReferralDetail) data.getData();

            // this.type is needed because the local Type variable above shadows the field.
            if ("1".equals(this.type) || "2".equals(this.type)) {

                // Indexes follow the row order from initData: four client and applicant rows, then
                // the four shared rows.
                items.get(0).setName(referral.getPatientName());
                items.get(1).setName(referral.getReferralHospitalName());
                items.get(2).setName(referral.getReferralDepartmentName());
                items.get(3).setName(referral.getReferralDoctorName());
                items.get(4).setName(referral.getInitialDiagnosis());
                items.get(5).setName(referral.getReason());
                items.get(6).setName(referral.getDescription());
                items.get(7).setName(referral.getMedicalRecords());
            } else if ("3".equals(this.type)) {

                items.get(0).setName(referral.getReceptionHospitalName());
                items.get(1).setName(referral.getReceptionDepartmentName());
                items.get(2).setName(referral.getReceptionDoctorName());
                items.get(3).setName(referral.getInitialDiagnosis());
                items.get(4).setName(referral.getReason());
                items.get(5).setName(referral.getDescription());
                items.get(6).setName(referral.getMedicalRecords());
            }
            if (adapter != null)
                adapter.notifyDataSetChanged();
        } else {
            ToastUtils.showToast(data.getMessage(), 1000);
        }
    }

    /**
     * Every message, including codes not listed, ends by dismissing the loading dialog.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    handleDetailResult(msg.obj.toString());
                    break;

                case 0:
                    // Code 0 is a failed request; the rows stay as they were.
                    ToastUtils.showNetError();
                    break;
                case REFERRAL_REQUEST_CODE:
                    handleSubmitResult(msg.obj.toString());
                    break;
            }
            dismissLoading();
        }
    };

}
