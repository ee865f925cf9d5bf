/*
 * Lets the doctor edit a text entry and return it to the caller. initData fills the editor from
 * the "data" extra and, for type 2, 3 or 4, loads the matching quick-reply templates.
 * parseTemplates appends their contents to templates, reveals the quick-reply button and builds
 * the popup. The popup's adapter and its item handler read the same templates list, and a tapped
 * template is appended to the editor. Submitting returns the text under "message", with the type
 * as the result code.
 */
package come.yifeng.huaqiao_doctor.activity.manager;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import come.yifeng.huaqiao_doctor.R;
import come.yifeng.huaqiao_doctor.adapter.PopListAdapter;
import come.yifeng.huaqiao_doctor.activity.BaseActivity;
import come.yifeng.huaqiao_doctor.model.CommentData;
import come.yifeng.huaqiao_doctor.model.FastResponse;
import come.yifeng.huaqiao_doctor.utils.BottomPopupWindow;
import come.yifeng.huaqiao_doctor.utils.HttpRequestUtils;
import come.yifeng.huaqiao_doctor.utils.ToastUtils;
import come.yifeng.huaqiao_doctor.widget.AppHeadView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;

public class ManagerReplyActivity extends BaseActivity {
    private AppHeadView headView;
    private TextView fastView;
    private EditText contentEdit;
    /**
     * Also used as the result code, so the caller can tell which kind of entry came back.
     */
    private int type;
    private BottomPopupWindow templatePopup;
    private ListView popupListView;
    private List<String> templates;
    private PopListAdapter templateAdapter;
    /**
     * Kept as the anchor for showing the popup at the bottom of the screen.
     */
    private View rootView;

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    dismissLoading();
                    ToastUtils.showNetError();
                    break;
                case 1:
                    // Case 1 matches the request code passed in loadTemplates.
                    parseTemplates(msg.obj.toString());
                    dismissLoading();
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        rootView = getLayoutInflater().inflate(R.layout.describe_activity, null);
        setContentView(rootView);
        findViews();
        initData();
        bindListeners();
    }

    private void bindListeners() {
        fastView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showTemplatePopup();
            }
        });

    }

    /**
     * 展示快捷回复模板
     */
    private void showTemplatePopup() {
        // The first call only builds the popup and binds it to templates, without showing it.
        // Later calls show it, or show a toast when there are no templates. For example, a
        // successful reply with an empty list reveals the button, and tapping the button then
        // shows the toast.
        if (templatePopup == null) {
            templatePopup = new BottomPopupWindow(this, R.layout.list_pop, false);
            popupListView = (ListView) templatePopup.getPopupLayout().findViewById(R.id.lv_data);
            templateAdapter = new PopListAdapter(this, templates);
            popupListView.setAdapter(templateAdapter);
            popupListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    templatePopup.dismiss();
                    // Appends to the current text with no separator, so text A plus template B
                    // gives AB.
                    contentEdit.setText(contentEdit.getText() + templates.get(position));
                }
            });
        } else if (templates.size() == 0) {
            ToastUtils.showToast("请先添加模板", 1000);
        } else {
            templatePopup.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
        }
    }

    private void initData() {
        templates = new ArrayList<>();
        // The "type" extra must be an Integer. Values other than 2, 3 and 4 load no templates and
        // keep the button hidden.
        type = (Integer) getIntent().getSerializableExtra("type");
        // The "data" extra must be present, and its text becomes the starting content.
        String message = getIntent().getSerializableExtra("data").toString();
        contentEdit.setText(message);
        // Stays hidden until parseTemplates receives a non-null template list.
        fastView.setVisibility(View.GONE);
        switch (type) {
            case 2:
                loadTemplates("DOCTOR_ADVISED", "SMALL_DIET_ADVICE");
                break;
            case 3:
                loadTemplates("DOCTOR_ADVISED", "SMALL_EXERCISE_ADVICE");
                break;
            case 4:
                loadTemplates("DOCTOR_ADVISED", "SMALL_ANNOUNCEMENTS");
                break;
        }
        headView.setVisibilityHead(View.VISIBLE, View.GONE, View.GONE, View.GONE, 0, View.VISIBLE);
        headView.setImageOnClickListenerLeft(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        headView.setTextCenter("描述");
        headView.setTextRight("提交");
        headView.setTextOnClickListenerRight(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                String str = contentEdit.getText().toString();
                if (!TextUtils.isEmpty(str)) {
                    intent.putExtra("message", str);
                    // The type doubles as the result code. Empty text is refused with a toast, and
                    // the screen stays open.
                    setResult(type, intent);
                    finish();
                } else {
                    ToastUtils.showToast("请输入内容", 1000);
                }

            }
        });
    }

    /**
     * 加载快捷回复模板
     */
    private void loadTemplates(String bigType, String smallType) {
        // The loading dialog opened here is closed by the handler in both its success case and its
        // network-error case.
        showLoading(R.string.loading_);
        RequestParams params = new RequestParams("https://api.health.example/wenzhen-api/v1/replytemplate/");
        params.addBodyParameter("filter.bigtype", bigType);
        params.addBodyParameter("filter.smalltype", smallType);
        HttpRequestUtils.request(HttpMethod.GET, handler, params, 1, true, null);
    }

    private void parseTemplates(String json) {
        Type type = new TypeToken<CommentData<List<FastResponse>>>() {
        }.getType();
        CommentData<List<FastResponse>> commentData = new Gson().fromJson(json, type);
        if (commentData.isSuccess()) {
            List<FastResponse> data = commentData.getData();
            // Null data does nothing. Otherwise each template's content is appended to templates,
            // after any entries already there.
            if (data != null) {
                List<String> contentList = new ArrayList<>();
                for (FastResponse re : data) {
                    contentList.add(re.getContent());
                }
                for (String content : contentList){
                    templates.add(content);
                }
                fastView.setVisibility(View.VISIBLE);
                // The adapter exists only after the popup has been built, so it is refreshed only
                // from then on.
                if (templateAdapter != null) {
                    templateAdapter.notifyDataSetChanged();
                }
                showTemplatePopup();
            }
        } else {
            ToastUtils.showMessage(commentData.getMessage());
        }
    }

    private void findViews() {
        headView = (AppHeadView) findViewById(R.id.headview);
        fastView = (TextView) findViewById(R.id.tv_fast);
        contentEdit = (EditText) findViewById(R.id.edt_info);
    }

}
