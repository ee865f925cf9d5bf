/*
 * Lets a doctor fill in an examination or test order: a list of label/value rows edited through
 * date, time and option pickers, plus a list of chosen project items with a running total price.
 * On create it requests the assist options (names for type "06", type names otherwise), and with
 * an order id for types "06" and "05" it also requests the order detail; each response comes back
 * to the Handler under its own what code. A broadcast adds picked projects to the items and flows.
 * The shared state is prescriptionDetail, items, flows, totalPrice and orderInfo. Submit packs the
 * row values into orderInfo and opens DoctorPrescriptionActivity.
 */
package come.yifeng.huaqiao_doctor.activity.prescription;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import cn.qqtheme.framework.picker.DatePicker;
import cn.qqtheme.framework.picker.OptionPicker;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import come.yifeng.huaqiao_doctor.R;
import come.yifeng.huaqiao_doctor.adapter.prescription.PrescriptionItemAdapter;
import come.yifeng.huaqiao_doctor.adapter.prescription.PrescriptionSettingAdapter;
import come.yifeng.huaqiao_doctor.activity.BaseActivity;
import come.yifeng.huaqiao_doctor.model.CommentData;
import come.yifeng.huaqiao_doctor.model.Data;
import come.yifeng.huaqiao_doctor.model.OrderInfo;
import come.yifeng.huaqiao_doctor.model.PrescriptionDetail;
import come.yifeng.huaqiao_doctor.model.ProjectQueryDetail;
import come.yifeng.huaqiao_doctor.utils.PreferenceHelper;
import come.yifeng.huaqiao_doctor.utils.HttpRequestUtils;
import come.yifeng.huaqiao_doctor.utils.DisplayTextUtils;
import come.yifeng.huaqiao_doctor.utils.DateUtils;
import come.yifeng.huaqiao_doctor.utils.IntentUtils;
import come.yifeng.huaqiao_doctor.utils.ToastUtils;
import come.yifeng.huaqiao_doctor.widget.AppHeadView;
import come.yifeng.huaqiao_doctor.widget.MyTimePicker;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;

/**
 * 检验检查检测
 */

public class DoctorPrescriptionDetailSettingActivity extends BaseActivity implements View.OnClickListener{


    /**
     * firstListView shows the editable rows held in dataList, and checkListView shows the chosen
     * project items.
     */
    private ListView firstListView,checkListView;
    private AppHeadView headView;
    private Button submitButton;
    private TextView priceText;
    /**
     * Both come from the launching intent; an empty orderId means no existing order, and type
     * decides which rows are built and which assist list is fetched.
     */
    private String orderId = "",type = "";

    private PrescriptionSettingAdapter dataAdapter;
    /**
     * Row 0 is always the free-text purpose or order name read at submit; for type "05", row 1
     * holds the effective time.
     */
    private List<Data> dataList;

    private List<PrescriptionDetail.ItemsBean> items; //处方项目
    private PrescriptionItemAdapter itemAdapter;
    /**
     * May be created empty only to carry assist options, before the order detail arrives or when
     * no detail is ever loaded.
     */
    private PrescriptionDetail prescriptionDetail;
    private OrderInfo orderInfo;
    /**
     * One FlowsBean per item, pairing an organ id with the item id; the receiver removes entries
     * by item id, and the list is set on orderInfo after each change.
     */
    private List<OrderInfo.FlowsBean> flows;

    /**
     * Running sum shown in priceText; the receiver adjusts it and a detail load replaces it with
     * the server total.
     */
    private float totalPrice = 0;

    /**
     * The request what codes for the two assist lists, matched by cases 200 and 201 in the
     * handler.
     */
    private static final int ASSIST_LIST_WHAT = 200 ;
    private static final int ASSIST_TYPE_LIST_WHAT = 201;

    private IntentFilter receiverFilter;

