/*
 * Lists the user's first-level messages and opens a screen by message type when one is tapped.
 * onCreate binds the views, attaches an adapter to the messages list, installs the item listener,
 * and requests the list. Replies come back on one handler keyed by request code: 1 for the list
 * and READ_REQUEST_CODE for a mark-read call. Warning-type messages are dropped from the list and
 * marked read as they arrive. A tap records selectedPosition, opens the matching screen and sends
 * a PATCH setting readStatus to read; the list redraws when that reply succeeds and again in
 * onActivityResult.
 */
package come.yifeng.huaqiao_doctor.activity.message;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import come.yifeng.huaqiao_doctor.R;
import come.yifeng.huaqiao_doctor.adapter.message.MessageCenterAdapter;
import come.yifeng.huaqiao_doctor.activity.BaseActivity;
import come.yifeng.huaqiao_doctor.model.CommentData;
import come.yifeng.huaqiao_doctor.model.MessageLevelOne;
import come.yifeng.huaqiao_doctor.utils.HttpRequester;
import come.yifeng.huaqiao_doctor.utils.HttpRequestUtils;
import come.yifeng.huaqiao_doctor.utils.LogUtils2;
import come.yifeng.huaqiao_doctor.utils.IntentUtils;
import come.yifeng.huaqiao_doctor.utils.ToastUtils;
import come.yifeng.huaqiao_doctor.widget.AppHeadView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;

/**
 * 消息中心
 *
 */
public class MessageCenterActivity extends BaseActivity implements OnClickListener {
    private static final String LEVEL_ONE = "1";//一级消息标记
	/**
	 * Request code for the mark-read call. It differs from 1, so the handler can tell the two
	 * replies apart.
	 */
	private static final int READ_REQUEST_CODE = 200;//标记已读标记
    private AppHeadView headView;

    private ListView listView;
    private MessageCenterAdapter adapter;
    private List<MessageLevelOne> messages;
    /**
     * Stays -1 until the first tap; the mark-read reply updates a row only when this is 0 or more.
     */
    private int selectedPosition = -1;//记录当前点击位置

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.messagecenter_activity);

        initHeadView();
        initAdapter();
        setItemClickListener();
        loadMessages();
    }

    /**
     * item点击监听
     */
    private void setItemClickListener() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Stored for the mark-read reply, which is handled later on the handler and flags
                // this row.
                selectedPosition = position;
                Map<String, Object> map = new HashMap<>();
                // The type is passed on as an extra and also picks the screen to open.
                map.put("type", messages.get(position).getType());
                // Types other than these four open nothing, but the message is still marked read
                // below.
                switch (messages.get(position).getType()) {
                    case "tongzhixiaoxi":
                        IntentUtils.startActivity(MessageCenterActivity.this, MessageServiceActivity.class, false, map);
                        break;
                    case "yaoqingxiaoxi":
                        IntentUtils.startActivity(MessageCenterActivity.this, MessageParentActivity.class, false, map);
                        break;
                    case "huihuaxiaoxi":
                        IntentUtils.startActivity(MessageCenterActivity.this, MessageSessionActivity.class, false, map);
                        break;
                    case "tuanduixiaoxi":
                        // Team messages open their screen without the type extra.
                        IntentUtils.startActivity(MessageCenterActivity.this, MessageTeamInviteActivity.class, false);
                        break;
                }
                try {
                    markAsRead(messages.get(position).getId());
                    // The row is flagged read here as well as in the READ_REQUEST_CODE reply. It
                    // is skipped if markAsRead throws while building the body.
                    messages.get(position).setReadStatus("read");
                } catch (JSONException e) {
                    LogUtils2.logException(e);
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Returning from another screen redraws the list, so rows flagged read on tap show as
        // read.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    private void initAdapter() {
        messages = new ArrayList<>();
        adapter = new MessageCenterAdapter(messages, MessageCenterActivity.this);
        listView.setAdapter(adapter);
    }

    /**
     * Sends a PATCH with body {"readStatus":"read"} for one message id; the reply reaches the
     * handler as READ_REQUEST_CODE. The JSONException is the one declared by JSONObject.put while
     * the body is built.
     */
    public void markAsRead(String messageId) throws JSONException {
        String url = "https://api.clinic.example/common/v1/user/message/" + messageId;
        JSONObject object = new JSONObject();
        object.put("readStatus", "read");
        HttpRequester.request(HttpRequester.HttpMethod2.PATCH, url, handler, READ_REQUEST_CODE,
                object.toString(), null);
    }

    private void initHeadView() {
        headView = (AppHeadView) findViewById(R.id.headview);
        listView = (ListView) findViewById(R.id.lv_data);

        headView.setVisibilityHead(View.VISIBLE, View.GONE, View.GONE,
                View.GONE, View.VISIBLE, View.GONE);
        headView.setImageOnClickListenerLeft(new OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        headView.setTextCenter("我的消息");
    }

    private void loadMessages() {
        String url = "https://api.clinic.example/common/v1/user/message/level/1";
        RequestParams params = new RequestParams(url);
        // Asks the server for descending order; rows are then shown in reply order.
        params.addBodyParameter("sort", "DESC");
        // Request code 1 routes the reply to the list branch of the handler.
        HttpRequestUtils.request(HttpMethod.GET, handler, params, 1, true, null);
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1://读取消息
                    // Empty replies are ignored.
                    if (!TextUtils.isEmpty(msg.obj.toString())) {
                        Type type = new TypeToken<CommentData<List<MessageLevelOne>>>() {}.getType();
                        CommentData<List<MessageLevelOne>> commentData = new Gson().fromJson(msg.obj.toString(), type);
                        List<MessageLevelOne> retList = commentData.getData();
                        // A failed reply reaches the else branch and shows its error code. A
                        // successful reply with a null data list is skipped.
                        if (retList != null || !commentData.isSuccess()) {
                            if (commentData.isSuccess()) {//移除预警消息
                                for (int i = 0; i < retList.size(); i++) {
                                    // Warning messages are removed and marked read on the server
                                    // without being shown.
                                    if (retList.get(i).getType().equals("yujingxiaoxi")) {
                                        MessageLevelOne warning = retList.remove(i);
                                        // Stepping i back keeps the element that shifted into slot
                                        // i from being skipped. For example, with types [warning,
                                        // warning, notice], i goes 0, -1, 0 twice, removing both
                                        // warnings, and then keeps the notice.
                                        i--;
                                        try {
                                            // The reply to this call also lands in the
                                            // READ_REQUEST_CODE case, which changes nothing while
                                            // selectedPosition is still -1.
                                            markAsRead(warning.getId());
                                        } catch (Exception e) {
                                            LogUtils2.logException(e);
                                        }
                                    }
                                }
                                // Appends to the existing list rather than replacing it, so each
                                // successful load adds to what is shown.
                                messages.addAll(retList);
                                adapter.notifyDataSetChanged();
                            } else {
                                ToastUtils.showErrorCode(commentData.getErrcode());
                            }
                        }
                    }
                    break;
                case READ_REQUEST_CODE:
                    // Parsed with the raw CommentData class; only isSuccess is read.
                    CommentData<String> tempData = new Gson().fromJson(msg.obj.toString(), CommentData.class);
                    // Flags the row of the latest tap, whichever message the reply belongs to.
                    if (tempData.isSuccess() && selectedPosition >= 0) {
                        messages.get(selectedPosition).setReadStatus("read");
                        adapter.notifyDataSetChanged();
                    }
                    break;
            }
        }
    };

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

        }
    }
}
