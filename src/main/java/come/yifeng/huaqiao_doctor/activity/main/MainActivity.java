package come.yifeng.huaqiao_doctor.activity.main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.hyphenate.chat.EMConversation;

import come.yifeng.huaqiao_doctor.R;
import come.yifeng.huaqiao_doctor.activity.BaseListviewActivity;
import come.yifeng.huaqiao_doctor.adapter.MainInquiryAdapter;
import come.yifeng.huaqiao_doctor.d.StringListener;
import come.yifeng.huaqiao_doctor.im.ui.ChatActivity;
import come.yifeng.huaqiao_doctor.model.CommentData;
import come.yifeng.huaqiao_doctor.model.MainDoctorInquiry;
import come.yifeng.huaqiao_doctor.receiver.UpdateConversationReceiver;
import come.yifeng.huaqiao_doctor.utils.ChatUtils;
import come.yifeng.huaqiao_doctor.utils.HttpRequestUtils;
import come.yifeng.huaqiao_doctor.utils.IntentUtils;
import come.yifeng.huaqiao_doctor.utils.PreferenceHelper;
import come.yifeng.huaqiao_doctor.widget.AppHeadView;
import come.yifeng.huaqiao_doctor.widget.NotDataView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;

/**
 * 我的主页: the doctor's live inquiries, with the last chat message and unread count of each (a row
 * opens its chat), and an entry to every screen that no other screen opens.
 */
public class MainActivity extends BaseListviewActivity<MainDoctorInquiry> {
    /** Labels and screens of the entries; both arrays grow together. */
    private static final String[] ENTRY_LABELS = {};
    private static final Class<?>[] ENTRY_SCREENS = {};

    private List<EMConversation> conversations;
    private UpdateConversationReceiver conversationReceiver;

    private final BroadcastReceiver inquiryReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            refresh();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.main_activity);
        super.onCreate(savedInstanceState);
        AppHeadView headView = (AppHeadView) findViewById(R.id.headview);
        headView.setVisibilityHead(View.GONE, View.GONE, View.GONE, View.GONE, View.VISIBLE, View.GONE);
        headView.setTextCenter("我的主页");
        initEntries();
        initInquiries();
        registerReceiver(inquiryReceiver, new IntentFilter("UPDATE_INQUIRY_ACTION"));
        conversationReceiver = new UpdateConversationReceiver("1", adapter);
        registerReceiver(conversationReceiver, new IntentFilter("1"));
        refresh();
    }

    private void initEntries() {
        GridView entries = (GridView) findViewById(R.id.gv_entries);
        entries.setAdapter(new ArrayAdapter<String>(this, R.layout.main_entry_item, ENTRY_LABELS));
        entries.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                IntentUtils.startActivity(MainActivity.this, ENTRY_SCREENS[position]);
            }
        });
    }

    private void initInquiries() {
        conversations = new ArrayList<EMConversation>();
        adapter = new MainInquiryAdapter(this, dataList, conversations);
        NotDataView noDataView = (NotDataView) findViewById(R.id.no_data_view);
        noDataView.setDataText("暂无问诊");
        getListView().setEmptyView(noDataView);
        getListView().setAdapter(adapter);
        getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                MainDoctorInquiry inquiry = dataList.get(position);
                PreferenceHelper.putString2("type", inquiry.getType());
                PreferenceHelper.putString2("status", inquiry.getStatus());
                PreferenceHelper.putString2("inquiryId", inquiry.getId());
                Map<String, Object> extras = new HashMap<String, Object>();
                extras.put("chat", "1");
                extras.put("userId", inquiry.getEasemobGroupId());
                extras.put("type", inquiry.getType());
                extras.put("inquiryId", inquiry.getId());
                extras.put("status", inquiry.getStatus());
                IntentUtils.startActivity(MainActivity.this, ChatActivity.class, false, extras);
            }
        });
        setDataListener(new StringListener() {
            @Override
            public void onString(String result) {
                Type type = new TypeToken<CommentData<List<MainDoctorInquiry>>>() {
                }.getType();
                CommentData<List<MainDoctorInquiry>> data = new Gson().fromJson(result, type);
                onDataLoaded(data);
                conversations.clear();
                for (MainDoctorInquiry inquiry : dataList) {
                    conversations.add(ChatUtils.getConversation2(inquiry.getEasemobGroupId()));
                }
                adapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    protected void refresh() {
        super.refresh();
        loadInquiries();
    }

    @Override
    protected void loadNextPage() {
        super.loadNextPage();
        loadInquiries();
    }

    private void loadInquiries() {
        RequestParams params = new RequestParams("https://api.clinic.example/wenzhen-api/v1/doctor/myInquiry");
        params.addBodyParameter("page_index", pageIndex + "");
        params.addBodyParameter("page_size", 20 + "");
        HttpRequestUtils.request2(HttpMethod.GET, handler, params, 1, true, null);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(inquiryReceiver);
        unregisterReceiver(conversationReceiver);
    }
}