    /**
     * Adds one picked project per broadcast, keeping items, flows and totalPrice in step with each
     * other.
     */
    private BroadcastReceiver updateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            switch (intent.getAction()){
                case "UPDATE_PRESCRIPTION_ACTION":
                    ProjectQueryDetail detail = (ProjectQueryDetail) intent.getSerializableExtra("data");
                    // An item with the same name is removed, with its price and flow, before the new
                    // one is appended, so the picked project ends up as the last entry, once.
                    for (int i=0;i<items.size();i++){
                        if (items.get(i).getItemName().equals(detail.getItemName())){
                            ToastUtils.showToast("该项已添加",1000);
                            totalPrice -= items.get(i).getPrice();
                            // Walks backwards so that removing an entry never shifts one that is
                            // still unvisited.
                            for (int j = flows.size() - 1; j >= 0; j--) {
                                if (TextUtils.equals(flows.get(j).getItemId(), items.get(i).getItemId())) flows.remove(j);
                            }
                            items.remove(i);
                            // Steps back so the element that moved into slot i is also compared.
                            i--;
                        }
                    }
                    PrescriptionDetail.ItemsBean itemsBean = new PrescriptionDetail.ItemsBean();
                    itemsBean.setItemName(detail.getItemName());
                    itemsBean.setPrice(detail.getPrice());
                    itemsBean.setItemId(detail.getItemId());
                    items.add(items.size(), itemsBean);
                    // For example, a total of 30 plus a price of 20 gives 50, shown as "合计：50.0",
                    // because a float is joined to the text.
                    totalPrice += detail.getPrice();
                    priceText.setText("合计："+totalPrice);

                    OrderInfo.FlowsBean flowsBean = new OrderInfo.FlowsBean();
                    flowsBean.setOrganId(detail.getOrganId());
                    flowsBean.setItemId(detail.getItemId());
                    flows.add(flowsBean);
                    orderInfo.setFlows(flows);
                    itemAdapter.notifyDataSetChanged();
                    break;
            }
        }
    };

    /**
     * The views are bound before listeners and data because both use them, and initData creates
     * items and flows before the receiver is registered, so a broadcast never meets a null list.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.doctorprescription_detail_setting_activity);
        bindViews();
        bindListeners();
        initData();

        receiverFilter = new IntentFilter("UPDATE_PRESCRIPTION_ACTION");
        // From Android 13 a runtime receiver must state whether it is exported;
        // RECEIVER_NOT_EXPORTED limits it to broadcasts from this app and the system.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(updateReceiver, receiverFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(updateReceiver, receiverFilter);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate, so the receiver does not outlive the activity.
        unregisterReceiver(updateReceiver);
    }

    private void bindViews() {
        headView = (AppHeadView) findViewById(R.id.headview);
        firstListView = (ListView)findViewById(R.id.lv_first);
        checkListView = (ListView)findViewById(R.id.lv_cheeck);
        submitButton = (Button) findViewById(R.id.btn_submit);
        priceText = (TextView) findViewById(R.id.tv_price);
    }

    private void bindListeners() {
        submitButton.setOnClickListener(this);
    }

    private void initData() {
         // Both "type" and "id" extras must be present, because toString is called on them
         // directly.
         type = getIntent().getSerializableExtra("type").toString();
         orderId = getIntent().getSerializableExtra("id").toString();
        orderInfo = new OrderInfo();

        flows = new ArrayList<>();

        headView.setImageOnClickListenerLeft(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The header title text is derived from the type code.
        headView.setTextCenter(DisplayTextUtils.getCheckTypeText(type));
        headView.setBackgroundResourceRight(R.mipmap.icon_add);
        // The right header button opens ProjectQueryActivity with this type, order id and a source
        // tag.
        headView.setImageOnClickListenerRight(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Map<String, Object> map = new HashMap<>();
                map.put("type",type);
                map.put("id",orderId);
                map.put("source","DoctorPrescriptionDetailSettingActivity");
                IntentUtils.startActivity(DoctorPrescriptionDetailSettingActivity.this,
                        ProjectQueryActivity.class,map);
            }
        });

        // Type "06" fetches assist names; every other type fetches assist type names, and both
        // results end up in prescriptionDetail's assist list.
        if ("06".equals(type)){
            loadAssistList();
        }else {
            loadAssistTypeList();
        }

        dataList = new ArrayList<>();
        dataAdapter = new PrescriptionSettingAdapter(dataList, this);
        firstListView.setAdapter(dataAdapter);
        // Fills the rows after the adapter is attached and notifies it, so the first rows show at
        // once.
        initDataList();
        firstListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only rows whose label matches a picker case react; row 0 opens nothing here.
                showPicker(position);

            }
        });

        items = new ArrayList<>();
        itemAdapter = new PrescriptionItemAdapter(items,this);
        checkListView.setAdapter(itemAdapter);
        checkListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Opens the item's detail screen with flag false; the item's own id is passed only
                // when there is no order id, otherwise an empty id is sent.
                Map<String,Object> map = new HashMap<>();
                map.put("detail", items.get(position));
                map.put("type", type);

                if (TextUtils.isEmpty(orderId)){
                    map.put("id", items.get(position).getItemId());
                }else{
                    map.put("id","");
                }
                map.put("flag",false);
                IntentUtils.startActivity(DoctorPrescriptionDetailSettingActivity.this, DoctorPrescriptionDetailActivity.class, false, map);
            }
        });

        // With an order id, types "06" and "05" get a header visibility set in which the third
        // element is hidden, unlike a new order, and they load the existing detail; "Drug" and
        // "Treatment" load nothing.
        if (!TextUtils.isEmpty(orderId)) {
            if ("06".equals(type) || "05".equals(type) ){
                headView.setVisibilityHead(View.VISIBLE,View.GONE, View.GONE, View.GONE, View.VISIBLE, View.GONE);
            }
            if (type.equals("06")) {
                loadDetail();
            }else if (type.equals("05")) {
                loadDetail();
            }else if (type.equals("Drug")) {

            }else if (type.equals("Treatment")) {

            }
        } else {
            headView.setVisibilityHead(View.VISIBLE,View.GONE, View.VISIBLE, View.GONE, View.VISIBLE, View.GONE);
        }
    }

    /**
     * Type "05" gets three rows (order name, effective time defaulting to now, specimen type "无"),
     * and other types get two (purpose, and part "无"). showPicker matches rows by these exact
     * label texts, so changing a label changes which picker opens.
     */
    private void initDataList() {

        if ("05".equals(type)) {

            Data data = new Data();
            data.setName("医嘱名称：");
            data.setData("");
            data.setType("2");

            Data data1 = new Data();
            data1.setName("生效时间：");
            data1.setData(DateUtils.getCurrentTime("yyyy-MM-dd HH:mm"));
            data1.setType("3");

            Data data2 = new Data();
            data2.setName("标本类型：");
            data2.setData("无");
            data2.setType("3");

            dataList.add(data);
            dataList.add(data1);
            dataList.add(data2);

        } else {
            Data data = new Data();
            data.setName("检查目的：");
            data.setData("");
            data.setType("2");

            Data data1 = new Data();
            data1.setName("检查部位：");
            data1.setData("无");
            data1.setType("3");

            dataList.add(data);
            dataList.add(data1);
        }
        if (dataAdapter != null) {
            dataAdapter.notifyDataSetChanged();
        }
    }


    /**
     * Chooses the picker by the row's label: a date picker followed by a time picker for the
     * effective time, or an option picker over the assist options for specimen type or check part.
     */
    private void showPicker(final int position){

        if ("生效时间：".equals(dataList.get(position).getName())){
            // mode 0: year, month and day
            DatePicker picker = new DatePicker(this, 0);
            // Years run from 2008 to the current year.
            picker.setRange(2008, Integer.parseInt(DateUtils.getCurrentYear()));
            final Calendar calendar = Calendar.getInstance();
            // The current time is captured once when the picker opens, and the chosen time is
            // checked against this moment rather than the moment of confirming.
            final long now = System.currentTimeMillis();
            final String currentMinute = DateUtils.formatDate(new Date(now),"mm");
            // Calendar months are zero-based, so 1 is added to match the picker's 1-to-12 months.
            picker.setSelectedItem(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH)+1, calendar.get(Calendar.DAY_OF_MONTH));
            picker.setOnDatePickListener(new DatePicker.OnYearMonthDayPickListener() {
                @Override
                public void onDatePicked(final String year, final String month, final String day) {
                    MyTimePicker timePicker = new MyTimePicker(DoctorPrescriptionDetailSettingActivity.this, 0);
                    timePicker.setTopLineVisible(false);
                    // The time picker starts at the current hour and at the minute captured above.
                    timePicker.setSelectedItem(String.valueOf(calendar.get(Calendar.HOUR_OF_DAY)), currentMinute);
                    timePicker.setOnTimePickListener(new MyTimePicker.OnTimePickListener() {
                        @Override
                        public void onTimePicked(String hour, String minute) {
                            // A one-character minute is zero-padded, so "5" becomes "05" and the
                            // stored text always has two minute digits.
                            minute = minute.length() == 1 ? "0" + minute : minute;
                            // The result is stored as text in the shape year-month-day
                            // hour:minute, exactly as the pickers return the parts.
                            String time = year+"-"+month+"-"+day+ " "+hour + ":"+minute;
                            // the effective time may not lie in the future
                            if (DateUtils.parseDate(time, "yyyy-MM-dd HH:mm").getTime() > now){
                                ToastUtils.showToastResource(R.string.msg_choose_date_true,1000);
                            }else{
                                // Only a past or present time replaces the row value; a future one
                                // leaves the old value and shows a toast.
                                dataList.get(position).setData(time);
                                dataAdapter.notifyDataSetChanged();
                            }
                        }
                    });
                    timePicker.show();
                }
            });
            picker.show();

        }else if ("标本类型：".equals(dataList.get(position).getName()) ||
                "检查部位：".equals(dataList.get(position).getName())){

            // The picker stays closed until assist options have been loaded.
            if (prescriptionDetail == null || prescriptionDetail.getOrderAssists() == null){
                return;
            }

            // Builds the options from assistName for type "06", or assistTypeName otherwise, and
            // skips empty names. For example, three assists with one empty name fill two slots, so
            // count is 2 and the array is trimmed to length 2. With no usable name, or an empty
            // list, the only option is "无".
            String[] assists = null;
            boolean hasData = false;
            if (prescriptionDetail.getOrderAssists().size() > 0){

                assists = new String[prescriptionDetail.getOrderAssists().size()];
                int count = 0;
                for (int i=0;i<prescriptionDetail.getOrderAssists().size();i++){

                     if ("06".equals(type)){
                         if (!TextUtils.isEmpty(prescriptionDetail.getOrderAssists().get(i).getAssistName())){
                             hasData = true;
                             assists[count++] = prescriptionDetail.getOrderAssists().get(i).getAssistName();
                         }
                     }else{
                         if (!TextUtils.isEmpty(prescriptionDetail.getOrderAssists().get(i).getAssistTypeName())){
                             hasData = true;
                             assists[count++] = prescriptionDetail.getOrderAssists().get(i).getAssistTypeName();
                         }
                     }
                }

                if (!hasData){
                    assists = new String[]{"无"};
                }else{
                    assists = Arrays.copyOf(assists, count);
                }

            }else{
                assists = new String[]{"无"};
            }

            OptionPicker picker = new OptionPicker(this,assists);
            // Preselects the first option.
            picker.setSelectedIndex(0);
            picker.setOnOptionPickListener(new OptionPicker.OnOptionPickListener() {
                @Override
                public void onOptionPicked(String option) {
                    // The option text goes into the row, and then the matching assist's id becomes
                    // orderInfo's check object id, or "" if that assist has an empty id. If
                    // several assists share the name, the last one wins. If nothing matches, such
                    // as "无", the previous check object id stays.
                    dataList.get(position).setData(option);
                    for (int j=0;j<prescriptionDetail.getOrderAssists().size();j++){
                        if ("06".equals(type)){
                            if (option.equals(prescriptionDetail.getOrderAssists().get(j).getAssistName())){
                                if (!TextUtils.isEmpty(prescriptionDetail.getOrderAssists().get(j).getAssistId())){
                                    orderInfo.setCheckObjectId(prescriptionDetail.getOrderAssists().get(j).getAssistId());
                                }else {
                                    orderInfo.setCheckObjectId("");
                                }
                            }
                        }else{
                            if (option.equals(prescriptionDetail.getOrderAssists().get(j).getAssistTypeName())){
                                if (!TextUtils.isEmpty(prescriptionDetail.getOrderAssists().get(j).getAssistTypeId())){
                                    orderInfo.setCheckObjectId(prescriptionDetail.getOrderAssists().get(j).getAssistTypeId());
                                }else {
                                    orderInfo.setCheckObjectId("");
                                }
                            }
                        }
                    }
                    dataAdapter.notifyDataSetChanged();
                }
            });
            picker.show();

        }
    }


    /**
     * Submit requires non-empty text in row 0, which becomes the order reason; otherwise a toast
     * asks for it.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_submit:

                //默认检查名称为检查目的
                String checkName = dataList.get(0).getData();

                if (!TextUtils.isEmpty(checkName)){

                    Map<String,Object> map = new HashMap<>();
                    orderInfo.setReason(checkName);
                    orderInfo.setDictOrdId(orderId);
                    // The doctor id is read from preferences under "userId".
                    orderInfo.setDoctorId(PreferenceHelper.getString("userId"));
                    // The map holds this same orderInfo object, so the fields set below are still
                    // present when the activity starts at the end.
                    map.put("detail", orderInfo);

                    // A non-null prescriptionDetail, even one created only to hold assists, sets
                    // the execute date: row 1's time for "05", the current time otherwise. The
                    // passed check name prefers the loaded order name over the typed text.
                    if (prescriptionDetail != null ){

                        if (type.equals("05")){
                            orderInfo.setReason(checkName);  //医嘱
                            orderInfo.setExecuteDate(dataList.get(1).getData());//生效时间
                        }else {
                            orderInfo.setExecuteDate(DateUtils.getCurrentTime("yyyy-MM-dd HH:mm"));
                        }

                        if (prescriptionDetail.getOrderName() != null){

                            map.put("checkName", prescriptionDetail.getOrderName());

                        }else{
                            map.put("checkName", checkName);
                        }

                    }else{
                        //如果无查询项目,将医嘱目的传过
                        map.put("checkName", checkName);
                    }

                    IntentUtils.startActivity(this, DoctorPrescriptionActivity.class,true, map);
                }else{
                    ToastUtils.showToast("请输入医嘱目的...", 1000);
                }
                break;

        }
    }

    /**
     * Only calls super; no result from a started screen is handled here.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }

    /**
     * Shows a loading dialog and GETs the order detail, with orderId in the path, under what 1;
     * the handler dismisses the dialog in case 0 or 1.
     */
    private void loadDetail(){

        showLoading(R.string.loading_up);
        RequestParams params = new RequestParams("https://api.clinic.example/wenzhen-api/v1/view/viewComOrder/detail/" + orderId);
        HttpRequestUtils.request(HttpMethod.GET,handler,params,1,true,null);

    }

    /**
     * Requests the assist names with typeId "06", under ASSIST_LIST_WHAT.
     */
    private void loadAssistList(){
        RequestParams params = new RequestParams("https://api.clinic.example/wenzhen-api/v1/view/viewComOrder/assistList");
        params.addBodyParameter("typeId","06");
        HttpRequestUtils.request(HttpMethod.GET,handler,params,ASSIST_LIST_WHAT,true,null);
    }

    /**
     * Requests the assist type names with typeId "05", under ASSIST_TYPE_LIST_WHAT.
     */
    private void loadAssistTypeList(){
        RequestParams params = new RequestParams("https://api.clinic.example/wenzhen-api/v1/view/viewComOrder/assistTypeList");
        params.addBodyParameter("typeId","05");
        HttpRequestUtils.request(HttpMethod.GET,handler,params,ASSIST_TYPE_LIST_WHAT,true,null);
    }

    /**
     * Created during field initialization, so it is bound to the looper of the thread that builds
     * the activity, and the UI changes below run there.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {

            super.handleMessage(msg);

            Type objectType;
            CommentData<PrescriptionDetail> commentData;
            switch (msg.what){

                // Ends the loading dialog and shows the network error toast.
                case 0:
                    dismissLoading();
                    ToastUtils.showNetError();
                    break;

                case 1:
                    objectType = new TypeToken<CommentData<PrescriptionDetail>>() {
                    }.getType();

                    commentData = new Gson().fromJson(msg.obj.toString(), objectType);
                    if (commentData.isSuccess()) {

                        // The detail response replaces prescriptionDetail, so any assist options
                        // that arrived earlier are carried over onto the new object.
                        List<PrescriptionDetail.OrderAssistsBean> loadedAssists = prescriptionDetail != null ? prescriptionDetail.getOrderAssists() : null;
                        prescriptionDetail = commentData.getData();
                        if (loadedAssists != null) {
                            prescriptionDetail.setOrderAssists(loadedAssists);
                        }

                        // items is cleared in place because the adapter holds this same list.
                        items.clear();
                        // Rows, flows and the total change only when the order has items; for
                        // "05", row 0 then shows the order name.
                        if (prescriptionDetail.getItems().size() > 0){
                            items.addAll(prescriptionDetail.getItems());
                            if ("05".equals(type)){
                                dataList.get(0).setName("医嘱名称：");
                                dataList.get(0).setData(prescriptionDetail.getOrderName());
                                dataList.get(0).setType("3");
                            }

                            for (int i=0;i<prescriptionDetail.getItems().size();i++){
                                OrderInfo.FlowsBean flowsBean = new OrderInfo.FlowsBean();
                                // Each flow takes the item's dictOrdId as its organ id.
                                flowsBean.setOrganId(prescriptionDetail.getItems().get(i).getDictOrdId());
                                flowsBean.setItemId(prescriptionDetail.getItems().get(i).getItemId());
                                flows.add(flowsBean);
                            }
                            orderInfo.setFlows(flows);

                            // The server total overwrites any amount the receiver added before the
                            // detail arrived.
                            totalPrice = commentData.getData().getTotalPrice();
                            priceText.setText("合计："+totalPrice);

                            dataAdapter.notifyDataSetChanged();
                        }
                        // Notified even when no items came back, so a cleared list is redrawn.
                        itemAdapter.notifyDataSetChanged();
                    }else{
                        ToastUtils.showMessage(commentData.getMessage());
                    }
                    // Loading is dismissed after both success and the failure message.
                    dismissLoading();
                    break;

                case 200:

                    objectType = new TypeToken<CommentData<List<PrescriptionDetail.OrderAssistsBean>>>() {
                    }.getType();

                    CommentData<List<PrescriptionDetail.OrderAssistsBean>> commentList = new Gson().fromJson(msg.obj.toString(),objectType);
                    if (commentList.isSuccess()){
                        // This keeps any earlier prescriptionDetail and sets only its assist list,
                        // so the order of this response and the detail response does not matter.
                        if (prescriptionDetail == null) {
                            prescriptionDetail = new PrescriptionDetail();
                        }
                        // An empty list leaves any earlier assist options unchanged.
                        if (commentList.getData().size() > 0){
                            prescriptionDetail.setOrderAssists(commentList.getData());
                        }
                    }
                    break;

                case 201:

                    objectType = new TypeToken<CommentData<List<PrescriptionDetail.OrderAssistsBean>>>() {
                    }.getType();

                    CommentData<List<PrescriptionDetail.OrderAssistsBean>> commentList1 = new Gson().fromJson(msg.obj.toString(),objectType);
                    if (commentList1.isSuccess()){
                        // Same handling as case 200, but for assist type names.
                        if (prescriptionDetail == null) {
                            prescriptionDetail = new PrescriptionDetail();
                        }
                        if (commentList1.getData().size() > 0){
                            prescriptionDetail.setOrderAssists(commentList1.getData());
                        }
                    }
                    break;

            }
        }
    };
}
