/*
 * Lists the doctor's signed clients in a ListView. initViews builds the list and the
 * SignPersonAdapter, sets the no-data view as the list's empty view and starts loadSignPersons.
 * The reply returns to the handler under REQUEST_SIGN_LIST, where it is parsed and copied into
 * personList before the adapter is notified. The activity keeps the same list object it handed to
 * the adapter and refills it in place.
 */
package come.yifeng.huaqiao_doctor.activity.manager;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import come.yifeng.huaqiao_doctor.R;
import come.yifeng.huaqiao_doctor.adapter3.SignPersonAdapter;
import come.yifeng.huaqiao_doctor.activity.BaseActivity;
import come.yifeng.huaqiao_doctor.model.CommentData;
import come.yifeng.huaqiao_doctor.model.SignPersonInfo;
import come.yifeng.huaqiao_doctor.utils.HttpRequestUtils;
import come.yifeng.huaqiao_doctor.utils.ToastUtils;
import come.yifeng.huaqiao_doctor.widget.AppHeadView;
import come.yifeng.huaqiao_doctor.widget.NotDataView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;

public class ManagerIndexActivity extends BaseActivity implements View.OnClickListener {

    private AppHeadView headView;
    private ListView listView;
    private NotDataView noDataView;
    private SignPersonAdapter adapter;
    private List<SignPersonInfo> personList;
    /**
     * Request code that comes back as msg.what. It only has to differ from 0, which the handler
     * treats as a network error.
     */
    private static final int REQUEST_SIGN_LIST = 204;
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                //网络
                case 0:
                    // Both handled cases close the loading dialog.
                    dismissLoading();
                    ToastUtils.showNetError();
                    break;
                //签约客户列表
                case REQUEST_SIGN_LIST:
                    Type type = new TypeToken<CommentData<List<SignPersonInfo>>>() {
                    }.getType();
                    CommentData<List<SignPersonInfo>> commentData = new Gson().fromJson(msg.obj.toString(), type);
                    if (commentData.isSuccess()) {
                        // A successful reply with null data leaves the previous rows in place. A
                        // non-null list, even an empty one, replaces them all.
                        if (commentData.getData() != null) {
                            personList.clear();
                            personList.addAll(commentData.getData());
                            adapter.notifyDataSetChanged();
                        }
                    } else {
                        // On failure the server message is shown and the list is left unchanged.
                        ToastUtils.showMessage(commentData.getMessage());
                    }
                    dismissLoading();
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.manager_index_activity);
        findViews();
        initViews();
        initListeners();
    }

    private void initListeners() {

    }

    private void initViews() {
        // The list must exist before the adapter is built from it and before the request can
        // return.
        personList = new ArrayList<>();
        headView.setVisibilityHead(View.VISIBLE, View.GONE, View.VISIBLE, View.VISIBLE, 0, View.GONE);
        headView.setImageOnClickListenerLeft(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        headView.setTextCenter("指标值设置");
        noDataView.setDataText(getResources().getString(R.string.not_data_sign_person));
        // The no-data view shows whenever the adapter is empty, including while the first request
        // is still pending.
        listView.setEmptyView(noDataView);
        adapter = new SignPersonAdapter(personList, this);
        listView.setAdapter(adapter);
        loadSignPersons();
    }

    private void findViews() {
        headView = (AppHeadView) findViewById(R.id.headview);
        listView = (ListView) findViewById(R.id.lv_index);
        noDataView = (NotDataView) findViewById(R.id.no_data_view);
    }

    @Override
    public void onClick(View v) {
        // No case is handled, and no view in this class registers this listener.
        switch (v.getId()) {
        }
    }

    /**
     * 加载健康师签约客户
     */
    private void loadSignPersons() {
        RequestParams params = new RequestParams("https://api.health.example/wenzhen-api/v1/doctor/sign/");
        HttpRequestUtils.request(HttpMethod.GET, handler, params, REQUEST_SIGN_LIST, true, null);
    }

}
