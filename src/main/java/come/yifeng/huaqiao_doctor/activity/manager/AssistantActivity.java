/*
 * Shows the doctor's signed assistants and returns the one that is tapped to the screen that
 * opened this one. onCreate sets up the header, binds the list and calls setupListView.
 * setupListView attaches an adapter over the shared assistants list and starts loadAssistants. The
 * HTTP reply reaches the handler as message 1 with the raw text, or as message 0 on a network
 * error. handleAssistantsResponse then refills assistants in place and notifies the adapter.
 * Tapping a row ends the screen with result code 200 and the chosen assistantUserId.
 */
package come.yifeng.huaqiao_doctor.activity.manager;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import come.yifeng.huaqiao_doctor.R;
import come.yifeng.huaqiao_doctor.adapter3.AssistantAdapter;
import come.yifeng.huaqiao_doctor.activity.BaseActivity;
import come.yifeng.huaqiao_doctor.model.AddAssistant;
import come.yifeng.huaqiao_doctor.model.CommentData;
import come.yifeng.huaqiao_doctor.utils.HttpRequestUtils;
import come.yifeng.huaqiao_doctor.utils.ToastUtils;
import come.yifeng.huaqiao_doctor.widget.AppHeadView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;

public class AssistantActivity extends BaseActivity {
    private ListView listView;
    private AppHeadView headView;
    private List<AddAssistant> assistants;
    private AssistantAdapter adapter;

    /**
     * The handler is created with the activity, so it uses the main thread's looper, and the list
     * and adapter are changed only on that thread.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    ToastUtils.showNetError();
                    break;
                case 1:
                    // Code 1 matches the 1 passed to request in loadAssistants, and msg.obj holds
                    // the raw response text.
                    handleAssistantsResponse(msg.obj.toString());
                    break;
                default:break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.manager_assistant_activity);

        setupHead();
        // bindViews must run before setupListView, because setupListView uses listView.
        bindViews();
        setupListView();
    }

    //初始化并加载数据
    private void setupListView() {
        assistants = new ArrayList<>();
        // The adapter is given this list instance. handleAssistantsResponse only clears and
        // refills this same list before notifyDataSetChanged, so the adapter and the click handler
        // always see the same rows.
        adapter = new AssistantAdapter(this, assistants);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                // position indexes assistants directly. This holds because the adapter was built
                // over this same list.
                intent.putExtra("assistantUserId", assistants.get(position).getAssistantUserId());
                setResult(200, intent);
                // The broadcast is sent before finish, so receivers registered for this action are
                // told to update even though this screen closes at once.
                sendBroadcast(new Intent("UPDATE_FOLLOW_VISIT_ACTION")); //更新随访
                finish();       //关闭当前activity
            }
        });
        loadAssistants();
    }

    private void bindViews() {
        listView = (ListView) findViewById(R.id.lv_data);
    }

    //设置actionbar
    private void setupHead() {
        headView = (AppHeadView) findViewById((R.id.headview));
        headView.setVisibilityHead(View.VISIBLE, View.GONE, View.GONE, View.GONE, View.VISIBLE, View.GONE);
        headView.setImageOnClickListenerLeft(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });
        headView.setTextCenter("我的" + getString(R.string.assistent_));
    }

    //请求加载助理
    private void loadAssistants() {
        String url = "https://api.clinic.example/wenzhen-api/v1/doctor/assistant/loadsigned";
        RequestParams params = new RequestParams(url);
        // Message code 1 is what the handler sends to handleAssistantsResponse. No paging
        // parameters are sent, so one reply fills the whole list.
        HttpRequestUtils.request(HttpMethod.GET, handler, params, 1, true, null);
    }

    //处理请求结果
    private void handleAssistantsResponse(String response) {
        Type type = new TypeToken<CommentData<List<AddAssistant>>>() {}.getType();
        Gson gson = new Gson();
        CommentData<List<AddAssistant>> assistantsData = gson.fromJson(response, type);
        // A successful reply with a null or empty data list leaves the rows already shown. A
        // failed reply shows the server's message and also keeps the rows.
        if (assistantsData.isSuccess()){
            // 填充数据
            if (assistantsData.getData() != null && assistantsData.getData().size()!=0){
                assistants.clear();
                assistants.addAll(assistantsData.getData());
                adapter.notifyDataSetChanged();
            }
        } else {
            ToastUtils.showMessage(assistantsData.getMessage());
        }
    }

}
