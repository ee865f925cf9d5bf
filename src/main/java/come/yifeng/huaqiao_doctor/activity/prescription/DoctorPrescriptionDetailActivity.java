/*
 * Shows five label/value rows for one prescription item: name, count, unit price, amount and
 * executing department. The item comes either from the serialized "detail" extra, for read-only
 * entries with an empty id, or from requestItemDetail, whose reply reaches the handler as message
 * 1 and fills the rows through handleQueryResult. Tapping the department row opens an OptionPicker
 * of organ names taken from itemDetail's flow list, and the chosen organ id is stored on
 * queryDetail. When editable, the confirm button broadcasts queryDetail and opens the setting
 * screen. A result code of 200 coming back is passed up to this screen's caller.
 */
package come.yifeng.huaqiao_doctor.activity.prescription;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.qqtheme.framework.picker.OptionPicker;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import come.yifeng.huaqiao_doctor.R;
import come.yifeng.huaqiao_doctor.adapter.prescription.PrescriptionDetailAdapter;
import come.yifeng.huaqiao_doctor.activity.BaseActivity;
import come.yifeng.huaqiao_doctor.model.CommentData;
import come.yifeng.huaqiao_doctor.model.Data;
import come.yifeng.huaqiao_doctor.model.PrescriptionDetail;
import come.yifeng.huaqiao_doctor.model.ProjectCheck;
import come.yifeng.huaqiao_doctor.model.ProjectQueryDetail;
import come.yifeng.huaqiao_doctor.utils.HttpRequestUtils;
import come.yifeng.huaqiao_doctor.utils.IntentUtils;
import come.yifeng.huaqiao_doctor.utils.ToastUtils;
import come.yifeng.huaqiao_doctor.widget.AppHeadView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;

public class DoctorPrescriptionDetailActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Message codes for check-style replies; all three are routed to handleCheckResult, while 0
     * means a network error and 1 an item query reply.
     */
    private static final int MSG_TREATMENT = 201;
    private static final int MSG_ORDER_DETAIL = 202;
    private static final int MSG_ITEM_DETAIL = 203;
    private AppHeadView headView;
    private PrescriptionDetailAdapter adapter;
    private List<Data> dataList;
    private ListView listView;
    private View rootView;
    private String recordId;
    private ProjectQueryDetail queryDetail;
    private PrescriptionDetail.ItemsBean itemDetail;

	private String type;

	/**
	 * Starts true but is overwritten from the "flag" extra in initHeadAndData.
	 */
	private boolean editable = true;

    /**
     * Runs on the main thread, so a reply is handled only after onCreate returns, when
     * initDataList has already built dataList and adapter.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            dismissLoading();
            switch (msg.what) {
                case 0:
                    ToastUtils.showNetError();
				dismissLoading();
                    break;
                case 1:
                    handleQueryResult(msg.obj.toString());
                    break;
                case MSG_TREATMENT:
                    handleCheckResult(msg.obj.toString());
                    break;
                case MSG_ORDER_DETAIL:
                    handleCheckResult(msg.obj.toString());
                    break;
                case MSG_ITEM_DETAIL:
                    handleCheckResult(msg.obj.toString());
                    break;

                default:
                    break;
            }
        }

    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        rootView = LayoutInflater.from(this).inflate(R.layout.doctorprescription_detail_activity, null);
        setContentView(rootView);
        findViews();


        initExtra();
        initHeadAndData();
    }


    private void initExtra() {
    }


    private void initHeadAndData() {
        // The "id" and "type" extras are required: toString on a missing extra throws, so recordId
        // is never null, only possibly empty.
        recordId = getIntent().getSerializableExtra("id").toString();
		type = getIntent().getSerializableExtra("type").toString();
        headView.setVisibilityHead(View.VISIBLE, View.GONE, View.GONE,
                View.GONE, View.VISIBLE, View.VISIBLE);
        headView.setImageOnClickListenerLeft(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        headView.setTextCenter("项目详情");
        headView.setTextRight("确定");
        headView.setTextOnClickListenerRight(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
		    if (editable) {
			    Map<String, Object> map = new HashMap<String, Object>();
			    map.put("type", type);
			    map.put("id", recordId);
			    // queryDetail carries the organ id chosen in the picker, so the broadcast passes
			    // the selected department together with the fetched item.
			    sendBroadcast(new Intent("UPDATE_PRESCRIPTION_ACTION").putExtra("data", queryDetail));
			    IntentUtils.startActivity(DoctorPrescriptionDetailActivity.this, DoctorPrescriptionDetailSettingActivity.class, true, map);
		    } else {
			    finish();
		    }
            }
        });

	    // The Serializable is unboxed to a boolean, so a missing "flag" extra throws
	    // NullPointerException; the confirm listener reads editable only when clicked, after this
	    // assignment.
	    editable = (boolean) getIntent().getSerializableExtra("flag");
        // Read-only entries without an id come with their detail; otherwise it is loaded from the server
        if (!editable && TextUtils.isEmpty(recordId)) {
            itemDetail = (PrescriptionDetail.ItemsBean)getIntent().getSerializableExtra("detail");
        } else {
            requestItemDetail();
        }

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                showOrganPicker(position);
            }
        });

        initDataList();
    }

    /**
     * Only the row labelled 执行科室： opens a picker. The options are the non-empty organ names in
     * itemDetail's flow list; for example, names "A", "" and "B" give ["A", "B"]. When there is no
     * list, or every name is empty, the picker offers only "无".
     */
    private void showOrganPicker(final int position) {
        if (!"执行科室：".equals(dataList.get(position).getName())) {
            return;
        }
        String[] arr;
        if (itemDetail != null && itemDetail.getViewComItemFlow() != null && itemDetail.getViewComItemFlow().size() > 0) {
            List<String> names = new ArrayList<>();
            boolean isOrgan = false;
            for (int i = 0; i < itemDetail.getViewComItemFlow().size(); i++) {
                if (!TextUtils.isEmpty(itemDetail.getViewComItemFlow().get(i).getOrganName())) {
                    names.add(itemDetail.getViewComItemFlow().get(i).getOrganName());
                    isOrgan = true;
                }
            }
            arr = names.toArray(new String[0]);
            if (!isOrgan) {
                arr = new String[]{"无"};
            }
        } else {
            arr = new String[]{"无"};
        }
        OptionPicker picker = new OptionPicker(this, arr);
        picker.setSelectedIndex(0);
        picker.setOnOptionPickListener(new OptionPicker.OnOptionPickListener() {
            @Override
            public void onOptionPicked(String option) {
                dataList.get(position).setData(option);
                // The null checks sit in the loop condition, so picking "无" with no flow list only
                // updates the row. Each flow whose name matches writes its organ id, or "" if that
                // id is empty, so with duplicate names the last match wins.
                for (int i = 0; itemDetail != null && itemDetail.getViewComItemFlow() != null && i < itemDetail.getViewComItemFlow().size(); i++) {
                    if (option.equals(itemDetail.getViewComItemFlow().get(i).getOrganName()) && queryDetail != null) {
                        if (!TextUtils.isEmpty(itemDetail.getViewComItemFlow().get(i).getOrganId())) {
                            queryDetail.setOrganId(itemDetail.getViewComItemFlow().get(i).getOrganId());
                        } else {
                            queryDetail.setOrganId("");
                        }
                    }
                }
                adapter.notifyDataSetChanged();
            }
        });
        picker.show();
    }

    /**
     * Rows are added in a fixed order, and handleQueryResult writes to them by index 0 to 4, so
     * any reordering here must be mirrored there.
     */
    private void initDataList() {
        dataList = new ArrayList<>();
        dataList.clear();
        Data data = new Data();
        data.setName("项目名称：");
        data.setData("请选择");
        Data data1 = new Data();
        data1.setName("例数：");
        data1.setData("未知");
        Data data2 = new Data();
        data2.setName("单价：");
        data2.setData("￥0.00");
        Data data3 = new Data();
        data3.setName("金额：");
        data3.setData("￥0.00");
        Data data4 = new Data();
        data4.setName("执行科室：");
        data4.setData("无");
        // In the read-only path the amount is computed locally as price times quantity. A fetched
        // item instead shows the server's money value.
        if (!editable && TextUtils.isEmpty(recordId)) {
            data.setData(itemDetail.getItemName());
            data1.setData(itemDetail.getQuantity() + "");
            data2.setData("￥" + itemDetail.getPrice());
            data3.setData("￥" + itemDetail.getPrice() * itemDetail.getQuantity());

            // The first flow entry is the default department, matching the picker's preselected
            // index 0.
            if (itemDetail.getViewComItemFlow() != null && itemDetail.getViewComItemFlow().size() > 0) {
                data4.setData(itemDetail.getViewComItemFlow().get(0).getOrganName());
                if (queryDetail != null) {
                    queryDetail.setOrganId(itemDetail.getViewComItemFlow().get(0).getOrganId());
                }
            }
        }
        dataList.add(data);
        dataList.add(data1);
        dataList.add(data2);
        dataList.add(data3);
        dataList.add(data4);
        adapter = new PrescriptionDetailAdapter(dataList, this);
        listView.setAdapter(adapter);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 200 is a custom code, not an Activity constant; it is forwarded unchanged so every
        // screen in the chain closes back to the one that expects it.
        if (resultCode == 200) {
            setResult(200);
            finish();
        }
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


    private void requestTreatment() {
        showLoading(R.string.loading_up);
        RequestParams params = new RequestParams("https://api.clinic.example/wenzhen-api/v1/doctor/orderMedical/treatment/");
        params.addBodyParameter("id", recordId);
        // The id is sent as a body parameter, and the reply uses message code 1, so it is parsed
        // by handleQueryResult.
        HttpRequestUtils.request(HttpMethod.GET, handler, params, 1, true, null);
    }

    private void requestOrderDetail() {
        showLoading(R.string.loading_up);
        // Here the record id is appended to the URL path instead of being sent as a parameter.
        RequestParams params = new RequestParams("https://api.clinic.example/wenzhen-api/v1/view/viewComOrder/detail/" + recordId);
        HttpRequestUtils.request(HttpMethod.GET, handler, params, 1, true, null);
    }

    private void requestItemDetail() {
        showLoading(R.string.loading_up);
        RequestParams params = new RequestParams("https://api.clinic.example/wenzhen-api/v1/view/viewComOrder/itemDetail");
        // The record id is sent as "itemId", and the reply arrives as message 1 for
        // handleQueryResult.
        params.addBodyParameter("itemId", recordId);
        HttpRequestUtils.request(HttpMethod.GET, handler, params, 1, true, null);
    }


    /**
     * Parses the CommentData envelope. On success it fills rows 0 to 3, builds a fresh itemDetail
     * holding only the flow list so the picker can offer organs, and preselects the first flow's
     * organ id. On failure it shows the server message and the rows keep their defaults. The
     * adapter is refreshed in both cases.
     */
    private void handleQueryResult(String data) {
        Type type = new TypeToken<CommentData<ProjectQueryDetail>>() {
        }.getType();
        CommentData<ProjectQueryDetail> vo = new Gson().fromJson(data, type);
        if (vo.isSuccess()) {
            queryDetail = vo.getData();
            dataList.get(0).setData(queryDetail.getItemName());
            dataList.get(1).setData(queryDetail.getQuantity() + "");
            dataList.get(2).setData("￥" + queryDetail.getPrice());
            dataList.get(3).setData("￥" + queryDetail.getMoney());
            if (queryDetail.getViewComItemFlow() != null && queryDetail.getViewComItemFlow().size() > 0) {
                // Replaces any earlier itemDetail, so the picker lists only the organs from this
                // reply.
                itemDetail = new PrescriptionDetail.ItemsBean();
                itemDetail.setViewComItemFlow(queryDetail.getViewComItemFlow());
                queryDetail.setOrganId(queryDetail.getViewComItemFlow().get(0).getOrganId());
                // The organ id is taken from the first flow even when its name is empty, while the
                // row then shows "无".
                if (!TextUtils.isEmpty(queryDetail.getViewComItemFlow().get(0).getOrganName())) {
                    dataList.get(4).setData(queryDetail.getViewComItemFlow().get(0).getOrganName());
                } else {
                    dataList.get(4).setData("无");
                }
            } else {
                dataList.get(4).setData("无");
            }
        } else {
            ToastUtils.showMessage(vo.getMessage());
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Parses the reply as a list of ProjectCheck and only surfaces a failure message; the rows are
     * left unchanged.
     */
    private void handleCheckResult(String data) {
        Type type = new TypeToken<CommentData<List<ProjectCheck>>>() {
        }.getType();
        CommentData<List<ProjectCheck>> vo = new Gson().fromJson(data, type);
        if (!vo.isSuccess()) {
            ToastUtils.showMessage(vo.getMessage());
        }
        dismissLoading();
    }


}
