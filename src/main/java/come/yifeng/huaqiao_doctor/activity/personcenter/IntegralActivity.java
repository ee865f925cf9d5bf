/*
 * Shows the doctor's point totals and a list of point income records. initData first fills the
 * three total fields from a cached overview reply, if one is stored, and then sends two GET
 * requests whose replies both arrive on responseHandler. A successful overview reply is cached in
 * PreferenceHelper under "point_overview" and written to the totals. A successful income reply
 * replaces the contents of the list the adapter was built on. Clicking the two layouts opens
 * either the exchange screen or a NoCreateActivity that is passed a "name" extra.
 */
package come.yifeng.huaqiao_doctor.activity.personcenter;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import come.yifeng.huaqiao_doctor.R;
import come.yifeng.huaqiao_doctor.adapter5.PointIncomeAdapter;
import come.yifeng.huaqiao_doctor.activity.BaseActivity;
import come.yifeng.huaqiao_doctor.activity.main.NoCreateActivity;
import come.yifeng.huaqiao_doctor.model.CommentData;
import come.yifeng.huaqiao_doctor.model.PointIncome;
import come.yifeng.huaqiao_doctor.model.PointOverview;
import come.yifeng.huaqiao_doctor.utils.HttpRequestUtils;
import come.yifeng.huaqiao_doctor.utils.IntentUtils;
import come.yifeng.huaqiao_doctor.utils.PreferenceHelper;
import come.yifeng.huaqiao_doctor.utils.ToastUtils;
import come.yifeng.huaqiao_doctor.widget.AppHeadView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;

/**
 * 我的积分
 */
public class IntegralActivity extends BaseActivity implements  View.OnClickListener{
    /** 积分概览 */
    private  static  final  int REQUEST_POINT_OVERVIEW  = 201;
    private ListView listView;
    private TextView tvAllPoint;
    private TextView tvIncomePoint;
    private TextView tvResiduePoint;
    private LinearLayout llExchange;//记录
    private LinearLayout llShop;//积分商城


    private AppHeadView headView;
    /**
     * Backing list handed to the adapter in initData; income replies clear and refill this same
     * object and then call notifyDataSetChanged, so it must not be reassigned after the adapter is
     * built.
     */
    private List<PointIncome> pointIncomes;
    private PointIncomeAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.person_integral_activity);
        // initHeadView also looks up listView, and initData calls listView.setAdapter, so
        // initHeadView must run before initData.
        initHeadView();
        initViews();
        initData();
    }

    private void initData() {
        pointIncomes = new ArrayList<>();
        adapter = new PointIncomeAdapter(pointIncomes,this);
        listView.setAdapter(adapter);
        // A cached value is only ever written by showOverview after a successful parse, so the
        // last good totals appear at once and are overwritten when the fresh reply arrives.
        if (!TextUtils.isEmpty(PreferenceHelper.getString("point_overview"))){
            showOverview(PreferenceHelper.getString("point_overview"));
        }
        // Both requests report to responseHandler and are told apart by msg.what
        // (REQUEST_POINT_OVERVIEW or 1). The overview request shows the one loading view, and each
        // result case dismisses it.
        requestOverview();
        requestIncomeDetail();
    }

    private void initViews() {
        tvAllPoint = (TextView)findViewById(R.id.tv_all_point);
        tvIncomePoint = (TextView)findViewById(R.id.tv_incomt_point);
        tvResiduePoint = (TextView)findViewById(R.id.tv_residue_point);
        llExchange = (LinearLayout)findViewById(R.id.ll_exchange);
        llExchange.setOnClickListener(this);
        llShop = (LinearLayout)findViewById(R.id.ll_shop);
        llShop.setOnClickListener(this);
    }

    private void initHeadView() {
        listView = (ListView)findViewById(R.id.lv_data);
        headView = (AppHeadView) findViewById(R.id.headview);
        headView.setVisibilityHead(View.VISIBLE,View.GONE,View.GONE,View.GONE,View.VISIBLE,View.GONE);
        headView.setImageOnClickListenerLeft(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        headView.setTextCenter("我的积分");
    }

    @Override
    public void onClick(View v) {
        Map<String,Object> data;
        switch (v.getId()){
            case R.id.ll_exchange:
                //兑换
                IntentUtils.startActivity(this,ExchangeActivity.class,false);
                break;
            case R.id.ll_shop:
                //积分商城
                data = new HashMap<>();
                data.put("name","积分商城");
                IntentUtils.startActivity(this,NoCreateActivity.class,false,data);
                break;
            }
        }

    /**
     * 积分概览
     */
    private void requestOverview() {
        showLoading(R.string.loading_);
        RequestParams params = new RequestParams("https://api.hospital.example/wenzhen-api/v1/point/overview");
        HttpRequestUtils.request( HttpMethod.GET,responseHandler, params, REQUEST_POINT_OVERVIEW,true,null);
    }

    /**
     * 收益明细
     */
    private void requestIncomeDetail() {
        RequestParams params = new RequestParams("https://api.hospital.example/wenzhen-api/v1/point/income/detail");
        // The literal 1 is the message code the handler's income case matches, so changing one
        // requires changing the other.
        HttpRequestUtils.request( HttpMethod.GET,responseHandler, params, 1,true,null);
    }

    /**
     * Parses the raw JSON reply as CommentData wrapping a PointOverview. On a failed reply it
     * changes nothing and shows no toast, so the cached or previous totals stay on screen.
     */
    private void showOverview(String msg) {
        Type type = new TypeToken<CommentData<PointOverview>>(){}.getType();
        CommentData<PointOverview> commentData = new Gson().fromJson(msg, type);
        if (commentData.isSuccess()) {
            // The raw reply string is cached rather than the parsed object, which lets initData
            // feed it back through this same method on the next launch.
            PreferenceHelper.putString("point_overview",msg);
            tvAllPoint.setText(commentData.getData().getTotal());
            tvIncomePoint.setText(commentData.getData().getUsed());
            tvResiduePoint.setText(commentData.getData().getCurrent());
        }
    }

    private Handler responseHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Code 0 is the shared network-failure path: it dismisses the loading view and shows
            // the network error toast, whichever request failed.
            switch (msg.what) {
                case 0:
                    dismissLoading();
                    ToastUtils.showNetError();
                    break;
                case 1:
                    Type type = new TypeToken<CommentData<List<PointIncome>>>() {}.getType();
                    // The reply is read with toString() here but cast to String in the overview
                    // case; both expect msg.obj to hold the JSON text.
                    CommentData<List<PointIncome>> commentData = new Gson().fromJson(msg.obj.toString(), type);
                    if (commentData.isSuccess()) {
                       // The adapter is created in initData before either request is sent, so this
                       // guard only matters if a reply arrives after the field was cleared.
                       if (adapter != null){
                           pointIncomes.clear();
                           pointIncomes.addAll(commentData.getData());
                           adapter.notifyDataSetChanged();
                       }
                    } else {
                        // On a failed income reply the list keeps its old rows and the server
                        // message is toasted for 1000 ms.
                        ToastUtils.showToast(commentData.getMessage(), 1000);
                    }
                    dismissLoading();
                    break;
                case REQUEST_POINT_OVERVIEW:
                    showOverview((String) msg.obj);
                    dismissLoading();
                    break;
            }
        }
    };
}
